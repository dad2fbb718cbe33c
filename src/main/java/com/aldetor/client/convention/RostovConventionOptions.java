/*
 * Rostov variant of the Sochi options. It reports game type 27 and adds five ids to the
 * always-invisible list. It also takes ids 19 and 11 back out of the creation-time invisible list.
 * It applies its own defaults after Sochi's and creates RostovParty objects.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.RostovParty;

public class RostovConventionOptions extends SochiConventionOptions {
    public int getGameTypeId() {
        return 27;
    }

    public RostovConventionOptions() {
        // The Sochi constructor reached here calls addInvisibleOptions, and dynamic dispatch runs
        // the override below.
        this("Rostov");
    }
    protected RostovConventionOptions(String notused) {
        super(notused);
    }
    protected void addInvisibleOptions() {
        // Runs the Sochi list first, so the removals of 19 and 11 below undo the entries Sochi
        // adds to invisibleInCreate.
        super.addInvisibleOptions();
        invisible.add(new Integer(12));
        invisible.add(new Integer(18));
        invisible.add(new Integer(33));
        invisible.add(new Integer(34));
        invisible.add(new Integer(39));
        invisibleInCreate.remove(new Integer(19));
        invisibleInCreate.remove(new Integer(11));

    }

    public void setDefaults(Convention conv) {
        // Sochi's defaults are applied first and then overridden here; for example
        // prikupNaRaspasah, set true by Sochi, ends up false.
        super.setDefaults(conv);
        PrefConvention prefConv = (PrefConvention) conv;
        prefConv.stalingrad = false;
        prefConv.openPrikup = true;
        prefConv.prikupNaRaspasah = false;
        prefConv.vistZhlobskij = false;
        prefConv.mizerPopolam = true;
    }
    public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception
    {
        // The casts throw ClassCastException unless the arguments are a PrefGame and
        // PrefGameUsers.
        return new RostovParty((PrefGame)prefGame, (PrefGameUser)firstLead, (PrefGameUser)prik);
    }

    public GameParty createNewParty(AbstractGame prefGame, Convention conv) {
        return new RostovParty((PrefGame)prefGame);
    }

}
