/*
 * Holds one client's socket channel and moves Java-serialized messages over it, each framed by a
 * 4-byte length. readMessage adds bytes to a buffer that persists between calls. parseBuf then
 * alternates readLength and readObject, switched by isLengthReading, so a partial frame waits for
 * more bytes and one read can yield several messages. Decoded messages go to the server's
 * processMessage, and outgoing objects go through the selector thread's send. Failures end in
 * errorCase, which either logs the user off or tears down the channel itself.
 */
package com.aldetor.server;

import com.aldetor.server.messages.AskAboutVersionResponseMesssage;
import com.aldetor.server.messages.ServerMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.zip.DataFormatException;

public class ConnectionWithClient implements Serializable{
	
	
	public static final int TIMEOUT = 1000*35;
	/**
	 * Size of the receive buffer and the largest frame body readLength accepts.
	 */
	public static final int BUFFSIZE = 1024 * 64; 
	
	/**
	 * The channel, server and buffer are transient, so only user, ip, port and the parse state
	 * take part in serialization of this object.
	 */
	private transient SocketChannel channel;
	
	
	private final transient Server server;
	
	
	public User user = null;
	
	private transient ByteBuffer inBuffer;
		
	/**
	 * True while waiting for a 4-byte length, false while waiting for objectLength body bytes; it
	 * carries the parse position across readMessage calls.
	 */
	private boolean isLengthReading = true; 
	private int objectLength;
	
	private final String ip;
	
	private final int port;
	
	private long lastMessageTime;
	
	public ConnectionWithClient(Server serv, SocketChannel chan) throws Exception {
		channel = chan;
		channel.socket().setSoTimeout(TIMEOUT);
		
		this.server = serv; 
		
		inBuffer = ByteBuffer.allocate(BUFFSIZE);
		inBuffer.clear();
		
		// Drops the first character, the '/' that InetAddress.toString puts before the literal
		// address when no host name is known.
		ip = channel.socket().getInetAddress().toString().substring(1);
		port = channel.socket().getPort();
		
		lastMessageTime = System.currentTimeMillis();
	}
	
	
	
	/**
	 * sends the given object to the client
	 * @param msg object to send to the client 
	 * @throws Exception
	 */
	public synchronized void send(Object msg) throws Exception {
		
		// Transform object to array of byte representing it
		byte[] objectRepresentation = createByteArrayFromObject(msg);
		int length = objectRepresentation.length;
		
		
		
		// ByteBuffer is big-endian by default, so the prefix is the same int that readLength's
		// getInt decodes.
		ByteBuffer outBuffer = ByteBuffer.allocate(length + 4);
		
		// Store the length of the stream into BB
		outBuffer.putInt(length);
			
		// Store byte representation of the object
		outBuffer.put(objectRepresentation);

		// Switches the buffer to read mode so the selector thread writes from position 0 up to
		// length + 4.
		outBuffer.flip();
		
		try{
			server.getMainSelectorThread().send(channel, outBuffer);
			
			Logger.log(Logger.CONNECTION, "S ==> C "+msg+" length="+objectRepresentation.length);
		} catch (Exception e) {
			errorCase("sm: "+e);
		}
		
		
		
	}

	
	
	/**
	 * Read messages from the client.
	 * 
	 * First four bytes according to the int value contains the object length
	 * Than appropriate number of bytes represent object itself
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws DataFormatException
	 * @throws Exception
	 */
	public void readMessage() 
												throws DataFormatException, IOException, ClassNotFoundException, Exception{
		
		
		
		try {
			
			// inBuffer stays in write mode between calls, so new bytes land after any leftover
			// partial frame.
			int numBytesRead = channel.read(inBuffer);
			
			if (numBytesRead == -1){
				errorCase("channel has gone while reading");
				
			} else {
				// An IOException thrown by readLength for a bad length is outside parseBuf's try
				// and reaches the catch below, ending in errorCase.
				parseBuf(inBuffer);
				
			}
		} catch (Exception e) {
			errorCase("rm: "+e);
		}
		
	}
	

