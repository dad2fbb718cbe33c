/*
 * Runs a daemon thread that drives one non-blocking socket channel through a selector, reading
 * length-prefixed serialized objects and writing queued byte buffers. Incoming bytes collect in a
 * single direct buffer, and parseBuf alternates between taking a 4-byte length and, once that many
 * bytes are buffered, deserializing one object and passing it to the connection's processMessage.
 * Other threads call send, which appends to a shared queue under its lock, raises
 * needChangeToWriteMode and wakes the selector so the loop switches the key to OP_WRITE. run and
 * send dereference the selector and channel fields, so setSelector and setChannel are expected
 * before start.
 */
package com.aldetor.client.connection;

import com.aldetor.client.LightweightConnection;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.AskAboutVersionRequestMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Independent IO thread. It listens to Socket for new incoming data. Each
 * complete incoming message (rm) is handed to the connection object. Also, it
 * has queue of objects to be sent (sm) - external objects are appended to this
 * queue, and then sent. Sending is also via this thread.
 */
public class MainClientIOThread extends Thread {
	private LightweightConnection m_lightweightConnection;
	private List<ByteBuffer> queue; // queue of outgoing messages
	/**
	 * Kept in write mode between calls, so its position is the count of bytes buffered but not yet
	 * consumed.
	 */
	private ByteBuffer inBuffer;  // buffer
	/**
	 * Length of the pending object body; meaningful only while isLengthReading is false.
	 */
	private int objectLength;
	private byte[] b;
	private Selector m_selector;
	private SocketChannel m_channel;
	/**
	 * True while waiting for the 4-byte prefix, false while waiting for a body of objectLength
	 * bytes.
	 */
	public boolean isLengthReading=true;
	/**
	 * Set by send under the queue lock, but read here by the I/O thread without it.
	 */
	public boolean needChangeToWriteMode=false;
	private boolean keepRunning = true;

	public MainClientIOThread(LightweightConnection lightweightConnection) {
		super("Client I/O - Thread");
		m_lightweightConnection = lightweightConnection;
		inBuffer = ByteBuffer.allocateDirect(128 * 1024);
		queue = new ArrayList<>();
		setDaemon(true);
	}

	/**
	 * Just the main loop, sm and rm.
	 */
	public void run() {

		while (keepRunning) {
			try {
				// Interest ops are changed on this thread after send wakes the selector; on
				// failure the connection is marked lost and all pending output is dropped.
				if (needChangeToWriteMode == true) {
					try {
						m_channel.keyFor(m_selector).interestOps(SelectionKey.OP_WRITE);
					} catch (Exception e) {
						m_lightweightConnection.setConnectionLostStatus(true);
						Logger.log(32, "Exception During setting OP_WRITE");
						e.printStackTrace(System.err);
						System.out.println("m_channel.keyFor(m_selector) = " + m_channel.keyFor(m_selector));
						queue.clear();

					}
				}
				// Blocks until the channel is ready or send calls wakeup.
				m_selector.select();
				Iterator it = m_selector.selectedKeys().iterator();
				while (it.hasNext()) {
					SelectionKey key = (SelectionKey) it.next();
					// Removing the key from the selected set keeps it from being handled again
					// after the next select.
					it.remove();
					if (!key.isValid()) {
						continue;
					} else if (key.isAcceptable()) {
						throw new IllegalArgumentException("Can not accept keys!");
					} else if (key.isReadable()) {
						readFromChannel(key);
					} else if (key.isWritable()) {
						writeToChannel(key);
					}
				}

			} catch (ClassNotFoundException e) {
				System.err.println("Probable version change: " + e.toString());
				try {
					m_lightweightConnection.send(new AskAboutVersionRequestMessage());
				} catch (InnerIOException e1) {
					e1.printStackTrace(System.err);
					keepRunning = false;
				}
			} catch (InvalidClassException e) {
				System.err.println("Probable version change: " + e.toString());
				try {
					m_lightweightConnection.send(new AskAboutVersionRequestMessage());
				} catch (InnerIOException e1) {
					e1.printStackTrace(System.err);
					keepRunning = false;
				}
			} catch (LightweightConnection.ServerConnectionClosedException e1) {
			} catch (IOException e) {
				System.err.println("Client I/O Thread error: " + e.toString());
				System.err.println("Problem with m_selector.select();");
			} catch (NullPointerException e) {
				e.printStackTrace(System.err);
			}
		}
		// Framing state is reset and the selector and channel are dropped, so running this thread
		// again needs setSelector and setChannel again.
		isLengthReading=true;
		needChangeToWriteMode=false;
		queue.clear();
		inBuffer.clear();
		m_selector=null;
		m_channel=null;

	}

	/**
	 * Lets the loop finish its current pass, then stop.
	 */
	private void closeThread() {
		keepRunning = false;
		m_lightweightConnection.setConnectionLostStatus(true);
		Logger.log(32, "closeThread");
	}

