/*
 * Game-type options for Belot Razbojnik, type id 11: hides a fixed list of option ids, forces a
 * set of convention flags in setDefaults and creates BelotRazbojnikParty instances. The next lead
 * always passes on from the previous first lead.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.belot.BelotRazbojnikParty;
import com.aldetor.server.pref.GameParty;

public final class BelotRazbojnikConventionOptions extends
		BelotConventionInvisibleOptions {
	public BelotRazbojnikConventionOptions() {
		super("Belot Razbojnik");
		// ids of the convention options hidden for this game type
		invisible.add(new Integer(406));
		invisible.add(new Integer(408));
		invisible.add(new Integer(409));
		invisible.add(new Integer(418));
		invisible.add(new Integer(417));
		invisible.add(new Integer(410));
		invisible.add(new Integer(411));
		invisible.add(new Integer(401));
		invisible.add(new Integer(402));
		invisible.add(new Integer(403));
		invisible.add(new Integer(404));
		invisible.add(new Integer(405));
		invisible.add(new Integer(419));
		invisible.add(new Integer(423));
	}
	
	public int getGameTypeId() {
		return 11;
	}


	public final void setDefaults(Convention conv) {
		// The cast requires a BelotConvention. These values override what the wizard steps set,
		// because getConvention applies the defaults after them.
		BelotConvention belotConv = (BelotConvention) conv;
		belotConv.vk = true;
		belotConv.mars = false;
		belotConv.doezd = false;
		belotConv.viezd = false;
		belotConv.polubait = false;
		belotConv.kapo = false;
		belotConv.ramki7 = true;
		belotConv.pas3 = 31;
		belotConv.vistKonstr = false;
		belotConv.dave = false;
	}

	public final void initialize(AbstractGame prefGame) {
	}

	public final GameParty createNewParty(AbstractGame prefGame,
			GameUser firstLead, GameUser use) throws Exception {
		// The use argument is ignored, and firstLead must be a BelotGameUser, or the cast throws.
		GameParty party = new BelotRazbojnikParty((BelotGame) prefGame,
				(BelotGameUser) firstLead);
		return party;
	}

	public final GameParty createNewParty(AbstractGame prefGame,
			Convention conv) throws Exception {
		GameParty party = new BelotRazbojnikParty(
				(BelotGame) prefGame);
		return party;
	}

	public final GameUser getNextFirst(BelotParty party,
			BelotGameUser firstLead, int playersNumber, BelotGameUser igral, BelotGameUser moreScores, boolean raspasi) {
			// Only firstLead matters here; the player count, igral, moreScores and raspasi do not
			// change who leads next.
			return party.trickParty.getNextFirst(firstLead);
	}
}
