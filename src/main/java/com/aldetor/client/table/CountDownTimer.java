/*
 * A TimerTask that counts a number down by one on each scheduled run and shows the new value in
 * the label. At zero it hides the panel and runs the callback.
 */
package com.aldetor.client.table;

import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CountDownTimer extends TimerTask {
	JLabel timerLabel = null;
	long addTimerValue = -1l;
	JPanel timerPanel = null;
	Runnable process = null;
	
	public CountDownTimer(long t, JLabel tl, JPanel tp, Runnable r) {
		this.addTimerValue = t;
		this.timerLabel = tl;
		this.timerPanel = tp;
		this.process = r;
	}
	public void run() {
		if ( addTimerValue>0 ) {
			addTimerValue--;
			timerLabel.setText(addTimerValue+"");
		}
		else {
			// Cancelling stops any further runs, so the callback fires once. Starting from 3, the
			// runs show 2, 1 and 0, and the fourth run cancels and calls process.
			cancel();
			timerPanel.setVisible(false);
			process.run();
		}
	}
	public boolean cancel() {
		this.timerPanel.setVisible(false);
		return super.cancel();
	}
}
