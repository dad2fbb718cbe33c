/*
 * Base for choice dialogs that pins the owner window while the dialog is open. Each constructor
 * attaches a dock-state adapter that docks the owner's title bar and makes this dialog modal, and
 * dispose undoes that docking before the normal disposal. The selector, button and selection hooks
 * are empty stubs that return null or false, left for subclasses to override.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JDialog;

public abstract class AskChoiceAdapter extends AskChoice {

	public AskChoiceAdapter(JDialog owner, Component c, ModalWindowHolder mwh) {
		super(owner, c, mwh);

		adapter = new AskChoiceDockStateAdapter(this, owner);
	}

	public AskChoiceAdapter(JDialog o, String str, Component c, ModalWindowHolder immovableWindowHolder) {
		super(o, str, c, immovableWindowHolder);

		adapter = new AskChoiceDockStateAdapter(this, o);
	}

	@Override
	public Box setupSelector() {
		return null;
	}

	@Override
	public AskChoice.ValueReturner setupSelectorValue() {
		return null;
	}

	@Override
	public Box setupButtons() {
		return null;
	}

	@Override
	public boolean processSelect(Object selector, Object selection) {
		return false;
	}

	@Override
	public boolean processButtonSelect(Object buttonObject) {
		return false;
	}

	@Override
	public void dispose() {
		adapter.dispose();

		super.dispose();
	}

	private final AskChoiceDockStateAdapter adapter;
}
