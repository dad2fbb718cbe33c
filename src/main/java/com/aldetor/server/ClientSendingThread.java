/*
 * Thread subclass whose constructor stores neither argument and whose run returns at once.
 */
package com.aldetor.server;

import java.io.ObjectOutputStream;

public class ClientSendingThread extends Thread{

	
	public ClientSendingThread(ObjectOutputStream out, ConnectionWithClient con) {
	}

	

	public void run() {
		
	}
	
	

}
