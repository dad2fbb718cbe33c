/*
 * Holds one tag with an ordered list of entries mixing XMLAttributeElement key/value pairs and
 * nested XMLElement children, with lookup by index or key and indented text rendering.
 */
package com.aldetor.server.gamesave;

import java.util.Vector;

public class XMLElement {
	private final String tagName;
	private final Vector attributes;
	
	public XMLElement(String tag){
		tagName = tag;
		attributes = new Vector();
	}
	
	public String getTagName(){
		return tagName;
	}
	
	public Object getAttribute(int index){
		return attributes.get(index);
	}
	
	public void addAttribute(Object o){
		attributes.add(o);
	}
	
	public int getAttributesCount(){
		return attributes.size();
	}
	
	/**
	 * Renders only the children of parsed, never its own tag. Nested elements are wrapped in open
	 * and close tags around their own rendering one space deeper, and attributes become one-line
	 * child tags with an extra leading space, e.g. id=5 at depth 0 gives " <id>5</id>".
	 */
	private String getXMLString(XMLElement parsed, int spaces){
		String result = "";
		String sp = "";
		for (int i = 0; i<spaces; i++){
			sp = sp+" ";
		}
		for (int i = 0; i<parsed.getAttributesCount(); i++){
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement){
				XMLElement element = (XMLElement) o;
				String tag = element.getTagName();
				result = result+sp+"<"+tag+">\n";
				result = result+getXMLString(element, spaces+1);
				result = result+sp+"</"+tag+">\n";
			}
			else{
				if (o instanceof XMLAttributeElement){
					XMLAttributeElement attr = (XMLAttributeElement) o;
					result = result+sp+" <"+attr.getKey()+">"+attr.getValue()+"</"+attr.getKey()+">\n";
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first matching attribute's value, or null; nested elements are not searched.
	 */
	public String getAttribute(String key){
		for (int i=0; i<getAttributesCount(); i++){
			Object o = getAttribute(i);
			if (o instanceof XMLAttributeElement){
				XMLAttributeElement element = (XMLAttributeElement) o;
				if (element.getKey().equals(key))
					return element.getValue();
			}
		}
		return null;
	}
	
	public String toString(){
		return getXMLString(this, 0);
	}
}
