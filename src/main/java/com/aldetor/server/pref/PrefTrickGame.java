/*
 * Settles a preference game's final money and reports results for its non-Bolvan players.
 * doTransferMoneyToWinners caps each loser's total at a limit derived from the money they put in.
 * It pools the points losers give up in the last party and splits that pool among the last party's
 * winners in proportion to their gains, then sends payouts to the server. It also leaves
 * per-player records in vists for getGameFinishedMessage, so it has to run first for those records
 * to carry money. The snapshot methods cast this to PrefGame, so a concrete subclass must be one.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.ScoreMoneyTransferRecord;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.PrefSeatSelection;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.belot.GameState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class PrefTrickGame extends TrickGameImpl {

	/**
	 * Records built by doTransferMoneyToWinners; getGameFinishedMessage copies and clears them,
	 * and rebuilds them with zero money when this is null.
	 */
	private Vector vists;
	
	public PrefTrickGame(int id, PrefConvention conv, CardGameUser user, Server server) throws Exception {
		super(id, conv, user, server, 1, 32);
	}
	
	@Override
	public void doTransferMoneyToWinners(GameState state, HashMap last) {
		Map<PrefGameUser, Long> lastTotalData = new HashMap<PrefGameUser, Long>();	// all exluding bolvans (points for final party)
		Vector<PrefGameUser> winLastParty = new Vector<PrefGameUser>();	// win users for final party (positive result)
		Vector<PrefGameUser> loseLastParty = new Vector<PrefGameUser>();	// lose users for final party (negative result)
		Vector<PrefGameUser> loseVithProschet = new Vector<PrefGameUser>();	// lose users with vists less then proschet
		long freeVists = 0;	// sum of vists to be distributed among winners
		// Sum of the positive last-party results. It stays zero only when there are no winners,
		// and then no share is ever divided by it.
		long commonPositiveLastTrick = 0;
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser prefGameUser = (PrefGameUser)getPlayers().get(i);
			// у болванов не учитываем результаты, поэтому после следующей строки можно смело выкидывать
			// фиксированных болванов (которых можно было бы туда добавить)
			if (prefGameUser instanceof Bolvan)
				continue;

			// The last map is keyed by original user id and holds Integer party results; a missing
			// entry throws NullPointerException on unboxing.
			long lastTrickResult = ((Integer)last.get(prefGameUser.getOriginalUser().getId())).longValue();
			long totalResult = prefGameUser.getCommonLastTotal();
			long lastTotalResult = totalResult - lastTrickResult;	// result without last party
			// The cap in points is the amount getMoneyTransferFrom reports for this user, divided
			// by gamePrice, rounded and made positive. For example, 500 at price 10 gives 50.
			long proschet = Math.abs(Math.round(getMoneyTransferFrom(prefGameUser.getOriginalUser().getId()) / getConvention().gamePrice()));

			// The pool gains the distance from the earlier total down to the cap. For example,
			// with cap 50 and an earlier total of -40 it gains 10.
			if (totalResult < 0 && Math.abs(totalResult) > proschet) {
				long availableVists = Math.abs(proschet + lastTotalResult);

				loseVithProschet.add(prefGameUser);	// losers with proschet
				freeVists += availableVists;
			}

			if (lastTrickResult > 0) {
				commonPositiveLastTrick += lastTrickResult;
				winLastParty.add(prefGameUser);	// WINNERS
			}
			// Capped losers are excluded so their last-party loss is not pooled a second time.
			if (lastTrickResult < 0 && !loseVithProschet.contains(prefGameUser)) {
				loseLastParty.add(prefGameUser);	// LOSERS
				freeVists += Math.abs(lastTrickResult);	// only losers(without proschet)
			}
			lastTotalData.put(prefGameUser, lastTotalResult);
		}
		Map<PrefGameUser, Long> temporaryResults = new HashMap<PrefGameUser, Long>();
		for (Iterator<PrefGameUser> iterator = lastTotalData.keySet().iterator(); iterator.hasNext();) {
			PrefGameUser prefGameUser = iterator.next();
			// Capped losers end at exactly -proschet, whatever their real total was.
			if (loseVithProschet.contains(prefGameUser)) {
				long proschet = Math.abs(Math.round(getMoneyTransferFrom(prefGameUser.getOriginalUser().getId()) / getConvention().gamePrice()));
				lastTotalData.put(prefGameUser, -proschet);
			}
			if (loseLastParty.contains(prefGameUser)) {
				long lastTrickResult = ((Integer)last.get(prefGameUser.getOriginalUser().getId())).longValue();
				lastTotalData.put(prefGameUser, lastTotalData.get(prefGameUser) + lastTrickResult);
			}
			if (winLastParty.contains(prefGameUser)) {
				long lastTrickResult = ((Integer)last.get(prefGameUser.getOriginalUser().getId())).longValue();

				// The division is done in long arithmetic before the conversion to double, so each
				// share is truncated. For example, a pool of 10 over gains of 2 and 1 gives 6 and
				// 3.
				double vistsToPlayerDouble = (freeVists * lastTrickResult / commonPositiveLastTrick);
				long vistsToPlayer = new Double(vistsToPlayerDouble).longValue();
				temporaryResults.put(prefGameUser, vistsToPlayer);
			}
		}
		long freeTemporaryVists = 0;
		PrefGameUser temporaryUser = null;
		for (Iterator<PrefGameUser> iterator = temporaryResults.keySet().iterator(); iterator.hasNext();) {
			PrefGameUser prefGameUser = iterator.next();

			freeTemporaryVists += temporaryResults.get(prefGameUser);
			temporaryUser = prefGameUser;
		}

		// we got less or more because of round procedure, add difference to temporaryUser (last one added)
		if (freeTemporaryVists != freeVists && temporaryUser != null) {
			// In the example 9 of 10 were handed out, so delta 1 goes to temporaryUser. That is
			// whichever winner the HashMap iteration visited last.
			long delta = (freeVists - freeTemporaryVists);
			long temporaryLastResult = temporaryResults.get(temporaryUser);
			temporaryResults.put(temporaryUser, delta + temporaryLastResult);
		}

		for (Iterator<PrefGameUser> iterator = lastTotalData.keySet().iterator(); iterator.hasNext();) {
			PrefGameUser prefGameUser = iterator.next();

			long totalResult = lastTotalData.get(prefGameUser);
			if (temporaryResults.containsKey(prefGameUser)) {
				long delta = temporaryResults.get(prefGameUser);
				lastTotalData.put(prefGameUser, totalResult + delta);
			}
		}

		// send result to server
		HashMap<Long, Double> hm = new HashMap<Long, Double>();
		vists = new Vector();

		for (Iterator<PrefGameUser> iterator = lastTotalData.keySet().iterator(); iterator.hasNext();) {
			PrefGameUser prefGameUser = iterator.next();

			String userName = prefGameUser.getOriginalUser().getName();
			long userId = prefGameUser.getOriginalUser().getId();
			long result = lastTotalData.get(prefGameUser);
	        // Points go back to money: result times gamePrice is added to the absolute transfer. A
	        // zero payout stays out of hm but still gets a record.
	        double sumToReturn = result * getConvention().gamePrice();
	        double clearMoney = Math.abs(getMoneyTransferFrom(prefGameUser.getOriginalUser().getId()))+sumToReturn;
			if (Math.abs(clearMoney) != 0)
				hm.put(userId, clearMoney);
			vists.add(new ScoreMoneyTransferRecord(userName, (int)result, 0, getMoneyTransferFrom(userId), sumToReturn));
		}

		sendMoneyToGameWinners(hm);
	}

	@Override
	public String getPartyResultXML(GameState state, HashMap last) {
		String xml = "";

		for (int i = 0; i < game.getPlayers().size(); i++) {
			GameUser gUser = (GameUser)game.getPlayers().get(i);
			if (gUser instanceof Bolvan)
				continue;

			xml += "<player id=\""+gUser.getXmlId()+"\">"+gUser.toXML(false)+"</player>";
		}
		return xml;
	}

	@Override
	public String getGameResultXML(GameState state) {
		String xml = "";
		for (int i = 0; i < game.getPlayers().size(); i++) {
			GameUser gUser = (GameUser)game.getPlayers().get(i);
			if (gUser instanceof Bolvan)
				continue;
			int v = ((PrefGameUser)gUser).getCommonLastTotal();
			xml += "<player id=\""+gUser.getXmlId()+"\" vists=\""+v+"\" />";
		}
		return xml;
	}

	@Override
	public Vector getGameResultVector(GameState state) {
		return null;
	}

	@Override
	public ClientMessage getGameFinishedMessage(GameState state) {
		// Without a prior transfer, records come from the common totals with zero money. In both
		// cases vists is copied and cleared, so the next call builds fresh records.
		if (vists==null) {
			vists = new Vector();
			for (int i = 0; i < getPlayers().size(); i++) {
				PrefGameUser gUser = (PrefGameUser)getPlayers().get(i);
				if (gUser instanceof Bolvan)
					continue;
				vists.add(new ScoreMoneyTransferRecord(gUser.getOriginalUser().getName(), gUser.getCommonLastTotal(), 0, 0.0, 0.0));
			}
		}
		Vector x = new Vector();
		x.addAll(vists);
		vists = null;
		return PrefGame.createFinishGameMessage(getId(),
				getFinalResults(),
				party.getPuljaSnapshot(true),
				getPlayerNames(), x, getTournamentGame());
	}

	@Override
	public Vector getFinalResults() {
		// Bolvan players are not skipped here. Each entry is {user id as Long, common total as
		// Integer}.
		Vector v = new Vector();
		for (int i = 0; i < getPlayers().size(); i++) {
			PrefGameUser gameUser = (PrefGameUser)getPlayers().elementAt(i);
			v.add(new Object[]{ new Long(gameUser.getUserId()), new Integer(gameUser.getCommonLastTotal())} );
		}
		return v;
	}

	@Override
	public GameSnapshot getSnapshot(User newUser) {
		if (newUser==null)
			return null;

		Logger.log(1, "pl list:");
		for (int i = 0; i < getPlayers().size(); i++) {
			Object o = getPlayers().get(i);
			if (o instanceof GameUser) {
				GameUser user = (GameUser)o;
				if (user.isReal())
					Logger.log(1, "original " + user.getOriginalUser().getNick()+" current "+user.getName());
			}
		}
		// pos is the index of the seat whose original user has newUser's name, or -1 for an
		// onlooker. When a seat is found, the snapshot is built for that seat's current user.
		int pos = -1;
		User forUser = newUser;
		for (int i = 0; i < getPlayers().size(); i++) {
			Object o = getPlayers().get(i);
			if (o instanceof GameUser) {
				GameUser user = (GameUser)o;
				if (user.isReal() && user.getOriginalUser().getName().equals(newUser.getName())) {
					pos = i;
					forUser = user.getUser();
					break;
				}
			}
		}
		GameSnapshot snap = new PrefGameSnapshot((PrefGame)this, forUser,  isStarted(), pos);
		return snap;
	}

	@Override
	public SupervisionSnapshot getSupervisionSnapshot(
			GameSupervisor sup,
			long supervised,
			boolean isClosed) {
		PrefSupervisionSnapshot snap  = new PrefSupervisionSnapshot(
				(PrefGame)this,
				sup,
				isStarted(),
				supervised,
				isClosed);
		return snap;
	}

	@Override
	public SeatSelection getSeatSelection(Vector players) {
		return new PrefSeatSelection(players, getDeck());
	}

}
