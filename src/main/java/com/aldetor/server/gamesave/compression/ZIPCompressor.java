package com.aldetor.server.gamesave.compression;

import com.aldetor.server.ConnectionWithClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public class ZIPCompressor {
	
	private final String m_fileName;
	
	public ZIPCompressor(String file){
		m_fileName = file;
	}
	
	public void writeCompressed(Object obj) throws IOException{
		FileOutputStream out = null;
		GZIPOutputStream gOut = null;
		ObjectOutputStream oOut = null;
		try{
			out = new FileOutputStream(m_fileName);
			gOut = new GZIPOutputStream(out);
			oOut = new ObjectOutputStream(gOut);
			oOut.writeObject(obj);
			oOut.flush();
			oOut.close();
		}
		catch(IOException e){ e.printStackTrace(); throw e; }
		finally { 
			try { if (oOut != null) oOut.close(); if (gOut != null) gOut.close(); if (out != null) out.close(); } 
			catch (IOException e) { e.printStackTrace(); } 
		}
	}
	
	public Object readCompressed() throws IOException, ClassNotFoundException{
		Object result = null;
		FileInputStream in = new FileInputStream(m_fileName);
		GZIPInputStream gIn = new GZIPInputStream(in);
		ObjectInputStream oIn = new ObjectInputStream(gIn);
		result = oIn.readObject();
		oIn.close();gIn.close();in.close(); //those should do in finally with no 
		//catching of exceptions. the exception is thrown. but...
		return result;
	}
	
	/**
	 * this one uses "unshared" object mechanism to be used for never-duplicate objects
	 */
	public static byte[] createCompressedObject(Object obj) throws IOException{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ObjectOutputStream oOut = new ObjectOutputStream(bOut);
		oOut.writeUnshared(obj);
		byte[] serialized = bOut.toByteArray();
		bOut.close();
		oOut.close();
		byte[] buffer = new byte[serialized.length*2];
		Deflater compressor = new Deflater();
		compressor.setInput(serialized);
		compressor.finish(); //very VERY important!
		int realSize = compressor.deflate(buffer);
		byte[] output = new byte[realSize];
		System.arraycopy(buffer, 0, output, 0, realSize);
		return output;
	}
	
	/**
	 * this one uses "unshared" object mechanism to be used for never-duplicate objects
	 */
	public static Object createDecompressedObject(byte[] arr) throws DataFormatException, 
																			IOException, ClassNotFoundException{
		Inflater decompressor = new Inflater();
		decompressor.setInput(arr);
		//THIS ONE SHOULD BE CHANGED! it looks bad, it can take heavy part of memory
		//on downloading. Possible variant is to use lengths of segments
		byte[] buffer = new byte[arr.length*100];
		int realSize = decompressor.inflate(buffer);
		byte[] trimmed = new byte[realSize];
		System.arraycopy(buffer, 0, trimmed, 0, realSize);
		ByteArrayInputStream bIn = new ByteArrayInputStream(trimmed);
		ObjectInputStream oIn = new ObjectInputStream(bIn);
		oIn.setObjectInputFilter(ConnectionWithClient.MESSAGE_FILTER);
		Object result = oIn.readUnshared();
		bIn.close();
		oIn.close();
		return result;
	}
	
	public static void main(String[] args) throws IOException, ClassNotFoundException, DataFormatException{
		///THIS PICES ARE HERE ONLY FOR TEST PURPOSES AND SHOULD BE REPLACED IN FINAL CODE!
		File file = new File("/home/Developer4/Desktop/110854.aaa");
		InputStream stream = new FileInputStream(file);
		byte[] data = new byte[(int)file.length()];
		stream.read(data);
		String xml = new String(data);
		System.err.println(xml);
		ZIPCompressor c = new ZIPCompressor( "/home/Developer4/Desktop/110854.dat");
		c.writeCompressed(xml);
	}
}
