/*
 * Decides and carries out what happens to a running game when its players drop out. It picks a
 * plan (save, send to judges, cancel with refunds, or score what was played), writes the game to
 * the database and to a file, and mails each player a two-language HTML summary on a background
 * thread. makeDecissionIfNoPlayersLeft is the entry point: a static map of game ids keeps two
 * finishing threads from running for one game, it may wait a minute for someone to return, and
 * then it dispatches on getGameFinishPlan. The per-game flag is set there and cleared by
 * setGameFinished, which removePlayersFromTable and the failure paths of saveGame and
 * sendGameToJudges call. waitForPlayer and setSubsButtonVisible handle one missing player by
 * offering substitutes to the others.
 */
package com.aldetor.server.gamefinish;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.OneToOneGameSubstitute;
import com.aldetor.client.substitutes.SubstituteMessage;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.MailSender;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.GusarikRazbojnikParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.PrefParty;
import com.aldetor.server.pref.RazbojnikParty;
import com.aldetor.server.pref.SkakParty;
import com.aldetor.server.xo.XoGame;
import com.aldetor.server.yahtzee.YahtzeeGame;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameFinisher implements Serializable 
{
	/**
	 * Game ids, boxed as Long, that are being finished, each mapped to true. It is shared by all
	 * threads and touched only under the class lock, through the synchronized static methods and
	 * the synchronized block in makeDecissionIfNoPlayersLeft.
	 */
	private static HashMap m_finishingGames = new HashMap();

    /**
     * Plan codes returned by getGameFinishPlan and dispatched in makeDecissionIfNoPlayersLeft;
     * PLAN_UNKNOWN matches no case there, so no action is taken.
     */
    public final static int PLAN_UNKNOWN = -1;
    public final static int PLAN_SAVE_GAME = 1;
    public final static int PLAN_SEND_TO_JUDGES = 2;
    public final static int PLAN_CANCEL_GAME = 3;
    public final static int PLAN_FINISH_WITH_SCORE = 4;

    /**
     * State codes passed to saveGameInfoToFile, the archive procedure and the mail builders; in
     * this class only SAVED and TO_JUDGES give the mail an operation title.
     */
    public final static int GAME_STATE_IN_PROCESS = 0;
    public final static int GAME_STATE_FINISHED = 1;
    public final static int GAME_STATE_SAVED = 2;
    public final static int GAME_STATE_TO_JUDGES = 3;

    /**
     * Для английского языка возвращает строку как есть, иначе - переведённую
     */
    public static final String getString(String str, String lang)
    {
        // lang must not be null, since equals is called on it; any value other than "en", such as
        // "ru", is looked up through RS.
        if (lang.equals("en")) return str;
        else return RS.getString(str);
    }

    /**
     * Builds one language block of the mail as an HTML fragment: operation, game number, start
     * time, game type, a table of real players, then a state-specific deadline. getMailMessage
     * calls it once for "ru" and once for "en".
     */
    private static final String getMailMessageLanguage(AbstractGame game, int state, long saveDate, String lang)
    {
        String r = "";

        String operation = "";
        // Any state other than SAVED or TO_JUDGES leaves operation empty, so only the label is
        // printed.
        switch (state)
        {
            case GAME_STATE_SAVED : operation = getString("Game saved", lang); break;
            case GAME_STATE_TO_JUDGES : operation = getString("Game was sent to judges", lang); break;

            default: break;
        }

        r += "<b>"+getString("Operation:", lang)+"</b> " + operation + "<br><br>";
        r += "<b>"+getString("Game Nr.:", lang)+"</b> " + game.getDBId() + "<br>";

        // И время начала игры
        String gameStartDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(game.getGameDateTime()));
        r += "<b>"+getString("Started:", lang)+"</b> " + gameStartDate + "<br>";

        // Если игра в судейке, то указываем, когда она туда попала. Если сохранка, то указывать надо дату, до которой она сохраняется
        if (state == GAME_STATE_TO_JUDGES && saveDate > 0)
        {
            String gameSaveDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date(saveDate));
            r += "<b>"+getString("Saved:", lang)+"</b> " + gameSaveDate + "<br>";
        }

        // Указываем тип игры
        long gameSubtypeId = game.getConvention().type.getGameTypeId(); // это не тип игры, а подтип
        // The convention holds a subtype id; the dispatcher maps it to its parent type, and both
        // names are fetched in the requested language.
        long gameTypeId = game.getServer().getHallsRoomsDispatcher().getGameTypeBySubtype(gameSubtypeId);  // а это тип игры
        String typeName = game.getServer().getHallsRoomsDispatcher().getGameTypeName(gameTypeId, lang);
        String subtypeName = game.getServer().getHallsRoomsDispatcher().getGameSubtypeName(gameSubtypeId, lang);
        r += "<b>"+getString("Game type:", lang)+"</b> " + typeName + ", " + subtypeName + "<br>";

        // собственно список игроков
        r += "<b>"+getString("Players:", lang)+"</b>";

        // Таблица игроков: ник, очки, ставка
        r += "<table cellspacing=\"3\" cellpadding=\"0\" border=\"0\">";
        r += "<tr><td>"+getString("Player", lang)+"</td><td>|</td><td>"+getString("Score", lang)+"</td><td>|</td><td>"+getString("Bet", lang)+"</td></tr>";
        // Only GameUser entries with isReal() get a row; the Bet column is the money transferred
        // from that user, formatted by MoneyFormat.
        for (int i=0; i<game.getPlayers().size(); i++)
        {
            Object o = game.getPlayers().get(i);
            if (o instanceof GameUser)
            {
                GameUser user = (GameUser)o;
                if (user.isReal())
                {
                    r += "<tr><td>" + user.getOriginalUser().getNick() + "</td><td>|</td><td>" + game.getScoreForPlayer(user) + "</td><td>|</td><td>" + MoneyFormat.format(game.getMoneyTransferFrom(user.getUserId()), false, true) + "</td></tr>";
                }
            }
        }
        r += "</table>";

        // если игра в судейке, то указываем до какой даты можно получить результаты
        if (state == GAME_STATE_TO_JUDGES)
        {
            // до какой даты можно ждать результатов судейки
            Calendar c = Calendar.getInstance();
            c.setTime(new java.util.Date(System.currentTimeMillis()));
            c.add(Calendar.DAY_OF_MONTH, 3);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            String arbTill = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(c.getTime());
            r += "<b>"+getString("Final results till:", lang)+"</b> " + arbTill + "<br>";
        }
        else if (state == GAME_STATE_SAVED)
        {
            // время, до которого игра сохранена
            String saveTill = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(saveDate));
            r += "<b>"+getString("Saved game is valid till:", lang)+"</b> " + saveTill + "<br>";

            // Указываем, что делать будем с этой игрой
            try
            {
                // Games other than pref are always described as scored; pref games reuse the
                // money-game plan, which yields only judges or cancel. If computing the plan
                // throws, only this line is left out of the mail.
                int plan = PLAN_FINISH_WITH_SCORE;

                if (game instanceof PrefGame)
                    plan = getGameFinishPrefGameWithMoneyPlan((PrefGame)game);

                String pl = "";
                switch (plan)
                {
                    case PLAN_SEND_TO_JUDGES : pl = "Game will be sent to judges"; break;
                    case PLAN_CANCEL_GAME : pl = "Game will be canceled"; break;
                    case PLAN_FINISH_WITH_SCORE : pl = "Game will be scored"; break;
                }
                // The plan texts are English keys, so they are translated the same way as the
                // labels.
                pl = getString(pl, lang);

                r += "<b>"+getString("Actions to finish the saving process:", lang)+"</b> " + pl + "<br>";
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        r += "<br><br>";

        return r;
    }

    /**
     * Первая часть письма идёт на русском, вторая - на английском.
     */
    private static final String getMailMessage(AbstractGame game, int state, long saveDate)
    {
        // Puts a title in both languages, then the Russian block, a divider and the English block,
        // all inside one HTML body.
        String r = "<html><head></head><body><font face=\"tahoma\">";

        r += "<font size=\"3\">";
        switch (state)
        {
            case GAME_STATE_SAVED : r += getString("Game saved", "ru") + " (" + getString("Game saved", "en") + ")"; break;
            case GAME_STATE_TO_JUDGES : r += getString("Game was sent to judges", "ru") + " (" + getString("Game was sent to judges", "en") + ")"; break;

            default: break;
        }
        r += "</font><br>";

        r += "<font size=\"2\">";

        // Часть на русском
        r += getMailMessageLanguage(game, state, saveDate, "ru");

        // Разделитель
        r += "------------------------------------<br><br>";

        // Тоже самое по-английски
        r += getMailMessageLanguage(game, state, saveDate, "en");

        r += "</font>";

        r += "</font></body></html>";

        return r;
    }

    /**
     * Runs under the class lock, the same lock as the guard block in makeDecissionIfNoPlayersLeft.
     */
    private static synchronized void setFinishing(long gameId)
	{
		m_finishingGames.put(new Long(gameId), new Boolean(true));
	}
	
	/**
	 * A game with no entry is treated as not finishing.
	 */
	private static synchronized boolean isFinishing(long gameId)
	{
		Boolean b = ((Boolean)m_finishingGames.get(new Long(gameId)));
		if (b == null) return false;
		return b.booleanValue();
	}
	
	/**
	 * The entry is removed rather than set to false, so finished games do not stay in the map.
	 */
	public static synchronized void setGameFinished(long gameId)
	{
		m_finishingGames.remove(new Long(gameId));
	}
	
	/**
	 * Chooses the user id passed to the archive procedure as the loser. If the online count equals
	 * the number of seats, pref games give -1 and others give getFirstAnswer(). Otherwise it
	 * returns the original-user id of the first non-Bolvan GameUser whose name is not in
	 * getPlayerNames(), or -1 when there is none.
	 */
	private static long getOfflineUser(AbstractGame game)
	{
        if (game.getOnlinePlayerNames().size() == game.getPlayersNumber())
			if (game instanceof PrefGame)
				return -1;
			else
				return game.getFirstAnswer();
		else 
		{
			for (int i=0; i<game.getPlayers().size(); i++)
			{
				Object o = game.getPlayers().get(i);
				if (o instanceof GameUser)
				{
					GameUser user = (GameUser)o;
					if (user instanceof Bolvan) continue;
					if (! game.getPlayerNames().contains(user.getName()))
					{
						return user.getOriginalUser().getId();
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Order: stop timers, store the saved XML and the info file, call the archive procedure, start
	 * the mailing thread, then remove the game from the server. A database error clears the
	 * finishing flag and is rethrown before any mail is sent or the game is removed.
	 */
	public static void saveGame(final AbstractGame game) throws Exception
	{
		Logger.log(Logger.SERVER, "GameFinisher.saveGame");

		// Stopped first, so that no game timer runs while the game is written out or after it.
		game.stopAllTimers();
		
		game.saveXMLtoDB(SaveUtils.getGameSavedXML());
		game.getServer().saveGameInfoToFile(game.getId(), false, GAME_STATE_SAVED);
		
		// Computed before the database call from the current online state and passed as the loser
		// argument.
		long loser = getOfflineUser(game);
		
		//Устанавливаем в БД признак того, что игра сохранена
		PooledConnection conn = null;
		ResultSet rs = null;
		Statement stmt = null;
		Timestamp validTill = null;
		try 
		{
			conn = Server.getConnection();
			stmt = conn.createStatement();
			// The procedure returns the date until which the save is valid, read as column dttill;
			// if the query returns no row, validTill stays null and the mail shows the epoch date.
			// If the query fails, the error is passed on and the game stays on the server.
			String sql = "SELECT * FROM prc_game_archive_save_current_game("+game.getDBId()+", 0, '"+playerListForSave(game)+"', "+toSqlLiteral(getFooterParameter(game))+", "+GAME_STATE_SAVED+", "+loser+", "+game.getGameTypeId()+", "+game.getConvention().type.getGameTypeId()+", "+game.getConvention().playersNumber+", "+game.getGameTotalLengthMin()+") AS dttill;";
			rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				validTill = rs.getTimestamp("dttill");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			setGameFinished(game.getId());
			throw ex;
		}
		finally
		{
			if (conn != null) conn.close();
		}
		// 0 when the procedure gave no row, which the mail shows as the start of the epoch.
		final long gameValidTill = validTill == null ? 0 : validTill.getTime();
		
		//Рассылаем игрокам письма
		new Thread("saveGame - Thread")
		{
			// Mailing runs on its own thread, so the caller goes on to removePlayersFromTable
			// without waiting for delivery. One try surrounds the whole loop, so an exception for
			// one player ends mailing for the players after them.
			public void run()
			{
				try
				{
					String body = getMailMessage(game, GAME_STATE_SAVED, gameValidTill);

					for (int i=0; i<game.getPlayers().size(); i++)
					{
						// Each entry is cast to GameUser without an instanceof check, unlike the
						// other player loops here.
						GameUser user = (GameUser)game.getPlayers().get(i);
						if (user instanceof Bolvan) continue;
						// Players connected to the server get their saved-games list refreshed;
						// each non-Bolvan player is also mailed, whether online or not.
						User u = game.getServer().getUser(user.getName());
						if (u != null)
						{
							game.getServer().findSavedGamesForUser(u);
						}
						
						// The subject holds the Russian text with the English in brackets, each
						// formatted with the database id.
						MailSender.send(game.getServer(), user.getUserId(), MessageFormat.format(getString("Game #{0} saved", "ru"), new String[] {String.valueOf(game.getDBId())}) + " ("+MessageFormat.format(getString("Game #{0} saved", "en"), new String[] {String.valueOf(game.getDBId())})+")", body);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}.start();
		
		// A null message means only the game-finished notice goes to the users.
		removePlayersFromTable(game, null);
	}

    /**
     * Отправляет игру в судейку.
     * savedDate - количество миллисекунд, начиная с 1.1.1970 00:00:00 GMT, или 0, если дата не важна;
     * используется только в тексте письма игрокам
     * @param game - реал-игра
     * @param savedDate - дата сохранения игры
     * @throws Exception
     */
	public static void sendGameToJudges(final AbstractGame game, final long savedDate) throws Exception
	{
		Logger.log(Logger.SERVER, "GameFinisher.sendGameToJudges");
		// Stores the arbitrated XML and the info file before the database call, as saveGame does.
		game.saveXMLtoDB(SaveUtils.getGameArbitratedXML());
		game.getServer().saveGameInfoToFile(game.getId(), false, GAME_STATE_TO_JUDGES);
		
		long loser = getOfflineUser(game);

		//Проставляем в БД признак того, что игра отправлена судьям
		TableObjectBridge tob = new TableObjectBridge();
		// Second argument 1 marks a send to judges, where saveGame passes 0; the returned date is
		// not read here. If the query fails, the error is passed on and the game stays on the server.
		if (!tob.executeCustom("SELECT * FROM prc_game_archive_save_current_game("+game.getDBId()+", 1, '"+playerListForSave(game)+"', "+toSqlLiteral(getFooterParameter(game))+", "+GAME_STATE_TO_JUDGES+", "+loser+", "+game.getGameTypeId()+", "+game.getConvention().type.getGameTypeId()+", "+game.getConvention().playersNumber+", "+game.getGameTotalLengthMin()+");"))
		{
			// A false result from executeCustom counts as failure: the flag is cleared so a later
			// decision can run again, and the exception stops the mailing and the removal.
			setGameFinished(game.getId());
			throw new Exception("Can't send game " + game.getDBId() + " to judges");
		}

		//Рассылаем игрокам письма
		new Thread("sendGameToJudges - Thread")
		{
			public void run()
			{
				try
				{
					String body = getMailMessage(game, GAME_STATE_TO_JUDGES, savedDate);

					for (int i=0; i<game.getPlayers().size(); i++)
					{
						GameUser user = (GameUser)game.getPlayers().get(i);
						if (user instanceof Bolvan) continue;
						User u = game.getServer().getUser(user.getName());
						if (u != null)
						{
							// Refreshes the arbitrated-games list of players connected to the
							// server.
							game.getServer().findArbitratedGamesForUser(u);
						}
						
						String description = MessageFormat.format(getString("Game #{0} was sent to judges", "ru"), new String[] {String.valueOf(game.getDBId())})+" ("+MessageFormat.format(getString("Game #{0} was sent to judges", "en"), new String[] {String.valueOf(game.getDBId())})+")";						
						MailSender.send(game.getServer(), user.getUserId(), description, body);
						// дублируем письмо в чатовую комнату игрока, в список с приватными сообщениями
						game.getServer().sendArbitrationChatMessage(user.getUserId(), description);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}.start();
		
		removePlayersFromTable(game, null);
	}

	/**
	 * Free text from the convention's description of the footer parameter, so callers pass it
	 * through toSqlLiteral.
	 */
	private static String getFooterParameter(AbstractGame game)
	{
		return (game.getConvention().getDescriptionString(game.getParameterForFooterPanel()));
	}

	/**
	 * Builds a PostgreSQL escape-string literal: backslashes are doubled first, then single
	 * quotes, so it's a\b becomes E'it''s a\\b'. A null value becomes the text E'null', not SQL
	 * NULL.
	 */
	private static String toSqlLiteral(String value)
	{
		String s = String.valueOf(value);
		return "E'" + s.replace("\\", "\\\\").replace("'", "''") + "'";
	}

    /**
     * Joins the original-user ids of non-Bolvan GameUsers with commas; players 12, a Bolvan and 15
     * give "12,15". substring(1) drops the leading comma; if no player qualifies, the string is
     * empty and substring(1) throws StringIndexOutOfBoundsException.
     */
    public static String playerListForSave(AbstractGame game)
	{
		String s = "";
		for (int i=0; i<game.getPlayers().size(); i++)
		{
			Object o = game.getPlayers().get(i);
			if (o instanceof GameUser)
			{
				GameUser user = (GameUser)game.getPlayers().get(i);
				if (user instanceof Bolvan) continue;
				s += ","+user.getOriginalUser().getId();
			}
		}
		return s.substring(1);
	}
	
	/**
	 * Pref games: mark the party for calculation, finish it with the calculation, delete the
	 * runtime row with flag 0, and remove the game from the server only when nobody is online.
	 * Yahtzee and Xo games end through their own finishGame. Other types get only the XML. This
	 * method calls setGameFinished only through removePlayersFromTable.
	 */
	public static void finishWithScore(AbstractGame game) throws Exception
	{
		Logger.log(Logger.SERVER, "GameFinisher.finishWithScore");
		
		game.saveXMLtoDB(SaveUtils.getFinishWithScoreXML());
		if (game instanceof PrefGame)
		{
			PrefGame pGame = (PrefGame)game;
			//считаем по результатам того, что есть: посылаем сдачу на расчёт
			((PrefParty)pGame.getParty()).setWantRaschitat();
			GameState state = ((PrefParty)pGame.getParty()).getState();
			pGame.setWantFinishWithScore(false);
			pGame.finishPartyWithRasschet(state, null);

			//далее - уничтожаем игру - если нет онлайновых участников
			TableObjectBridge tob = new TableObjectBridge();
			// Second argument 0 here; cancelGame passes 1.
			tob.executeCustom("SELECT * FROM prc_game_archive_delete_game_from_runtime("+game.getDBId()+", 0);");
			if (pGame.getOnlinePlayerNames().size() == 0)
				removePlayersFromTable(game, null);
		} else if (game instanceof YahtzeeGame)
		{
			//игра без баланса: завершаем её
			YahtzeeGame yGame = (YahtzeeGame)game;
			yGame.finishGame();

		}
		else if (game instanceof XoGame) {
			XoGame xoGame = (XoGame) game;
			xoGame.finishGame();
		}
	}
	
	/**
	 * Deletes the runtime row with flag 1, then builds a map from each non-Bolvan player's
	 * original-user id to the money transferred from them and passes it to sendMoneyToGameWinners,
	 * so stakes go back to those who paid. A repeated id keeps the last value put.
	 */
	public static void cancelGame(AbstractGame game) throws Exception
	{
		Logger.log(Logger.SERVER, "GameFinisher.cancelGame");
		//1.Удаляем из runtime_game
		TableObjectBridge tob = new TableObjectBridge();
		tob.executeCustom("SELECT * FROM prc_game_archive_delete_game_from_runtime("+game.getDBId()+", 1);");
		//2.Собираем данные и возвращаем деньги
		HashMap money = new HashMap();
		for (int i=0; i<game.getPlayers().size(); i++)
		{
			Object o = game.getPlayers().get(i);
			if (o instanceof GameUser)
			{
				GameUser user = (GameUser)o;
				if (user instanceof Bolvan) continue;
				
				double m = game.getMoneyTransferFrom(user.getOriginalUser().getId());
				
				money.put(new Long(user.getOriginalUser().getId()), new Double(m));
			}
		}
		game.sendMoneyToGameWinners(money);

		//3.Уведомляем всех
		removePlayersFromTable(game, null);
	}
	
	/**
	 * Order: optional result text, then the finished notice to every user, then deletion from the
	 * server, and only then the finishing flag is cleared, so a new decision cannot start before
	 * the game is gone.
	 */
	private static void removePlayersFromTable(AbstractGame game, String message) throws Exception
	{
		long gameId = game.getId();
		if (message != null)
			game.sendToAllUsers(GameFinishMessageFactory.gameFinishResultMessage(message));
		game.sendToAllUsers(GameFinishMessageFactory.gameFinishedMessage(game.getId()));
		game.getServer().deleteGame(game);
		setGameFinished(gameId);
	}
	
	/**
	 * Pending operation responses are cleared before the substitute message for this user is
	 * processed directly on the server.
	 */
	public static void substitutePlayer(AbstractGame game, GameUser user) throws Exception
	{
		game.clearOperationResponses();
		SubstituteMessage.createSubstituteMessage(game.getId(), user.getUserId(), true).process(game.getServer(), null);
	}
	
	/**
	 * Shows the substitute button about the missing user to the others, then starts a one-shot
	 * timer that checks again after 60,000 ms. Each call creates its own Timer.
	 */
	public static void waitForPlayer(AbstractGame game, GameUser u) throws Exception
	{
		game.clearOperationResponses();
		final GameUser user = u;
		
		OneToOneGameSubstitute.sendMessageToUsersForSubstitute(game, user.getUserId(), GameFinisher.setSubsButtonVisible(game.getId(), user.getUserId(), true));
		
		final AbstractGame game_ = game;
		Timer timer = new Timer("waitForPlayer - timer");
		timer.schedule(new TimerTask()
				{
					public void run()
					{
						try
						{
							//проверить: если игрок снова онлайновый, то прерываем ожидание.
							//в противном случае - вызываем окно с предложением замены.
							
							//дополнительно проверяем: если ходит отсутствующий игрок, а времени не осталось,
							//то тоже надо вызывать уведомительку
							
							boolean timeOver = false;
							// Only pref games check time-over: the missing player holds the move
							// and has no move time left.
							if (game_ instanceof PrefGame)
							{							
								GameUser playing = game_.getCurrentUserPlaying();
								long timeLeft = game_.getMoveTimeLeft();	
								timeOver = (playing == user) && (timeLeft <= 0);
							}
							
							// The player is back and is not out of time, so waiting ends and the
							// button is hidden for everyone.
							if (user.isOnline() && !timeOver)
							{
								//игрок залогинился вновь, прервать все операции
								game_.setOperationWaitingState(false);
								game_.sendToAllUsers(GameFinisher.setSubsButtonVisible(game_.getId(), user.getUserId(), false));
							}
							else if (game_.getOperationWaitingState() || timeOver)
							{
								game_.clearOperationResponses();
								Vector subs = SubstituteMessage.getAllValidSubstitutesForPlayer(game_.getServer(), game_.getId(), user.getUserId());
								boolean subsAvail = (subs.size() > 0) || (! game_.getConvention().isMoneyGame());
								game_.sendToValidSubstitutors(user, DestroyTableMessage.playerMissingWindow(game_.getId(), user.getName(), 0, subsAvail));
							}
						}	
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}, 60 * 1000);
	}
	
	/**
	 * Builds a message that runs on the client. If the table is not open there, it does nothing.
	 * When the convention has no zamena the button is removed first, and then the is flag is
	 * applied regardless.
	 */
	public static ClientMessage setSubsButtonVisible(final long gameId, final long userId, final boolean is)
	{
		return new ClientMessage()
				{
					public void process(RemoteUser remoteUser) throws Exception	
					{
						Table table = remoteUser.getTable(gameId);
						if (table == null) return;
						if (! table.convention.zamena)
							table.getOpponents().removeSubsButton(userId);
						if (is)
							table.getOpponents().showSubsButton(userId);
						else
							table.getOpponents().removeSubsButton(userId);
					}		
				};
	}

	/**
	 * Pref with money: saving conventions give PLAN_SAVE_GAME, others the money plan. Pref without
	 * money gives the no-money plan. Other games give PLAN_SAVE_GAME only for money games with
	 * saving; every other case gives PLAN_UNKNOWN.
	 */
	public static int getGameFinishPlan(AbstractGame game) throws Exception
	{
		if (game instanceof PrefGame)
		{
			if (game.getConvention().isMoneyGame())
			{
                 if (game.getConvention().isGameSave())
                     return PLAN_SAVE_GAME;
                 else
                     return getGameFinishPrefGameWithMoneyPlan((PrefGame)game);
			}
			else
				return getGameFinishPrefGameWithoutMoneyPlan((PrefGame)game);
		}
		else
		{
			if (game.getConvention().isMoneyGame())
			{
				if (game.getConvention().isGameSave())
				{
					return PLAN_SAVE_GAME;
				}
				else
					return PLAN_UNKNOWN;
			}
			else
				return PLAN_UNKNOWN;
		}
	}

	/**
	 * Any party other than Razbojnik or GusarikRazbojnik goes to judges. Otherwise needed =
	 * getNecessaryNumber × playersNumber and played = the sum of every player's razbojnikParties.
	 * A ratio of at least 0.2 sends the game to judges: need 4 with 3 players gives 12, so 3
	 * played (0.25) goes to judges and 2 played (0.17) cancels. The division is in double, so
	 * needed 0 gives NaN (cancel) or Infinity (judges) instead of an exception.
	 */
	private static int getGameFinishPrefGameWithMoneyPlan(PrefGame game) throws Exception
	{
		GameParty party = game.getParty();

		if (! (party instanceof RazbojnikParty) && ! (party instanceof GusarikRazbojnikParty))
			return PLAN_SEND_TO_JUDGES; //не разбойник - всегда в судейку
		else
		{
			//если разбойник сыгран хотя бы на 20%, то отправляем в судейку, в противном случае - просто удаляем
			int need = 0;
			if (party instanceof RazbojnikParty)
				need = ((RazbojnikParty)party).getNecessaryNumber();
			else if (party instanceof GusarikRazbojnikParty)
				need = ((GusarikRazbojnikParty)party).getNecessaryNumber();

			int partiesNeeded = need * game.getConvention().playersNumber; //то, что надо
			int partiesPlayed = 0; //то, что сыграли
			for (int i=0; i<game.getPlayers().size(); i++)
			{
				PrefGameUser user = (PrefGameUser)game.getPlayers().get(i);
				partiesPlayed += user.razbojnikParties.size();
			}
			if (partiesPlayed * 1.0 / partiesNeeded >= 0.2)
				return PLAN_SEND_TO_JUDGES;
			else
				return PLAN_CANCEL_GAME;
		}
	}

	/**
	 * Skak parties are cancelled and other non-Razbojnik parties are scored. For Razbojnik the
	 * same ratio is used, but the test is strictly above 0.2: need 5 with 2 players gives 10, so 2
	 * played (exactly 0.2) cancels here, where the money plan would send it to judges.
	 */
	private static int getGameFinishPrefGameWithoutMoneyPlan(PrefGame game) throws Exception
	{
        GameParty party = game.getParty();

		if (! (party instanceof RazbojnikParty) && ! (party instanceof GusarikRazbojnikParty))
		{
			if (party instanceof SkakParty)
				return PLAN_CANCEL_GAME; //скок
			else
				return PLAN_FINISH_WITH_SCORE; //просто подсчитываем результат
		}
		else
		{
			//если разбойник сыгран более чем на 20%, то подсчитываем результат, в противном случае - просто удаляем
			int need = 0;
			if (party instanceof RazbojnikParty)
				need = ((RazbojnikParty)party).getNecessaryNumber();
			else if (party instanceof GusarikRazbojnikParty)
				need = ((GusarikRazbojnikParty)party).getNecessaryNumber();

			int partiesNeeded = need * game.getConvention().playersNumber; //то, что надо
			int partiesPlayed = 0; //то, что сыграли
			for (int i=0; i<game.getPlayers().size(); i++)
			{
				PrefGameUser user = (PrefGameUser)game.getPlayers().get(i);
				partiesPlayed += user.razbojnikParties.size();
			}
			if (partiesPlayed * 1.0 / partiesNeeded > 0.2)
				return PLAN_FINISH_WITH_SCORE;
			else
				return PLAN_CANCEL_GAME;
		}
	}
	
	public static void makeDecissionIfNoPlayersLeft(final AbstractGame game, boolean withWait)
	{
		Logger.log(Logger.SERVER, "GameFinisher.makeDecissionIfNoPlayersLeft");
		// Check-then-set guard against starting two finishing threads for one game; the flag is
		// cleared by setGameFinished, either after removePlayersFromTable or when a player returns
		// during the wait. The check and the set are done under one lock, so only one caller
		// passes.
		synchronized (GameFinisher.class)
		{
			if (isFinishing(game.getId())) return;
			setFinishing(game.getId());
		}
		final boolean wait = withWait;
		new Thread("DecissionIfNoPlayerLeft - Thread")
		{
			public void run()
			{
				try
				{
					// The plan is computed before any wait, from the game as it stands when the
					// method is called.
					int plan = getGameFinishPlan(game);
					// Only pref or money games wait for players to return; other games act at
					// once.
					if ((game instanceof PrefGame) || game.getConvention().isMoneyGame())
					{
						if (wait)
						{
							GameFinisher.waitOneMinute();
							game.setOperationWaitingState(false); //прервать ожидание смены состояния игрока, просто на всякий случай
							if (isPlayersOnline(game))
							{
								//кто-то зашёл за минуту, поэтому ничего не делаем: у нас всё хорошо
								GameFinisher.setGameFinished(game.getId()); //чтобы можно было ещё раз начать думать
								return;
							}
						}
					}
					// Stops if the game was already removed from the server while this thread
					// waited.
					if (game.getServer().getGame(game.getId()) == null) return;

					switch (plan)
					{
						case PLAN_SAVE_GAME : GameFinisher.trySaveGame(game); break;
						case PLAN_SEND_TO_JUDGES : GameFinisher.sendGameToJudges(game, 0); break;
						case PLAN_CANCEL_GAME : GameFinisher.cancelGame(game); break;
						case PLAN_FINISH_WITH_SCORE : GameFinisher.finishWithScore(game); break;
						// PLAN_UNKNOWN does nothing and leaves the finishing flag set, so later
						// calls for this game return at the guard.
						default : break;
					}
				}
				catch (Exception ex)
				{
					// Errors from the chosen action end here; saveGame and sendGameToJudges clear
					// the flag before rethrowing their database errors.
					ex.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * True when at least one player is online.
	 */
	private static boolean isPlayersOnline(AbstractGame game)
	{
		return (game.getOnlinePlayerNames().size() > 0);
	}
	
	/**
	 * An interrupt is printed and the wait ends early; the caller then goes on as if the minute
	 * had passed.
	 */
	private static void waitOneMinute()
	{
		try
		{
			Thread.sleep(60 * 1000);
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Checks the convention again: only money games with saving are saved; otherwise nothing
	 * happens and the finishing flag stays set.
	 */
	private static void trySaveGame(AbstractGame game) throws Exception
	{
		//Сохраняем, если возможно
        if (game.getConvention().isMoneyGame() && game.getConvention().isGameSave()) 
		{
			saveGame(game);
		}
	}
}
