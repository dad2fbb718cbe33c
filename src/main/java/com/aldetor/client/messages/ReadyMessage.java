package com.aldetor.client.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PrefPlayer;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.TableInfo;
import com.aldetor.server.messages.UserReadyMessage;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.PlayerCards;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.xo.XoGame;
import com.aldetor.server.yahtzee.YahtzeeGame;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ReadyMessage implements ServerMessage
{
	/**
	 * Id used to look up the game on the server; getGameId also reports it.
	 */
	final long gameId;

	public ReadyMessage(long gameId)
	{
		this.gameId = gameId;
	}

	public void process(Server server, ConnectionWithClient connection) throws Exception
	{
		AbstractGame game = server.getGame(gameId);
		// The game object is the monitor for the whole handler, so ready handling, substitute
		// restore and game start for one table run one at a time.
		synchronized (game)
		{
			// Polls every 100 ms while the game lock is held, and goes on only once the saved-game
			// write flag clears.
			while (game.getWritingSavedGameFlag()) // Ждём окончания записи сохранённой игры
				Thread.sleep(100);

			// A connection whose user has no seat in this game is ignored and nothing is sent.
			GameUser gameUser = game.getGameUser(connection.user);
			if (gameUser == null)
			{
				return;
			}
			else
			{
				// A repeated ready from a player who is already ready does nothing, so neither the
				// restore path nor the start path runs twice for one player.
				if (!gameUser.ready)
				{
					gameUser.setSubstituteConvention(false);
					gameUser.ready = true;

					if (gameUser.getWasSubstituted() || gameUser.getSubstitute()) // Был отключен и не успел вернуться, нашли замену
					{
						// The snapshot is taken for the original user, so the player sitting in
						// that seat receives the seat's state rather than their own.
						GameSnapshot gs = game.getSnapshot(gameUser.getOriginalUser());
						server.send(connection, new CreateSubstitutedTableMessage(gameId, gs, new TableInfo(game)));

						// Other clients are updated only when all seats are ready and the logged
						// player count reaches the seat count; otherwise only the room refresh
						// below runs.
						if (game.allUsersReady())
						{
							if (game.getLoggedPlayersNumber() >= game.getPlayersNumber())
							{
								// With the zamena convention flag set, every user of the game is
								// told to show the substitution request button.
								if (game.getConvention().zamena)
									enableSubsButton(game);

								for (int i = 0; i < game.getPlayers().size(); i++)
								{
									GameUser gUser = (GameUser)game.getPlayers().get(i);
									// Each player receives user messages built for their own user
									// id.
									gUser.send(TableUserMessageFactory.updateUserMessagesToUser(gameId, gUser.getUserId()));
								}

								// Only PrefGame and BelotGame get their cards rearranged; other
								// game types skip straight to the room refresh.
								if (game instanceof PrefGame || game instanceof BelotGame)
								{
									// Обновление кнопок на игровой панели
									if (game instanceof PrefGame)
										((PrefGame)game).updatePlayerButtonPanel();
									else
										((BelotGame)game).updatePlayerButtonPanel();

									// All five maps are keyed by the user id boxed as Long.
									// whoseCardsOpen holds only true entries, so a missing key
									// means those cards are closed.
									HashMap cardsCount = new HashMap();
									HashMap tricks = new HashMap();
									HashMap openCards = new HashMap();
									HashMap playingInstead = new HashMap();
									HashMap whoseCardsOpen = new HashMap();

									for (int i = 0; i < game.getPlayers().size(); i++)
									{
										GameUser gUser = (GameUser)game.getPlayers().get(i);
										// Players that are not TrickGameUser add no entries, and
										// the client code checks each map for null before using
										// it.
										if (gUser instanceof TrickGameUser)
										{
											cardsCount.put(new Long(gUser.getUserId()), new Integer(((TrickGameUser)gUser).getCardNumber()));
											tricks.put(new Long(gUser.getUserId()), new Integer(((TrickGameUser)gUser).getTricks()));
											openCards.put(new Long(gUser.getUserId()), ((TrickGameUser)gUser).getCards());
											TrickGameUser tgUser = (TrickGameUser)gUser;
											if (tgUser.isCardsOpen())
												whoseCardsOpen.put(new Long(gUser.getUserId()), new Boolean(true));

											// Collects the ids of every trick player this user is
											// playing instead of. For example, if user 7 plays
											// instead of user 9, playingInstead maps 7 to [9], and
											// user 7's client later opens user 9's hand for play.
											Vector instead = new Vector();
											for (int j = 0; j < game.getPlayers().size(); j++)
											{
												Object player = game.getPlayers().get(j);
												if (player instanceof TrickGameUser)
												{
													TrickGameUser trickGameUser = (TrickGameUser)player;
													if (tgUser.isPlayingInstead(trickGameUser))
														instead.add(new Long(trickGameUser.getUserId()));
												}
											}
											playingInstead.put(new Long(gUser.getUserId()), instead);
										}
									}

									// Valid supervisors get every trick player's hand, while
									// everyone gets the rearrange message built from the same
									// maps.
									game.sendToValidSupervisors(gameUser, updateCardsForSupervisorsMessage(gameId, openCards));
									game.sendToEveryone(rearangeAllCardsMessage(gameId, cardsCount, tricks, playingInstead, openCards, whoseCardsOpen));
								}
							}
						}

						// Обновить данные стола у всех пользователей в этой комнате
						RefreshTableDataMessage.refreshGame(gameId, server);
					}
					else
					{
						// The normal path for a player who is neither substituted nor a
						// substitute.
						performReadyMessageNotSubstitute(server, game, connection.user, gameId);

						// Обновить данные стола у всех пользователей в этой комнате
						RefreshTableDataMessage.refreshGame(gameId, server);
					}
				}
			}
		}
	}

	/**
	 * Sets the ready flags again itself, so it does not rely on the caller having set them, and
	 * returns quietly for a user with no seat. Its lock on the game is reentrant, so calling it
	 * from process, which already holds that lock, does not block.
	 */
	public static void performReadyMessageNotSubstitute(Server server, AbstractGame game, User user, long gameId) throws Exception
	{
		GameUser gameUser = game.getGameUser(user);
		if (gameUser == null)
			return;
		
		gameUser.setSubstituteConvention(false);
		gameUser.ready = true;

		synchronized (game)
		{
			// Рассылка информации по всем подключенным пользователям и наблюдателям
			game.sendToEveryone(new UserReadyMessage(game.getId(), gameUser.getUserId(), true));

			// A start needs every seat ready and at least as many logged players as seats. A
			// database id of -1 marks a table that has never started, so it takes the game id; any
			// later start gets an id from the server instead.
			if (game.allUsersReady() && game.getLoggedPlayersNumber() >= game.getPlayersNumber())
			{
				// Игра стартует
				if (game.getDBId() == -1)
					game.setDBId(game.getId());
				else // Каждая новая партия получает новый id
				{
					server.setNewIdForGame(game);
				}

				// Runs after the id is settled, so the log line and the XML below use the current
				// ids.
				game.reinitAll();

				{
					// Logs the start time as HH:mm:ss together with the game id and database id to
					// standard error, for example "14:05:09 Starting game nr 12/40".
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
					Calendar calendar = Calendar.getInstance();
					java.util.Date currentTime = calendar.getTime();
					String sCurrentTime = sdf.format(currentTime);
					System.err.println(sCurrentTime + " Starting game nr " + game.getId() + "/" + game.getDBId());
				}

				// Запись информации об игре в БД
				GameUser creator = game.getCreator();
				// A missing creator is set up from the stored creator user id before the XML
				// header below reads getCreator().getName().
				if (creator == null)
				{
					game.setupCreator(game.getGameUser(game.getCreatorUserId()));
				}
				game.setGameDateTime(System.currentTimeMillis());
				// At start, the load time equals the start time.
				game.setGameLoadTime(game.getGameDateTime());
				// Each saveXMLtoDB call appends to one XML record in order. The game element
				// opened here is left open, as are the container elements opened further down.
				game.saveXMLtoDB("<game id=\"" + game.getDBId() + "\" type_id=\"" + Convention.getGameTypeById(game.getConvention().type.getGameTypeId()) + "\" creator_name=\"" + game.getCreator().getName() + "\" hall_id=\"" + game.getHallId() + "\" room_id=\"" + game.getRoomId() + "\" started=\"" + game.getGameDateTime() + "\">");
				game.saveXMLtoDB("<pre_game>" + SaveUtils.getDateXML("start", game.getGameDateTime()) + "</pre_game>");
				game.saveXMLtoDB("<creator>" + game.getCreator().toXML(false) + "</creator>");
				game.saveXMLtoDB("<convention>" + game.getConvention().toXML(false) + "</convention>");
				// Player XML is concatenated in seat order into a single all_players element.
				String xml = "";
				for (int i = 0; i < game.getPlayers().size(); i++)
				{
					GameUser gUser = (GameUser)game.getPlayers().get(i);
					xml += "<player>" + gUser.toXML(false) + "</player>";
				}
				game.saveXMLtoDB("<all_players>" + xml + "</all_players>");
				game.saveXMLtoDB(game.getGameBankForXML().toXML(false));
				// PrefGame opens all_deals; BelotGame opens all_parties, party and all_deals;
				// GammonGame, DurakGame, BuraGame, YahtzeeGame and XoGame open all_parties; any
				// other type opens nothing here.
				if (game instanceof PrefGame)
				{
					game.saveXMLtoDB("<all_deals>");
				}
				else if (game instanceof BelotGame)
				{
					game.saveXMLtoDB("<all_parties>");
					game.saveXMLtoDB("<party>");
					game.saveXMLtoDB("<all_deals>");
				}
				else if (game instanceof GammonGame)
				{
					game.saveXMLtoDB("<all_parties>");
				}
				else if (game instanceof DurakGame)
				{
					game.saveXMLtoDB("<all_parties>");
				}
				else if (game instanceof BuraGame)
				{
					game.saveXMLtoDB("<all_parties>");
				}
				else if (game instanceof YahtzeeGame)
				{
					game.saveXMLtoDB("<all_parties>");
				}
				else if (game instanceof XoGame)
				{
					game.saveXMLtoDB("<all_parties>");
				}

				// Обновление статистики игр
				server.getStatistics().updateGames(game.getPlayers());

				// Сброс отображения в панелях счета
				game.sendToEveryone(closeAllOpenedScoreWindows(game.getId()));

				game.prepareNewGame();

				game.updateInfoForAllTables();
				
				// Same button as on the restore path, shown again for the new game when the zamena
				// flag is set.
				if (game.getConvention().zamena)
					ReadyMessage.enableSubsButton(game);

				// The bank transfer and the table fee run last, after the start messages and the
				// XML header have gone out.
				game.transactGameBankToServer(); // Перевод банка игры на сервер
				game.surchargeForTable(); // Взимание платы за стол
			}
		}
	}

	public long getGameId()
	{
		return gameId;
	}

	/**
	 * Client side: hides and drops the table's finish window only if it is open and visible; a
	 * missing table or a hidden window is left alone.
	 */
	private static final ClientMessage closeAllOpenedScoreWindows(final long pGameId)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				Table table = remoteUser.getTable(pGameId);
				if (table != null)
				{
					if (table.finishWindow != null && table.finishWindow.isVisible())
					{
						table.finishWindow.setVisible(false);
						table.finishWindow = null;
					}
				}
			}
		};
	}

	/**
	 * Client side, for supervisors: for each opponent id on the supervisor's card table, opens
	 * that user's hand from the map sent by the server.
	 */
	private static final ClientMessage updateCardsForSupervisorsMessage(final long pGameId, final HashMap cards)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				CardTable table = remoteUser.getCardTable(pGameId);
				Iterator it = table.getOpponents().getOpponentHashtable().keySet().iterator();
				while (it.hasNext())
				{
					Long userId = (Long)it.next();
					Vector c = (Vector)cards.get(userId);
					((PrefTable)table).openUserCards(new PlayerCards(c, userId.longValue()));
				}
			}
		};
	}

	/**
	 * Client side: only a PrefTable acts on this message. It updates each opponent's card count,
	 * open cards and tricks, then opens the hands this player plays instead of, and finally
	 * rearranges all cards.
	 */
	private static final ClientMessage rearangeAllCardsMessage(final long pGameId, final HashMap cardsCount, final HashMap tricks, final HashMap playingInstead, final HashMap allCards, final HashMap whoseCardsOpen)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				Table table = remoteUser.getTable(pGameId);
				if (table instanceof PrefTable) // returning player has restored connection
				{
					Hashtable opps = table.getOpponents().getOpponentHashtable();
					for (Iterator it = opps.values().iterator(); it.hasNext(); )
					{
						Object o = it.next();
						if (o instanceof CardOpponent)
						{
							CardOpponent copp = (CardOpponent)o;
							// Opponents whose user id is 0 are skipped.
							if (copp.getUserId() != 0L)
							{
								if (cardsCount.get(new Long(copp.getUserId())) != null)
								{
									((PrefTable)table).updateCardNumberInfo(copp.getUserId(), ((Integer)cardsCount.get(new Long(copp.getUserId()))).intValue());
									Logger.log(1, "---- cards " + ((Integer)cardsCount.get(new Long(copp.getUserId()))).intValue());
								}
								
								// Cards are shown only for users listed in whoseCardsOpen.
								if (whoseCardsOpen.get(new Long(copp.getUserId())) != null)
									((PrefTable)table).openUserCards(new PlayerCards((Vector)allCards.get(new Long(copp.getUserId())), copp.getUserId()));
								
								// An opponent with no tricks entry has its tricks set to 0.
								if (tricks.get(new Long(copp.getUserId())) != null)
								{
									((PrefTable)table).setTricks(copp, ((Integer)tricks.get(new Long(copp.getUserId()))).intValue());
									Logger.log(1, "---- tricks " + ((Integer)tricks.get(new Long(copp.getUserId()))).intValue());
								}
								else
									((PrefTable)table).setTricks(copp, 0); // взяток ещё нет
							}
						}
					}

					if (table.getPlayer() instanceof Supervisor)
					{
						if (((Supervisor)table.getPlayer()).supervised == 0L)
						{
						}
					}
					else
					{
						// For the player's own seat, opens for play the hands of each user it
						// plays instead of, then sets its own tricks from the map.
						long playerId = table.getPlayer().getHeadPanel().getUserId();
						Vector instead = (Vector)playingInstead.get(new Long(playerId));
						if (instead != null)
							for (int i = 0; i < instead.size(); i++)
							{
								Long userId = (Long)instead.get(i);
								Vector cards = (Vector)allCards.get(userId);
								((PrefTable)table).openUserCardsForPlay(new PlayerCards(cards, userId.longValue()));
							}
						((PrefPlayer)((PrefTable)table).getPlayer()).setTricks((Integer)tricks.get(new Long(table.getPlayer().getHeadPanel().getUserId())));
					}
					// Заново сложить присутствующие карты
					((PrefTable)table).arrangeCards();
				}
			}
		};
	}

	/**
	 * Sends the button message to all users of the game.
	 */
	public static void enableSubsButton(AbstractGame game) throws Exception
	{
		game.sendToAllUsers(showSubsButtonMessage(game.getId()));
	}

	/**
	 * Client side: removes the change-convention button from the table's button panel.
	 */
	private static ClientMessage removeChangeConventionButtonMessage(final long pGameId)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				Table table = remoteUser.getTable(pGameId);
				table.getButtonPanel().removeChangeConventionButton();
			}
		};
	}

	/**
	 * Client side: shows the request-substitute button only when both the table and its button
	 * panel exist.
	 */
	private static ClientMessage showSubsButtonMessage(final long pGameId)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				Table table = remoteUser.getTable(pGameId);
				if (table != null && table.getButtonPanel() != null)
					table.getButtonPanel().showRequestSubsButton();
			}
		};
	}

	public String toString(){return "ReadyMessage{gameId="+gameId+'}';}
}
