package com.aldetor;

import junit.framework.TestCase;

public class TestServer extends TestCase {
	
	/**
	 * test method for server launch
	 */
	public static void main(String[] args) {
	    try {
	       // The constructor starts the server thread itself, so main returns at once while the
	       // server keeps running.
	       new ServerThread();
	    } catch (Exception ex) {
	       ex.printStackTrace();
	    }
	}
}
