/*
 * Contract for windows that can be closed and shown or hidden.
 */
package com.aldetor.client.table;

public interface ClosableWindow
{
    public void close();
    public void setVisible(boolean b);
}
