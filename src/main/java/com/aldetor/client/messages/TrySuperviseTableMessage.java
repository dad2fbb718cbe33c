/*
 * Handles, on the server, a user's request to supervise a game, either as table or closed
 * supervision or by asking one particular player. process runs its checks in a fixed order: the
 * game must exist, the requester must not be barred by ConsoleRemovePlayerFromTableDB, the game
 * must be started, the target must not be the requester, and the requester must not be a seated
 * player. Each refusal after the first answers with an anonymous ClientMessage whose process runs
 * on the receiving client and shows an OK-only ButtonChoice dialog. Any exception along the way
 * becomes the client's can't-join message for this game.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromTableDB;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.AbstractGameImpl;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.OfferYourSupervisorMessage;
import com.aldetor.server.pref.Bolvan;

import java.awt.Component;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;

public class TrySuperviseTableMessage implements GameServerMessage
	{
	long gameId;
	/**
	 * Only consulted for table supervision, where true selects closed supervision and false
	 * selects open table supervision.
	 */
	boolean isClosed;

	/**
	 * Target of the request: either a value that AbstractGameImpl.isTableSupervision accepts, or
	 * the user id of the specific player to be supervised.
	 */
	long userId;

	/**
	 * The name parameter is stored as userId.
	 */
	public TrySuperviseTableMessage(long gameId, long name, boolean isClosed)
		{
		this.gameId = -1;
		this.userId = 0;

		this.gameId = gameId;
		this.userId = name;
		this.isClosed = isClosed;
		}

	public void process(final Server server, final ConnectionWithClient connection) throws Exception
		{
		try
			{
			// An unknown game id ends the request silently, with no reply to the client.
			AbstractGame game = server.getGame(gameId);
			if (game == null)
				{
				return;
				}
			// a supervisor who is banned from this table
			if (!ConsoleRemovePlayerFromTableDB.canPlayOrSupervise(server, connection.user.getId(), game.getId(), true))
				{
				connection.user.send(playerBanned());
				return;
				}
			if (!game.isStarted())
				{
				connection.send(new ClientMessage()
					{
					// This body runs on the client, not the server; sendMessage only hides the
					// dialog, whatever answer the button produces, and the same pattern repeats in
					// each refusal below.
					public void process(RemoteUser remoteUser) throws Exception
						{
						Component glass = remoteUser.mainWindow.getGlassPane();
						ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("The game hasn't started yet"), glass, ModalWindowHolder.EMPTY)
							{
							public void sendMessage(boolean b) throws Exception
								{
								setVisible(false);
								}

							public Box setupButtons()
								{
								return createButtons(aOK, null, null, null);
								}
							};
						b.setUsualLocation();
						b.setVisible(true);
						}
					});
				return;
				}

			// supervising oneself
			if (connection.user.getId() == userId)
				{
				connection.send(new ClientMessage()
					{
					public void process(RemoteUser remoteUser) throws Exception
						{
						Component glass = remoteUser.mainWindow.getGlassPane();
						String message = RS.getString("Can not supervise to myself");
						ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, message, glass, ModalWindowHolder.EMPTY)
							{
							public void sendMessage(boolean b) throws Exception
								{
								setVisible(false);
								}

							public Box setupButtons()
								{
								return createButtons(aOK, null, null, null);
								}
							};
						b.setUsualLocation();
						b.setVisible(true);
						}
					});
				return;
				}
			// Supervision in his game
			for (int i = 0; i < game.getPlayers().size(); i++)
				{
				// The list is read again on each pass; null entries, anything that is not a
				// GameUser, and Bolvan instances are skipped, so only the remaining players can
				// trigger this refusal.
				Object o = game.getPlayers().get(i);
				if ((o == null) || !(o instanceof GameUser)) continue;
				GameUser gameUser = (GameUser) o;
				if (gameUser instanceof Bolvan) continue;
				if (connection.user.getId() == gameUser.getUserId())
					{
					connection.send(new ClientMessage()
						{
						public void process(RemoteUser remoteUser) throws Exception
							{
							Component glass = remoteUser.mainWindow.getGlassPane();
							String message = RS.getString("Can not supervise to my game");
							ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, message, glass, ModalWindowHolder.EMPTY)
								{
								public void sendMessage(boolean b) throws Exception
									{
									setVisible(false);
									}

								public Box setupButtons()
									{
									return createButtons(aOK, null, null, null);
									}
								};
							b.setUsualLocation();
							b.setVisible(true);
							}
						});
					return;
					}
				}

			// A non-null result means the requester already supervises this game; then no branch
			// below runs and nothing is sent.
			GameSupervisor user = game.getGameSupervisor(connection.user);
			if (user == null)
				{
				if (!game.isKickedSupervisor(connection.user))
					{
					// от всех
					if (AbstractGameImpl.isTableSupervision(userId))
						{
						//один из двух наблдюдателей
						if ((game.isTableSupervisionValid() && !isClosed) || (game.isClosedSupervisionValid() && isClosed))
							{
							if (game.isTableSupervisionValid() && !isClosed)
								{
								game.enterSupervisor(connection.user, userId, false, true);
								}
							else if (game.isClosedSupervisionValid() && isClosed)
								{
								game.enterSupervisor(connection.user, userId, true, true);
								}
							}
						}
					else
						{
						// от конкретноо практикующего
						if (game.isAllowedToSuperviseUser(connection.user, userId))
							{
							GameUser gameUser = game.getGameUser(userId);
							// The target must be found in this game and be online; otherwise the
							// requester gets a dialog instead of an offer being sent.
							if (gameUser != null && gameUser.isOnline())
								{
								// Every client at the table marks the target player with the
								// Supervisor? text, and only the target receives the offer naming
								// the requester's nick.
								game.sendToEveryone(showSupervisorWantsToJoinMesssageInYellow(gameId, userId));
								OfferYourSupervisorMessage message = new OfferYourSupervisorMessage(game.getId(), connection.user.getNick());
								gameUser.send(message);
								}
							else
								{
								server.send(connection, new ClientMessage()
									{
									public void process(RemoteUser remoteUser) throws Exception
										{
										Component glass = remoteUser.mainWindow.getGlassPane();
										final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("This player is missing. Please, try later!"), glass, ModalWindowHolder.EMPTY)
											{
											public void sendMessage(boolean b) throws Exception
												{
												setVisible(false);
												}

											public Box setupButtons()
												{
												return createButtons(aOK, null, null, null);
												}
											};
										b.setUsualLocation();
										b.setVisible(true);
										// Closes the dialog automatically after 5000 ms even if OK
										// is never pressed; b is final so that the TimerTask can
										// reach it.
										Timer t = new Timer();
										t.schedule(new TimerTask()
											{
											public void run()
												{
												b.setVisible(false);
												}
											}, 5000);
										}
									});
								}
							}
						else
							{
							// Do not want me guilding... nothing to show
							}
						}
					}
				else
					{
					// Reached when the requester has been kicked as a supervisor from this game.
					server.send(connection, new ClientMessage()
						{
						public void process(RemoteUser remoteUser) throws Exception
							{
							Component glass = remoteUser.mainWindow.getGlassPane();
							ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("You are refused to supervise"), glass, ModalWindowHolder.EMPTY)
								{
								public void sendMessage(boolean b) throws Exception
									{
									setVisible(false);
									}

								public Box setupButtons()
									{
									return createButtons(aOK, null, null, null);
									}
								};
							b.setUsualLocation();
							b.setVisible(true);
							}
						});
					}
				}
			}
		catch (Exception e)
			{
			// Any exception from the checks or sends above is reported to the client as a failure
			// to join this game instead of propagating.
			connection.send(new ClientMessage()
				{
				public void process(RemoteUser remoteUser) throws Exception
					{
					remoteUser.showCantJoinTableMessage(gameId);
					}
				});
			}
		}

	public long getGameId()
		{
		return gameId;
		}

	/**
	 * Sent through connection.user when the requester is barred from this table; unlike the other
	 * dialogs here it uses ModalWindowHolder.SELF.
	 */
	private static ClientMessage playerBanned()
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				String text = RS.getString("Your can not supervise at this table");
				ButtonChoice choice = new ButtonChoice(remoteUser.mainWindow, text, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.SELF)
					{
					public Box setupButtons()
						{
						return createButtons(aOK, null, null, null);
						}

					public void sendMessage(boolean b) throws Exception
						{
						setVisible(false);
						}
					};
				choice.setUsualLocation();
				choice.setVisible(true);
				}
			};
		}

	/**
	 * Built on the server and run on each receiving client, where it looks up that client's Table
	 * for gameId and shows the Supervisor? text beside toUser.
	 */
	private static ClientMessage showSupervisorWantsToJoinMesssageInYellow(final long gameId, final long toUser)
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				Table table = remoteUser.getTable(gameId);
				table.setUserMessage(toUser, RS.getString("Supervisor?"));
				}
			};
		}

	public String toString()
		{
		return "TrySuperviseTableMessage{" +
				"gameId=" + gameId +
				", name='" + userId + '\'' +
				'}';
		}
	}
