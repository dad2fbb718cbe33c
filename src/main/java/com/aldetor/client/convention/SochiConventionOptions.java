/*
 * Pref convention options for Sochi, game type 7, and the base for RostovConventionOptions. The
 * constructor fills the inherited always-invisible and creation-time invisible id lists through
 * the overridable addInvisibleOptions, so subclasses can extend or trim them. setDefaults writes
 * Sochi defaults into a PrefConvention, and the createNewParty overloads build SochiParty objects.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.RaspasOptionVihodBezProgressivnoj;
import com.aldetor.server.pref.SochiParty;

/**
 * Sochi pref convention options.
 */

public class SochiConventionOptions extends PrefConventionInvisibleOptions
{
    public int getGameTypeId()
    {
        return 7;
    }

    public SochiConventionOptions()
    {
        this("Sochi");
    }

    protected SochiConventionOptions(String notused)
    {
        // addInvisibleOptions is called after the superclass constructor returns, so the inherited
        // collections must be ready by then; an override runs before the subclass's own field
        // initialisers.
        super(notused);
        addInvisibleOptions();
    }

    /**
     * Appends ids to the two inherited collections; subclasses extend the lists by calling this
     * first.
     */
    protected void addInvisibleOptions()
    {
        invisible.add(new Integer(17));
        invisible.add(new Integer(29));
        invisible.add(new Integer(20));
        invisible.add(new Integer(21));
        invisible.add(new Integer(22));
        invisible.add(new Integer(25));
        invisible.add(new Integer(26));
        invisible.add(new Integer(28));
        invisible.add(new Integer(30));
        invisible.add(new Integer(31));
        invisible.add(new Integer(36));
        invisible.add(new Integer(40));

        invisibleInCreate.add(new Integer(3));
        invisibleInCreate.add(new Integer(15));
        invisibleInCreate.add(new Integer(19));
        invisibleInCreate.add(new Integer(11));
        invisibleInCreate.add(new Integer(23));
    }

    public void setDefaults(Convention conv)
    {
        // The cast throws ClassCastException unless conv is a PrefConvention.
        PrefConvention prefConv = (PrefConvention) conv;
        prefConv.vistZhlobskij = true;
        prefConv.vistDlinnij = true;
        prefConv.desjaternaja = true;
        // Keeps vihodNevistovannoj and mizerVihod from the current raspas while replacing it, so
        // prefConv.raspas must be non-null.
        prefConv.raspas = new RaspasOptionVihodBezProgressivnoj(prefConv.raspas.getVihodNevistovannoj(), prefConv.raspas.getMizerVihod(), false);
        prefConv.otvetstv2oj = true;
        prefConv.bez3h = false;
        prefConv.mizerBP = false;
        prefConv.openPrikup = true;
        prefConv.razbojnik2Vista = false;
        prefConv.prikupNaRaspasah = true;

        // Rating coefficients: C 0.4, M -1200, S 100; Skak uses 4 for C and the same M and S.
        prefConv.ratingKoefficientC = 0.4;
        prefConv.ratingKoefficientM = -1200;
        prefConv.ratingKoefficientS = 100;
    }

    /**
     * RostovConventionOptions inherits this true result, as it does not override it.
     */
    public boolean isSochi()
    {
        return true;
    }

    /**
     * Does nothing; final, so Rostov inherits the same no-op.
     */
    public final void initialize(AbstractGame prefGame) throws Exception {


    };

    public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception
    {
        // The casts throw ClassCastException unless the arguments are a PrefGame and
        // PrefGameUsers.
        return new SochiParty((PrefGame) prefGame, (PrefGameUser) firstLead, (PrefGameUser) prik);
    }

    public GameParty createNewParty(AbstractGame prefGame, Convention conv)
    {
        return new SochiParty((PrefGame) prefGame);
    }

}
