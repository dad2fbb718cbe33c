/*
 * Builds the settings pane for a Yahtzee convention: four tabs (common data, conventions,
 * supervisor, reservation) above a button row with an optional previous button, a submit button
 * and a cancel button. The constructor creates the tabs in a fixed order, lays them out with the
 * buttons, and then loads the convention's values into every tab. updateConvention later writes
 * the edited values back into a convention. panelBeingReplaced forwards the event to each tab and
 * resets the window header. Subclasses can swap the conventions tab by overriding addPrefTab.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FixedSizeButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class YahtzeeConventionTabbedPane extends ReplaceablePanel {
	
    protected final JTabbedPane tabs ; 
    protected  final JPanel buttonPanel ;
    protected final ElementSelector selector ;
    protected final RemoteUser remoteUser;
    protected final Component glass;
    
	protected BoardSupervisorConventionPanel supervisor;
	
	protected YahtzeeConventionPanel pref;
	protected BelotCommonConventionPanel common;
            
	protected  ReservationWindow reservation ;
    protected final ConventionWindow window;
	protected final YahtzeeConvention convention;

	public BelotCommonConventionPanel getCommon() {
		return common;
	}
	
	/**
	 * Loads the convention's values into all four tabs, so each tab must already exist. The
	 * conventions tab is the only one that is not given the selector.
	 */
	private void updateValues(YahtzeeConvention convention, ElementSelector selector) {
		supervisor.updateValues(convention, selector);
		pref.updateValues(convention);
		common.updateValues(convention, selector);
		reservation.updateValues(convention);
	}
	
	/**
	 * Tells every tab it is being replaced, then sets the window header to the "Settings" title
	 * and the selected item's name with the player count.
	 */
	public final void panelBeingReplaced() {
		supervisor.panelBeingReplaced();
		pref.panelBeingReplaced();
		common.panelBeingReplaced();
		
		reservation.panelBeingReplaced();
		
        window.setHeaderName( RS.getString("Settings"));
        window.setHeaderInfo( RS.getString(window.getSelectedItem().name), window.getPlayersNumber(), isShowPlayersNumber());
	}
	/**
	 * Always true, so the header passed to the window always asks for the player count to be
	 * shown.
	 */
	private boolean isShowPlayersNumber()
	{return true;}
	private void addCommonTab(ElementSelector selector)	{
		common = new BelotCommonConventionPanel(convention, selector, window, false);
		BelotConventionTabbedPane.addBorderToPanel(common);
        tabs.addTab( RS.getString("Common Data"), common);

	}
	
	/**
	 * Runs inside the base constructor, before a subclass constructor body and before
	 * this.selector is assigned. An override must therefore use the selector parameter and only
	 * the fields set earlier: convention, window and tabs.
	 */
	protected void addPrefTab(ElementSelector selector)
	{
        pref = new YahtzeeConventionPanel(this, convention, selector, window);
        BelotConventionTabbedPane.addBorderToPanel(pref);
        tabs.addTab( RS.getString("Conventions"), this.pref);
	}
	private void addSupervisorTab(ElementSelector selector)
	{
		supervisor = new BoardSupervisorConventionPanel(convention, selector); 
		BelotConventionTabbedPane.addBorderToPanel(supervisor);
        tabs.addTab( RS.getString("Supervisor"), supervisor);
	}
	private void addReservationTab(ElementSelector selector)
	{
		// The reservation window starts from a new, empty vector.
		Vector v = new Vector();
		reservation = new ReservationWindow(selector, remoteUser.getNick(), remoteUser, convention, window, glass, v); 
		BelotConventionTabbedPane.addBorderToPanel(reservation);
        tabs.addTab( RS.getString("Reservation"), reservation);

    }

	public YahtzeeConventionTabbedPane(YahtzeeConvention convention, ElementSelector selector,
									ConventionActionInitializer actionInitializer,
									ConventionWindow window, 
									YahtzeeConventionInvisibleOptions type, 
									RemoteUser remoteUser, Component glass )
    {

		this.convention = convention;
		this.remoteUser = remoteUser;
		this.glass = glass;
		tabs = new JTabbedPane();
		this.window = window;
		
		setLayout(new BorderLayout());
		
		// The tabs are added in this order, which is the order they appear in.
		addCommonTab(selector);        
		addPrefTab(selector);
		addSupervisorTab(selector);
		addReservationTab(selector);
		this.selector = selector;
		setLayout(new BorderLayout());
		setOpaque(false);
		buttonPanel = new JPanel(new FlowLayout (FlowLayout.LEFT, 0, 0));
		buttonPanel.setOpaque(false);
		
		buttonPanel.setBorder(BUTTONPANEL_BORDER);
		
		final JPanel panelsPanel = new JPanel();
		
		panelsPanel.setOpaque(false);
		panelsPanel.setLayout(new BorderLayout());
		panelsPanel.add(tabs, BorderLayout.CENTER);
		panelsPanel.add(buttonPanel, BorderLayout.SOUTH);
		
        // Clears anything the panel already holds, so the combined tabs-and-buttons panel is its
        // only child.
        removeAll();
        add(panelsPanel, BorderLayout.CENTER);
        JButton prev=null;
		// The previous button is added only when the selector asks for it, followed by a 5-pixel
		// gap before the submit button.
		if (selector.isPrevNecessary()) {
			prev = FixedSizeButton.create( RS.getString("PREVIOUS"));
			prev.addActionListener(  window.getSelectedItem().getPrevThirdAction(convention, selector, actionInitializer, window));
			buttonPanel.add(prev);
			buttonPanel.add(Box.createHorizontalStrut(5));
		}
		Component nextButton=actionInitializer.getSubmitButton(window, selector, window.getSelectedItem());
		buttonPanel.add(nextButton);
		
		buttonPanel.add(Box.createHorizontalStrut(5));
		
		JButton cancelButton  = actionInitializer.getCancelButton(window, selector);
		buttonPanel.add(cancelButton);
        
        // Runs last, once all four tabs exist, to show the convention's current values.
        updateValues(convention, selector);
		
	}
	
	/**
	 * Each tab copies its controls into conv. The money-game rule comes after the tabs, so it
	 * overrides whatever value they wrote to zamena.
	 */
	public final void updateConvention(YahtzeeConvention conv)
	{
		common.updateConvention(conv);
		pref.updateConvention(conv);
		
		supervisor.updateConvention(conv);
		reservation.updateConvention(conv);
    	if (conv.isMoneyGame())
    	{
    		conv.zamena = false;
    	}	
	}
	
	/**
	 * Keeps the supervisor tab's default and convention.otkritoeNabljudenie in step. For example,
	 * hallId 1 sets both to true and hallId 7 sets both to false. Nothing changes while supervisor
	 * is null.
	 */
	public void setSupervisionDefaults(long hallId)
	{
		if (supervisor != null)
		{
			if (hallId == 1l)
			{
				supervisor.setSupervisionDefault(true);
				convention.otkritoeNabljudenie = true;
			}
			else 
			{
				supervisor.setSupervisionDefault(false);
				convention.otkritoeNabljudenie = false;
			}	
		}	
	} 
}
