package com.aldetor.client.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A resource bundle whose .properties files are read as UTF-8. When no file of the bundle exists,
 * the bundle is empty, so every key is missing.
 */
public class UTF8ResourceBundle extends ResourceBundle {
	private final ResourceBundle bundle;

	private UTF8ResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static UTF8ResourceBundle getBundle(String baseName, Locale locale, ClassLoader loader) {
		try {
			return new UTF8ResourceBundle(ResourceBundle.getBundle(baseName, locale, loader, new ResourceBundle.Control() {
				public ResourceBundle newBundle(String name, Locale l, String format, ClassLoader cl, boolean reload) throws IOException {
					InputStream is = cl.getResourceAsStream(toResourceName(toBundleName(name, l), "properties"));
					if (is == null)
						return null;
					try {
						return new PropertyResourceBundle(new InputStreamReader(is, "UTF-8"));
					} finally {
						is.close();
					}
				}
			}));
		} catch (MissingResourceException e) {
			return new UTF8ResourceBundle(null);
		}
	}

	protected Object handleGetObject(String key) {
		return bundle == null || !bundle.containsKey(key) ? null : bundle.getObject(key);
	}

	public Enumeration getKeys() {
		return bundle == null ? Collections.enumeration(Collections.EMPTY_LIST) : bundle.getKeys();
	}
}
