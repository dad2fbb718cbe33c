/*
 * Sends serialized strings both ways over a gzip-compressed loopback socket on port 12345. A
 * server thread accepts one connection, reads and logs a string, then replies "12345". On the
 * client side one thread sends "abcdef" and another reads and logs the reply, so reading and
 * writing do not block each other. Both ends read through openStringInput, which accepts only
 * String objects.
 */
package com.aldetor.test;

import com.aldetor.server.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedTraffic {
    /**
     * Rejects any class descriptor other than java.lang.String with InvalidClassException before
     * the class is resolved.
     */
    private static ObjectInputStream openStringInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ServerSocket server = new ServerSocket(12345);
        final ServerSocket server1 = server;
        new Thread(){
            public void run(){
                try {
                    Socket s = server1.accept();
                    // The output stream is built before the input stream because the
                    // GZIPInputStream constructor blocks until the peer's gzip header arrives, and
                    // each GZIPOutputStream constructor sends that header.
                    GZIPOutputStream gos = new GZIPOutputStream(s.getOutputStream());
                    ObjectOutputStream oos = new ObjectOutputStream(gos);
                    GZIPInputStream gis = new GZIPInputStream(s.getInputStream());
                    ObjectInputStream ois = openStringInput(gis);
                    String str = (String)ois.readUnshared();
                    Logger.log(Logger.COMMON, str);
                    oos.writeUnshared("12345");
                    oos.flush();
                    // flush alone does not push deflated bytes through GZIPOutputStream by
                    // default; finish writes them and the trailer, so the peer's readUnshared can
                    // complete.
                    gos.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // The ServerSocket is already bound, so this connect succeeds through the backlog even if
        // the accept thread has not run yet.
        final Socket sock = new Socket("localhost", 12345);

        new Thread(){
            public void run(){
                try {
                    GZIPOutputStream gos = new GZIPOutputStream(sock.getOutputStream());

                    ObjectOutputStream oos = new ObjectOutputStream(gos);
                    String str = "abcdef";
                    oos.writeUnshared(str);
                    oos.flush();
                    gos.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        new Thread(){
            public void run(){
                GZIPInputStream gis = null;
                ObjectInputStream ois = null;
                try {
                    gis = new GZIPInputStream(sock.getInputStream());
                    ois = openStringInput(gis);

                    String st = (String)ois.readUnshared();

                    Logger.log(Logger.COMMON, st);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // main returns after one second, but the three non-daemon threads keep the JVM alive until
        // they finish.
        Thread.sleep(1000);
    }
}
