/*
 * Lays out one filter control per player group in a MyFlowLayout sized to the target width.
 * Subclasses decide in addGroup what control each group gets. The shared "Others" group always
 * comes first, followed by every group the remote user holds.
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

public abstract class FilterPanel extends JPanel
{
	RemoteUser remoteUser = null;

	/**
	 * One static instance serves all panels, so its active flag is shared by every filter panel.
	 */
	public static final PlayerGroup ALL_GROUP_FILTER = new PlayerGroup(RS.getString("Others"), -15L, new HashMap(), true);

	protected FilterPanel(final int pTargetWidth)
	{
		this.setOpaque(true);
		this.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));

		this.setLayout(new MyFlowLayout(pTargetWidth));

		this.addGroup(ALL_GROUP_FILTER);
	}

	protected FilterPanel(RemoteUser u, final int pTargetWidth)
	{
		this(pTargetWidth);
		this.remoteUser = u;

		for (Iterator iterator = u.groups.values().iterator(); iterator.hasNext();)
		{
			PlayerGroup playerGroup = (PlayerGroup) iterator.next();
			addGroup(playerGroup);
		}
	}

	/**
	 * Called from the constructors, so implementations run before the subclass's own field
	 * initializers.
	 */
	protected abstract void addGroup(final PlayerGroup playerGroup);
}
