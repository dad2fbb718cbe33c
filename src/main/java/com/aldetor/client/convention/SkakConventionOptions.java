/*
 * Options for Skak, game type 8. The constructor fills the inherited always-invisible and
 * creation-time invisible id lists. The class keeps per-game state (semester counter, new-semester
 * flag and dealer id) that travels through XML alongside the inherited options. Each SkakParty it
 * creates receives this object. restart clears the semester state but keeps the dealer id. An
 * arbitrage party is an anonymous SkakParty with empty orders and its own return-vist checks.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.RaspasOption7;
import com.aldetor.server.pref.SkakParty;
import com.aldetor.server.pref.VozvratnijVistOrder;

import java.util.Vector;

public final class SkakConventionOptions extends PrefConventionInvisibleOptions
{
    /**
     * Starts at 0, round-trips as the semestr option, and is reset to 0 by restart.
     */
    public int semestr = 0;

    /**
     * Round-trips as new_semestr and is set back to true by restart.
     */
    public boolean newSemestr = true;

    /**
     * -1 until set; round-trips as skak_dealer_id and is left unchanged by restart.
     */
    public long skakDealerId = -1;

    public int getGameTypeId()
    {
        return 8;
    }

    public SkakConventionOptions()
    {
        super("Skak");
        invisible.add(new Integer(4));
        invisible.add(new Integer(37));
        invisible.add(new Integer(38));
        invisible.add(new Integer(13));
        invisible.add(new Integer(28));
        invisible.add(new Integer(30));
        invisible.add(new Integer(31));
        invisible.add(new Integer(29));
        invisible.add(new Integer(36));
        invisible.add(new Integer(39));
        invisible.add(new Integer(40));

        invisibleInCreate.add(new Integer(33));
        invisibleInCreate.add(new Integer(3));
        invisibleInCreate.add(new Integer(15));
        invisibleInCreate.add(new Integer(17));
        invisibleInCreate.add(new Integer(12));
        invisibleInCreate.add(new Integer(14));
        invisibleInCreate.add(new Integer(18));
        invisibleInCreate.add(new Integer(11));
        invisibleInCreate.add(new Integer(19));
        invisibleInCreate.add(new Integer(20));
        invisibleInCreate.add(new Integer(21));
        invisibleInCreate.add(new Integer(23));
    }

    public void fromXML(XMLElement parsed)
    {
        // Inherited options are read first, then this class's three; unknown names are ignored,
        // and missing ones keep their current values.
        super.fromXML(parsed);
        for (int i = 0; i < parsed.getAttributesCount(); i++)
        {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement)
            {
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("option"))
                {
                    if (element.getAttribute("name").equals("semestr"))
                    {
                        semestr = ObjectToScalar.toInt(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("new_semestr"))
                    {
                        newSemestr = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    }
                    else if (element.getAttribute("name").equals("skak_dealer_id"))
                    {
                        skakDealerId = ObjectToScalar.toLong(element.getAttribute("value"));
                    }
                }
            }
        }
    }

    public String toXML(boolean fromSuper)
    {
        // Own options come before the inherited output; a fresh object starts with semestr 0,
        // new_semestr true, skak_dealer_id -1, followed by super.toXML(fromSuper).
        return "<option name=\"semestr\" value=\"" + semestr + "\" />" +
                "<option name=\"new_semestr\" value=\"" + newSemestr + "\" />" +
                "<option name=\"skak_dealer_id\" value=\"" + skakDealerId + "\" />" +
                super.toXML(fromSuper);
    }


    public final void setDefaults(Convention conv)
    {
        // Unlike Sochi and Rostov, this does not call super.setDefaults, so only the fields set
        // here change.
        PrefConvention prefConv = (PrefConvention) conv;

        prefConv.vistZhlobskij=false;

        prefConv.za0 = true;

        prefConv.vmordu = false;

        prefConv.bistrie = true;
        prefConv.vistDlinnij=true;
        // Reads mizerVihod from the current raspas before replacing it, so prefConv.raspas must be
        // non-null; the game type id comes from conv.type.
        prefConv.raspas=new RaspasOption7(false, prefConv.raspas.getMizerVihod(), conv.type.getGameTypeId());
        prefConv.otvetstv2oj=false;
        prefConv.bez3h=false;
        prefConv.mizerBP=true;
        prefConv.mizerPopolam=true;
        prefConv.razbojnik2Vista=false;

        prefConv.prikupNaRaspasah = true;
        prefConv.stalingrad = true;
        // The C coefficient is 4 here, against 0.4 in Sochi; M and S match Sochi.
        prefConv.ratingKoefficientC = 4;
        prefConv.ratingKoefficientM = -1200;
        prefConv.ratingKoefficientS = 100;

    }

    /**
     * Does nothing; final, so it cannot be given behaviour in a subclass.
     */
    public final void initialize(AbstractGame prefGame) throws Exception {
    };

    public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception
    {
        // Passes this object, so the party gets the same options instance that holds the semester
        // state.
        return new SkakParty((PrefGame) prefGame, (PrefGameUser) firstLead, (PrefGameUser) prik, this);
    }

    public final GameParty createNewParty(AbstractGame prefGame, Convention conv)
    {
        return new SkakParty((PrefGame) prefGame, this);
    }

    public GameParty createNewArbitrazhParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
        // Anonymous SkakParty for arbitrage: getOrders returns a new empty Vector on each call,
        // and the two checks below decide from the players' orders rather than from the order
        // argument.
        return new SkakParty((PrefGame) prefGame, (PrefGameUser) firstLead, (PrefGameUser) prik, this) {
            public Vector getOrders()
            {
                return new Vector();
            }

            public boolean isVozvratnijVist(Order order)
            {
                // True as soon as any non-prikupnoj PrefGameUser has a VozvratnijVistOrder as
                // zakaz; entries of other types are skipped, and no match gives false.
                for (int i = 0; i < game.getPlayers().size(); i++)
                {
                    Object o = game.getPlayers().get(i);
                    if (o instanceof PrefGameUser)
                    {
                        PrefGameUser user = (PrefGameUser) o;
                        if (!isPrikupnoj(user) && user.zakaz instanceof VozvratnijVistOrder)
                            return true;
                    }
                }
                return false;
            }

            public boolean isVozvratnijVistPrikupnoj(Order order)
            {
                // True only when a prikupnoj player exists and its zakaz is a VozvratnijVistOrder;
                // a null prikupnoj gives false.
                if (getPrikupnoj() != null && getPrikupnoj().zakaz instanceof VozvratnijVistOrder)
                    return true;
                return false;
            }

        };
    }


    /**
     * Only the semester fields reset; skakDealerId keeps its value.
     */
    public void restart() {
        semestr = 0;
        newSemestr = true;
    }


}
