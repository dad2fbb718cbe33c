/*
 * Callback that receives the Selectable an action was performed on.
 */
package com.aldetor.client.other;

public interface SelectionListener {
    
    void actionPerformed(Selectable selectable);
    
}
