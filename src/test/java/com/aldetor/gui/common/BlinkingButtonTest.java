package com.aldetor.gui.common;

import static org.junit.Assert.assertFalse;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class BlinkingButtonTest {

	@Test
	public void blinksOnTheEventThread() throws Exception {
		final Thread test = Thread.currentThread();
		final Vector onEventThread = new Vector();
		new BlinkingButton("Ready", "GreenButton.", "GoldButton.") {
			public void setUI(javax.swing.plaf.ButtonUI ui) {
				super.setUI(ui);
				if (Thread.currentThread() != test)
					onEventThread.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
			}
		};
		for (int i = 0; i < 30 && onEventThread.size() < 2; i++)
			Thread.sleep(100);

		assertFalse(onEventThread.isEmpty());
		assertFalse(onEventThread.contains(Boolean.FALSE));
	}
}
