/*
 * Table row for an arbitrated game: saved-game data plus arbitration status, arbiter and comment.
 */
package com.aldetor.client.other.savedpanel;

public class ArbitratedGameTableElement extends SavedGameTableElement {
    public String inDT;
    public int statussID;
    public String statuss;
    public String arbLogin;
    public String comment;
}
