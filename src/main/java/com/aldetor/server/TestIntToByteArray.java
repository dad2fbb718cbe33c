/*
 * Round-trip check of four-byte int encoding: each value from -2000 through 2000 is turned into
 * bytes, read back, and the result printed.
 */
package com.aldetor.server;

import java.nio.ByteBuffer;

public class TestIntToByteArray {
    public static int INT_TO_CONVERT = -1024;
    public static int GAP = Integer.MAX_VALUE;


    /**
     * ByteBuffer's default order is big-endian, so 1 becomes {0,0,0,1} and -1 becomes four 0xFF
     * bytes.
     */
    public static byte[] intToBytes(int length) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        byte[] b = new byte[4];
        buffer.clear();
        buffer.putInt(length);
        buffer.flip();
        buffer.get(b, 0, 4);
        buffer.clear();
        return b;
    }

    public static int bytesToInt(byte[] b) {
        ByteBuffer buff = ByteBuffer.allocate(4);
        // Reads only the first four bytes; an array shorter than four throws
        // IndexOutOfBoundsException.
        buff.put(b, 0, 4);
        buff.flip();
        int result;
        result = buff.getInt();
        return result;
    }

    public static void main(String[] args) {
        for (int i = -2000; i < 0; i++) {
            byte[] b = new byte[4];
            b = intToBytes(i);
            int result = bytesToInt(b);
            System.out.println(result);
        }
        for (int i = 0; i <= 2000; i++) {
            byte[] b = new byte[4];
            b = intToBytes(i);
            int result = bytesToInt(b);
            System.out.println(result);
        }
        
    }
}
