/*
 * A modal window with a FormHeader at the top of a root panel, and one ReplaceablePanel at a time
 * in the root's centre. Buttons built by addPrevButton and addNextButton call replacePanel to
 * switch to their target panel. relocate centres the window over the owning dialog and is also the
 * only place the root panel is added to the content pane, so nothing shows until it has been
 * called. getConvention has the ConventionWindow write the user's choices into the shared
 * Convention before returning it, and the header setters pass straight through to the FormHeader.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.FormHeader;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class AbstractConventionWindow extends ModalWindow{

	private String userName = null;
	/**
	 * The panel now in the root's centre; it stays null until the first replacePanel, so that call
	 * has nothing to remove.
	 */
	private JPanel visiblePanel = null;
	private FormHeader header = null;
	private ElementSelector selector = null;
	
	private JPanel root;
	private ConventionActionInitializer initializer;
	private Convention convention;
	
	private final JDialog dialog;
	/**
	 * Receives every getConvention call so it can copy the current control values into the
	 * convention.
	 */
	private final ConventionWindow impl;

	public AbstractConventionWindow(
	                                Convention convention, final JDialog dialog,
	                                String userName, RemoteUser user,
	                                ElementSelector selector,
			                        ConventionActionInitializer initializer,
			                        ConventionWindow impl,
			                        Component glass, ModalWindowHolder holder
	){
		super(dialog, "", holder,glass);
		this.dialog = dialog;
		this.impl = impl;
		initialize(userName, user, dialog, selector, initializer, convention);
	}
		
	/**
	 * Builds the root panel but does not attach it; relocate adds it to the content pane later.
	 */
	private void initialize(String userName, RemoteUser user,
			                Container dialogContainer,
			                ElementSelector selector,
			                ConventionActionInitializer initializer,
			                Convention convention
	){
		this.convention = convention;
		this.initializer = initializer;
		this.selector = selector;
		this.userName = userName;
		header = new FormHeader();
		header.setBorder(new EmptyBorder(5, 7, 6, 6));
		root = new JPanel(new BorderLayout());
		getContentPane().setLayout(new BorderLayout());		
		root.add(header, BorderLayout.NORTH);
	}
	
	public final void relocate(){
		Point own = dialog.getLocation();
		Dimension dims = dialog.getSize();
		// Centres the window on the dialog: a dialog at (300,300) sized 400x300 and a window of
		// 200x100 gives (300+100, 300+100) = (400,400).
		setLocation(own.x+(dims.width-getWidth())/2, own.y+(dims.height-getHeight())/2);
		getContentPane().add(root,BorderLayout.CENTER);
	}

	final JButton getPanelCancelButton() {
		JButton cancel = FixedSizeButton.create(RS.getString("CANCEL"));
	    cancel.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent event) {
		        // Closes the window without calling getConvention, so the choices are never copied
		        // into the convention.
		        dispose();
		    }
	    });
	    return cancel;
	}
	
	/**
	 * A null previousPanel adds no button, so a step with nothing before it shows no Previous
	 * button.
	 */
	public final void addPrevButton(JPanel buttonPanel, ReplaceablePanel previousPanel) {
		if(previousPanel != null){
			JButton butt = createLocationButton(previousPanel, RS.getString("PREVIOUS"));
			buttonPanel.add(butt);
		}		
	}
	
	public final void addNextButton(JPanel buttonPanel, ReplaceablePanel nextPanel) {
		if(nextPanel!=null){
			JButton butt = createLocationButton(nextPanel, RS.getString("NEXT"));
			buttonPanel.add(butt);
		}
	}

	public final void addButton(JPanel buttonPanel, JButton butt) {	
		if(butt!=null){
		    buttonPanel.add(butt);
		}
	}

	/**
	 * The listener keeps the target panel, and each click shows that panel again through
	 * replacePanel.
	 */
	private JButton createLocationButton(final ReplaceablePanel prev, String label) {
		ActionListener action = new ActionListener(){
		    public void actionPerformed(ActionEvent event) {
		        replacePanel(prev);
		    }		    
		};
		JButton okButton = FixedSizeButton.create(RS.getString(label));
		okButton.addActionListener(action);
		return okButton;
	}
	
	/**
	 * BorderLayout keeps one component in CENTER, so the old panel is removed first. The incoming
	 * panel gets panelBeingReplaced before it is added. validate and repaint re-run the layout,
	 * because the swap happens while the window is already showing.
	 */
	final void replacePanel(ReplaceablePanel panel) {
		if(visiblePanel!=null){
			root.remove(visiblePanel);
		}
		panel.panelBeingReplaced();
		root.add(panel, BorderLayout.CENTER);
		visiblePanel = panel;		
		validate();
		repaint();
	}

	/**
	 * Opens a window with sample values inside a throwaway frame and dialog, outside the normal
	 * client flow.
	 */
	public static void main(String[] args){
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		frame.setLocation(300,300);
		final JDialog dialog = new JDialog(frame);
		dialog.setLocation(300,300);
		
		final PrefConventionWindow convention = new PrefConventionWindow(
				new PrefConvention(),dialog,
				"adasdasd",null,
				new DynamicElementSelector(-1L, null),
				new CreateConventionInitializer(),new JLabel(), ModalWindowHolder.SELF
		);
		convention.setVisible(true);
	}

	public final Convention getConvention(){
		// The same Convention object is filled again on each call, so callers see the values of
		// the controls at that moment.
		impl.fillConvention(convention);
	    return convention;
    }

	public final void setHeaderName(String text){
	    header.setHeaderName(text);
    }

	public final void setPlayersNumber(int playersNumber){
	    header.setPlayersNumber(playersNumber);
    }

	public final void setConventionName(String name){
	    header.setConventionName(name);
	}

	public final void clearHeaderInfo(){
		header.clearHeaderInfo();
	}	

	public final void setHeaderInfo(String name, int playersNumber, boolean showPlayers){
		header.setHeaderInfo(name, playersNumber, showPlayers);
	}
}
