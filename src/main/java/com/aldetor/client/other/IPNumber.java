/*
 * Holds an IPv4 address as a 32-bit int with the first octet in the high byte. It can be built
 * from a dotted string or a raw int, and prints back in dotted form. mOk tells whether the last
 * parse was valid.
 */
package com.aldetor.client.other;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class IPNumber implements java.lang.Cloneable {
    protected int mIPNumber = 0;
    /**
     * Stays true for the int constructor and for clones, because no parse happens.
     */
    protected boolean mOk = true;

    public IPNumber( String ipNumberStr ) {
        mIPNumber = parseIPNUmber( ipNumberStr );
    }


    public IPNumber( int number ) {
        mIPNumber = number;
    }


    public final int getIPNumber() {
        return mIPNumber;
    }

    /**
     * A representation as a String object in the form 'X.X.X.X'
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        int temp = ( mIPNumber >> 24 ) & 0xFF;
        result.append( temp );
        result.append( "." );
        temp = ( mIPNumber >> 16 ) & 0xFF;
        result.append( temp );
        result.append( "." );
        temp = ( mIPNumber >> 8 ) & 0xFF;
        result.append( temp );
        result.append( "." );
        temp = mIPNumber & 0xFF;
        result.append( temp );
        return result.toString();
    }

    public final boolean isClassA() {
        // These tests look only at the high bits, which hold the first octet, so the masks are
        // applied to that octet.
        return ( ( mIPNumber >>> 31 ) & 0x1 ) == 0;
    }

    /**
     * True when the top two bits are 10, which means a first octet from 128 to 191.
     */
    public final boolean isClassB() {
        return ( ( mIPNumber >>> 30 ) & 0x3 ) == 2;
    }

    /**
     * True when the top three bits are 110, which means a first octet from 192 to 223.
     */
    public final boolean isClassC() {
        return ( ( mIPNumber >>> 29 ) & 0x7 ) == 6;
    }


    protected int parseIPNUmber( String ipNumberStr ) {
        int result = 0;
        if (ipNumberStr == null) {
            mOk = false;
            return 0;
        }
        mOk = true;
        StringTokenizer tokenizer = new StringTokenizer( ipNumberStr, "." );
        try {
            String tmp = StringWithOutSpaces(ipNumberStr);
            int offset = 24;
            for (int i = 0; i < 3; i++ ) {
                int index = tmp.indexOf(".");
                int number = 0;
                if( index != -1 ) {
                    String numberStr = tmp.substring(0, index );
                    // Prefixing "0" makes an empty octet, as in "1..2.3", parse as 0 instead of
                    // throwing. A negative such as "-5" becomes "0-5", which throws, so the result
                    // is 0.
                    numberStr = "0"+numberStr;
                    number = Integer.parseInt( numberStr );
                    if( number < 0 || number > 255 ) {
                        mOk = false;
                        number = 0;
                    }
                } else {
                    mOk = false;
                    number = 0;
                }
                result += ( number << offset);
                offset -= 8;
                // When no dot was found, index is -1 and substring(0) leaves tmp unchanged for the
                // next pass.
                tmp = tmp.substring( index + 1 );
            }
            int number = 0;
            if (tmp.length() > 0) {
                // The last octet gets no "0" prefix. Extra parts such as "1.2.3.4.5" leave "4.5"
                // here, which throws, so the result is 0.
                number = Integer.parseInt( tmp );
                if( number < 0 || number > 255 ) {
                    mOk = false;
                    number = 0;
                }
            } else {
                mOk = false;
                number = 0;
            }
            result += ( number << offset);
            mIPNumber = result;
            return result;
        } catch( NoSuchElementException ex ){
            mOk = false;
            return 0;
        } catch( NumberFormatException ex ){
            mOk = false;
            return 0;
        }
    }

    public boolean isOk() {
        return mOk;
    }

    public String StringWithOutSpaces( String s ) {
        String res = s.replaceAll(" ", "");
        return res;
    }


    /**
     * Compares only the numeric value and ignores mOk.
     */
    public boolean equals(Object another) {
        if (another instanceof IPNumber) {
            return mIPNumber == ((IPNumber) another).mIPNumber;
        }
        return false;
    }

    public Object clone() {
        return new IPNumber(mIPNumber);
    }
}
