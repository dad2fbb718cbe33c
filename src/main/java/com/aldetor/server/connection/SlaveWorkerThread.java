/*
 * Thread that sleeps until notified, then runs every Runnable it can take from the queue it shares
 * with the other slave workers, and waits again. It starts itself in its constructor, so it is
 * live once constructed.
 */
package com.aldetor.server.connection;

import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.util.AbstractQueue;

public class SlaveWorkerThread extends Thread {
	
  private Server server;
  private final AbstractQueue messageQueue;

  private boolean workerKeepRunning = true;
  
  public SlaveWorkerThread(String pName, Server pServer , AbstractQueue abstractQueue)
  {
	  super(pName);
      server = pServer;
      messageQueue = abstractQueue;
      start();
  }
  
  public void run()
  {
    do {
      ServerMessage serverMessage = null;
      try {
          synchronized (this) {
              try {
                  wait();
              } catch (InterruptedException e) {
              }
          }

          while (!messageQueue.isEmpty())
          {
          	Runnable mess = (Runnable) messageQueue.remove();
          	mess.run();
          }
      } catch (Exception e) {
          System.err.println(serverMessage);
          e.printStackTrace(System.err);
      }
    } while (workerKeepRunning);
  }

  /**
   * Clears the loop flag and wakes the thread, so it leaves run after its current pass.
   */
  public void finishWorkerThread()
  {
      workerKeepRunning = false;
      synchronized (this) {
          notifyAll();
      }
  }

}
