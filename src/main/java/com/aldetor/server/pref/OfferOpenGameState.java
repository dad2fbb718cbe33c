/*
 * Runs the point where the vistujushij user is asked whether to play the hand open. start() either
 * hands the party to DesjaternajaState or tells every client that the vistujushij is thinking,
 * gives them the move and sends them an OfferOpenGameMessage. Their answer comes back through
 * trading(), which replaces this state with an OpenPlayoffState or a plain Vist1State and
 * announces the choice to everyone. While the question is pending, lead() accepts only what
 * party.isLegalFirstLead allows, and most other hooks do nothing.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.OfferOpenGameResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.OfferOpenGameMessage;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Vector;

public class OfferOpenGameState extends Vist1State {
	public OfferOpenGameState (PrefGame game, PrefParty party, NumberOrder tradeOrder, Card trump,
		PrefGameUser igrajushij,
		PrefGameUser vistujushij, Vector pasujushij) throws Exception {

		super (game, party, igrajushij, tradeOrder, trump, vistujushij, pasujushij);
	}
	
	public OfferOpenGameState (Vist1State state) throws Exception {
		super (state);
	}

	/**
	 * A rejoining user gets the offer dialog back only if they are the vistujushij; for anyone
	 * else the snapshot leaves the table unchanged.
	 */
	public StateSnapshot getStateSnapshot (GameUser newUser) {
		return createStateSnapshot (newUser.isGameUser (vistujushij));
	}
	
	public void setBez3h (PrefGameUser user) {
	}
	
	public PrefParty getParty () {
		return party;
	}
	
	public SlovoSelector getSlovoSelector (PrefGameUser user) {
		return SlovoSelector.EMPTY;
	}

	
	public void finishPartyOnSkak () throws Exception {
		game.finishParty (this, null);
	}

	/**
	 * Static and given only a boolean, so the anonymous snapshot holds that flag and no reference
	 * to this state.
	 */
	private static StateSnapshot createStateSnapshot (final boolean isPlayer) {
		return new StateSnapshot () {
			public void updateGame (Table game) throws InterruptedException {
				if (isPlayer) {
					game.displayOfferOpenGame ();
				}
			}
		};
	}
	
	public void start () throws Exception {
		// The cast requires the igrajushij's zakaz to be a NumberOrder; any other Order subtype
		// throws ClassCastException here.
		NumberOrder numb = (NumberOrder)igrajushij.zakaz;
		// Example: a zakaz of 10 in a game where isDesjaternaja() is false goes to
		// DesjaternajaState and no offer is sent. Any other number, or 10 when isDesjaternaja() is
		// true, takes the offer path.
		if (numb.number == 10 && !game.isDesjaternaja ()) {
			party.setState (new DesjaternajaState (this));
		} else {
			// Every client is told that the vistujushij is thinking and their pointer moves before
			// the move is assigned, and only then does the vistujushij alone get the offer.
			game.sendToEveryone (vistingThinksMessage (game.getId (), vistujushij.getUserId ()));
			game.sendToEveryone (createChangePointersMessage (game.getId (), vistujushij.getUserId ()));
			game.setPlayersMove (vistujushij);
			vistujushij.send (new OfferOpenGameMessage (game.getId ()));
		}
	}

	/**
	 * Runs on each receiving client: it looks up that client's table by game id and shows the
	 * "Dumaju" resource string next to the given user.
	 */
	private static ClientMessage vistingThinksMessage (final long id, final long userId) {
		return new ClientMessage () {
			public void process (RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getTable (id);
				table.setUserMessage (userId, RS.getString ("Dumaju"));
			}
		};
	}
	
	public void setNedobrannieVzjatki (int tricks) {
	}

	public void processPrikupnoj (PrefGameUser user) {
	}

	/**
	 * Only the vistujushij's answer is acted on; orders from other users leave this state in
	 * place. Any number other than OPEN_YES counts as a refusal. Both new states are built from
	 * this one through copy constructors, so the players, trump and order carry over.
	 */
	public void trading (GameUser user, Order ord) throws Exception {
		NumberOrder numb = (NumberOrder)ord;

		if (user == vistujushij) {
			if (numb.number == OfferOpenGameResponseMessage.OPEN_YES) {
				OpenPlayoffState st = new OpenPlayoffState (this);
				party.setState (st);
				game.setUserMessage (user, "Vist v svetluju");
				game.sendToEveryone (createVistVsvetlujuInfoMessage (game.getId (), user.getUserId ()));
			} else {
				Vist1State st = new Vist1State (this);
				party.setState (st);
				game.setUserMessage (user, "Vist v temnuju");
				game.sendToEveryone (createVistVtemnujuInfoMessage (game.getId (), user.getUserId ()));
			}
		}
	}
	
	private static ClientMessage createVistVtemnujuInfoMessage (final long id, final long userId) {
		return new ClientMessage () {
			public void process (RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getCardTable (id);
				table.showVistVtemnujuMessage (userId);
			}
		};
	}

	private static ClientMessage createVistVsvetlujuInfoMessage (final long id, final long userId) {
		return new ClientMessage () {
			public void process (RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getCardTable (id);
				table.showVistVsvetlujuMessage (userId);
			}
		};
	}
	/**
	 * On each client this marks the given user through setUserAdd(userId, true). The table must be
	 * a PrefTable, or the cast throws.
	 */
	private static ClientMessage createChangePointersMessage (final long id, final long userId) {
		return new ClientMessage () {
			public void process (RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getCardTable (id);
				table.setUserAdd (userId, true);
			}
		};
	}
	
	/**
	 * A lead that party.isLegalFirstLead rejects is not played. Only the sender gets a
	 * WrongLeadMessage carrying the card, and the state does not change.
	 */
	public void lead (Card lead, Card cover, GameUser guser, long userId) throws Exception {
		if (party.isLegalFirstLead (guser, igrajushij, vistujushij)) {
			super.lead (lead, cover, guser, userId);
		} else {
			guser.send (new WrongLeadMessage (lead, game.getId (), userId));
		}
	}
	
	public void processPas (TrickGameUser user) {
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot (GameSupervisor newUser) {
		return null;
	}
	
	/**
	 * Returns a fresh empty Vector, so callers see nobody able to lead while the offer is open.
	 */
	public Vector getPlayersCanLead () {
		return new Vector ();
	}

	public void processVist (PrefGameUser user) {
	}

	public void processPolvista (PrefGameUser user) {
	}

	public void slovo (GameUser user, int number) throws Exception {
	}
	
	/**
	 * Returns the stored tradeOrder, not the igrajushij's zakaz that start() reads.
	 */
	public NumberOrder getNumberOrder () {
		return tradeOrder;
	}
}
