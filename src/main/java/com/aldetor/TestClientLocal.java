package com.aldetor;

import com.aldetor.client.Splash;

public class TestClientLocal {
	
	public static void main(String[] args) {
		try {
		    // Fixed address and port 443, with no property override.
		    new Splash("192.168.1.7", 443);
	    } catch (Exception ex) {
	       ex.printStackTrace();
	    }
	}

}
