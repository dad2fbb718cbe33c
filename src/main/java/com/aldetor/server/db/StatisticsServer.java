package com.aldetor.server.db;

import com.aldetor.server.Server;
import com.aldetor.server.User;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Counts since the server started, shown by the admin console: the users that came online, the
 * logins, and the games played to their end.
 */
public class StatisticsServer {
	private final Set m_users = new HashSet();
	private int m_logins;
	private int m_games;

	public StatisticsServer(Server pServer) {
	}

	public synchronized void addNewUser(User pUser) {
		m_users.add(new Long(pUser.getId()));
	}

	public synchronized void addNewRegisteredUser(User pUser) {
		m_logins++;
	}

	public synchronized void updateGames(Vector pPlayers) {
		m_games++;
	}

	public synchronized int getOnlineUsersCount() {
		return m_users.size();
	}

	public synchronized int getLoginUsersCount() {
		return m_logins;
	}

	public synchronized int getGamesCount() {
		return m_games;
	}
}
