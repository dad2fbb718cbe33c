/*
 * Builds the editable convention window: its option panels and its create, update and cancel
 * buttons. Each button listener sends a message through the RemoteUser for this gameId and then
 * disposes the window. The listener disposes the window even when sending throws; the exception is
 * only printed. Panel visibility and the player count come from the ConventionInvisibleOptions
 * given to setInvisibleOptions. That call must come before getPresentation or getPlayersNumber.
 */
package com.aldetor.client.convention;

import com.aldetor.client.messages.ChangeConventionMessage;
import com.aldetor.client.messages.CreateTableMessage;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SelectableContent;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.FixedSizeButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class DynamicElementSelector implements ElementSelector {
	
	/**
	 * Stays null until setInvisibleOptions is called; getPresentation and getPlayersNumber
	 * dereference it without a check.
	 */
	private ConventionInvisibleOptions invisibleOptions = null;
	private final long gameId;
    private final RemoteUser remoteUser;

	public DynamicElementSelector(long gameId, RemoteUser remoteUser) {
		this.gameId = gameId;
        this.remoteUser = remoteUser;
	}
	
	public long getGameId() {
		return gameId;
	}
    
    public final RemoteUser getRemoteUser() {
        return remoteUser;
    }

	/**
	 * Returns the content's own dynamic component after setting its visibility. The visibility
	 * change therefore holds wherever that component is shown.
	 */
	public final JComponent getPresentation(SelectableContent cont) {
		JComponent pan = cont.getDynamicContent();
		pan.setVisible(invisibleOptions.isVisible(cont));
		return pan;
	}

	public final void setInvisibleOptions(ConventionInvisibleOptions con) {
		this.invisibleOptions = con; 
	}

	public final ConventionInvisibleOptions getInvisibleOptions() {
		return invisibleOptions;
	}

	public final boolean isStatic() {
		return false;
	}

	public int getPlayersNumber(ConventionWindow window) {
		return invisibleOptions.getPlayersNumber(window);
	}
	
	public final JButton getCreateCancelButton(final ConventionWindow window) {
		JButton next = FixedSizeButton.create(RS.getString("CANCEL")); 
		next.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				window.dispose();
			}
		});
		return next;
	}

	public final JButton getCreateSubmitButton(final ConventionWindow window, 
		ConventionInvisibleOptions opt) {
		JButton next = FixedSizeButton.create(RS.getString("CREATE"));
		next.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					// The window's current convention goes out as a request to create a new table.
					Convention conv = window.getConvention(); 
					remoteUser.send(new CreateTableMessage(conv, false));
				} 
				catch(Exception ex) {
					ex.printStackTrace();
				}
				
				window.dispose();
			}
		});
		return next;
	}

	public final JButton getTableCancelButton(final ConventionWindow window) {
		JButton next = FixedSizeButton.create(RS.getString("CANCEL")); 
		next.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					// If a table exists for this game id, a message is sent only when the window's
					// convention and the table's convention are both money games and the current
					// user has no entry in the table's proscheti map. If no table exists, the
					// server is asked to destroy the new table instead. The window is disposed in
					// every case.
					if(remoteUser.getTable(getGameId()) != null){
						if(window.getConvention().isMoneyGame()){
							// The user id is boxed to Long because the proscheti map is looked up
							// by Long keys.
							if( remoteUser.getTable(getGameId()).convention.getProscheti().get(new Long(remoteUser.getId())) == null){
								Table table = remoteUser.getTable(getGameId()); 
								if(table.convention.isMoneyGame()){
									remoteUser.send(ProschetMessageFactory.proschetWindowServerMessage(gameId,window.getConvention(),false,true));
								}
							}
						}
						
						
					} else {
						remoteUser.send(GameFinishReportWindow.tryDestroyNewTableMessage(getGameId()));
					}
					
				} 
				catch(Exception ex) {
					ex.printStackTrace();
				}
				window.dispose();
			}
		});
		return next;
	}

	public final JButton getTableSubmitButton(final ConventionWindow window, 
		ConventionInvisibleOptions opt) {
		ActionListener action = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					// Sends the edited convention as a change to the existing table gameId, rather
					// than as a new table.
					Convention conv = window.getConvention(); 
					remoteUser.send(new ChangeConventionMessage(gameId, conv));
				} 
				catch(Exception ex) {
					ex.printStackTrace();
				}
				window.dispose();
			}
		};
		JButton okButton = FixedSizeButton.create(RS.getString("UPDATE"));
		okButton.addActionListener(action);
		return okButton;
	}

	/**
	 * Ignores impl and this object's own state; the first panel is always a new TypeWindow over
	 * the given selector, options, initializer and window.
	 */
	public ReplaceablePanel getFirstPanel(ConventionWindow impl, 
		ElementSelector selector, ConventionActionInitializer initializer, 
		ConventionWindow window, ConventionInvisibleOptions[] options) {
		return new TypeWindow(selector, options, initializer, window);
	}

	public boolean isPrevNecessary() {
		return true;
	}
}
