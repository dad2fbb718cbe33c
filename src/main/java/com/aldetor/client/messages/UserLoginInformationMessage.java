/*
 * Shows the given text on the client in a dialog with a single OK button; once it is dismissed,
 * the lobby's login form is reset so the user can try again.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormPasswordField;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.ModalWindowHolder;

import javax.swing.Box;
import javax.swing.JButton;

public class UserLoginInformationMessage implements ClientMessage
	{
	private final String text;

	public UserLoginInformationMessage(String text)
		{
		this.text = text;
		}

	public void process(final RemoteUser remoteUser) throws Exception
		{
        ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, text, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.SELF)
            {
            public Box setupButtons()
                {
                return createButtons(aOK, null, null, null);
                }

            public void sendMessage(boolean authorize) throws Exception
                {
                // Whatever answer arrives, the dialog is disposed and hidden before the form is
                // touched.
                this.dispose();
                this.setVisible(false);

				FormTextField login = ((RemoteUser)remoteUser).mainWindow.lobby.authorization.getLoginField();
				FormPasswordField password = ((RemoteUser)remoteUser).mainWindow.lobby.authorization.getPasswordField();
				JButton loginButton = ((RemoteUser)remoteUser).mainWindow.lobby.authorization.getLoginButton();

				// Both fields are cleared and re-enabled together with the login button, and focus
				// goes to the login field, leaving the form ready for a fresh attempt.
				login.setText("");
				password.setText("");
				password.setEnabled(true);
				login.setEnabled(true);
				loginButton.setEnabled(true);
				login.requestFocus(true);
                }
            };
        b.setUsualLocation();
        b.setVisible(true);
		}
	}
