/*
 * A two-button dialog built on ButtonChoice that asks about a named player with no count. It keeps
 * the connection and game id, and sendMessage sends the choice as a RaspasiOfferResponseMessage
 * rather than a SlovoOfferResponseMessage.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.RaspasiOfferResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.text.MessageFormat;

/** Asks whether to let the named player take all the tricks.
 */
public class SlovoRaspasiOfferWindow extends ButtonChoice
    {
    RemoteUser remoteUser=null;
    long gameId=-1;
    SlovoRaspasiOfferWindow(long id,RemoteUser u, String name,GameMainWindow mainWindow,
		    Component glass,ModalWindowHolder holder)
      {
	// Only {0} is filled, with the player name, and the whole question comes from one localized
	// template.
	super(mainWindow, MessageFormat.format(RS.getString("Do you want {0} to take all the tricks?"), new String[] { name }), glass,holder);
      remoteUser=u;
      gameId=id;
      }
    @Override
	public void sendMessage(boolean okButton) throws Exception
      {
      // The game id ties the reply to this table, and okButton carries which of the two buttons
      // was pressed.
      remoteUser.send(new RaspasiOfferResponseMessage(gameId, okButton));
      }
    }
