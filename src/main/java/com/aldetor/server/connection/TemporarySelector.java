/*
 * Pooled writer thread that writes a connection's buffers in blocking style through its own
 * private Selector. addByteBuffer queues a buffer and wakes the thread. The thread registers the
 * connection's channel for OP_WRITE, writes each queued buffer fully, and waits up to 60 seconds
 * on select whenever the socket takes zero bytes. It then cancels the key and hands itself back
 * through TemporarySelectorFactory.returnSelector. The connection used is whatever setConnection
 * last set.
 */
package com.aldetor.server.connection;

import com.aldetor.server.ConnectionWithClient;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Enumeration;
import java.util.Vector;

public class TemporarySelector extends Thread {
	private Selector selector = Selector.open();
	private ConnectionWithClient connection = null;
	private Vector<ByteBuffer> queue = new Vector<ByteBuffer>();
	
	public TemporarySelector() throws IOException{
		this.start();
	}

	public boolean isFree() {
		return connection == null;
	}

	public void setConnection(ConnectionWithClient connection) {
		this.connection = connection;
	}

	public void clear() {
		connection = null;
		queue.clear();
	}

	public void run() {
		while (true) {
			try {
				synchronized (this) {
					// The condition is checked in a loop, so a wakeup with nothing queued goes
					// back to waiting.
					while (queue.isEmpty()) {
						this.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SelectionKey key = null;
			try {
				key = connection.getChannel().register(selector,
						SelectionKey.OP_WRITE);
				Enumeration e = queue.elements();
				while (e.hasMoreElements()) {
					ByteBuffer bb = queue.remove(0);
					while (bb.hasRemaining()) {
						int len = connection.getChannel().write(bb);
						if (len < 0) {
							connection.errorCase("TemporarySelector writeException");
						}
						if (len == 0) {
							//цикл после того, как ни одного байта не влезло в сокет
							if ((selector.select(60000)) == 0) {
								System.out.println("Written 0 bytes channel exhausted");
								throw new IOException("Client disconnected");
							}
							// Clears the selected set so the next select can report the key as
							// ready again.
							selector.selectedKeys().clear();
						}
					}
				}

			} catch (ClosedChannelException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					connection.errorCase("sm: " + e);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				// Cancelling and then calling selectNow deregisters the channel from this selector
				// before the thread is reused.
				if (key != null) {
					key.cancel();
					key = null;
				}

				if (selector != null) {
					try {
						selector.selectNow();
						// Goes back to the pool, where clear drops the connection and any buffers
						// still queued.
						TemporarySelectorFactory.returnSelector(connection);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public synchronized void addByteBuffer(ByteBuffer bb){
		queue.add(bb);
		synchronized (this) {
			this.notify();
		}
	}
}
