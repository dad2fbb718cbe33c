/*
 * Plays the hand with the vistujushij's and every pasujushij user's cards open. start() reveals
 * those hands to all clients, gives the vistujushij the pasujushij cards to play and registers the
 * vistujushij as playing instead of those users. A player may propose to settle the remaining
 * tricks through slovo(). That call records slovoUser and beruNumber, opens the speaker's cards
 * and moves the party into a WaitForResponseState, with this state as the Responser, that waits on
 * every other player. agree() then fixes the trick counts and scores the hand, while disagree()
 * puts this state back so play continues. Snapshots rebuild the same open view for users who join,
 * or who supervise, mid-hand.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.belot.BelotPlayoffState;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.OfferIgrajuBeruSlovoMessage;
import com.aldetor.server.messages.OfferVistBeruSlovoMessage;
import com.aldetor.server.messages.OpenCardForPlayMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;

import java.util.Vector;

public class OpenPlayoffState extends Vist1State {

	public OpenPlayoffState (PrefGame g, PrefParty p, PrefGameUser pl,
		NumberOrder ord, Card tr, PrefGameUser vis, Vector pas) throws Exception {
			
		super (g, p, pl, ord, tr, vis, pas);
	}
	
	public OpenPlayoffState (Vist1State st) throws Exception {
		super (st);
	}

	/**
	 * Layers the open-hand view over the parent snapshot. The last argument is the number of
	 * tricks still to play: after 4 tricks, 10 - 4 = 6. The casts require newUser to be a
	 * PrefGameUser.
	 */
	public StateSnapshot getStateSnapshot (GameUser newUser) {
		return createStateSnapshot (super.getStateSnapshot (newUser), 
			isIgrajushij ((PrefGameUser)newUser),
			isVistujushij ((PrefGameUser)newUser), 
			isPasujushij ((PrefGameUser)newUser),
			vistujushij.getPlayerCards (), 
			getPasujushieCards (), getTrickNumbers (), 
			getFirstPlayerId (), igrajushij.getTricks (), 
			10 - party.getTricks ());
	}
	
	private static StateSnapshot createStateSnapshot (final StateSnapshot snapshot, 
		final boolean isIgrajushij, 
		final boolean isVistujushij,
		final boolean isPasujushij,
		final PlayerCards vistCards, final Vector pasCards, final Vector trickNumbers,
		final long firstPlayerId, final int num, final int ostatok) {
			
		// The parent snapshot is applied first, and then all open hands are shown to everyone.
		// Only the vistujushij gets the pasujushij hands opened for play, matching the
		// playing-instead link made in start(). Trick counts are set last.
		return new StateSnapshot () {
			public void updateGame (Table table) throws InterruptedException {
				PrefTable game = (PrefTable)table;
				snapshot.updateGame (game);
				game.openUserCards (vistCards);
				for (int i = 0; i < pasCards.size (); i++) {
					PlayerCards cards = (PlayerCards)pasCards.elementAt (i);
					game.openUserCards (cards);
				}
				if (isIgrajushij) {
					game.setIgrajuBeruState (true);
				}
				if (isVistujushij) {
					game.setVistBeruState (true);
					for (int i = 0; i < pasCards.size (); i++) {
						PlayerCards cards = (PlayerCards)pasCards.elementAt (i);
						game.openUserCardsForPlay (cards);
					}
				}
				game.setTricks (trickNumbers, firstPlayerId, num, ostatok);
			}
		};
	}
	
	/**
	 * Supervisors see the same open hands as players, but without role controls or trick counts.
	 */
	public StateSupervisionSnapshot getStateSupervisionSnapshot (GameUser newUser) {
		return createStateSupervisionSnapshot (
			super.getStateSnapshot (newUser), vistujushij.getPlayerCards (), 
			getPasujushieCards ());
	}
	
	private static StateSupervisionSnapshot createStateSupervisionSnapshot (
		final StateSnapshot snapshot, final PlayerCards vistCards, final Vector pasCards) {

		return new StateSupervisionSnapshot () {
			public void updateGame (Table table) throws InterruptedException {
				PrefTable game = (PrefTable)table;
				snapshot.updateGame (game);
				game.openUserCards (vistCards);
				for (int i = 0; i < pasCards.size (); i++) {
					PlayerCards cards = (PlayerCards)pasCards.elementAt (i);
					game.openUserCards (cards);
				}
			}
		};
	}
	
	/**
	 * Chooses which settle control a user sees. The prikupnoj check comes first: when the game
	 * uses a prikupnoj and this user is the party's prikupnoj, they get a vist-beru control bound
	 * to the prikupnoj's id only if isPlayingInstead(user) holds, and otherwise none. Every other
	 * user gets igraju-beru if they are the igrajushij, or otherwise vist-beru bound to the
	 * vistujushij's id.
	 */
	public SlovoSelector getSlovoSelector (PrefGameUser user) {
		if (game.isPrikupnoj () && user.isGameUser (party.getPrikupnoj ())) {
			if (party.getPrikupnoj ().isPlayingInstead (user)) {
				return createVistBeru (party.getPrikupnoj ().getUserId ());
			} else {
				return SlovoSelector.EMPTY;
			}
		}
		if (user.isGameUser (igrajushij)) {
			return createIgrajuBeru (igrajushij.getUserId ());
		} else {
			return createVistBeru (vistujushij.getUserId ());
		}
	}

	/**
	 * The selector acts only on the client whose currentUser equals the bound id; on every other
	 * client show() does nothing.
	 */
	static SlovoSelector createVistBeru (final long current) {
		return new SlovoSelector () {
			public void show (Table table, boolean show, long currentUser) {
				if (currentUser == current) {
					((PrefTable)table).setVistBeruState (show);
				}
			}
		};
	} 

	static SlovoSelector createIgrajuBeru (final long current) {
		return new SlovoSelector () {
			public void show (Table table, boolean show, long currentUser) {
				if (currentUser == current) {
					((PrefTable)table).setIgrajuBeruState (show);
				}
			}
		};
	} 

	/**
	 * Compares by identity (==), so it matches only the same PrefGameUser objects that are held in
	 * pasujushij.
	 */
	boolean isPasujushij (PrefGameUser newUser) {
		for (int i = 0; i < pasujushij.size (); i++) {
			PrefGameUser user = (PrefGameUser)pasujushij.elementAt (i);
			if (user == newUser) {
				return true;
			}
		}
		return false;
	}
	
	boolean isVistujushij (PrefGameUser newUser) {
		return vistujushij == newUser;
	}
	
	boolean isIgrajushij (PrefGameUser newUser) {
		return igrajushij == newUser;
	}
	
	/**
	 * The hands are opened to everyone before the vistujushij gets them for play.
	 * addPlayingInstead lets the vistujushij act for the pasujushij users, and isAdding() and
	 * getSlovoSelector() rely on that link. setAdding is then called again with the current adding
	 * user.
	 */
	public void start () throws Exception {
		vistujushij.openCardsToAll (game);
		openPasujushijCardsToAll (game);
		vistujushij.send (new OpenCardForPlayMessage (game.getId (), 
			getPasujushieCards ()));
		vistujushij.addPlayingInstead (pasujushij);
		setAdding (adding);
	}

	/**
	 * Holds one PlayerCards per pasujushij user, in the list's order; it is empty when there are
	 * none.
	 */
	Vector getPasujushieCards () {
		Vector ret = new Vector ();
		for (int i = 0; i < pasujushij.size (); i++) {
			PrefGameUser user = (PrefGameUser)pasujushij.elementAt (i);
			ret.add (user.getPlayerCards ());
		}
		return ret;
	}

	private void openPasujushijCardsToAll (PrefGame game) throws Exception {
		for (int i = 0; i < pasujushij.size (); i++) {
			PrefGameUser user = (PrefGameUser)pasujushij.elementAt (i);
			user.openCardsToAll (game);
		}
	}
	
	public void trading (GameUser user, int v, int s) throws Exception {
	}
	
	/**
	 * A user counts as adding if they are the adding user and are not pasujushij, or if they play
	 * instead of the adding user. Example: when adding is a pasujushij user whom the vistujushij
	 * plays for, the vistujushij passes the second check.
	 */
	boolean isAdding (PrefGameUser user) {
		if (user.isGameUser (adding) && !isPasujushij (user)) {
			return true;
		}
		if (user.isPlayingInstead (adding)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The single-argument form passes this state as the Responser that receives the outcome.
	 */
	public void slovo (GameUser us, int number) throws Exception {
		slovo (us, number, this);
	}
	
	/**
	 * slovoUser and beruNumber are stored, and the speaker's cards are opened to everyone, before
	 * the role check. A speaker who is neither the igrajushij nor the vistujushij therefore
	 * changes those fields without getting a wait state.
	 */
	public void slovo (GameUser us, int number, Responser responser) throws Exception {
		slovoUser = (PrefGameUser)us;
		beruNumber = number;
		ClientMessage message = new OpenUserCardsMessage (game.getId (), ((PrefGameUser)us).getPlayerCards ());
		game.sendToEveryone (message);
		// Both branches wait on every player except the speaker. The igrajushij's offer carries
		// the speaker's own name and is logged as "Beru". The vistujushij's offer carries the
		// igrajushij's name and is logged as "Otdajom", then saved as "Otdajem".
		if (us == igrajushij) {
			WaitForResponseState waitState = new WaitForResponseState (responser, game, true, true, true);
			waitState.addAllBut (game.getPlayers (), us);
			
			party.setState (waitState);
			game.sendToAllButUser (
				new OfferIgrajuBeruSlovoMessage (game.getId (), us.getName (), number),
				us.getUser ()
			);
			Vector thinkers = game.getAllNamesButUser (us.getUser ());
			game.sendToEveryone (BelotPlayoffState.createThinkingMessage (
						game.getId (), thinkers, us.getName ()));
			PrefGame.showDoubleTimerForUser (game.getServer (), game.getId (), us.getUserId ());
			game.sendToEveryone (BelotPlayoffState.createInfoAndLogMessageMessage (game.getId (),
				us.getUserId (), slovoUser.getPlaniruemieVzjatki (), 
				"Beru", true, slovoUser.getOstalnieVzjatki ()));
			game.saveXMLtoDB (SaveUtils.getSlovoXML (us.getXmlId (), "Beru " + number));
		} else if (us == vistujushij) {
			WaitForResponseState waitState = new WaitForResponseState (responser, game, true, true, true);
			waitState.addAllBut (game.getPlayers (), us);

			party.setState (waitState);
			game.sendToAllButUser (
				new OfferVistBeruSlovoMessage (game.getId (), igrajushij.getName (), number),
				us.getUser ()
			);
			Vector thinkers = game.getAllNamesButUser (us.getUser ());
			game.sendToEveryone (BelotPlayoffState.createThinkingMessage (
				game.getId (), thinkers, us.getName ()));
			PrefGame.showDoubleTimerForUser (game.getServer (), game.getId (), us.getUserId ());
			
			game.sendToEveryone (BelotPlayoffState.createInfoAndLogMessageMessage (game.getId (),
				us.getUserId (), slovoUser.getPlaniruemieVzjatki (), 
				"Otdajom", true, slovoUser.getOstalnieVzjatki ()));
			game.saveXMLtoDB (SaveUtils.getSlovoXML (us.getXmlId (), "Otdajem " + number));
		}
			
	}

	/**
	 * beruNumber always goes to the igrajushij, whichever side spoke. Example: 7 gives the
	 * igrajushij 7 tricks and the vistujushij 10 - 7 = 3. This state is restored before raspisaty
	 * scores it.
	 */
	public void agree () throws Exception {
		game.saveXMLtoDB ("</move>");
		game.closeTag (7);
		
		igrajushij.setTricks (beruNumber);
		vistujushij.setTricks (10 - beruNumber);
		party.setState (this);
		raspisaty (this);
	}
	
	/**
	 * Restores this state and calls setAdding again so play resumes from the same trick. slovoUser
	 * and beruNumber keep the refused values.
	 */
	public void disagree () throws Exception {
		party.setState (this);
		setAdding (adding);
	}

	public boolean isMizer () {
		return true;
	}

	/**
	 * Builds the display from slovoUser and beruNumber, so it depends on a prior slovo() call
	 * having set them.
	 */
	public TableUpdater getTableUpdater (GameUser gameUser) {
		return createTableUpdater (slovoUser.getName (), beruNumber, slovoUser.isGameUser (igrajushij));
	}
	
	private static TableUpdater createTableUpdater (
		final String name, final int number, final boolean isIgrajushij) {
		
		return new TableUpdater () {
			public void update (Table table) throws InterruptedException {
				PrefTable game = (PrefTable)table;
				if (isIgrajushij) {
					game.displayIgrajuBeruSlovo (name, number);
				} else {
					game.displayVistBeruSlovo (name, number);
				}
			}
		};
	}

	/**
	 * The response must be a Boolean; any other type throws ClassCastException, and null throws
	 * NullPointerException.
	 */
	public boolean isPositiveResponse (GameUser user, Object response) {
		Boolean bool = (Boolean)response;
		return bool.booleanValue ();
	}
	
	public void startResponding () throws Exception {
	}
}