	private void parseBuf(ByteBuffer buf) 
			throws DataFormatException, IOException, ClassNotFoundException, Exception{
		
		boolean mayTry;
		do{
		
			// After any exception caught below, mayTry keeps the true from readLength, so the loop
			// goes on to the next frame.
			mayTry = readLength(buf);
			if(mayTry) {
				try { 
					mayTry = readObject(buf);
					
				} catch (ClassNotFoundException e) {
					System.err.print("Version change: "+e.toString());
					if(user != null) System.err.println(" User with old version: "+user.getNick());
					send( new AskAboutVersionResponseMesssage( Server.getVersion() ) );
					
				} catch (InvalidClassException e) {
					System.err.print("Version change: "+e.toString());
					if(user != null) System.err.println(" User with old version: "+user.getNick());
					send( new AskAboutVersionResponseMesssage( Server.getVersion() ) );
					
				} catch (IOException e) {
					if(e instanceof EOFException) {
						e.printStackTrace(System.err);
						
						
					} else {
						errorCase("Server read message error: "+e.toString());
					}
					// Thrown from a catch clause, so the later UserConnectionClosedException
					// clause does not catch it; it leaves parseBuf and readMessage passes it to
					// errorCase.
					throw new UserConnectionClosedException("connectionWithClient.parseBuf(ByteBuffer buf)");
				} catch (UserConnectionClosedException e) {
					//The exception if need to stop processing 
					Logger.log(Logger.CONNECTION, "UserConnectionClosedException "+user);
					
				} catch (Exception e) {
					errorCase("Server read message error: "+e.toString());
					
				}
			}
		
		} while(mayTry);
	}
	


	
	
	private boolean readLength(ByteBuffer buf) throws IOException {
		if(isLengthReading){
			// Example: 10 bytes buffered with a prefix of 6; flip and getInt read the 6, and
			// compact moves the other 6 bytes to the front, leaving position 6.
			if(buf.position() >= 4) {
				buf.flip();
				objectLength = buf.getInt();
				if(objectLength <= 0) {
					throw new IOException("Too small object: " + objectLength);
				} else if(objectLength > BUFFSIZE) {
					throw new IOException("Too big object: " + objectLength);
				}

				// compact returns the buffer to write mode, and the freed 4 bytes let a body of
				// exactly BUFFSIZE fit.
				buf.compact();

				isLengthReading = false;
				
				return true;
			} else {
				return false;
			}
		}
		
		return true;
		
	}
	
	
	
	private boolean readObject(ByteBuffer buf) throws IOException, ClassNotFoundException, Exception {
		
		if(!isLengthReading){
			
			// Continuing the example, position 6 meets objectLength 6, so the body is complete.
			if(buf.position() >= objectLength) {
				buf.flip();
				
				// Reset before decoding, so a frame that fails to decode is still skipped and the
				// next read starts with a length.
				isLengthReading = true;
				
				try {
				ServerMessage message = (ServerMessage)getObject(objectLength, buf);
				
				storeLastMessageTime();
				
				server.processMessage(message, this);
				
				Logger.log(Logger.CONNECTION, "S <== C "+message+" length="+objectLength);
				
				} finally {
				// Runs even when decoding or processing throws, discarding the consumed body and
				// keeping any bytes of later frames.
				buf.compact();
				}
				return true;
			} 
		} 
		
		
			
		return false;
		
	}
	
	/**
	 * Parse object from the byte buffer 
	 * 
	 * param length object's length
	 * */
	public Object getObject(int length, ByteBuffer buff) 
								throws IOException, ClassNotFoundException{
		byte[] bytes = new byte[length];
		buff.get(bytes, 0, length);
		
		return createObjectFromByteArray(bytes);
	}


