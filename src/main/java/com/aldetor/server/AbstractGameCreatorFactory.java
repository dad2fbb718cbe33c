/*
 * Decides whether a user may join a game under one convention: dealers are refused for money
 * games. A refused user is sent a client-side message that opens a modal dialog with a localized
 * text and a single OK button.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import javax.swing.Box;

public class AbstractGameCreatorFactory {
    private final Convention convention;

    public AbstractGameCreatorFactory(Convention convention) {
        this.convention = convention;
    }

    // возвращает false, если дилеру нельзя играть в игру на ставки.
    public boolean canPlayerJoinGame(User user) throws Exception {
        return getPermission(user);
    }

    private boolean getPermission(User user) throws Exception {
        // True unless both hold: the user's personal type is a dealer and the convention is a
        // money game.
        boolean canPlay = !user.getPersonalType().isDealer() || !convention.isMoneyGame();
        if (canPlay) return true;
        // The refusal notice is sent before false is returned, so callers only need to stop the
        // join.
        user.send(showDontPermissionMessage());
        return false;
    }

    private static ClientMessage showDontPermissionMessage() {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                String text = RS.getString("You can't play with bets in this room");
                ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, text, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                    public Box setupButtons() {
                        // Only the OK button is created, and pressing it just hides the dialog.
                        return this.createButtons(aOK, null, null, null);
                    }

                    public void sendMessage(boolean aok) throws Exception {
                        this.setVisible(false);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
            }

        };
    }
}
