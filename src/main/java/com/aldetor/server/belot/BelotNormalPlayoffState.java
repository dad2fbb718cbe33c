/*
 * Plays out and scores a Belot hand once bidding has fixed the contract and the playing side.
 * create() records the winner, turns the winning order into a trump (every suit for a VK order,
 * otherwise one suit), installs the new state on the party and tells clients which order won.
 * After play, raspisaty() totals card points, construction points and kapo, applies bazar-belot
 * rounding and the kontra multiplier, and decides VS/BT and score transfers between the two
 * BelotScore sides before finishing the party. A "polubait" claim goes through processPolubait(),
 * which settles the hand early. Playing and opponent sides are always derived from igrajushij's
 * score.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.TypedConventionStub;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.pref.AllTrumps;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.Trump;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class BelotNormalPlayoffState extends BelotPlayoffState {

	/**
	 * The bid winner; its score is the playing side, and the other score is the opponent.
	 */
	private BelotGameUser igrajushij;

	public static BelotNormalPlayoffState create(BelotGame game,
			BelotParty party, Order ord, BelotGameUser tradeWinner)
			throws Exception {
		game.getXmlLog().setNewAdding(tradeWinner.getUserId());
		game.setPlayersMove(tradeWinner);
		game.sendToEveryone(new UserAddMessage(game.getId(), tradeWinner
				.getUserId(), tradeWinner.getPlayedById()));
		party.setFinalTradeOrder(tradeWinner);
		Trump trump;
		if (ord.isVK()) {
			trump = new AllTrumps();
		} else {
			// Without VK, the trump is a card of rank 1 in the order's suit.
			trump = new Card(1, ord.getSuit());
		}
		BelotNormalPlayoffState state = new BelotNormalPlayoffState(game, party,
				trump, tradeWinner);
		party.setState(state);
		party.setDefaultMessageAtPlayoff(state);
		return state;
	}

	public BelotNormalPlayoffState(BelotGame game, BelotParty party,
			final Trump trump, BelotGameUser winner) throws Exception {
		super(game, party, trump);
		igrajushij = winner;
		game.sendToEveryone(setTradingMessages(game.getId(), winner
				.getUserId(), trump));
	}

	/**
	 * Client message that clears the table's messages and shows the winner's order as a suit icon.
	 * The icon index is the first i in 0..5 that order.isSuit(i) accepts, or 6 for VK. The other
	 * methods of the inline Order return empty values, because the object is used only for that
	 * label.
	 */
	private static ClientMessage setTradingMessages(final long gameId,
			final long tradeWinner, final Trump order) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				((PrefTable) table).clearAllMessages();
				Order o = new Order() {

					public JComponent getLabel(boolean full) {
						return null;/* Not For This Type of Label */
					}

					public String toXML(boolean fromSuper) {
						return null;
					}

					public void fromXML(XMLElement parsed) {

					}

					public void process(GameState state, TrickGameUser user,
							GameParty party) throws Exception {

					}

					public JLabel getLabelForHeadPanel() {
						int suit = -1;
						if (!order.isVK()) {
							for (int i = 0; i < 6; i++) {
								if (order.isSuit(i)) {
									suit = i;
									break;
								}
							}
						} else
							suit = 6;
						JLabel l = new JLabel(new ImageIcon(TorgOptionButton.suits[suit]));
						l.setOpaque(false);
						return l;
					}

					public int value() {
						return 0;
					}

					public int getTricks() {
						return 0;
					}
				};
				table.setIsTradingState(tradeWinner, false);
				table.setUserOrder(tradeWinner, o);
			}
		};
	}

	boolean isVistujushij(BelotGameUser user) {
		return !user.getScore().equals(getPlaying());
	}

	void setDefaultGameMessages(boolean isFirstSdacha) throws Exception {
		game.sendToEveryone(createClearAndSetTradeMessages(
				game.getId(), game.getAllPlayersAndOrders(), isFirstSdacha));
	}

	/**
	 * On the first deal, existing table messages are kept; on later deals, they are cleared before
	 * each player's order is set again.
	 */
	private static ClientMessage createClearAndSetTradeMessages(final long gameId,
			final Vector playerOrders, final boolean isFirstSdacha) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser
						.getCardTable(gameId);
				if (!isFirstSdacha) {
					table.clearAllMessages();
				}
				for (int i = 0; i < playerOrders.size(); i++) {
					PlayerOrder order = (PlayerOrder) playerOrders
							.elementAt(i);
					table.setUserOrder(order.userId,
							order.order);
				}
			}
		};
	}

	void raspisaty(GameState playoffState) throws Exception {
		calculateScoreForCards();
		int compare;
		// The order of these two steps decides whether construction points count in the
		// comparison. In a clean game, compare is taken before constructions are added; otherwise,
		// after.
		if (game.isClean()) {
			compare = getPlaying().compare(getOpponent());
			calculateScoreForConstructions();
		} else {
			calculateScoreForConstructions();
			compare = getPlaying().compare(getOpponent());
		}
		if (game.isKapo()) {
			addKapo();
		}
		// Bazar belot rounds the playing side down to tens and gives the opponent the rest of the
		// rounded total. Example: 87 and 75 give total 160, playing 80 and opponent 80.
		if (party.isBazarBelot()) {
			int totalPoints = (getPlaying().getTurnScore() +
					getOpponent().getTurnScore()) / 10 * 10;
			getPlaying().set(getPlaying().getTurnScore() / 10 * 10);
			getOpponent().set(totalPoints - getPlaying().getTurnScore());
		}
		getPlaying().savePartyScore();
		getOpponent().savePartyScore();
		multiplyBKScores();
		// Byte and totus take priority over the comparison. Byte gives the hand to the opponent,
		// with the playing side marked BT; totus gives the opponent's points to the playing side.
		if (party.isByte()) {
			game.addVS(getOpponent());
			getPlaying().setBT();
			getOpponent().addScoreFrom(getPlaying());
		} else if (party.isTotus()) {
			game.addVS(getPlaying());
			getPlaying().addScoreFrom(getOpponent());
		} else if (compare == 0) {
			game.setVS(getPlaying());
			for (int i = 0; i < getPlaying().getUsers().size(); i++) {
				game.getStatistics().logVS(
						(BelotGameUser) getPlaying().getUsers().get(i));
			}
		} else if (compare > 0) {
			// Only the first playing-side user who holds a zakaz gets the contract-OK entry; bazar
			// belot skips this logging.
			if (!party.isBazarBelot()) {
				for (int i = 0; i < getPlaying().getUsers().size(); i++) {
					BelotGameUser user = (BelotGameUser) getPlaying().getUsers()
							.get(i);
					if (user.zakaz != null) {
						game.getStatistics().logContractOK(user);
						break;
					}
				}
			}
			game.addVS(getPlaying());
		} else {
			// In bazar belot, a lost comparison changes nothing here; the outcome is left to
			// party.calculateBazarBelot below.
			if (!party.isBazarBelot()) {
				game.addVS(getOpponent());
				getPlaying().setBT();
				for (int i = 0; i < getPlaying().getUsers().size(); i++) {
					game.getStatistics().logBT(
							(BelotGameUser) getPlaying().getUsers().get(i));
				}
				getOpponent().addScoreFrom(getPlaying());
			}
		}
		party.calculateBazarBelot(this);
		party.lowerTo1001(getPlaying());
		party.lowerTo1001(getOpponent());
		removeConstructions();
		game.finishParty(this, getPlaying().getOrder());
	}

	/**
	 * Both scores are multiplied using the winner's own zakaz, not each side's order.
	 */
	void multiplyBKScores() {
		game.score1.multiplyBKScores(party, igrajushij.zakaz);
		game.score2.multiplyBKScores(party, igrajushij.zakaz);
	}
	private void removeConstructions() {
		for (int i = 0; i < game.getPlayers().size(); i++) {
			BelotGameUser user = (BelotGameUser) game.getPlayers()
					.elementAt(i);
			user.removeAllConstructions();
		}
	}
	private void calculateScoreForConstructions() {
		for (int i = 0; i < game.getPlayers().size(); i++) {
			BelotGameUser user = (BelotGameUser) game.getPlayers()
					.elementAt(i);
			// Each player's constructions are computed as opposing side exactly when that player's
			// score is the opponent's score.
			user.calculateConstructions(getTrump(),
					isVisting(user.score),
					game.isVistKonstr(), party, false);
		}
	}

	private void calculateScoreForCards() {
		game.score1.calculateCards(getTrump(), party.isBKHasOwnValues());
		game.score2.calculateCards(getTrump(), party.isBKHasOwnValues());
	}

	/**
	 * A side that took every trick costs the other side 100 points, and the kapo is logged against
	 * the losing side's users. At most one branch runs.
	 */
	private void addKapo() {
		if (getPlaying().isTakeAllTricks(party)) {
			for (int i = 0; i < getOpponent().getUsers().size(); i++) {
				game.getStatistics().logKapo(
						(BelotGameUser) getOpponent().getUsers().get(i));
			}
			getOpponent().add(-100);
		} else if (getOpponent().isTakeAllTricks(party)) {
			for (int i = 0; i < getPlaying().getUsers().size(); i++) {
				game.getStatistics().logKapo(
						(BelotGameUser) getPlaying().getUsers().get(i));
			}
			getPlaying().add(-100);
		}
	}

	BelotGameUser getUserForVskrishka() {
		return getPlaying().getPlaying();
	}

	/**
	 * A playing side that takes every trick is reset to 250, or to 500 for kapo s ruki. The
	 * opponents' constructions are cleared and recomputed, and the score is saved. The win test
	 * compares the turn score with the contract number before the contract bonus is added.
	 * Example: contract 100, turn score 120, multiplicator 2: the hand is won and 200 is added.
	 * With kontra, the winner of the test takes the loser's points. Without kontra, points move
	 * only on a loss.
	 */
	void calculateBazarBelot() {
		Order order = getPlaying().getOrder();
		if (getPlaying().isTakeAllTricks(party)) {
			int num = 250;
			if (order.isKapoSRuki()) {
				num = 500;
			} else if (order.isKapo()){
				num = 250;
			}
			getPlaying().set(num);
			getOpponent().getFirst().unsetConstructions();
			getOpponent().getSecond().unsetConstructions();
			calculateScoreForConstructions();
			getPlaying().savePartyScore();
		}
		int bazarPoints = getRealBazarBelotOrder(order).getBazarNumber();
		boolean gameWon = getPlaying().getTurnScore() >= bazarPoints;
		int multiplicator = party.getPartyMultiplicator();
		getPlaying().add(bazarPoints * multiplicator);
		if (party.isKontra()) {
			if (gameWon) {
				getPlaying().addScoreFrom(getOpponent());
			} else {
			getOpponent().addScoreFrom(getPlaying());
			getPlaying().setBT();
			for (int i = 0; i < getPlaying().getUsers().size(); i++) {
				game.getStatistics().logBT(
						(BelotGameUser) getPlaying().getUsers().get(i));}
			}
		} else {
			if (!gameWon) {
			getOpponent().addScoreFrom(getPlaying());
			getPlaying().setBT();
			for (int i = 0; i < getPlaying().getUsers().size(); i++) {
				game.getStatistics().logBT(
						(BelotGameUser) getPlaying().getUsers().get(i));}
			}
		}
	}

	/**
	 * A kontra order holds no number of its own, so the contract is read from the other side's
	 * order. For a rekontra, it is read from the zakaz of the partner of the playing side's
	 * playing user.
	 */
	private NumberOrder getRealBazarBelotOrder(Order preOrder) {
		if (preOrder.isKontra()) {
			NumberOrder otherOrder = (NumberOrder)
				game.getOtherScore(getPlaying()).getOrder();
			return otherOrder;
		}
		if (preOrder.isRekontra()) {
			NumberOrder partnerOrder = (NumberOrder)
				getPlaying().getOther(
						getPlaying().getPlaying()).zakaz;
			return partnerOrder;
		}
		return (NumberOrder) preOrder;
	}

	/**
	 * Bellas not yet declared by the claiming side are declared first. The claim is finished here
	 * only when none were needed; otherwise processFinallyPolubait must be called later.
	 */
	public void processPolubait(BelotGameUser gameUser)
	throws Exception {
		game.saveXMLtoDB("</move>");
		game.closeTag(7);
		BelotScore score = gameUser.getScore();
		boolean needBelas = declareNotDeclaredBellas(score, true);
		if (!needBelas) {
			processFinallyPolubait(gameUser);
		}
	}

	public void processFinallyPolubait(BelotGameUser gameUser)
	throws Exception {
		BelotScore score = gameUser.getScore();
		BelotScore other = game.getOtherScore(score);
		score.calculateHandPartyResults(getTrump(), isVisting(score),
				game.isVistKonstr(), party.isBKHasOwnValues(),
				party, true);
		// Each side is passed its own isVisting flag.
		other.calculateHandPartyResults(getTrump(), isVisting(other),
				game.isVistKonstr(), party.isBKHasOwnValues(),
				party, true);
		game.sendToEveryone(
				createInfoMessage(game.getId(),
						gameUser.getUserId(),"Polubait"));
		// The two-second pause keeps the info message on screen before the result is applied.
		Thread.sleep(2000l);
		// A successful claim adds 10, takes the other side's points and runs the normal scoring. A
		// failed claim gives the other side the claimer's points and sets it to 1001, then
		// finishes the party directly without raspisaty.
		if (score.hasHalfTrick(game, getTrump())) {
			score.add(10);
			score.addScoreFrom(other);
			raspisaty(this);
		} else {
			score.savePartyScore();
			other.savePartyScore();
			other.addScoreFrom(score);
			other.set1001();
			game.finishParty(this, getPlaying().getOrder());
		}
	}

	private boolean isVisting(BelotScore score) {
		return score == getOpponent();
	}

	private BelotScore getOpponent() {
		return game.getOtherScore(igrajushij);
	}

	public long getPlayer() {
		return igrajushij.getUserId();
	}

	public Order getOrder() {
		return getPlaying().getOrder();
	}

	public BelotGameUser getIgrajushij() {
		return igrajushij;
	}

	void add10ForLastTrick(BelotGameUser user) {
		user.add10ForLastTrick();
	}

	/**
	 * Builds a two-player game with fixed hands and an all-trumps playoff state, sets user1's
	 * first construction, and runs full scoring through raspisaty.
	 */
	public static void main(String[] args) throws Exception {
		BelotConvention conv = new BelotConvention();
		conv.playersNumber = 2;
		conv.type = new TypedConventionStub("zzzz");
		BelotGame game = createDumpGame(conv);
		BelotGameUser user1 = createDumpUser("test1",game);
		user1.addCards(new Card[]{
				new Card(5,1),
				new Card(6,1),
				new Card(7,1),
				new Card(8,1)});
		game.addPlayer(user1,0);
		BelotGameUser user2 = createDumpUser("test2",game);
		user2.addCards(new Card[]{
				new Card(1,2),
				new Card(2,0),
				new Card(3,0),
				new Card(4,0),
				new Card(1,3),
				new Card(4,3),
				new Card(6,2),
				new Card(7,2)});
		game.addPlayer(user2,1);
		game.score1 = new SingleScore(user1,game,13123123);
		game.score2 = new SingleScore(user2,game,13123123);
		user1.setScore(game.score1);
		user2.setScore(game.score2);
		BelotPlayoffState state = createDumpState(game,user1,user2,new AllTrumps());
		state.firstPlayer = user1;
		state.calculateConstructions();
		user1.setConstruction((BelotConstruction)user1.
				constructions.first(),game);
		state.processConstructions();
		state.raspisaty(state);
	}

	public BelotScore createRemoteScore() {
		return getPlaying();
	}

	private BelotScore getPlaying() {
		return igrajushij.getScore();
	}
}
