/*
 * Turns PrefGame into a silent scoring vehicle: each overridden send method has an empty body,
 * getIsTableShowable reports false, and both setPlayersMove overloads do nothing. RazbojnikRaschet
 * gets such a game from getPreparedGameForRaschet, runs calculatePrefGame on it and reads the
 * declarer's total. The inherited scoring therefore runs, while these send paths deliver nothing.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.User;
import com.aldetor.server.pref.PrefGame;

import java.util.Vector;

// Game used only for score calculation; all messaging and move handling is suppressed
public class ArbitrazhStubPrefGame extends PrefGame {

	/**
	 * The convention is passed straight to PrefGame; RazbojnikRaschet supplies the real game's
	 * convention, so the stub scores by the same rules.
	 */
	public ArbitrazhStubPrefGame(PrefConvention config) throws Exception {
		super(config);
	}

	@Override
	public void sendToAllUsers(ClientMessage message, Vector except) throws Exception {
	}

	@Override
	public void sendToEveryone(ClientMessage message) throws Exception {
	}

	@Override
	public void sendToAllUsers(ClientMessage message) throws Exception {
	}

	@Override
	public void sendToAllButUser(ClientMessage message, User except) throws Exception {
	}

	@Override
	public void sendToAllButUsers(ClientMessage message, Vector except) throws Exception {
	}

	@Override
	public void sendToValidSubstitutors(GameUser forUser, ClientMessage message) throws Exception {
	}

	@Override
	public void sendToAllSupervisors(ClientMessage message) throws Exception {
	}

	@Override
	public void sendToValidSupervisors(GameUser user, ClientMessage message) throws Exception {
	}

	@Override
	public void sendToValidSupervisors(GameUser user, Vector cards) throws Exception {
	}

	@Override
	public boolean getIsTableShowable() {
		return false;
	}

	@Override
	public void sendToHiddenSeers(CardGameUser user, ClientMessage message) throws Exception {
	}

	/**
	 * Both move setters are empty, so PrefGame's move handling never runs through these calls
	 * while the stub is being scored.
	 */
	@Override
	public void setPlayersMove(Vector msgers, long time) {
	}

	@Override
	public void setPlayersMove(GameUser gameUser) {
	}
}
