/*
 * Keeps the state needed to rebuild a player's table view: a log made of rows of player records,
 * the cards of the last trick, and the users marked as adding. Trick cards are buffered until the
 * record numbered 0 arrives, and then they replace the shown last trick. updateTable copies the
 * trick and the adding marks onto a PrefTable.
 */
package com.aldetor.server.gamesave;

import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Card;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class XMLLog implements Serializable{
	
	private Vector m_log;//here are vectors, which are the converted logs
	private Vector m_lastTrick;
	private Vector m_newLastTrick;
	private HashMap m_adding;
	
	public XMLLog(){
		m_log = new Vector();
		m_lastTrick = new Vector();
		m_newLastTrick = new Vector();
		m_adding = new HashMap(); //those who should be marked that they are adding
	}
	
	public void startNewParty(){
		m_log.clear();
		m_lastTrick.clear();
		m_newLastTrick.clear();
		m_adding.clear();
	}
	
	/**
	 * Only one user is marked at a time; the previous mark is dropped.
	 */
	public void setNewAdding(long who){
		m_adding.clear();
		m_adding.put(new Long(who), new Boolean(true));
	}
	
	public void logRowFinish(){
		m_log.add(new Vector());
	}
	
	public void addLogRecord(String player, Object record){
		// With an empty log, a fresh row is created and appended after its first record is added.
		Vector v = m_log.size() == 0 ? null : (Vector)m_log.lastElement();
		if (v == null) 
			v = new Vector();
		v.add(new XMLLogNode(player, record, null));
		if (v.size() == 1) //there was added a row which is not yet in vector...
			m_log.add(v);
	}
	
	public void addLastTrickRecord(Card lead, long playerId, int number){
		// The stored point stays at (0,0), because updateTable takes positions from the table
		// instead. Layer is number+1, so the record numbered 0 gets layer 1.
		XMLLastTrickNode node = new XMLLastTrickNode(lead, new Point(), number+1, playerId);
		m_newLastTrick.add(node);
		// Number 0 closes the trick: the buffered cards replace the shown last trick and the
		// buffer is emptied.
		if (number == 0){
			m_lastTrick.clear();
			m_lastTrick.addAll(m_newLastTrick);
			m_newLastTrick.clear();
		}
	}
	
	public void clearLastTrick(){
		m_lastTrick.clear();
	}
	
	public synchronized void updateTable(PrefTable table){
		System.out.println("XMLLog.updateTable for "+table.remoteUser.getNick());
		
		Vector lastTrickCards = new Vector();
		for (int i = 0; i<m_lastTrick.size(); i++){
			XMLLastTrickNode node = (XMLLastTrickNode)m_lastTrick.get(i);
			LockedCardPicture pic = new LockedCardPicture(node.getCard());
			// Each card is placed where the table locates its player's id, with -1 as the first
			// argument.
			Point p = table.getCardLocation(-1, node.getPlayerId());
			pic.setLocation(p);
			pic.setLayer(node.getLayer());
			lastTrickCards.add(pic);
		}
		table.lastTrick.addCards(lastTrickCards);
		
		Iterator it = m_adding.keySet().iterator();
		while (it.hasNext()){
			Long userId = (Long)it.next();
			table.setUserAdd(userId.longValue(), true);
		}
	}
	
	class XMLLogNode implements Serializable{
		private String login;
		private Object content;
		
		/**
		 * extra is ignored; pass null.
		 */
		public XMLLogNode(String login, Object content, Object extra){
			this.login = login;
			this.content = content;
		}
		
		public String getLogin(){
			return login;
		}
		
		public Object getContent(){
			return content;
		}
	}
	
	class XMLLastTrickNode implements Serializable{
		private Card card;
		private Point point;
		private int layer;
		private long playerId;

		XMLLastTrickNode(Card card, Point point, int layer, long playerId) {
			this.card = card;
			this.point = point;
			this.layer = layer;
			this.playerId = playerId;
		}
		
		public Card getCard(){
			return card;
		}
		
		public int getLayer(){
			return layer;
		}
		
		public long getPlayerId(){
			return playerId;
		}
		
		public Point getPoint(){
			return point;
		}
	}

}
