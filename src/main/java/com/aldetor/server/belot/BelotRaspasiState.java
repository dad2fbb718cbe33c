/*
 * Runs a playoff in which no player is treated as bidding or playing: the overrides report no
 * bidder, a pass order and a null playing user. The constructor announces the start to every
 * client. Each client stores a placeholder order, which only supplies a header label, as every
 * player's order. When play ends, raspisaty debits both sides, saves the party scores and finishes
 * the party with a pass order.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.Table;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.Trump;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class BelotRaspasiState extends BelotPlayoffState
{
	public BelotRaspasiState(BelotGame g, BelotParty p, Trump tr) throws Exception
	{
		super(g, p, tr);
		game.sendToEveryone(createStartRaspasiMessage(game.getId(), tr));
	}

	boolean isRaspasi()
	{
		return true;
	}

	public static ClientMessage createStartRaspasiMessage(final long gameId, final Trump trump)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				// Runs on the receiving client. It builds an order whose only real output is the
				// header label: right-aligned RP text plus the card name and its suit icon when
				// the trump is a Card, and null otherwise.
				CardTable table = remoteUser.getCardTable(gameId);
				Order order = new Order()
				{
					public void fromXML(XMLElement parsed) {}

					public int getTricks()
					{
						return 0;
					}

					public void process(GameState state, TrickGameUser user, GameParty party) throws Exception {}

					public JComponent getLabel(boolean full)
					{
						return null;
					}

					public JLabel getLabelForHeadPanel()
					{
						if (trump instanceof Card)
						{
							Card card = (Card) trump;
							FormLabel rp = new FormLabel(
									RS.getString("RP") + card.getName(),
									new ImageIcon(TorgOptionButton.suits[card.suit])
							);
							rp.setHorizontalAlignment(SwingConstants.RIGHT);
							return rp;
						}
						return null;
					}

					public int value()
					{
						return 0;
					}

					public String toXML(boolean fromSuper)
					{
						return null;
					}
				};
				// Every player's order on this table is set to the placeholder, which is then sent
				// back through Table.saveUserOrder with gameId and 0.
				table.setAllOrders(order);
				remoteUser.send(
						Table.saveUserOrder(gameId, 0, order)
				);
			}
		};
	}

	boolean isVistujushij(BelotGameUser user)
	{
		return false;
	}

	void setDefaultGameMessages(boolean isFirstSdacha) throws Exception
	{
		game.sendToEveryone(createClearAndSetTradeMessages(game.getId(), getTrump(), isFirstSdacha));
	}

	private static ClientMessage createClearAndSetTradeMessages(final long gameId, final Trump trump, final boolean isFirstSdacha)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				CardTable table = remoteUser.getCardTable(gameId);
				table.setAllMessages(RS.getString("raspasi") + trump);
			}
		};
	}

	/**
	 * Each side is debited the other side's raspasi construction points if it took at least one
	 * trick, otherwise only the other side's bella score, and then its own card points. For
	 * example, if score2 took no tricks and score1's bella score is 20, score2 first adds -20.
	 * Party scores are saved only after all four adjustments and before finishParty.
	 */
	void raspisaty(GameState playoffState) throws Exception
	{
		if (game.score2.getTricks() > 0)
			game.score2.add(-game.score1.getAllConstructionPointsOnRaspasi(getTrump(), true));
		else
			game.score2.add(-game.score1.getBellaScore());
		game.score1.add(-game.score1.getAllCardsPoints(getTrump(), party.isBKHasOwnValues()));
		if (game.score1.getTricks() > 0)
			game.score1.add(-game.score2.getAllConstructionPointsOnRaspasi(getTrump(), true));
		else
			game.score1.add(-game.score2.getBellaScore());

		game.score2.add(-game.score2.getAllCardsPoints(getTrump(), party.isBKHasOwnValues()));
		game.score1.savePartyScore();
		game.score2.savePartyScore();

		game.finishParty(this, new PasOrder());
	}

	/**
	 * Returns the player seated just before the party's first player, wrapping around the list.
	 * For example, with four players and the first at index 0, it returns index 3, since (3 + 1) %
	 * 4 = 0. If no match is found it falls back to the first player.
	 */
	BelotGameUser getUserForVskrishka()
	{
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			int next = (i + 1) % game.getPlayers().size();
			if (game.getPlayers().get(next).equals(party.getFirst()))
				return (BelotGameUser) game.getPlayers().get(i);
		}
		return party.getFirst();
	}

	void multiplyBKScores() {}

	/**
	 * Only closes the current move in the saved record before closeTag(7) runs; nothing else
	 * changes in this state.
	 */
	public void processPolubait(BelotGameUser gameUser) throws Exception
	{
		game.saveXMLtoDB("</move>");
		game.closeTag(7);
	}

	public void processFinallyPolubait(BelotGameUser gameUser) throws Exception {}

	public long getPlayer()
	{
		return party.getRaspasiPlayer();
	}

	public Order getOrder()
	{
		return new PasOrder();
	}

	public void processPas(TrickGameUser user) {}

	public BelotGameUser getIgrajushij()
	{
		return null;
	}

	void add10ForLastTrick(BelotGameUser user)
	{
		user.add10ForLastTrick(-1);
	}

	public BelotScore createRemoteScore()
	{
		return firstPlayer.getScore();
	}
}
