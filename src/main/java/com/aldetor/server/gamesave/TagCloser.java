/*
 * Tracks which record elements are still open as a stack of numeric codes, so that getAllClosing
 * can emit closing tags for all of them at once, innermost first. put pushes a code when an
 * element is opened and remove pops one when it is closed. When the stack is empty, remove does
 * nothing.
 */
package com.aldetor.server.gamesave;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;

public class TagCloser implements Serializable
{
    public static final int ALL_PARTIES = 0;
    public static final int PARTY = 1;
    public static final int ALL_DEALS = 2;
    public static final int DEAL = 3;
    public static final int TRADING = 4;
    public static final int TRADE_ROUND = 5;
    public static final int GAME_MOVES = 6;
    public static final int MOVE = 7;
    public static final int GAME_CONTRACT = 8;
    public static final int THROWS = 9;
    public static final int THROW = 10;
    public static final int MOVEMENTS = 11;

    /**
     * A static map from code to tag name, shared by all instances; because it is static it is not
     * part of an instance's serialized state.
     */
    private static final HashMap m_tagNames = new HashMap();

    static {
        m_tagNames.put(new Integer(ALL_PARTIES), "all_parties");
        m_tagNames.put(new Integer(PARTY), "party");
        m_tagNames.put(new Integer(ALL_DEALS), "all_deals");
        m_tagNames.put(new Integer(DEAL), "deal");
        m_tagNames.put(new Integer(TRADING), "trading");
        m_tagNames.put(new Integer(TRADE_ROUND), "trade_round");
        m_tagNames.put(new Integer(GAME_MOVES), "game_moves");
        m_tagNames.put(new Integer(MOVE), "move");
        m_tagNames.put(new Integer(GAME_CONTRACT), "game_contract");
        m_tagNames.put(new Integer(THROWS), "throws");
        m_tagNames.put(new Integer(THROW), "throw");
        m_tagNames.put(new Integer(MOVEMENTS), "movements");
    }

    /**
     * Codes missing from the map give an empty string, so they add nothing to the output.
     */
    private String getClosing(int nTagNumber) {
        String sTag = (String) m_tagNames.get(new Integer(nTagNumber));
        if (sTag != null) {
            return "</" + sTag + ">";
        }
        return "";
    }

    public TagCloser() {
    }

    private final Stack m_stack = new Stack();

    public void put(int nTagNumber) {
        m_stack.push(new Integer(nTagNumber));
    }

    public void remove(int nTagNumber) throws Exception {
        if( !m_stack.isEmpty()){
            Integer nTag = (Integer) m_stack.pop();
            if(nTag.intValue() != nTagNumber){
                if(nTag.intValue() != GAME_CONTRACT){
                }
            }
        }
    }

    /**
     * Example: after put(PARTY), put(DEAL) and put(MOVE), this returns </move></deal></party>. The
     * stack is emptied, so a second call returns an empty string.
     */
    public String getAllClosing() {

        String result = "";
        while (!m_stack.isEmpty()) {
            Integer nTag = (Integer) m_stack.pop();
            result += getClosing(nTag.intValue());
        }
        return result;
    }
}
