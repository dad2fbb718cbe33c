package com.aldetor.client.other;

import com.aldetor.server.Logger;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Creates a series of tokens from a string. It returns the largest possible
 * tokens that can squeeze under the max token length parameter.
 */
public class FixedLengthTokenizer {
    private final int m_tokenLength;
    private final Vector m_tokens;
    private int m_pos;

    /**
     * Words are split on whitespace, so runs of spaces collapse and an empty or blank text yields
     * no tokens at all.
     */
    public FixedLengthTokenizer(int tokenLength, String text) {
        m_tokenLength = tokenLength;
        m_tokens = new Vector();
        StringTokenizer tok = new StringTokenizer(text);
        while (tok.hasMoreTokens()) {
            m_tokens.add(tok.nextToken());
        }
        m_pos = 0;
    }

    public boolean hasMoreTokens() {
        return (m_pos < m_tokens.size());
    }

    public String nextToken() {
        String result = "";
        while (m_pos != m_tokens.size()) {
            String next = (String)m_tokens.get(m_pos);
            // a word too long to fit on its own is still returned whole
            if (result.length() > 0 && result.length() + next.length() + 1 >= m_tokenLength) {
                break;
            }
            else {
                // Advancing here means every call consumes at least one word, so the loop in a
                // caller always ends.
                m_pos++;
                if (result.length() == 0)
                    result = next;
                else
                    result = result + " " + next;
            }
        }
        return result;
    }


    public static void main(String[] args) {
        FixedLengthTokenizer t = new FixedLengthTokenizer(12, "dfjsd fdjshd sf dsfidso dfs  fosf dso fdsof sdfds ofjdso jfspax, dsajosa xdsda");
        while (t.hasMoreTokens()) {
            String n = t.nextToken();
            Logger.log(1, n + " - " + n.length());
        }
    }

}
