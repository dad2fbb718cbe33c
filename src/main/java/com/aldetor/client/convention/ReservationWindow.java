/*
 * A replaceable form panel for reserving seats. The constructor copies the Reservation entries out
 * of convention.players. generateContent builds a North row with the creator's name and one
 * ConventionUserSelector for each of seats 1 to 3, prefilled from that copy. updateValues shows
 * only as many selectors as the window's player count allows. updateConvention writes the visible
 * selectors' reservations back into convention.players. panelBeingReplaced rebuilds the whole
 * content from the same copy taken at construction.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GS_LookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Панель бронирования игроков.
*/
public final class ReservationWindow extends ReplaceablePanel
{
    private final ElementSelector selector;

    private String userName;

    private final RemoteUser remoteUser;

    private final Convention convention;

    private final ConventionWindow window;

    private final Component glass;

    public ConventionUserSelector[] players;

    public final long gameId;

    /**
     * Snapshot of the Reservation entries in convention.players, taken in the constructor; later
     * rebuilds read only this and never reread convention.players.
     */
    private Vector reserved;

    /**
     * Player count read once at construction and passed to each selector; later changes in the
     * window's count reach only visibility, through updateValues.
     */
    private int truePlayersNumber;

    public ReservationWindow(ElementSelector selector, String userName,
            RemoteUser remoteUser, Convention convention, ConventionWindow window, Component glass, Vector reserv)
    {
        // gameId is taken from the selector first, because generateContent looks up the table with
        // it.
        gameId=selector.getGameId();
        this.selector=selector;
        this.userName=userName;
        this.remoteUser=remoteUser;
        this.convention=convention;
        this.window=window;
        this.glass=glass;
        truePlayersNumber=window.getPlayersNumber();
        reserved=new Vector();
        // Entries of other types are skipped; a null list leaves reserved empty.
        if (convention.players!=null)
            for (int i=0; i<convention.players.size(); i++)
            {
                if (convention.players.get(i) instanceof Reservation)
                    reserved.add(convention.players.get(i));
            }

        setLayout(new BorderLayout());
        setOpaque(false);
        // generateContent already ends with updateValues, so the next call repeats it with the
        // same result.
        generateContent();
        updateValues(this.convention);
    }

    private void generateContent()
    {
        JPanel rows = new JPanel();
        rows.setOpaque(false);

        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

        JPanel me = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        rows.add(me);
        me.setOpaque(false);
        JLabel conventionNameLabel = new FormLabel(RS.getString("North") + "  :");
        me.add(conventionNameLabel);
        me.add(GS_LookAndFeel.Blank(4));

        // If the table is unknown locally, the creator is this user, or the creator is not among
        // the opponents, the constructor's name is kept.
        Table game = remoteUser.getTable(gameId);
        if (game != null)
        {
            long creatorId = game.creator;
            if (creatorId != remoteUser.getId())
            {
                Opponent opp = game.getOpponents().findOpponent(creatorId);
                if (opp != null)
                {
                    userName = opp.getOppName();
                }
            }
        }
        
        JLabel player1Label = new FormLabel(userName);
        JPanel panself = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 4));
        panself.setOpaque(false);
        panself.add(player1Label);
        me.add(panself);

        // Four slots are allocated but the loop starts at 1, so seat 0 appears only as the North
        // label, never as a selector.
        int playersNumber = 4;
        players = new ConventionUserSelector[4];
        Hashtable v=new Hashtable();
        if (((Table)remoteUser.games.get(new Long(gameId)))!=null)
            v = (Hashtable)((Table)remoteUser.games.get(new Long(gameId))).getOpponents().getOpponentHashtable();
        for (int i=1; i<playersNumber; i++)
        {
            ConventionUserSelector simp=new ConventionUserSelector(24, remoteUser, i, glass, this, truePlayersNumber);
            // Only UserReservation entries prefill a seat; a plain Reservation leaves the selector
            // empty, and if two share a seat the later one's name and id win.
            for (int j=0; j<reserved.size(); j++)
            {
                if (((Reservation)reserved.get(j)).numberAtTable==i)
                    if (reserved.get(j) instanceof UserReservation)
                    {
                        for (int k=0; k<v.size(); k++)
                        {

                        }
                        simp.userName.setText(((UserReservation)reserved.get(j)).getName());
                        simp.userId=((UserReservation)reserved.get(j)).getUserId();
                        simp.cancelReservation.setVisible(true);
                        simp.userNameSelected=true;
                    }
            }
            rows.add(selector.getPresentation(simp));
            players[i]=simp;
        }
        // Places the rows inside a left-aligned FlowLayout with a horizontal gap of 17 pixels.
        JPanel newrows = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 0));
        newrows.setOpaque(false);
        newrows.add(rows);

        JPanel panelsPanel=new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
        panelsPanel.add(newrows);

        // Clearing first makes a rebuild replace the old selectors rather than stack new ones
        // under them.
        this.removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        // Keeps the preferred height but fixes the width at 330.
        Dimension dim=this.getPreferredSize();

        dim.width=330;
        setSize(dim);
        updateValues(convention);
    }

    /**
    * Shows the selectors for the current number of players.
    */
    public void updateValues(Convention convention)
    {
        for (int i=1; i<players.length; i++)
        {
            players[i].setVisible(false);
        }
        for (int i=1; i<window.getPlayersNumber(); i++)
        {
            players[i].setVisible(true);
        }
    }

    /**
    * Записывает в Convention выбранных игроков.
    */
    public final void updateConvention(Convention convention)
    {
        // Assigns a new list, so any entries previously held in convention.players are replaced by
        // the visible seats' reservations.
        convention.players=getPlayers();
    }

    /**
     * Collects reservations in seat order; the null check skips slot 0, and hidden seats are left
     * out.
     */
    private Vector getPlayers()
    {
        Vector names=new Vector();
        for (int i=1; i<players.length; i++)
        {
            ConventionUserSelector cont=players[i];
            if (cont==null)
                continue;
            if (!cont.isVisible())
                continue;
            names.add(cont.getUserReservation());
        }
        return names;
    }

    /**
    * Rebuilds the content of this panel.
    */
    public final void panelBeingReplaced()
    {
        // The new selectors are prefilled only from the constructor snapshot, so choices made in
        // the old selectors are not carried over unless updateConvention stored them first.
        generateContent();
    }
}
