/*
 * Options for the Bazar variant of Belot, game type id 12. The constructor hides a set of option
 * ids. setDefaults sets four players and turns several flags off, and the server-side methods
 * create a BelotBazarParty. The window navigation goes from the first step straight to the third
 * on Next and from the third back to the first on Previous, so the second step is skipped in both
 * directions.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotBazarParty;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.pref.GameParty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class BelotBazarConventionOptions extends BelotConventionInvisibleOptions{
	
	public BelotBazarConventionOptions(){
		super("Belot Bazar");
		// These ids go into the inherited invisible collection and mark options that this variant
		// does not show.
		invisible.add(new Integer(401));
		invisible.add(new Integer(402));
		invisible.add(new Integer(403));
		invisible.add(new Integer(404));
		invisible.add(new Integer(409));
		invisible.add(new Integer(417));
		invisible.add(new Integer(405));
		invisible.add(new Integer(411));
		invisible.add(new Integer(413));
		invisible.add(new Integer(407));
	}

	public final void setDefaults(Convention conv) {
		// The cast needs a BelotConvention; any other Convention type throws ClassCastException.
		BelotConvention belotConv = (BelotConvention)conv;
		belotConv.playersNumber = 4;
		belotConv.mars = false;
		belotConv.doezd = false;
		belotConv.polubait = false;
		belotConv.viezd = false;
	}
	
	public int getGameTypeId(){
		return 12;
	}

	public final void initialize(AbstractGame prefGame){
	}	
	
	public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception{
		GameParty party = new BelotBazarParty((BelotGame)prefGame, (BelotGameUser)firstLead);
		return party;
	}
	
	public final GameParty createNewParty(AbstractGame prefGame, Convention conv) throws Exception{
		GameParty party = new BelotBazarParty((BelotGame)prefGame);
		return party;
	}

	public final ActionListener getNextFirstAction(
			final Convention conv, 
			final ElementSelector selector,
			final ConventionActionInitializer initializer,
			final ConventionWindow window
	){
		ActionListener action = new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// BelotBazarConventionOptions.this passes the enclosing options object, not the
				// listener, so the third step is built for this variant.
				window.replacePanel(
						window.getThirdStep(
								conv,selector,initializer,
								BelotBazarConventionOptions.this
						)
				);
			}		    
		};
		return action;
	}

	/**
	 * The next first lead is always the player after firstLead; the player count, igral,
	 * moreScores and raspasi have no effect here.
	 */
	public final GameUser getNextFirst(BelotParty party, BelotGameUser firstLead, int playersNumber, BelotGameUser igral, BelotGameUser moreScores, boolean raspasi){
		return party.trickParty.getNextFirst(firstLead);
	}

	public final ActionListener getPrevThirdAction(
			final Convention conv, 
			final ElementSelector selector,
			final ConventionActionInitializer initializer,
			final ConventionWindow window
	){
		ActionListener action = new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Sends Previous from the third step back to the first step, matching the jump
				// made by getNextFirstAction.
				window.replacePanel(
						window.getFirstStep(
								conv,selector,initializer,
								BelotBazarConventionOptions.this
						)
				);
			}		    
		};
		return action;
	}

	public final boolean isBazar(){
		return true;
	}
}