	/**
	 * If the user is bound to another connection, nothing is closed here; with no user, this
	 * connection cleans itself up.
	 */
	public void errorCase(String s) throws Exception {
		System.err.println(s);
		
		if(user != null) {
			
			Logger.logErr(Logger.CONNECTION, "Send user logoff! {user="+user+"}");
			
				if(user.connection == this)
					server.sendUserLogoff(this, false);
			
				
		} else {
			Logger.logErr(Logger.CONNECTION, "ConnectionWithClient, user == null");
			cleanUpConnections();
		}
		
	}

	
	
	
	/**
	 * Clearing channel makes later calls do nothing, so repeated error paths close the socket only
	 * once; the selector stops tracking the channel before it is closed.
	 */
	private void cleanUpConnections() throws IOException {
		
		if(channel != null) {
			server.getMainSelectorThread().removeChannel(channel);
			try{
				channel.socket().close();
			}catch(NullPointerException e){
				System.err.println("ConnectionWithClient.cleanUpConnections.249");
				e.printStackTrace(System.err);
			}
			
			channel.close();
			
			channel = null;
			
			server.getMainSelectorThread().getWorkerThreadPool().remove(this);
		}
		

	}
	
	
	public final void closeConnection(boolean scilent, boolean isOld) throws IOException {    	
		
		// The two flags are only logged; both paths do the same cleanup.
		System.err.println("ConnectionWithClient.closeConnection {"+user+", scilent="+scilent+", isOld="+isOld+"}");

		cleanUpConnections();
	}	
	

    /**
     * The classes a message may hold, also as arrays: the project's own, and the JDK classes their
     * fields carry (arrays of primitives pass too). Any other class in the bytes read is refused.
     */
    public static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
            "com.aldetor.**;java.lang.Object;java.lang.String;java.lang.Number;java.lang.Boolean;java.lang.Character;"
            + "java.lang.Byte;java.lang.Short;java.lang.Integer;java.lang.Long;java.lang.Float;java.lang.Double;"
            + "java.lang.Enum;java.lang.Throwable;java.lang.Exception;java.lang.StackTraceElement;java.util.Date;"
            + "java.sql.Date;java.sql.Timestamp;java.util.Vector;java.util.ArrayList;java.util.HashMap;"
            + "java.util.LinkedHashMap;java.util.Hashtable;java.util.Map$Entry;java.util.TreeSet;"
            + "java.util.Collections$EmptyList;java.util.Collections$SingletonMap;java.util.Collections$SynchronizedMap;"
            + "java.awt.Color;java.awt.Point;!*");

    public static Object createObjectFromByteArray(byte[] arr) throws IOException, ClassNotFoundException {
        ByteArrayInputStream iBytes = new ByteArrayInputStream(arr);
        ObjectInputStream iStream = new ObjectInputStream(iBytes);
        // The filter must be set before the first read; a class it refuses makes readUnshared
        // throw InvalidClassException.
        iStream.setObjectInputFilter(MESSAGE_FILTER);
        Object obj;
        obj = iStream.readUnshared();

        iStream.close();
        iBytes.close();
        return obj;
    }
    
    public static byte[] createByteArrayFromObject(Object obj) throws IOException {
        ByteArrayOutputStream oBytes = new ByteArrayOutputStream();
        ObjectOutputStream oStream = new ObjectOutputStream(oBytes);
        oStream.writeUnshared(obj);

        byte[] bytes = oBytes.toByteArray();
        oBytes.close();
        oStream.close();
        return bytes;
    }
    
    
    public void setTimeout(int timeout) throws SocketException {
	}
    
    public String getIP(){
		return ip;
	}
    
    public String getClientIp(){
    	String res = channel.socket().getInetAddress().toString();
    	res = res.substring(1, res.length());
    	return res;
    }
    
    /**
     * Called once per successfully decoded message, before the server processes it; the
     * constructor sets the starting value.
     */
    private void storeLastMessageTime(){
    	lastMessageTime = System.currentTimeMillis();
    }
    
    /** @return last message time */
    public long getLastMessageTime(){
    	return lastMessageTime;
    }
    
    public SocketChannel getChannel(){
    	return channel;
    }
    
    public Server getServer(){
		return server;
	}
    
    
    /**
     * Uses the address and port captured at construction, so it still works once the channel is
     * closed and cleared.
     */
    public String toString() {
		return ip+":"+port;
	}
    
    
}
