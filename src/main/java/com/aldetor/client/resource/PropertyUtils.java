/*
 * Loads game.properties once, when the class initialises, through the class's own class loader. It
 * offers typed readers that build strings, ints, fonts, colours and cards from property values.
 * Images and icons are read from file paths and cached per path, and a 16x16 blank image is used
 * when loading fails. The static block must call the private constructor first, because that
 * constructor sets the loader field used by every resource lookup here.
 */
package com.aldetor.client.resource;

import com.aldetor.server.Card;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;

public final class PropertyUtils {
    
    private static final Properties properties = new Properties();
    private static ClassLoader CL;
    private static HashMap allImages = new HashMap();
    private static HashMap allImageIcons = new HashMap();
    /** Drawn where a picture isn't there: blank, at a size the layouts can work with. */
    private static final Image BLANK = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

    static {
        // The instance is discarded; the call is made only so the constructor can set CL before
        // the lookup below.
        new PropertyUtils();
        InputStream is = CL.getResourceAsStream("game.properties");
        try {
            properties.load(is);
        } 
        catch (IOException e) {
            // After an IOException the stack trace is printed and loading continues, so later
            // reads find no values and return null or fail to parse.
            e.printStackTrace();
        }
    }
    
    public static URL getResource(String name) {
    	return CL.getResource(name);
    }

    public static InputStream getResourceAsStream(String name) {
    	return CL.getResourceAsStream(name);
    }
    
    private PropertyUtils() {
        CL = getClass().getClassLoader();
    }

    public static Image getImageProperty(String key) {
        return getImage(getStringProperty(key));
    }

    public static ImageIcon getImageIconProperty(String key) {
        return getImageIcon(getStringProperty(key));
    }

    public static Image getImage(String path) {
    	// The cache is keyed by path. A load that finishes with any status other than COMPLETE
    	// caches BLANK, so that path is not retried. A path that throws is not cached and is tried
    	// again on every call.
    	if (allImages.get(path) != null)
    		return (Image)allImages.get(path);
        try {
            // A file: URL is built, so path is a filesystem path, not a classpath resource.
            URL url = new URL("file", "", path);
            ImageIcon icon = new ImageIcon(url);
            Image im = icon.getImageLoadStatus() == MediaTracker.COMPLETE ? icon.getImage() : BLANK;
            allImages.put(path, im);
            return im;
        }
        catch (Exception e) {
            return BLANK; 
        }
    }

    public static ImageIcon getImageIcon(String path) {
    	if (allImageIcons.get(path) != null)
    		return (ImageIcon)allImageIcons.get(path);
        try {
            URL url = new URL("file", "", path);
            ImageIcon im = new ImageIcon(url);
            if (im.getImageLoadStatus() != MediaTracker.COMPLETE)
                im = new ImageIcon(BLANK);
            allImageIcons.put(path, im);
            return im;
        }
        catch (Exception e) {
            return new ImageIcon(BLANK); 
        }
    }

    public static Font getFontProperty(String face, String size) {
        // Both arguments are property keys, not values, and the style is always plain.
        return new Font(getStringProperty(face), Font.PLAIN, getIntProperty(size));
    }

    public static String getStringProperty(String key) {
        return properties.getProperty(key);
    }

    public static int getIntProperty(String key) {
        String value = properties.getProperty(key);
        // There is no default: a missing key reaches Integer.parseInt(null), which throws
        // NumberFormatException.
        return Integer.parseInt(value);
    }

    public static Card getCardProperty(String key) {
        String text = properties.getProperty(key);
        // The value is expected to be a number, a comma, then text ending in a suit word. For
        // example, "12,PIKI" gives num 12 and suit 0. Only the end of the value is checked, and an
        // unknown ending leaves suit at -1.
        int num = Integer.parseInt(text.substring(0, text.indexOf(',')));
        int suit = -1;
        if (text.endsWith("BUBNI"))
            suit = 2;
        else if (text.endsWith("CHERVI"))
            suit = 3;
        else if (text.endsWith("PIKI"))
            suit = 0;
        else if (text.endsWith("TREFI"))
            suit = 1;
        return new Card(num, suit);
    }

    public static Color getColorProperty(String key) {
        String value = properties.getProperty(key);
        // The value is split into three comma-separated parts. For example, "255,128,0" gives num1
        // "255", leaves "128,0", then gives num2 "128" and num3 "0". Color rejects any part
        // outside 0-255.
        String num1 = value.substring(0, value.indexOf(","));
        value = value.substring(num1.length() + 1);
        String num2 = value.substring(0, value.indexOf(","));
        value = value.substring(num2.length() + 1);
        String num3 = value;
        return new Color(Integer.parseInt(num1), Integer.parseInt(num2), Integer.parseInt(num3));
    }
    
	   /**
	    * Returns font with style Font.PLAIN and size specified by resource bundle
		* for object pPrefix
		* Keys in the bundle are pPrefix+".font.size" and pPrefix+".font.face" 
		*/
	public static Font getFontProperty(String pPrefix) {
	    return getFontProperty(pPrefix, Font.PLAIN);
	}
	    
	   /**
	    * The font face read from resource bundle are value of pPrefix+".font.face"
		* and the font size read from resource bundle are value of pPrefix+".font.size"
		* 
		* Font style passed by user will define the style of the returning font.
		*/
	public static Font getFontProperty(String pPrefix, int pFontStyle) {
		return new Font(getStringProperty(pPrefix+".font.face"), pFontStyle, getIntProperty(pPrefix+".font.size"));
	}

    public static UTF8ResourceBundle getBundle(String baseName, Locale locale) {
    	// The bundle is found through the same class loader that loaded game.properties.
    	return UTF8ResourceBundle.getBundle(baseName, locale, CL);
    }
    
}
