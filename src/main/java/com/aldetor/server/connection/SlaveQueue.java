/*
 * Holds one queue of Runnables shared with a fixed set of SlaveWorkerThreads that drain it.
 * addMessage enqueues a task, then notifies each worker in turn so any idle one picks it up.
 */
package com.aldetor.server.connection;

import com.aldetor.server.Server;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SlaveQueue {
	
	private Server m_server;
	private AbstractQueue messageQueue;
	private final SlaveWorkerThread[] workerThreads;

	public SlaveQueue(Server pServer , int pSlaveWorkerCount)
	{
		m_server = pServer;

		messageQueue = new ConcurrentLinkedQueue();
		workerThreads = new SlaveWorkerThread[pSlaveWorkerCount];

		for (int i = 0; i < pSlaveWorkerCount; i++)
		{
			SlaveWorkerThread worker = new SlaveWorkerThread("SlaveWorker - Thread - " + (i+1), m_server , messageQueue);
			workerThreads[i] = worker;
		}
	}
	
	/**
	 * Synchronized, so concurrent callers go one at a time; each call also sleeps 10 ms per
	 * worker, which is 40 ms with four workers.
	 */
	public synchronized void addMessage(Runnable runnable) throws Exception
	{
		messageQueue.add(runnable);
		for (int i = 0; i < workerThreads.length; i++)
		{
			synchronized (workerThreads[i])
			{
				workerThreads[i].notify();				
			}
			Thread.sleep(10);
		}
	}
	
}
