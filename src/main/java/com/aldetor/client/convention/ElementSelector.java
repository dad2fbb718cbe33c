/*
 * Abstracts how the convention window gets its option panels and buttons. Implementations decide
 * whether content is static, supply cancel and submit buttons for creating a table and for
 * changing the table identified by getGameId, choose the first panel, and hold the invisible
 * options that decide panel visibility.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SelectableContent;

import javax.swing.JButton;
import javax.swing.JComponent;

public interface ElementSelector {
	
	public long getGameId();
    
    public RemoteUser getRemoteUser();

	public JComponent getPresentation(SelectableContent cont);
	
	public void setInvisibleOptions(ConventionInvisibleOptions con);

	public JButton getCreateCancelButton(final ConventionWindow window);
	
	public JButton getCreateSubmitButton(final ConventionWindow window, 
		ConventionInvisibleOptions opt);

	public JButton getTableCancelButton(final ConventionWindow window);
	
	public JButton getTableSubmitButton(final ConventionWindow window, 
		ConventionInvisibleOptions opt);
	
	public ReplaceablePanel getFirstPanel(ConventionWindow impl, 
		ElementSelector selector, ConventionActionInitializer initializer, 
		ConventionWindow window, ConventionInvisibleOptions[] options);

	public boolean isPrevNecessary();

	public ConventionInvisibleOptions getInvisibleOptions();

	public boolean isStatic();

	public int getPlayersNumber(ConventionWindow window);
}
