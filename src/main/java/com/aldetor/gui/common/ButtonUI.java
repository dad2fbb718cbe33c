package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The UI of the form buttons. Beside the usual defaults it reads, under its property prefix,
 * "font.shadow", "pressed.foreground", "pressed.font.shadow" and "pressed.border": the text is drawn
 * with a one-pixel shadow around it, in other colours while the button is pressed, and a
 * SimpleButton gets its pressed border.
 */
public class ButtonUI extends BasicButtonUI {
	private Color[] colors = new Color[3]; // plain text until installDefaults reads them

	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		colors = readColors(getPropertyPrefix());
		if (b instanceof SimpleButton)
			((SimpleButton)b).pressedBorder = UIManager.getBorder(getPropertyPrefix() + "pressed.border");
	}

	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		if (b.getModel().isEnabled())
			paintShadowedText(g, b, textRect, text, getTextShiftOffset(), colors);
		else
			super.paintText(g, b, textRect, text);
	}

	/**
	 * No pressed background: the pressed border and colours show the state.
	 */
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
	}

	/** The shadow, pressed foreground and pressed shadow colours under a prefix. */
	static Color[] readColors(String prefix) {
		return new Color[] {UIManager.getColor(prefix + "font.shadow"),
				UIManager.getColor(prefix + "pressed.foreground"),
				UIManager.getColor(prefix + "pressed.font.shadow")};
	}

	static void paintShadowedText(Graphics g, AbstractButton b, Rectangle textRect, String text, int shift, Color[] colors) {
		ButtonModel model = b.getModel();
		FontMetrics fm = g.getFontMetrics();
		int mnemonicIndex = b.getDisplayedMnemonicIndex();
		boolean pressed = model.isArmed() && model.isPressed() || model.isSelected();
		int x = textRect.x + shift;
		int y = textRect.y + fm.getAscent() + shift;
		Color shadow = pressed && colors[2] != null ? colors[2] : colors[0];
		if (shadow != null) {
			g.setColor(shadow);
			for (int dX = -1; dX < 2; ++dX)
				for (int dY = -1; dY < 2; ++dY)
					BasicGraphicsUtils.drawString(g, text, mnemonicIndex, x + dX, y + dY);
		}
		g.setColor(pressed && colors[1] != null ? colors[1] : b.getForeground());
		BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
	}
}
