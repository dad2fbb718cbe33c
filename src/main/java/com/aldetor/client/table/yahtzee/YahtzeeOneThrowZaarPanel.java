/*
 * Throw panel that builds its dice as YahtzeeOneZaarVisual, one per value, passing the table on to
 * each die.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.server.yahtzee.YahtzeeZaar;

public class YahtzeeOneThrowZaarPanel extends YahtzeeThrowZaarPanel {

	protected void initDices(YahtzeeZaar[] values, YahtzeeSavedZaarPanel savePanel, YahtzeeTable table) {
		for (int i = 0; i < dices.length; i++)
			dices[i] = new YahtzeeOneZaarVisual(values[i], this, savePanel, table);
	}
}
