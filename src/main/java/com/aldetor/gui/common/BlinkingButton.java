/*
 * A button that switches between two UI property prefixes every 500 ms, so its look alternates
 * between two sets of UI settings. Each tick installs a fresh ButtonUI on the event thread, and
 * paintBorder draws pressedBorder while the button is held down.
 */
package com.aldetor.gui.common;

import java.awt.Graphics;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class BlinkingButton extends SimpleButton {

	public Border pressedBorder=null;

	private boolean showIcon=true;

	private final String blinkUI1;
	private final String blinkUI2;

	public BlinkingButton (String text, String pBlinkUI1, String pBlinkUI2) {
		super(text);

		blinkUI1 = pBlinkUI1;
		blinkUI2 = pBlinkUI2;

		// The first look uses blinkUI1. The timer's first run fires at once and switches to
		// blinkUI2.
		setUI (new ButtonUI() {
			protected String getPropertyPrefix() {
				return blinkUI1;
			}
		});

		startBlinking();
	}

	public BlinkingButton (Icon pIcon, String pBlinkUI1, String pBlinkUI2) {
		super(pIcon);

		blinkUI1 = pBlinkUI1;
		blinkUI2 = pBlinkUI2;

		setUI (new ButtonUI() {
			protected String getPropertyPrefix() {
				return blinkUI1;
			}
		});

		startBlinking();
	}

	/**
	 * While the button is armed and pressed, pressedBorder is drawn, and if it is null no border
	 * is painted then.
	 */
	protected void paintBorder (Graphics g) {
		final ButtonModel model = getModel();
    	final Border border;
		if (model.isArmed() && model.isPressed()) {
				border = pressedBorder;
		}
		else {
			border = getBorder();
		}
		if (border != null) {
			border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
		}
	}

	protected void startBlinking () {

    	// A daemon timer, so it does not keep the JVM running on its own.
    	final Timer timer = new Timer(true);

    	timer.schedule(new TimerTask() {
			public void run () {

				// The task runs on the timer thread and hands the blink to the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() { public void run () {
				showIcon=!showIcon;

				setUI (new ButtonUI() {
					protected String getPropertyPrefix() {
						return showIcon?blinkUI1:blinkUI2;
					}
				});

				// The new UI can change size and look, so layout and painting are redone.
				revalidate();
				repaint();
				}});
			}
		}, 0, 500);

	}

}
