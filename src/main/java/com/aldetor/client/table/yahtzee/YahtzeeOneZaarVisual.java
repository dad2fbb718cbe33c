/*
 * Die component whose addMouseListener hook is empty, so nothing is attached through that hook.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.server.yahtzee.YahtzeeZaar;

public class YahtzeeOneZaarVisual extends YahtzeeZaarVisual {

	public YahtzeeOneZaarVisual(YahtzeeZaar value, YahtzeeThrowZaarPanel throwPanel, YahtzeeSavedZaarPanel savedPanel, YahtzeeTable table)
	{
		super( value, throwPanel, savedPanel, table );
	}

	protected void addMouseListener() {}
}
