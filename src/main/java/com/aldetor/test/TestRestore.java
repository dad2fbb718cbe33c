/*
 * Constructs a Server instance and does nothing else with it.
 */
package com.aldetor.test;

import com.aldetor.server.Server;

public class TestRestore {
  public static void main(String[] args) throws Exception{
    Server server = new Server();
  }
}
