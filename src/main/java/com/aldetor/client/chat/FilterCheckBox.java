/*
 * Keeps a check box and a PlayerGroup's active flag in step both ways. A click writes the box
 * state into the group. As an Observer, the box re-reads the flag whenever the group notifies.
 * When the owning panel is a FindFilterPanel, either direction also refreshes its user list.
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormCheckboxUI;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class FilterCheckBox extends FormCheckBox implements Observer
{
	PlayerGroup group = null;

	private FilterPanel m_FilterPanel = null;

	FilterCheckBox(final PlayerGroup playerGroup)
	{
		super(playerGroup.Name);
		group = playerGroup;
		setFont(PropertyUtils.getFontProperty("checkbox.font.face", "checkbox.font.size"));
		setForeground(PropertyUtils.getColorProperty("checkbox.font.color"));
		setOpaque(false);
		setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
		setPreferredSize(new Dimension(PropertyUtils.getIntProperty("checkbox.width"), (int) this.getPreferredSize().getHeight()));
		this.setUI(new FormCheckboxUI(this));

		setSelected(group.isActive);
		// java.util.Observable ignores an observer that is already registered, so the repeat
		// registration in addNotify adds no second callback.
		group.addObserver(this);

		this.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				group.setActive(new Boolean(isSelected()));
				if ((m_FilterPanel instanceof FindFilterPanel) && (m_FilterPanel != null)) {
					((FindFilterPanel)m_FilterPanel).refreshUserList();
				}
			}
		});
	}

	public FilterCheckBox(final PlayerGroup playerGroup, FilterPanel pFilterPanel)
	{
		this(playerGroup);
		m_FilterPanel = pFilterPanel;
	}

	public void addNotify()
	{
		super.addNotify();
		// Re-syncs on attach, because the group may have changed while the box was detached and
		// unregistered.
		setSelected(group.isActive);
		group.addObserver(this);
	}

	public void removeNotify()
	{
		// Unregisters before removal, so a box that is no longer shown gets no group updates.
		group.deleteObserver(this);
		super.removeNotify();
	}

	public void update(Observable o, Object arg)
	{
		setSelected(group.isActive);
		if ((m_FilterPanel instanceof FindFilterPanel) && (m_FilterPanel != null)) {
			((FindFilterPanel)m_FilterPanel).refreshUserList();
		}
	}
}
