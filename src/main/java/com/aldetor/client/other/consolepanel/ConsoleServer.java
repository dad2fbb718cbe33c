/*
 * Holds four console helpers for removing players, one each by table, club, chat and IP. The
 * constructor creates all four and immediately makes each one load its data.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.server.Server;

/**
 * Server console.
 */
public class ConsoleServer {
	public ConsoleRemovePlayerFromTableDB removePlayerFromTableDB;
	public ConsoleRemovePlayerFromClubDB removePlayerFromClubDB;
	public ConsoleRemovePlayerFromChatDB removePlayerFromChatDB;
	public ConsoleRemovePlayerByIpDB removePlayerByIpDB;

	public ConsoleServer(Server server) throws Exception {
		this.removePlayerFromTableDB = new ConsoleRemovePlayerFromTableDB();
		this.removePlayerFromClubDB = new ConsoleRemovePlayerFromClubDB();
		this.removePlayerFromChatDB = new ConsoleRemovePlayerFromChatDB();
		this.removePlayerByIpDB = new ConsoleRemovePlayerByIpDB();
		// Loading runs inside the constructor, so an exception from any helper aborts construction
		// and skips the helpers after it.
		gettingDataFromDB();
	}
	private void gettingDataFromDB() throws Exception {
		removePlayerFromTableDB.gettingAllInformation();
		removePlayerFromClubDB.gettingAllInformation();
		removePlayerFromChatDB.gettingAllInformation();
		removePlayerByIpDB.gettingAllInformation();
	}
}
