/*
 * Runs a preference party that reports three players and seats a Bolvan alongside the real users.
 * addSpecialPlayer registers the Bolvan with the game and tells every client to recount and
 * relocate seats. Snapshot methods either skip the Bolvan, as for pulja results and client name
 * lists, or wrap the parent snapshot with the same relocation step. On mizer the Bolvan is set to
 * pass and the next real seat to vist. getNextFirst removes the Bolvan from the player list before
 * picking the next leader.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.CardConvention;
import com.aldetor.server.GameUser;
import com.aldetor.server.SittingUser;

import java.util.Vector;

public class GusarikParty extends NormalPrefParty {

	/**
	 * Replaced in addSpecialPlayer by a Bolvan built from the game's player names.
	 */
	protected Bolvan bolvan;


	public GusarikParty(PrefGame prefGame, PrefGameUser firstLead, PrefGameUser tempUser) throws Exception
	{
		super(prefGame, firstLead, tempUser);

	}

	public GusarikParty(PrefGame prefGame)
	{
		super(prefGame);
		// In this constructor bolvan is built from an empty name vector, so the field is set even
		// when addSpecialPlayer does not run.
		this.bolvan = new Bolvan(this, new Vector());

	}

	protected void addSpecialPlayer(PrefGame prefGame, PrefGameUser firstLead, PrefGameUser tempUser) throws Exception
	{
		bolvan = new Bolvan(this, prefGame.getPlayerNames());
		prefGame.addBolvan(bolvan, firstLead);
		// The message is built after addBolvan, so it captures the player names as they stand once
		// the Bolvan is added.
		prefGame.sendToEveryone(GusarikParty.createShowPlayersMessage(prefGame.getId(), prefGame.getPlayerNames()));
	}

	private static ClientMessage createShowPlayersMessage(final long gameId, final Vector playerNames)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				// The dealer id is reset to 0 before the table recounts Gusarik players and
				// relocates seats. The true flag here differs from the snapshot path, which passes
				// false.
				remoteUser.setDealerId(0l);
				CardTable table = remoteUser.getCardTable(gameId);
				table.updateGusarikPlayersNumber();
				table.relocatePlayers(playerNames, true);

			}
		};
	}

	public PuljaSnapshot getPuljaSnapshot(boolean clearLast)
	{
		CardConvention convention = (CardConvention) game.getConvention();
		// The total passed is the convention's dlinaVista; the Razbojnik subclass passes twice its
		// quota instead.
		GusarikPuljaSnapshot ret = new GusarikPuljaSnapshot(convention, convention.dlinaVista, game.isGoraNa2(), game.getPlayers(), clearLast);
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (user instanceof Bolvan)
				continue;

			// Only real seats add results. The snapshot also strips Bolvans from its own player
			// list, so its head-to-head calculation sees just the users.
			ret.addResult(user.getUserId(), user.getLastResult());
		}
		return ret;
	}

	@Override
	public int getPlayersNumber()
	{
		return 3;
	}

	public PartySnapshot getPartySnapshot(GameUser prefGameUser)
	{
		return createGusarikPartySnapshot(super.getPartySnapshot(prefGameUser), game.getPlayerNames());

	}

	private static PartySnapshot createGusarikPartySnapshot(final PartySnapshot snap, final Vector playerNames)
	{
		return new PartySnapshot() {
			public void updateGame(Table game) throws InterruptedException
			{
				snap.updateGame(game);
				((PrefTable) game).updateGusarikPlayersNumber();
				((PrefTable) game).relocatePlayers(playerNames, false);

			}
		};
	}

	public PrefState getMizerState(PrefGameUser player) throws Exception
	{
		setBolvanPasAndOtherVist(player);
		return new FindMizerOpponentState(player, game, this).getNextState();
	}

	private void setBolvanPasAndOtherVist(PrefGameUser player) throws Exception
	{
		// The first seat after the declarer that is not the Bolvan gets a mizer vist and the
		// Bolvan a mizer pas. Both answers are fixed before FindMizerOpponentState runs.
		PrefGameUser user = (PrefGameUser) game.getNextAfterAndNot(player, bolvan);
		user.setAnswer(new MizerVistOrder(), game);
		bolvan.setAnswer(new com.aldetor.server.pref.MizerPasOrder(), game);
	}

	public GameUser getNextFirst(GameUser firstLead)
	{
		// The Bolvan is removed from the game's player list before the search, so it can never be
		// returned. The result is the first remaining seat other than firstLead, or null if there
		// is none.
		game.getPlayers().remove(bolvan);

		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser) game.getPlayers().get(i);
			if (!user.equals(firstLead))
				return user;
		}
		return null;
	}

	public NumberOrderHolder getAnsweringState(PrefGameUser player, NumberOrder order, Card trump, PrefGameUser visting, Vector passing) throws Exception
	{
		return new OpenPlayoffState(game, this, player, order, trump, visting, passing);
	}

	public boolean isPlaying(PrefGameUser user)
	{
		return true;
	}

	public PrefGameUser getRaspasiNext(PrefGameUser pl)
	{
		// During raspasy a Bolvan hands the turn to the next seat; a real player is returned
		// unchanged.
		return isBolvan(pl) ? (PrefGameUser) game.getNext(pl) : pl;
	}

	public Vector getPlayerNamesWithoutBolvan()
	{
		Vector vec = new Vector();
		int p = 0;
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			SittingUser user = (SittingUser) game.getPlayers().elementAt(i);
			if (user.isNamedUser())
			{
				if (isBolvan(user))
					continue;
				// p counts only named non-Bolvan users, so client view indexes stay consecutive;
				// for example 0 and 1 when a Bolvan sits between two users.
				vec.add(user.getClientView(p));
				p++;
			}
		}
		return vec;
	}

	private boolean isBolvan(SittingUser user)
	{
		return user instanceof Bolvan;
	}

	public void saveFirstListOfGames(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava)
			throws Exception
	{
		GusarikList list = new GusarikList(this);
		// null is acceptable because GusarikList.checkOrders ignores its argument.
		list.checkOrders(null);
		list.saveToDB(trading.getUserId());
	}

	public Vector getOrders()
	{
		return null;
	}

}
