/*
 * Carries one chat message to a client: the text, sender and recipient ids, a type code and a set
 * of public display flags that stay mutable after construction. When the client runs process, the
 * message hands itself to the receiving user, and any exception raised there is printed instead of
 * being passed on.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

/**
 * Chat message delivered to a client.
 */
public final class ServerChatMessage implements ClientMessage {
    public final long m_SenderId;
    public final long m_RecipientId;
    public int m_MsgType;
    public String m_MsgText;
    public String m_SenderName;
    public String userIdInBellBoyMessage = null;
    public int m_TabbedType = -1;
    public boolean isDoubleMessage = false;
    public boolean additionalMessage = false;
    public boolean isSystem = false;
    public boolean ctrlPressed = true;
    public long[] console = null;
    public boolean privat = false;
    public boolean consoleTable = false;
    public ServerChatMessage(String pMsgText, long pSenderId, long pRecipientId, int pMsgType, long[] con, boolean priv, boolean consoletab) {
        m_MsgText = pMsgText;
        m_SenderId = pSenderId;
        m_RecipientId = pRecipientId;
        m_MsgType = pMsgType;
        console = con;
        privat = priv;
        consoleTable = consoletab;
    }

    /**
     * Same as the seven-argument form, with consoleTable forced to false.
     */
    public ServerChatMessage(String pMsgText, long pSenderId, long pRecipientId, int pMsgType, long[] con, boolean priv) {
        m_MsgText = pMsgText;
        m_SenderId = pSenderId;
        m_RecipientId = pRecipientId;
        m_MsgType = pMsgType;
        console = con;
        privat = priv;
        consoleTable = false;
    }
        
    /**
     * Plain form: no console ids, not private and not a console-table message.
     */
    public ServerChatMessage(String pMsgText, long pSenderId, long pRecipientId, int pMsgType) {
        m_MsgText = pMsgText;
        m_SenderId = pSenderId;
        m_RecipientId = pRecipientId;
        m_MsgType = pMsgType;
        console = null;
        privat = false;
        consoleTable = false;
    }

  
    public final void process(RemoteUser user) throws Exception {
        // The catch writes the error to standard error and returns normally, so failures from
        // receiveChatMessage never reach the caller through the declared throws clause.
        try {
            user.receiveChatMessage(this);
        }
        catch (Exception e) {
            System.err.println("Chat error: ");
            e.printStackTrace();
        }
    }
    
    public final String toString() {
        // Drops the last character of the text, so "hello!" logs as hello; an empty text makes
        // substring throw StringIndexOutOfBoundsException.
        return "[Chat] (" + m_SenderId + "->) " + m_MsgText.substring(0, m_MsgText.length() - 1);
    }
}
