/*
 * Holds the option set for the preference game type with id 5. The constructor adds option ids to
 * invisible and to invisibleInCreate, and setDefaults fixes the PrefConvention flags, the raspas
 * option and the rating coefficients. The two createNewParty overloads build a
 * GusarikRazbojnikParty when PrefConvention.isAnyGusarikGame holds and a RazbojnikParty otherwise.
 * initialize sends an AddGusarikMessage only for those games, and a value of 2 in
 * getPlayersNumberInTable gives three seats.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.AddGusarikMessage;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.GusarikRazbojnikParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.RaspasOption7;
import com.aldetor.server.pref.RazbojnikParty;

public class RazbojnikConventionOptions extends PrefConventionInvisibleOptions {
	
	public RazbojnikConventionOptions() {
		this("Malij razbojnik");
	}
	
	@Override
	public int getGameTypeId() {
	    return 5;
	}

    /**
     * Id 20 is added to both sets.
     */
    public RazbojnikConventionOptions(String name) {
		super(name);
		invisible.add(new Integer(4));
		invisible.add(new Integer(37));
		invisible.add(new Integer(38));
		invisible.add(new Integer(11));
		invisible.add(new Integer(15));
        invisible.add(new Integer(17));
        invisible.add(new Integer(29));
        invisible.add(new Integer(18));
		invisible.add(new Integer(21));
		invisible.add(new Integer(23));
		invisible.add(new Integer(25));
        invisible.add(new Integer(26));
        invisible.add(new Integer(31));
        invisible.add(new Integer(28));
        invisible.add(new Integer(33));
        invisible.add(new Integer(34));
        invisible.add(new Integer(39));
        invisible.add(new Integer(20));
        invisible.add(new Integer(40));
        invisibleInCreate.add(new Integer(3));
        invisibleInCreate.add(new Integer(12));
        invisibleInCreate.add(new Integer(13));
        invisibleInCreate.add(new Integer(14));
        invisibleInCreate.add(new Integer(20));
        invisibleInCreate.add(new Integer(19));
	}

	/** устанавливает значения параметров по умолчанию для этой игры */
	public void setDefaults(Convention conv) {
		// The cast assumes the convention is a PrefConvention.
		PrefConvention prefConv=(PrefConvention)conv;
		prefConv.vistZhlobskij=true;
        prefConv.za0=false;
        prefConv.vmordu=false;
        prefConv.bistrie=false;
        prefConv.vistDlinnij=false;
        // raspas is replaced by a RaspasOption7 that keeps the current getVihodNevistovannoj and
        // getMizerVihod values and takes the convention's game type id.
        prefConv.raspas=new RaspasOption7(prefConv.raspas.getVihodNevistovannoj(), prefConv.raspas.getMizerVihod(), conv.type.getGameTypeId());
        prefConv.stalingrad=false;
        prefConv.otvetstv2oj=false;
        prefConv.bez3h=false;
        prefConv.mizerBP=true;
        prefConv.mizerPopolam=true;
        prefConv.razbojnikMalij=true;
        prefConv.prikupNaRaspasah=true;
        prefConv.ratingKoefficientC= 2.0;
        prefConv.ratingKoefficientM= -1200.0;
        prefConv.ratingKoefficientS= 100.0;
	}

    public final void initialize(AbstractGame prefGame) throws Exception {
    	if (PrefConvention.isAnyGusarikGame(prefGame.getConvention()))
    		prefGame.sendToEveryone(new AddGusarikMessage(prefGame.getId()));
    }
	
    public int getPlayersNumberInTable(int h) {
        // Only an argument of 2 is changed, to 3; every other value goes to the superclass.
        if (h==2) return 3; else return super.getPlayersNumberInTable(h);
    }

    public GameParty createNewParty(AbstractGame abstractGame, GameUser firstLead, GameUser prik) throws Exception {
    	PrefGame prefGame = (PrefGame)abstractGame;
    	// The check uses the game type id and player count from the game's convention, and the
    	// malij flag comes from the game itself.
    	if (PrefConvention.isAnyGusarikGame(prefGame.getConvention().type.getGameTypeId(), prefGame.getConvention().playersNumber)) {
    		return new GusarikRazbojnikParty(prefGame, (PrefGameUser)firstLead, (PrefGameUser)prik, prefGame.isRazbojnikMalij());
        } else {
        	return new RazbojnikParty(prefGame, (PrefGameUser)firstLead, (PrefGameUser)prik, prefGame.isRazbojnikMalij());
        }
    }
    
    /**
     * Builds the party from a convention; only the gusarik branch receives the razbojnikMalij
     * flag.
     */
    public GameParty createNewParty(AbstractGame prefGame, Convention conv) {
        if (PrefConvention.isAnyGusarikGame(conv)) {
        	return new GusarikRazbojnikParty((PrefGame)prefGame, ((PrefConvention)conv).razbojnikMalij);
        } else {
        	return new RazbojnikParty((PrefGame)prefGame);
        }
    }


}
