/*
 * Builds an XMLElement tree from the parser's SAX-like callbacks. startDocument seeds a synthetic
 * "root" element, each startElement adds a child under the current element, and endElement
 * restores the parent from a stack. Text content is dropped, and getParsingResult returns that
 * root, whose children are the document's top-level elements.
 */
package com.aldetor.server.gamesave;

import com.aldetor.server.gamesave.qdxml.DocHandler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Stack;

public class XMLDocHandler implements DocHandler {

	private XMLElement m_parsingResult = new XMLElement("root"); //parsing results to be returned to the user
	private Stack m_stack = new Stack(); //used for end tags
	private Object m_current; //just the last usual tag
	
	public void startElement(String tag, LinkedHashMap attrs) throws Exception {
		m_stack.push(m_current);
		XMLElement element = new XMLElement(tag);
		Set attrNames = attrs.keySet();
		Iterator it = attrNames.iterator();
		while (it.hasNext()){
			String key = (String)it.next();
			String value = (String)attrs.get(key);
			element.addAttribute(new XMLAttributeElement(key, value));
		}
		((XMLElement)m_current).addAttribute(element);
		m_current = element;
	}

	public void endElement(String tag) throws Exception {
		m_current = m_stack.pop();
	}

	public void startDocument() throws Exception {
		// The bottom stack entry is the root itself, which endDocument pops back out.
		m_stack.push(m_parsingResult);
		m_current = m_parsingResult;
	}

	public void endDocument() throws Exception {
		m_parsingResult = (XMLElement)m_stack.pop();
	}

	public void text(String text) throws Exception {	}
	
	public XMLElement getParsingResult(){
		return m_parsingResult;
	}

}
