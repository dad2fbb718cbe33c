/*
 * Writes log lines to standard output or standard error and, once setType(SERVER) has been called,
 * copies them into log.txt as well. Each line carries group bits that are checked against the
 * fixed mode mask. logToFile instead writes user-tagged, time-stamped events to events.txt
 * whatever the type is. Both files are opened when the class loads, which replaces their earlier
 * contents.
 */
package com.aldetor.server;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Date;

public class Logger implements Serializable
{
	/**
	 * Each group is a distinct bit, so groups can be OR-ed together; for example CHAT | GAME is 8
	 * | 16 = 24.
	 */
	public static final int COMMON = 1 << 0, SERVER = 1 << 1, CLIENT = 1 << 2, CHAT = 1 << 3, GAME = 1 << 4,
							CONNECTION = 1 << 5;

	/**
	 * log and logErr check against this mask, and because it holds every group bit, no group is
	 * filtered out at present.
	 */
	public static final int mode = COMMON | SERVER | CLIENT | CHAT | GAME | CONNECTION;

	private static PrintStream fStream;
	private static PrintStream serverLogStream;
	/**
	 * Starts as CLIENT, so nothing reaches log.txt until setType(SERVER) is called.
	 */
	private static int type = Logger.CLIENT;

	static
	{
		try
		{
			// Auto-flush is on, so each println reaches the file at once.
			fStream = new PrintStream(new FileOutputStream("events.txt"), true, "utf-8");
			serverLogStream = new PrintStream(new FileOutputStream("log.txt"), true, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * isServer tests for equality, so passing SERVER combined with other bits does not turn on
	 * copying to log.txt.
	 */
	public static void setType(int mode)
	{
		type = mode;
	}

	public static void out(String logString)
	{
		System.out.println(logString);
		if (isServer())
			serverLogStream.println(logString);
	}

	public static void log(String logString)
	{
		log(COMMON, logString);
	}
	
	public static void logErr(int logGroup, String logString)
    {
        // A group passes only when all of its bits are in mode, so a combined group such as 24
        // needs mode & 24 to equal 24.
        if ((mode & logGroup) == logGroup)
        {
            String prefix = "";
            System.err.println("[LOG " + prefix + "] " + logString);
            if (isServer())
                serverLogStream.println("[LOG " + prefix + "] " + logString);
        }
    }

	public static void log(int logGroup, String logString)
	{
		if ((mode & logGroup) == logGroup)
		{
			String prefix = "";
			System.out.println("[LOG " + prefix + "] " + logString);
			if (isServer())
				serverLogStream.println("[LOG " + prefix + "] " + logString);
		}
	}
	
	public static void log(int logGroup, Object o)
	{
	    log(logGroup, o.toString());
	}
	
	public static void log(int logGroup, long l)
	{
	    log(logGroup, String.valueOf(l));
	}

	public static void log(int logGroup, boolean b)
	{
	    log(logGroup, String.valueOf(b));
	}
	
	/**
	 * The line carries the readable date, the raw milliseconds and the user, and it is written for
	 * every type.
	 */
	public static void logToFile(String user, String s)
	{
		String prefix = new Date(System.currentTimeMillis()).toString();
		fStream.println("[LOG " + prefix + "; " + System.currentTimeMillis() + " / " + user + "] " + s);
	}

	private static boolean isServer()
	{
		return type == Logger.SERVER;
	}
}
