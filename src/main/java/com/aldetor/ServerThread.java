/*
 * Runs Server.main with no arguments on a named thread that its own constructor starts, and prints
 * any failure.
 */
package com.aldetor;

import com.aldetor.server.Server;

 class ServerThread extends Thread {
    ServerThread() {
       super("TestServer Thread");
       start(); // Запуск потока
    }
    public void run() {
		try {
			Server.main(new String[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
 }
