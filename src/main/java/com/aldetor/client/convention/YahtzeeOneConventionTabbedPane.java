/*
 * Same settings pane as the Yahtzee one, except that addPrefTab installs the "one" variant's
 * conventions panel with its subtype selector.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;

import java.awt.Component;

public class YahtzeeOneConventionTabbedPane extends YahtzeeConventionTabbedPane 
{
	
	/**
	 * Called from the base constructor, before this class's constructor body. It relies only on
	 * the inherited fields already set: convention, window and tabs.
	 */
	protected void addPrefTab(ElementSelector selector)
	{
		pref = new YahtzeeOneConventionPanel(this, convention, selector, window);
        BelotConventionTabbedPane.addBorderToPanel(pref);
        tabs.addTab( RS.getString("Conventions"), this.pref);
	}
	
	public YahtzeeOneConventionTabbedPane(YahtzeeConvention convention, ElementSelector selector,
			ConventionActionInitializer actionInitializer,
			ConventionWindow window, 
			YahtzeeConventionInvisibleOptions type, 
			RemoteUser remoteUser, Component glass )
	{
		super(convention, selector, actionInitializer, window, type, remoteUser, glass);
	}

}
