/*
 * Lets a component paint its background onto a Graphics supplied by a caller.
 */
package com.aldetor.gui.common;

import java.awt.Graphics;

public interface ExportableBackground
	{
	void paintBackground(Graphics g);
	}
