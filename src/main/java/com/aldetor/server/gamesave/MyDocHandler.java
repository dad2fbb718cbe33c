package com.aldetor.server.gamesave;

import com.aldetor.server.Logger;
import com.aldetor.server.gamesave.qdxml.DocHandler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;

class MyDocHandler implements DocHandler {

    public MyDocHandler() {
    }

    /**
     * Holds the parent elements. startDocument pushes the root first, so every endElement has a
     * matching entry to pop.
     */
    private Stack m_stack = new Stack();
    private Object m_current;

    //Root element that collects the parsed document tree
    public XMLElement m_parsingResult = new XMLElement("root");

    //tag - tag name as string
    //attrs  - attributes stored in LinkedHashMap with keys like attribute names as string and
    //values like attribute values as string we can get names of attributes using method
    // keySet() and value of attribute by get(String key)
    public void startElement(String tag, LinkedHashMap attrs)
            throws Exception {
        // The current parent is saved before descending, so endElement can restore it after the
        // child is finished.
        m_stack.push(m_current);
        XMLElement elem = new XMLElement(tag);

        // LinkedHashMap iteration keeps the source attribute order. XMLAttributeElements are added
        // first, and child elements are appended after them through the same list.
        Iterator it = attrs.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            String value = (String) attrs.get(name);
            elem.addAttribute(new XMLAttributeElement(name, value));
        }
        ((XMLElement) m_current).addAttribute(elem);
        m_current = elem;
    }

    //tag -tag name as string
    public void endElement(String tag)
            throws Exception {
        m_current = m_stack.pop();
    }

    //Process character data as part of an element
    //text text for this element as String
    public void text(String text)
            throws Exception {
        //text content is ignored
    }

    //Processing of whole XML document has been started
    public void startDocument()
            throws Exception {
        // The root is pushed as well as being made current. One extra pop therefore remains
        // available if an end event arrives without a matching start.
        m_stack.push(m_parsingResult);
        m_current = m_parsingResult;
    }

    //Processing of whole XML document has been finished
    public void endDocument()
            throws Exception {
        Logger.log(Logger.COMMON, "");
    }
}
