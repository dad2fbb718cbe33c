/*
 * Keeps the client's language in user preferences and loads one translation bundle for it when the
 * class initialises. String lookups fall back to the key itself. When the debug flag is non-zero,
 * a missing key is logged in a form that can be pasted as a properties entry. setCurrentLocale
 * only writes preferences: currentLocale and bundle keep their initial values for the life of the
 * class.
 */
package com.aldetor.client.resource;

import com.aldetor.client.GameMainWindow;
import com.aldetor.server.Logger;

import java.util.Locale;
import java.util.Random;
import java.util.prefs.Preferences;

public class RS {

	private static int warnUntranslated = PropertyUtils.getIntProperty("debug.warn.untranslated");
	
	public static Random RANDOM = new Random();
	private static Preferences userPrefs = GameMainWindow.Prefs("RS");
    
    /**
     * Static fields initialise in textual order, so userPrefs must come before this line, and this
     * line before bundle.
     */
    private static Locale currentLocale = new Locale(userPrefs.get("Language", "ru"));

    private static UTF8ResourceBundle bundle = PropertyUtils.getBundle("Locale.Translation", currentLocale);
    
    static {
    	//если не задано,то по умолчанию русск
    	if (userPrefs.get("Language", null) == null)
    		userPrefs.put("Language", "ru");

    } 
    
    public static Locale getCurrentLocale() {
    	return currentLocale;
    }
    
    public static Preferences getUserPrefs() {
    	return userPrefs;
    }

    public static Object getObject(String key) {
        return bundle.getObject(key);
    }

    public static String getString(String key) {
    	// A null or empty key returns "" without a bundle lookup.
    	if(key == null || key.length() == 0) return "";
    	
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            if (warnUntranslated != 0) {
                // For example, the missing key "New game:" is logged as "New\ game\:=".
                Logger.log(1, escapeForTranslation(key) + "=");
            }
            return key;
        }
    }

    public static String[] getStringArray(String key) {
        return bundle.getStringArray(key);
    }
    
    public static boolean isSameLanguage(String newLanguage) {
    	// If no language is stored, the default is the argument itself, so the result is true.
    	return userPrefs.get("Language", newLanguage).equals(newLanguage);
    }
    
    public static void setCurrentLocale(Locale pCurrentLocale) {
    	if (!currentLocale.equals(pCurrentLocale))
    		userPrefs.put("Language", pCurrentLocale.getLanguage());
    }
        
    /**
     * Получает из ресурса выбранное случайно значение ключа, 
     * которому должен быть присвоен параметр количество вариантов, а подключи нумеруются числами.
     */
    public static String getRandomString(String key) {
    	if (!bundle.containsKey(key+".count"))
    		return getString(key);
    	int count = Integer.parseInt(getString(key+".count"));
    	// For example, a count of 3 makes nextInt return 0 to 2, and adding 1 picks one of key.1,
    	// key.2 or key.3. A count of 0 makes nextInt throw.
    	return getString(key+"."+(RANDOM.nextInt(count)+1));
    }
    
    private static String escapeForTranslation(String text) {
        // In the replacement, "\\\\$1" means a literal backslash followed by the matched space or
        // colon.
        return text.replaceAll("([ :])", "\\\\$1");
    }
    
}