	/**
	 * Read new messages (real reading) and process each complete rm.
	 *
	 * @param key selection Key
	 */
	private void readFromChannel(SelectionKey key) throws LightweightConnection.ServerConnectionClosedException,ClassNotFoundException {
		SocketChannel channel = (SocketChannel) key.channel();
		if (channel == null) {
			System.out.println("No channel " + channel);
			return;
		}
		// While the remote user blocks messages nothing is read, so the data waits in the socket.
		if (m_lightweightConnection.getRemoteUser() != null &&
				m_lightweightConnection.getRemoteUser().isMessagesBlocking()){
			return;
		}
		readMessage();
	}




	public void readMessage() throws LightweightConnection.ServerConnectionClosedException, ClassNotFoundException {
		try {
			int numBytesRead = m_channel.read(inBuffer);
			// -1 means the server closed its end of the stream.
			if (numBytesRead == -1) {
				System.out.println("Channel gone, received -1");
				closeThread();
			} else {
				parseBuf(inBuffer);
			}
		} catch (IOException e) {
			System.err.println("rm: " + e);
			closeThread();

		}
	}

	// Messages are framed as a 4-byte length followed by the serialized object
	private void parseBuf(ByteBuffer buf) throws IOException, ClassNotFoundException {
	    // With two 10-byte messages buffered (4+10+4+10 bytes), each pass takes one prefix and one
	    // body; the third pass finds no prefix and stops.
	    boolean mayTry = false;
		do {
			mayTry = readLength(buf);
			if(mayTry)
				 mayTry = readObject(buf);
		}while (mayTry);
	}

	private boolean readLength(ByteBuffer buf){
		if(isLengthReading ){
			// flip, getInt and compact remove the 4 prefix bytes and put the buffer back into
			// write mode.
			if(buf.position() >= Integer.BYTES){
				buf.flip();
	    		objectLength = buf.getInt();
				buf.compact();
				isLengthReading=false;
				return true;
			}
			else return false;
		}
		else return true;
	}
	private boolean readObject(ByteBuffer buf) throws IOException, ClassNotFoundException {
	    if(!isLengthReading && buf.position() >= objectLength){
			buf.flip();
			try {
				m_lightweightConnection.setConnectionLostStatus(false);
				Object o = getObject(objectLength, buf );
				Logger.log(32, "C <== S " + o + " length=" + objectLength);
				m_lightweightConnection.processMessage(o);
			} finally {
				buf.compact();
				isLengthReading=true;
			}
			return true;
		}
	    else return false;
	}

	public Object getObject(int length,ByteBuffer buff) throws ClassNotFoundException, IOException {
		b= new byte[length];
		buff.get(b,0,length);
		return createObjectFromByteArray(b);
	}
	/**
	 * Reads exactly one object with readUnshared from a stream bound to
	 * ConnectionWithClient.MESSAGE_FILTER, so that filter governs what may be deserialized.
	 */
	public static Object createObjectFromByteArray(byte[] arr)
			throws ClassNotFoundException, IOException{
		ByteArrayInputStream inp = new ByteArrayInputStream(arr);
		ObjectInputStream s = new ObjectInputStream(inp);
		s.setObjectInputFilter(ConnectionWithClient.MESSAGE_FILTER);
		Object o;
		o = s.readUnshared();
		s.close();
		inp.close();
		return o;
	}
	/**
	 * Send messages (real sending). To be called from external threads, which
	 * just appends to queue, and execution in I/O thread is delegated to time
	 * when select() returns.
	 */
	public void send(ByteBuffer buffer) {
		// The lock is shared with writeToChannel, which drains this queue.
		synchronized(queue){
			queue.add(buffer);
			needChangeToWriteMode = true;
		}
		// Called outside the lock to unblock select, so the loop can switch the key to OP_WRITE.
		m_selector.wakeup();
	}

	private void writeToChannel(SelectionKey key) throws LightweightConnection.ServerConnectionClosedException {
try {
	synchronized (queue) {
	// Buffers are written in order; a partly written buffer stays at the head and the loop stops,
	// leaving OP_WRITE set so the rest goes out on the next writable key.
	while (!queue.isEmpty()) {
		ByteBuffer buffer = queue.get(0);

		try {
			m_channel.write(buffer);

		} catch (NullPointerException e) {
			e.printStackTrace(System.err);
			queue.clear();
			break;
		}
		if (buffer.remaining() > 0) {
			System.out.println("Client not send message at once");
			break;
		}
		queue.remove(0);
	}
    m_lightweightConnection.setConnectionLostStatus(false);
	// Interest returns to OP_READ only after every queued buffer is fully written.
	if (queue.isEmpty()) {
		// we wrote away all data, so we're no longer interested
		// in writing on this socket. Switch back to waiting for data.
		m_channel.keyFor(m_selector).interestOps(SelectionKey.OP_READ);
	}
	// Cleared under the lock; any send that comes after this sets it again.
	needChangeToWriteMode = false;
	}

	}
	catch (IOException e){
		System.out.println("sm: " + e);
		closeThread();

	}
	}

	public void setSelector(Selector selector) {
		this.m_selector = selector;
	}

	public Selector getSelector() {
		return m_selector;
	}

	public void setChannel(SocketChannel channel) {
		this.m_channel = channel;
	}

	public void setLengthReading(boolean lengthReading) {
		isLengthReading = lengthReading;
	}
	public void setKeepRunning(boolean keepRunning) {
		 this.keepRunning = keepRunning;
	}
}
