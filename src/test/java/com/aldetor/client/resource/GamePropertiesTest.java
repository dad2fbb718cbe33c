package com.aldetor.client.resource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.junit.Test;

public class GamePropertiesTest {
	private static final Pattern READ = Pattern.compile(
			"get(Int|String|Color|Font|Image|ImageIcon|Card)Property\\(\\s*\"([^\"]+)\"\\s*(?:,\\s*\"([^\"]+)\"\\s*)?[,)]");
	private static final Pattern BORDER = Pattern.compile("(?:ButtonBorder|loadBorder|loadBorderInverted)\\(\\s*\"([^\"]+)\"");

	/** Every key the client's code reads by name is in game.properties and reads as its reader expects. */
	@Test
	public void everyLiteralKeyIsThereAndParses() throws Exception {
		int keys = 0;
		for (File file : javaFiles(new File("src/main/java"))) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Matcher m = READ.matcher(text);
			for (; m.find(); keys++) {
				String where = file.getName() + ": " + m.group(2);
				String type = m.group(1);
				if (type.equals("Font") && m.group(3) != null)
					assertNotNull(where, PropertyUtils.getFontProperty(m.group(2), m.group(3)));
				else if (type.equals("Font"))
					assertNotNull(where, PropertyUtils.getFontProperty(m.group(2)));
				else if (type.equals("Int"))
					PropertyUtils.getIntProperty(m.group(2));
				else if (type.equals("Color"))
					assertNotNull(where, PropertyUtils.getColorProperty(m.group(2)));
				else if (type.equals("Card"))
					assertNotNull(where, PropertyUtils.getCardProperty(m.group(2)));
				else
					assertNotNull(where, PropertyUtils.getStringProperty(m.group(2)));
			}
			for (m = BORDER.matcher(text); m.find(); keys++) {
				PropertyUtils.getColorProperty(m.group(1) + ".shadow");
				PropertyUtils.getColorProperty(m.group(1) + ".highlight");
				PropertyUtils.getColorProperty(m.group(1) + ".lightHighlight");
			}
		}
		assertTrue(keys > 400);
	}

	/** A picture that isn't there is blank, with a size that the button and border painters can tile. */
	@Test
	public void missingPictureIsBlankWithASize() {
		ImageIcon icon = PropertyUtils.getImageIconProperty("form.logo");
		assertTrue(icon.getIconWidth() > 0 && icon.getIconHeight() > 0);
		assertTrue(PropertyUtils.getImage("no/such/picture.gif").getWidth(null) > 0);
	}

	private static java.util.List<File> javaFiles(File dir) {
		java.util.List<File> files = new java.util.ArrayList<File>();
		for (File f : dir.listFiles()) {
			if (f.isDirectory())
				files.addAll(javaFiles(f));
			else if (f.getName().endsWith(".java"))
				files.add(f);
		}
		return files;
	}
}
