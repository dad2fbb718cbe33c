/*
 * Opens four client Splash windows against the host in args[0] on port al.port (default 443). Once
 * all four have a window, it logs each in with its own login and password, taken from args[1] to
 * args[8].
 */
package com.aldetor;

import com.aldetor.client.Splash;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.resource.RS;

public class TestSeveral {
	
	public static void main(String[] args) {
		
		
		try {
			// Fewer than nine arguments end in an ArrayIndexOutOfBoundsException, which is caught
			// and printed below; args[0] is read here, before any window opens.
			Splash frame1 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
	        Splash frame2 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
	        Splash frame3 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
	        Splash frame4 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
	        
	       	        
	        // Language code comes from the current resource locale.
	        // a window is there once its client has the server's version
	        while (frame1.window == null || frame2.window == null || frame3.window == null || frame4.window == null) Thread.sleep(1000);
	        // The wait loop above polls once a second with no limit, so the logins go out only
	        // after all four windows exist.
	        frame1.window.send(new LoginMessage(args[1], args[2], false, RS.getCurrentLocale().getLanguage()));
	        frame2.window.send(new LoginMessage(args[3], args[4], false, RS.getCurrentLocale().getLanguage()));
	        frame3.window.send(new LoginMessage(args[5], args[6], false, RS.getCurrentLocale().getLanguage()));
	        frame4.window.send(new LoginMessage(args[7], args[8], false, RS.getCurrentLocale().getLanguage()));

	       
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

}
