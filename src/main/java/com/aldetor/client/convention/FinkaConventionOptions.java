/*
 * Builds the Finka variant on top of the Sochi options. It reports its own game type id, changes
 * the parent's set of hidden option ids, overrides several PrefConvention defaults after the
 * parent's, and creates FinkaParty instances. isSochi returns false even though the class extends
 * SochiConventionOptions.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.FinkaParty;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.RaspasOption;
import com.aldetor.server.pref.RaspasOptionVihodBezProgressivnoj;
import com.aldetor.server.pref.RostovRaspas244;

public class FinkaConventionOptions extends SochiConventionOptions {
    
    @Override
    public int getGameTypeId() {
      return 28;
    }
	
	public FinkaConventionOptions() {
		this("Finka");
	}
	
	protected FinkaConventionOptions(String name) {
		super(name);
	}

	@Override
    protected void addInvisibleOptions() {
		// The parent runs first so its hidden ids are in place before they are extended here.
		// Removing 40 only matters if the parent added it.
		super.addInvisibleOptions();
		
        invisible.add(new Integer(12));
        invisible.add(new Integer(13));
        invisible.add(new Integer(14));
        invisible.add(new Integer(18));
        invisible.add(new Integer(33));
        invisible.add(new Integer(34));
        invisible.add(new Integer(39));
        // The boxed argument makes remove match the value 40 rather than a position, if invisible
        // is a List.
        invisible.remove(new Integer(40));
	}
	
	@Override
    public void setDefaults(Convention conv) {
		// The parent's defaults are applied first so the assignments below override them.
		super.setDefaults(conv);
		PrefConvention prefConv = (PrefConvention)conv;
		prefConv.stalingrad = false;
		prefConv.mizerPopolam = false;
		prefConv.raspasPoOdnomu = false;
		prefConv.za0 = true;
		prefConv.otvetstv2oj = false;
		prefConv.bistrie = true;
		
		// Both raspas variants keep the current vihod values; progressNaRaspasah set picks the
		// flat 2-2-2 one (raspas1), unset picks the 2-4-4 progression (raspas2), as the panels show.
		RaspasOption raspas1 = new RaspasOptionVihodBezProgressivnoj(prefConv.raspas.getVihodNevistovannoj(),
				prefConv.raspas.getMizerVihod(), false);
		RaspasOption raspas2 = new RostovRaspas244(prefConv.raspas.getVihodNevistovannoj(),
				prefConv.raspas.getMizerVihod(), false);
		prefConv.raspas = 
			prefConv.progressNaRaspasah ? raspas1 : raspas2; 
	}
	
	@Override
    public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
		return new FinkaParty((PrefGame)prefGame, (PrefGameUser)firstLead, (PrefGameUser)prik);
	}
	
	@Override
    public GameParty createNewParty(AbstractGame prefGame, Convention conv) {
		return new FinkaParty((PrefGame)prefGame);
	}
    
    @Override
    public boolean isSochi() {
      return false;
    }
}
