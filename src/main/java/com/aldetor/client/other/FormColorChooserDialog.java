package com.aldetor.client.other;

import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JColorChooser;

/**
 * The colour chooser of the forms: the chooser pane above OK and Cancel buttons, in a modal window
 * of the client's main window. OK hands the choice to okListener, Cancel calls cancelListener.
 */
public class FormColorChooserDialog extends AskChoice {
	private final JColorChooser chooserPane;
	private final ActionListener okListener;
	private final ActionListener cancelListener;

	public FormColorChooserDialog(Component c, String title, boolean modal, JColorChooser chooserPane,
			ActionListener okListener, ActionListener cancelListener, ModalWindowHolder holder, RemoteUser pUser) {
		super(pUser.mainWindow, title, pUser.mainWindow.getGlassPane(), holder);
		this.chooserPane = chooserPane;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
		setModal(modal);
		doConstruct();
		setLocationRelativeTo(c);
	}

	public Box setupSelector() {
		Box box = Box.createVerticalBox();
		box.add(chooserPane);
		return box;
	}

	public ValueReturner setupSelectorValue() {
		return null;
	}

	public Box setupButtons() {
		return null;
	}

	public boolean processSelect(Object selectValue, Object buttonValue) {
		return true;
	}

	public boolean processButtonSelect(Object buttonValue) {
		ActionListener listener = BUTTON_1.equals(buttonValue) ? okListener : cancelListener;
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(buttonValue)));
		return true;
	}
}
