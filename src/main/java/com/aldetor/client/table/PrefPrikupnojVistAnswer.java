/*
 * Two-button choice whose answer is sent through the RemoteUser as a PlayerSelectAnswerMessage
 * carrying the game id and one of two ids. names and ids must hold at least two entries each, in
 * matching order: names[0] labels the first button and ids[0] is what is sent for BUTTON_1.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.PlayerSelectAnswerMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JDialog;

public class PrefPrikupnojVistAnswer extends ButtonChoice {
    private static final Integer BUTTON_IGRAJU = PrefPrikupnojVistAnswer.BUTTON_1;

    private RemoteUser remoteUser = null;
    private long gameId = -1;
    String[] names = null;
    long[] ids = null;

    PrefPrikupnojVistAnswer (JDialog d, long pGameId, RemoteUser u, String[] na, long[] ids, Component component, ModalWindowHolder modalWindowHolder) {
        super (d, null, false, component, modalWindowHolder);

        remoteUser = u;
        gameId = pGameId;
        names = na;
        this.ids = ids;

        doConstruct ();
    }

    public boolean processButtonSelect (Object buttonID) {
        int index = 0;
        // Null or any button other than BUTTON_1 picks the second entry.
        if (buttonID != null && ((Integer)buttonID).equals (BUTTON_IGRAJU))
            index = 0;
        else
            index = 1;

        try {
            remoteUser.send (new PlayerSelectAnswerMessage (gameId, ids [index]));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Box setupButtons ()
    {
        return createButtons (names [0], names [1], null, null);
    }
}
