/*
 * Objects writable as XML text and reloadable from an XMLElement tree.
 */
package com.aldetor.server.gamesave;

public interface XMLSaveable {
	
	public String toXML(boolean full);
	public void fromXML(XMLElement rootElement);
	
}
