/*
 * Worker thread with its own queue that runs messages in the order they were added. addMessage
 * wraps a ServerMessage and its connection in an IndependentServerMessage, queues it and notifies.
 * run waits while the queue is empty, then executes each queued message against the Server until
 * the queue is drained. Because each worker has its own queue and a single thread, messages given
 * to one worker never run at the same time.
 */
package com.aldetor.server.connection;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.IndependentServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WorkerThread extends Thread {

  private String m_name;
  private Server server;
  protected AbstractQueue messageQueue;

  private boolean workerKeepRunning = true;

  public WorkerThread(String pName, Server pServer) {
    super(pName);
    m_name = pName;
    server = pServer;
    messageQueue = new ConcurrentLinkedQueue();
    start();
  }

  public void run() {
    do {
      // Holds the message being executed so the catch below can log which one failed.
      ServerMessage serverMessage = null;
      try {
        synchronized (this) {
          try {
            // Woken by addMessage; a message added after the last drain, its notify having come
            // before this wait, is not waited on.
            if (messageQueue.isEmpty()) wait();
          } catch (InterruptedException e) {
          }
        }

        while (!messageQueue.isEmpty()) {
          IndependentServerMessage mess = (IndependentServerMessage) messageQueue.remove();
          serverMessage = mess.getMessage();
          System.err.println("Worker " + m_name + " execute " + mess);
          mess.execute(server);
          mess = null;
          serverMessage = null;
        }
      } catch (Exception e) {
        System.err.println("WorkerThread.Exception on: " + serverMessage);
        e.printStackTrace(System.err);
      }
    } while (workerKeepRunning);
  }

  /**
   * Adds and notifies under the same monitor that run checks the queue under.
   */
  public synchronized void addMessage(ServerMessage message, ConnectionWithClient connection) {
    messageQueue.add(new IndependentServerMessage(message, connection));
    notify();
  }

  /**
   * After the flag is cleared, run exits at the end of its current pass; notifyAll wakes it if it
   * is waiting.
   */
  public void finishWorkerThread() {
    workerKeepRunning = false;
    synchronized (this) {
      notifyAll();
    }
  }

}
