package com.aldetor.gui.common;

/**
 * GluedObject is a object which will be shown as a glued object.
 */
public final class GluedObject {
	/* constants*/
	final public static int TOP = 2, BOTTOM = 3, 
							RIGHT = 4, LEFT = 5;
	/* window, border*/
	public AbstractGluedWindow window = null;
	public int border = -1;
	
	/**
	 * Constructor
	 */
	public GluedObject(AbstractGluedWindow window, int border) {
		super();
		this.window = window;
		this.border = border;
	}
	
	/**
	 * <code>equals</code>
	 * @param other
	 * @return
	 */
	public final boolean equals(Object other) {
		// Equality looks only at window identity, and the border is ignored, so one window can
		// appear once in a set.
		GluedObject gl = (GluedObject)other;
		return gl.window == this.window;
	}	
	
	/**
	 * <code>hashCode</code>
	 * @return
	 */
	public final int hashCode() {
		// Must stay in step with equals, so only the window is hashed.
		return window.hashCode();
	}		
}
