/*
 * Records one amount per player id for a game and sums them as the bank total. It is saved as a
 * game_bank element with one player element per id and rebuilt from those elements.
 */
package com.aldetor.server;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class GameBank implements Serializable,XMLSaveable{	
	private HashMap <Long,Double> m_moneyTransfers=new HashMap<Long,Double>();
	
	/**
	 * Replaces any earlier amount for the same id rather than adding to it: transferFrom(5,10)
	 * followed by transferFrom(5,3) leaves 3 for id 5.
	 */
	public void transferFrom(long from,double count){
		m_moneyTransfers.put(new Long(from),new Double(count));
	}
	
	/**
	 * An id that was never recorded counts as 0.
	 */
	public double getTransferFrom(long from){
		Double d=m_moneyTransfers.get(new Long(from));
		if (d==null) return 0;
		return d.doubleValue();
	}
	
	public double getGameBank(){
		double total=0.0;
		for (Iterator it=m_moneyTransfers.keySet().iterator();it.hasNext();){
			Long id=(Long)it.next();
			total+=getTransferFrom(id.longValue());
		}
		return total;
	}	
	
	public int moneyTransfersCount(){
		return m_moneyTransfers.keySet().size();
	}

	public Iterator<Long> getKeysIterator() {
		return m_moneyTransfers.keySet().iterator();
	}

	public String toXML(boolean fromSuper) {
		String xml="";
		for(Iterator<Long> it=getKeysIterator();it.hasNext();) {
			Long userId=it.next();
			double m=getTransferFrom(userId.longValue());
			xml+="<player id=\""+userId.longValue()+"\" money=\""+m+"\" />";
		}
		return "<game_bank>"+xml+"</game_bank>";
	}

	/**
	 * Starts from an empty map, so any entry not in parsed is lost. Each player element gives an
	 * id and money, and other children are skipped.
	 */
	public void fromXML(XMLElement parsed) {
		m_moneyTransfers=new HashMap<Long,Double>();
		
		for(int i=0;i<parsed.getAttributesCount();i++) {
			Object o=parsed.getAttribute(i);
			if(o instanceof XMLElement) {
				XMLElement element=(XMLElement)o;
				if(element.getTagName().equals("player")) {
					long userId=ObjectToScalar.toLong(element.getAttribute("id"));
					double money=ObjectToScalar.toDouble(element.getAttribute("money"));
					m_moneyTransfers.put(new Long(userId),new Double(money));
				}
			}
		}
	}
}
