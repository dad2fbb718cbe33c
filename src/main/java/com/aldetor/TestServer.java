package com.aldetor;

import junit.framework.TestCase;

public class TestServer extends TestCase {
	
	/**
	 * test method for server launch
	 */
	public static void main(String[] args) {
	    try {
	       // The constructor starts the server thread itself; main returns once the server is up
	       // (its thread ends there) and the server keeps running.
	       new ServerThread().join();
	    } catch (Exception ex) {
	       ex.printStackTrace();
	    }
	}
}
