/*
 * Options object for the Xo convention: it owns a template XoConvention, creates parties and
 * player tables for games, and supplies the panels of the convention window. The window has no
 * second step, so the next action from step one goes straight to step three and the previous
 * action from step three returns to step one. step1 is given from outside through setFirstPanel,
 * while step3 is built on first use and kept until clearConventionWindow drops both. getConvention
 * reads the user's choices from step3, so getThirdStep must have run before it.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.xo.XoPlayer;
import com.aldetor.client.table.xo.XoTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.xo.XoGame;
import com.aldetor.server.xo.XoNormalParty;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class XoConventionInvisibleOptions extends ConventionInvisibleOptions
{
    transient TypeWindow step1 = null;
    protected transient XoConventionPane step3 = null;

    public XoConventionInvisibleOptions()
    {
        this("Xo");
    }

    public XoConventionInvisibleOptions(String caption)
    {
        super(caption);
        convention = new XoConvention();
    }

    public void initialize(AbstractGame prefGame) throws Exception
    {
    }

    /**
     * Both overloads use only the game, which must be an XoGame; the users and the convention are
     * ignored.
     */
    public GameParty createNewParty(AbstractGame pGame, GameUser firstLead, GameUser prik) throws Exception
    {
        return new XoNormalParty((XoGame) pGame);
    }

    public GameParty createNewParty(AbstractGame pGame, Convention conv) throws Exception
    {
        return new XoNormalParty((XoGame) pGame);
    }

    public void setDefaults(Convention conv)
    {
    }

    public int getGameTypeId()
    {
        return 25;
    }

    /**
     * Dropping both panels makes the next getThirdStep build a new pane from the convention passed
     * to it then.
     */
    public void clearConventionWindow()
    {
        step1 = null;
        step3 = null;
    }

    /**
     * The window asks this object for its first step, which returns whatever setFirstPanel stored.
     */
    public final ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window)
    {
        final ActionListener action = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                window.replacePanel(window.getFirstStep(conv, selector, initializer, XoConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    /**
     * Returns the stored panel, or null if setFirstPanel has not been called since the last
     * clearConventionWindow.
     */
    public ReplaceablePanel getFirstStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionInvisibleOptions prefConventionInvisibleOptions)
    {
        return step1;
    }

    public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass)
    {
        return null;
    }

    /**
     * The pane is built from the first conv passed in; later calls return that same pane even if a
     * different conv is given.
     */
    public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass)
    {
        getSecondStep(conv, selector, initializer, window, remoteUser, glass);
        if (step3 == null)
        {
            step3 = new XoConventionPane((XoConvention) conv, selector, initializer, window, this, remoteUser, glass);
        }
        return step3;
    }

    public ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window)
    {
        final ActionListener action = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                window.replacePanel(window.getThirdStep(conv, selector, initializer, XoConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    /**
     * Returns a new convention each time, named after this options object and filled from the
     * controls of step3, so step3 must already exist.
     */
    public Convention getConvention()
    {
        XoConvention conv = new XoConvention();
        conv.type = this;
        conv.conventionName = name;
        step3.updateConvention(conv);
        setDefaults(conv);
        return conv;
    }

    public void setFirstPanel(TypeWindow typeWindow)
    {
        step1 = typeWindow;
    }

    public int getPlayersNumber(ConventionWindow win)
    {
        return 2;
    }

    /**
     * The player is created first with the remote user's id, nick, status and pos, and num is
     * passed on; the table needs the player at construction, so the link from the player back to
     * the table is set only afterwards.
     */
    public Table createPlayerTable(long pGameId, RemoteUser rem, Vector pla, long cr, Component glass, int pos, int num, XoConvention conv) throws Exception
    {
        XoPlayer user = new XoPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true), num, rem);
        XoTable game = new XoTable(pGameId, rem, conv, pla, user, cr, glass);
        user.setTable(game);
        user.addPanel(game);
        return game;
    }
}
