/*
 * Callback through which LightweightConnection hands over each received or replayed object.
 */
package com.aldetor.client;

public interface MessageProcessor {
    public abstract void process(Object o) throws Exception;
}
