package com.aldetor.gui.common;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * FormPopupMenu
 */
public class FormPopupMenu extends JPopupMenu {
	/* original border*/
	final Border originalBorder;
	/* flag that pop-up window should be redrawered after call show*/
	private boolean redraw = false;
	
	/**
	 * Constructor
	 */
	public FormPopupMenu() {
		super();
		// The look-and-feel border is kept for painting, while a two-pixel top and bottom empty
		// border is used for the insets.
		originalBorder = getBorder();
		setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
	}
    
   /**
    * Constructor
	* @param label popup's label
	*/
	public FormPopupMenu(String label) {
		super(label);
		originalBorder = getBorder();
		setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
	}
	
	/**
	* @see javax.swing.JComponent#paintBorder(Graphics)
	*/
	protected void paintBorder(Graphics g) {
		// The kept border is painted over the full bounds, so the insets follow the empty border
		// while the outline keeps its original look.
		originalBorder.paintBorder (this, g, 0, 0, getWidth(), getHeight());
	}		
	
	/**
	 * setRedrawFlag - sets up flag if popup menu should be redrawed. Call is necessary 
	 * while redraw popup
	 * @param flag
	 */
	public void setRedrawFlag(boolean flag) {
		this.redraw = flag;
	}
	
	/**
	 * getRedrawFlag
	 * @return
	 */
	public boolean getRedrawFlag() {
		return this.redraw;
	}
	
	/**
	 * processTrigger
	 * @param e
	 */
	public final void processTrigger(MouseEvent e) {
		// The menu is shown only for a platform popup trigger and only when it has items, so an
		// empty menu never appears.
		if (e.isPopupTrigger() && getComponentCount() > 0) {
			show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
    /**
     * Runs once per class load and moves both popup offsets five pixels right for every menu in
     * the application, not just this class.
     */
    private static final void loadMenuData() {
		int offset = -1;
		
		offset = UIManager.getInt("Menu.submenuPopupOffsetX") + 5;
		UIManager.put("Menu.submenuPopupOffsetX", new Integer(offset));
    	
		offset = UIManager.getInt("Menu.menuPopupOffsetX") + 5;
		UIManager.put("Menu.menuPopupOffsetX", new Integer(offset));
    }

    
	static {
		loadMenuData();
	}
	
}
