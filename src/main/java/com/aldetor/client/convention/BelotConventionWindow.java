/*
 * Wraps an AbstractConventionWindow sized 400 by 480 and forwards visibility, disposal, panel
 * replacement and header calls to it. It keeps three step panels for the wizard; getFirstStep,
 * getSecondStep and getThirdStep return whatever those fields currently hold, without using their
 * arguments. getConvention builds a fresh BelotConvention by letting each step write into it in
 * order and applying the game type's defaults last. main opens the window inside a bare frame so
 * the dialog can be viewed on its own.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public final class BelotConventionWindow {
	final AbstractConventionWindow window;
	private final RemoteUser remoteUser;
	private final Component glass;
	final ModalWindowHolder holder;
	transient TypeWindow step1 = null;
	transient BelotPlayersWindow step2 = null;
	private transient BelotConventionTabbedPane step3 = null;

	public BelotConventionWindow(BelotConvention conv, JDialog dia, String name, RemoteUser us, ElementSelector selector,
			ConventionActionInitializer initializer, Component g, ModalWindowHolder modalwindowholder) {
		glass = g;
		holder = modalwindowholder;

		window = new AbstractConventionWindow(conv, dia, name, us, selector, initializer, null, glass, modalwindowholder);
		step1 = null;
		remoteUser = us;

		window.setSize(400, 480);
		window.relocate();
	}

	public final void setVisible(boolean b) {
		window.setVisible(b);
	}

	public final void dispose() {
		window.dispose();
	}

	public final void replacePanel(ReplaceablePanel step2) {
		window.replacePanel(step2);
	}

	public final void fillConvention(Convention conv) {

	}

	public final ReplaceablePanel getFirstStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionInvisibleOptions piterConventionOptions) {
		return step1;
	}

	public final ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionInvisibleOptions type) {
		return step2;
	}

	public final ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionInvisibleOptions type) {
		if (step3 == null) {
		}
		return step3;
	}

	public final Convention getConvention() {
		BelotConvention conv = new BelotConvention();
		// The steps write in order, so a field set by more than one step keeps the value from the
		// later one.
		step1.updateConvention(conv);
		step2.updateConvention(conv);
		step3.updateConvention(conv);
		// Defaults are applied after all three steps, so they override them. For example, if the
		// first step holds the Deberc options, playersNumber ends as 2 even when the players step
		// chose 4.
		step1.getInvisibleOptions().setDefaults(conv);
		return conv;
	}

	public final int getPlayersNumber() {
		return 0;
	}

	public final void setHeaderName(String text) {
		window.setHeaderName(text);
	}

	public final void setConventionName(String name) {
		window.setConventionName(name);
	}

	public final void setHeaderInfo(String name, int playersNumber, boolean showPlayers) {
		window.setHeaderInfo(name, playersNumber, showPlayers);
	}

	/**
	 * The players step is updated as well, when it exists, so its radio selection follows the
	 * count shown in the window header.
	 */
	public final void setPlayersNumber(int playersNumber) {
		window.setPlayersNumber(playersNumber);
		if (step2 != null)
			step2.setPlayersNumber(playersNumber);
	}

	/**
	 * Sets the look and feel before any component is created, then shows the window with an empty
	 * RemoteUser, a Piter type and a plain button in place of the glass component.
	 */
	public static void main(String[] args) {
		GS_LookAndFeel.init();
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		tableLevel.setBackground(Color.CYAN);

		JDialog dialog = new JDialog();
		dialog.setLocation(300, 300);
		BelotConvention conv = new BelotConvention();
		conv.type = new PiterConventionOptions();
		RemoteUser rem = new RemoteUser();
		BelotConventionWindow torg = new BelotConventionWindow(conv, dialog, "asfasdf", rem, new DynamicElementSelector(-1L, rem),
				new CreateConventionInitializer(), new JButton(), ModalWindowHolder.EMPTY);
		torg.setVisible(true);
		frame.setSize(200, 200);
	}

}
