/*
 * Contract for selectable items: selection state, updating room buttons, joining or supervising
 * (both may throw), and matching a table.
 */
package com.aldetor.client.other;

public interface Selectable {
    
    void setSelected(boolean selected);
    
    void updateButtons(RoomButtons buttons);
    
    void join() throws Exception;
    
    void supervise() throws Exception;
    
    boolean isSelectable();
    
    boolean isSelectedTable(TableDataVisual tdv);
    
}
