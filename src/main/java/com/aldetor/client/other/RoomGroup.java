/*
 * Tracks one current Selectable. selected() ignores any item whose isSelectable() is false;
 * otherwise it clears the old item, stores the new one and notifies the listener. isSelected
 * forwards a table query to the current item, or gives false when nothing is selected.
 */
package com.aldetor.client.other;

public class RoomGroup {

	Selectable selected = null;
	SelectionListener listener;

	public RoomGroup(SelectionListener listener) {
		this.listener = listener;
	}

  public void selected(Selectable selectable){
	  if(selectable.isSelectable()){
      if(selected != null)
        selected.setSelected(false);
      selected = selectable;
			listener.actionPerformed(selected);
    }
  }

  public Selectable getSelected(){
    return selected;
  }

  public boolean isSelected(TableDataVisual tableDataVisual){
		if(selected != null)
			return selected.isSelectedTable(tableDataVisual);

    return false;
  }
}
