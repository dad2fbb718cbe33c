/*
 * Opens a client Splash on port 4450, using the host from the al.host system property or a
 * default.
 */
package com.aldetor;

import com.aldetor.client.Splash;

public class TestClient {
	
	public static void main(String[] args) {
	   try {
		    new Splash(System.getProperty("al.host", "www.gameserver.example"), 4450);
	    } catch (Exception ex) {
	       ex.printStackTrace();
	    }
	   
	}

}
