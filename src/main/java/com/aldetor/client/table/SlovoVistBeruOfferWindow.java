/*
 * A two-button dialog built on ButtonChoice. The constructor builds the question text and keeps
 * the connection and game id, and sendMessage later sends the button choice through that
 * connection.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.SlovoOfferResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.SlovoChoice;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.text.MessageFormat;

/** Asks whether to let the named player take the offered number of tricks.
 */
public class SlovoVistBeruOfferWindow extends ButtonChoice
    {
    RemoteUser remoteUser=null;
    long gameId=-1;
    SlovoVistBeruOfferWindow(long id,RemoteUser u, String name,int num, GameMainWindow mainWindow,
			     Component glass,ModalWindowHolder holder)
      {
	// MessageFormat puts the name in {0} and num as text in {1}, and the localized word at
	// SlovoChoice.arr[num] goes before the question mark, so num must be a valid index into that
	// array.
	super(mainWindow, MessageFormat.format(RS.getString("Do you want {0} to take {1}")+" "+RS.getString(SlovoChoice.arr[num])+"?", new String[] { name, "" + num }), glass,holder);
      remoteUser=u;
      gameId=id;
      }
    @Override
	public void sendMessage(boolean okButton) throws Exception
      {
      // The game id ties the reply to this table, and okButton carries which of the two buttons
      // was pressed.
      remoteUser.send(new SlovoOfferResponseMessage(gameId, okButton));
      }
    }
