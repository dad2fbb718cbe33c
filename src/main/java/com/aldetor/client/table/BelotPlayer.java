/*
 * A Belot table seat built on PrefPlayer: it forwards bidding state to the belotSlovo and
 * belotDoezd button panels and keeps its own tricks label. The trick overrides route counts and
 * partner data into that label, place it in the drop area and hide it along with the inherited
 * trick display.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.belot.BelotScoreClientView;

import javax.swing.JPanel;

public class BelotPlayer extends PrefPlayer
{
	private BelotTricksLabel tricks = new BelotTricksLabel();

	public BelotPlayer(CompleteClientGameUser pClientGameUser, int pClientTableLevel, RemoteUser pRemoteUser) throws Exception
	{
        super(pClientGameUser, pClientTableLevel, pRemoteUser, -1L);
        tricks.setVisible(false);
	}
	
    public void setBelotSlovo(BelotConstruction cons, boolean trump7, boolean ramki7, boolean ramki8)
    {
    	buttons.belotSlovo.setValues(cons, trump7, ramki7, ramki8);
        // Shown unconditionally here, while setBelotDoezd leaves visibility to
        // BelotDoezd.setValues, which hides its panel when the new window has nothing to select.
        buttons.belotSlovo.setVisible(true);
    }

	public void disposeBelotSlovo()
	{
    	buttons.belotSlovo.setVisible(false);
    	// Only hides the two panels; the doezd list window itself is disposed by hideBelotDoezd.
    	buttons.belotDoezd.setVisible(false);
	}

    public void setBelotDoezd(boolean doezd, boolean polubait, boolean viezd, boolean beru, boolean otdajom, boolean dave, boolean raspasi)
    {
    	buttons.belotDoezd.setValues(doezd, polubait, viezd, beru, otdajom, dave, raspasi);
    }

	public void hideBelotDoezd()
	{
		buttons.belotDoezd.hideDoezdWindow();
	}

	@Override
	public void setUserTricks(long userId, int trickCount)
	{
		tricks.set(userId, trickCount);
	}
	
	@Override
	public void setParners(BelotScoreClientView scoreView)
	{
		tricks.setPartners(scoreView);
	}
	
	@Override
	public void setTrickLocation(JPanel supDropArea)
	{
		supDropArea.add(tricks, "south0;west0;");
	}
	
	@Override
	public void hideTricks()
	{
		super.hideTricks();
		tricks.setVisible(false);
	}

	/**
	 * Does nothing, and being final, subclasses cannot change that.
	 */
	@Override
	public final void timerFinished()
	{
	}
	
}
