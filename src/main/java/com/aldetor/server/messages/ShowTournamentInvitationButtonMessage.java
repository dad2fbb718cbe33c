/*
 * Updates a client's lobby after a tournament registration: it sets whether the registration
 * button is visible and may open one modal dialog. The int code picks the dialog through the
 * public constants, and process always applies the button visibility first, whatever the code.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import javax.swing.Box;

public class ShowTournamentInvitationButtonMessage implements ClientMessage {
    
    /**
     * Code -1 opens the dialog reporting that registration was unsuccessful.
     */
    public static final int BAD_MESSAGE = -1;

    public static final int NO_MESSAGE = 0;

    /**
     * Code 1 opens the dialog reporting success; NO_MESSAGE and any value other than -1 or 1 open
     * nothing.
     */
    public static final int GOOD_MESSAGE = 1;

    private boolean m_isInvitationButtonShowed;
    private int m_isModalWindowType;


    public ShowTournamentInvitationButtonMessage(boolean showButton, int showModalWindow) {
        m_isInvitationButtonShowed = showButton;
        m_isModalWindowType = showModalWindow;
    }
    
    public void process(RemoteUser remoteUser) throws Exception {
        remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(m_isInvitationButtonShowed);
        switch (m_isModalWindowType) {
        case BAD_MESSAGE: {
            // An anonymous ButtonChoice subclass overrides setupButtons to pass only aOK, leaving
            // the other three button slots null.
            ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("Registration unsuccessful!"),
                    remoteUser.mainWindow.getGlassPane(),
                    ModalWindowHolder.EMPTY) {
                        public Box setupButtons() {
                            return createButtons(aOK, null, null, null);
                        }
                    };
            b.setVisible(true);

            break;
        }
        case NO_MESSAGE:{
            
            break;
        }
        case GOOD_MESSAGE: {
            ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("Registration successful!"),
                    remoteUser.mainWindow.getGlassPane(),
                    ModalWindowHolder.EMPTY) {
                        public Box setupButtons() {
                            return createButtons(aOK, null, null, null);
                        }
                    };
            b.setVisible(true);
            break;
            
            
        }
        default:{
            
            break;
        }
    }
    
    }   
}
