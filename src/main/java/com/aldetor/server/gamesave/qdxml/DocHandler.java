package com.aldetor.server.gamesave.qdxml;

import java.util.LinkedHashMap;

/**
 * This interface can be used to handle SAX-like events.
 */
public interface DocHandler {
    /**
     * Attribute names map to values in a LinkedHashMap, which keeps their document order.
     * startDocument comes before any element.
     */
    public void startElement(String name, LinkedHashMap atts) throws Exception;

    public void endElement(String name) throws Exception;

    public void startDocument() throws Exception;

    public void endDocument() throws Exception;

    public void text(String str) throws Exception;
}
