package com.aldetor;

import com.aldetor.client.Splash;

public class TestClientLocal {
	
	public static void main(String[] args) {
		try {
		    // Port 443; the address comes from al.host.
		    new Splash(System.getProperty("al.host", "192.168.1.7"), 443);
	    } catch (Exception ex) {
	       ex.printStackTrace();
	    }
	}

}
