/*
 * A tab page panel that sends add, remove and removeAll to an inner transparent content panel, so
 * the outer panel keeps its chat background. Its active state is the selection state of the tab
 * button passed in.
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.HorizontalButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public final class ChatTabbedFrame extends JPanel implements TabbedFrame
{
	public final HorizontalButton button;
	final JPanel content;

	public ChatTabbedFrame(final LayoutManager lm, final HorizontalButton hb)
	{
		super(lm);
		setOpaque(true);
		setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
		
		content = new JPanel();
		content.setOpaque(false);
		// The layout given to the constructor is replaced by BorderLayout here.
		setLayout(new BorderLayout());
		content.setLayout(new BorderLayout());
		// super.add is needed here because the overridden add would put content inside itself.
		super.add(content, BorderLayout.CENTER);
		button = hb;
	}

	public void add(Component comp, Object constraints)
	{
		content.add(comp, constraints);
	}

	public Component add(Component comp)
	{
		return content.add(comp);
	}

	public void remove(Component comp)
	{
		content.remove(comp);
	}

	public Container getPanel()
	{
		return this;
	}

	public void activate()
    {
    }

	public void deactivate()
    {
    }

	public String getHelpUrl()
    {
		return "support/?id=171";
    }

	public void setSelected(boolean b) {button.setSelected(b);}

	public AbstractButton getButton()
    {
    	return button;
    }

    public boolean isActive()
    {
    	return button.isSelected();
    }

	public void removeAll()
	{
		content.removeAll();
	}
}
