/*
 * Docks an owner window's title bar while a modal choice dialog is open, and puts back the earlier
 * dock state on dispose. The owner must be a DecoratedWindow, because the constructor casts it.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.DecoratedWindow;

import javax.swing.JDialog;

public final class AskChoiceDockStateAdapter {
	protected AskChoiceDockStateAdapter(AskChoiceAdapter self, JDialog o) {
		owner = (DecoratedWindow) o;
		originalDockState = getBlocking();
		processBlocking(true);
		self.setModal(true);
	}

	private boolean getBlocking() {
		return owner.getTitleBar().dockButton.isDocked();
	}

	private void processBlocking(boolean state) {
		owner.getTitleBar().dockButton.setDocked(state);
	}

	public void dispose() {
		processBlocking(originalDockState);
	}

	private final DecoratedWindow owner;
	private final boolean originalDockState;
}
