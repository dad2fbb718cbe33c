/*
 * Shows a modal notice about loading a saved game on the client's main window, with either one OK
 * button or OK and Cancel. In the two-button form, confirming sends a TryJoinTableMessage for the
 * stored game id. Both forms hide the box after any answer. The constructor stores its arguments
 * before doConstruct(), so overridden methods called during construction, such as setupButtons,
 * already see the chosen mode.
 */
package com.aldetor.client.other.savedpanel;

import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Dimension;

import javax.swing.Box;

public class LoadGameMessageBox extends ButtonChoice {
    private final RemoteUser m_remoteUser;
    private final long m_gameId;
    private final String m_message;
    private final boolean m_oneButton;

    public LoadGameMessageBox(RemoteUser remoteUser, long gameId, String msg, boolean oneButton) {
        super(remoteUser.mainWindow, msg, true, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY);
        m_remoteUser = remoteUser;
        m_gameId = gameId;
        m_message = msg;
        m_oneButton = oneButton;
        doConstruct();
        pack();
        Dimension dims = getSize();
        // The box is made 10 pixels taller than its packed size, then placed in its usual
        // position.
        dims.setSize(dims.getWidth(), dims.getHeight() + 10);
        setSize(dims);
        setUsualLocation();
    }

    public Box setupButtons() {
        if (m_oneButton) {
            return createButtons(aOK, null, null, null);
        } else {
            return createButtons(aOK, aCANCEL, null, null);
        }
    }

    public void sendMessage(boolean b) throws Exception {
        // The join request is sent only when the box has two buttons and b is true. Otherwise the
        // box only closes.
        if (!m_oneButton) {
            if (b) {
                m_remoteUser.send(new TryJoinTableMessage(m_gameId));
            }
        }
        setVisible(false);
    }


}
