package com.aldetor.client.convention;

import javax.swing.JButton;

/**
 * The ConventionActionInitializer is used to create the button and assign them 
 * the actions and the text that should be shown by them.
 * The buttons are created depending on the selector type, because there is no
 * need to show every possible option.
 */
public interface ConventionActionInitializer
{
	/**
	 * Constructs and returns a button that uses the specified convention 
	 * window as parent window. This button has to have actions that will cancel -
	 * abort - the previous action that invoked the window
	 * 
	 * @param parentPanel the window that uses this as button initializer
	 * @param selector used  to get the text of the button
	 */
	public JButton getCancelButton(ConventionWindow parentPanel,
											   ElementSelector selector);

	/**
	 * Constructs and returns a button for the specified convention window.
	 * This button is the one that starts the process of either creating the 
	 * convention fields data in the GUI table or verifies the filled out fields
	 * and sends them to the server.
	 * 
	 * @param parentPanel the window that uses this as button initializer
	 * @param selector used  to get the text of the button and other button specific data
	 */
	public JButton getSubmitButton(ConventionWindow parentPanel, 
	                                           ElementSelector selector, ConventionInvisibleOptions invisibleOptions);
}
