/*
 * Server-side game for this card game, built on AbstractBoardGame. prepareNewGame marks the game
 * started and gives each PreferanceGameUser a reference to this game. It then creates a
 * PreferanceParty from the convention type and sets it to its first state, and getParty returns
 * that party. getTableData sums up the convention and players for table listings.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.server.AbstractBoardGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.pref.GameSnapshot;

import java.util.Vector;

public class PreferanceGame extends AbstractBoardGame  {

	private PreferanceParty party;
	private PreferanceGameUser adding;

	public PreferanceGameUser getAdding() {
		return adding;
	}

	public PreferanceGame(long pGameId, Convention convention, GameUser creator, Server pServer) {
		super(pGameId, convention, creator, pServer);
	}

	public PreferanceParty getParty() {
		return party;
	}

	@Override
	public int getPlayedCount() {
		return 0;
	}

	@Override
	public void kick(GameUser thisUser) throws Exception {
		super.kick(thisUser);
	}

	public void finishGame(PreferanceGameUser loser) throws Exception {
	}

	public void finishGame() throws Exception {
	}

	@Override
	public void setPlayers(Vector players) {
		Vector tmp = new Vector();
		for (int i = 0; i < players.size(); i++) {
			CompleteClientGameUser user = (CompleteClientGameUser) players.get(i);
			GameUser u = getGameUser(user.getUserId());
			tmp.add(u);
		}
		super.setPlayers(tmp);
	}

	@Override
	public void prepareNewGame() throws Exception {

		setStarted(true);

		for (int i = 0; i < getPlayers().size(); i++) {
			Object o = getPlayers().get(i);
			if (o instanceof PreferanceGameUser) {
				PreferanceGameUser user = (PreferanceGameUser) o;
				user.createTimers(this);
			}
		}
		// The cast requires the convention type to create a PreferanceParty; getFirstState gets
		// null and the party itself.
		party = (PreferanceParty) getConvention().type.createNewParty(this, getConvention());
		party.setState(party.getFirstState(null, party));
	}

	public void reinitAll() throws Exception {
	}

	public TableData getTableData() {
		// The footer parameter -1 from getParameterForFooterPanel is passed to the descriptor, and
		// the price from gamePrice is narrowed to float.
		return new TableDataImpl(getId(), getInternalId(), getConvention().getDescriptor(getParameterForFooterPanel()),
				getConvention().conventionName, getPlayerNames(), isStarted(), getConvention().otkritoeNabljudenie,
				getConvention().individualjnoeNabljudenie, getConvention().zakritoeNabljudenie,
				(float) getConvention().gamePrice(), getConvention().ratingLimit, getConvention().ratingValue,
				getConvention().igraNaRating, getConvention().playersNumber, getIsTableShowable());
	}

	@Override
	public int getParameterForFooterPanel() {
		return -1;
	}

	public int getScoreForPlayer(GameUser user) {
		return 0;
	}

	public void processReplaceMeOfferResponse(GameUser user, User replacing, boolean response) throws Exception {
	}

	public void processTechnicalProblemReplace(GameUser user, User replacing) throws Exception {
	}

	@Override
	public GameSnapshot getSnapshot(User newUser) {
		return null;
	}

	@Override
	public SupervisionSnapshot getSupervisionSnapshot(GameSupervisor user, long supervised, boolean isClosed) {
		return null;
	}
}
