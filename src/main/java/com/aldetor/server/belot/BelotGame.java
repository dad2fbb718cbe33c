/*
 * Runs a Belot game on the server. Players are split into two sides, score1 and score2, which are
 * rebuilt each time a game begins. Player words such as beru, dave or doezd are forwarded to the
 * current BelotParty, and each remote table is updated through ClientMessage objects. A running
 * game can also be rebuilt from an XML game log: restoreStateFromXML finds the last deal, reloads
 * the deck and restarts the game, then replays trading and moves through the same methods used in
 * live play. Rule flags are read from BelotConvention through small is... accessors.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.BelotTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.Trump;
import com.aldetor.server.tournaments.TournamentGame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BelotGame extends BelotTrickGame
{
	/**
	 * Holds BelotPulja snapshots. sendBelotPulja appends one for each broadcast, and
	 * getAllRecentScores replaces the whole Vector with the snapshots read back from a saved log.
	 */
	Vector puljaHistory = new Vector();
	
	/**
	 * These are the two sides. In a four-player game they are the pairs of seats 0 and 2, and 1
	 * and 3; otherwise each holds one player. Most methods use them without a null check, so they
	 * must be called after beginGame has created them.
	 */
	public BelotScore score1, score2;
	public boolean lostByDave = false; 
	/**
	 * Points set aside by setVS and paid to one side by addVS, which then resets it to zero. The
	 * current value is also sent in every BelotPulja.
	 */
	int visjuchka = 0;
	/**
	 * Counter sent in each pulja and shown on the footer. Match games reset it to 0 in
	 * startNewGame and beginGame, and a restore loads it from the log's "parties_played" value. In
	 * game types other than parties or matches, isOverScore compares it with matches.value.
	 */
	int partiesSigranno = 0;
	public boolean BeruStateFlag = false;
	public HashMap addings = new HashMap();
	/**
	 * Cleared when a match game starts, and also when a user is kicked or removed.
	 */
	HashMap pairsScores = new HashMap();
	public BelotScore lastPartyWinner = null;
	
	public BelotGame(int p, BelotConvention con, CardGameUser u, Server server) throws Exception
	{
		super(p, con, u, server);
		addings = new HashMap();
	}

	/**
	 * Builds a game with id -1 and no creating user or server.
	 */
	BelotGame(final BelotConvention con) throws Exception
	{
		super(-1, con, null, null);
		addings = new HashMap();
	}

	/**
	 * The null checks are needed because the scores exist only after beginGame has run.
	 */
	public void disposeBeforeDelete()
	{
		super.disposeBeforeDelete();
		
		if (score1 != null)
			score1.resetTimer(1000);
		
		if (score2 != null)
			score2.resetTimer(1000);
	}

	/**
	 * With exactly four players and b equal to 6 or 7, the response is applied once for every
	 * GameUser in the player list, not only for the caller, and entries of other types are
	 * skipped. In every other case only the given player's response is passed on.
	 */
	public void setOperationResponse(final long player, final int b)
	{
		if (getPlayers().size() == 4 && (b == 7 || b == 6))
		{
			for (int i = 0; i < getPlayers().size(); i++)
			{
				final Object o = getPlayers().get(i);
				
				if (o instanceof GameUser)
				{
					final GameUser user = ((GameUser) o);
					super.setOperationResponse(user.getUserId(), b);
				}
			}
		}
		else
		{
			super.setOperationResponse(player, b);
		}
	}
	
	/**
	 * For party games with dave, this gives the side's party score once the party is finished and
	 * the raw player result before that. For bazar belot it gives the result divided by 10 with
	 * integer division, so 257 becomes 25. Match games give the side's party score, and any other
	 * type gives 0. The casts assume user is a BelotGameUser.
	 */
	public int getScoreForPlayer(GameUser user)
	{
		BelotConvention bConv = (BelotConvention) getConvention();
		
		if (bConv.game_type == BelotConvention.GAME_TYPE_PARTIES)
		{
			if (bConv.dave)
			{
				if (party.isFinished())
					return ((BelotGameUser) user).score.getPartyScore();
				else
					return user.getPlayerResult();
			}
			
			if (((BelotParty) party).isBazarBelot())
			{
				return user.getPlayerResult() / 10;
			}
			
			return user.getPlayerResult();
		}
		else if (bConv.game_type == BelotConvention.GAME_TYPE_MATCHES)
		{
			return ((BelotGameUser) user).score.getPartyScore();
		}
		else
		{
			return 0;
		}
	}

	public void afterGameRuntimeSave()
	{
		// Both sides drop their saved score before the superclass finishes its save step.
		score1.clearSavedScore();
		score2.clearSavedScore();
		
		super.afterGameRuntimeSave();		
	}
	
	public int getParameterForFooterPanel()
	{
		BelotConvention bConv = (BelotConvention) getConvention();
		
		if (bConv.game_type == BelotConvention.GAME_TYPE_PARTIES)
			return 0;
		else if (bConv.game_type == BelotConvention.GAME_TYPE_MATCHES)
			return partiesSigranno;
		else
			return 0;
	}
	
	// Restores the scores from the deal before the last one
	private void getLastAvailableResult(final XMLElement lastParty)
	{
		XMLElement last = null;
		
		// Looks for the "all_deals" child of the party element and takes its second-to-last entry.
		// With three deals, that is the entry at index 1.
		for (int i = 0; i < lastParty.getAttributesCount(); i++)
		{
			final Object o = lastParty.getAttribute(i);
			
			if (o instanceof XMLElement)			
			{
				final XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("all_deals"))
				{
					// With zero or one deal there is no earlier deal to restore, so the method
					// returns at once and leaves all scores as they were.
					if (element.getAttributesCount() <= 1)
						return;
					
					last = (XMLElement) element.getAttribute(element.getAttributesCount() - 2);
				}
			}
		}
		
		if (last == null)
			return;
		
		for (int i = 0; i < last.getAttributesCount(); i++)
		{
			final Object o = last.getAttribute(i);
			
			if (o instanceof XMLElement)			
			{
				final XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("deal_result"))				
				{
					for (int j = 0; j < element.getAttributesCount(); j++)
					{
						Object o1 = element.getAttribute(j);
						
						if (o1 instanceof XMLElement)
						{
							XMLElement player = (XMLElement) o1;
							
							if (player.getTagName().equals("player"))
							{
								long id = -1L;
								
								for (int k = 0; k < player.getAttributesCount(); k++)
								{
									Object o2 = player.getAttribute(k);
									
									if (o2 instanceof XMLAttributeElement)
									{
										XMLAttributeElement attr = (XMLAttributeElement) o2;
										
										if (attr.getKey().equals("id"))
											id = ObjectToScalar.toLong(attr.getValue());
									}
								}
								
								BelotGameUser user = getUserById(id);
								
								// Loads this player's score state from the player element.
								user.fromXMLScore(player);
							}
							else if (player.getTagName().equals("parties_played"))
							{
								int value = ObjectToScalar.toInt(player.getAttribute("value"));
								
								// Overwrites the counter with the value saved in the log.
								partiesSigranno = value;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Walks every "deal" child, then its "deal_result", and turns each "pulja" element into a
	 * BelotPulja. The order of the Vector follows the order of the document.
	 */
	private void getAllRecentScores(XMLElement gameLog)
	{
		// A fresh Vector is used, so snapshots held before the restore are dropped.
		puljaHistory = new Vector();
		
		for (int i = 0; i < gameLog.getAttributesCount(); i++)
		{
			final Object o = gameLog.getAttribute(i);
			
			if (o instanceof XMLElement)			
			{
				final XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("deal"))				
				{
					for (int j = 0; j < element.getAttributesCount(); j++)
					{
						Object o1 = element.getAttribute(j);
						
						if (o1 instanceof XMLElement)
						{
							XMLElement dealResult = (XMLElement) o1;
							
							if (dealResult.getTagName().equals("deal_result"))
							{
								for (int k = 0; k < dealResult.getAttributesCount(); k++)
								{
									Object o2 = dealResult.getAttribute(k);
									
									if (o2 instanceof XMLElement)
									{
										XMLElement puljaElement = (XMLElement) o2;
								
										if (puljaElement.getTagName().equals("pulja"))
										{
											BelotPulja pulja = new BelotPulja(null, null);
											
											pulja.fromXML(puljaElement);
											
											puljaHistory.add(pulja);
										}
									}
								}
							}
						}
					}
			}
		}
	}
			
	}

	/**
	 * Adds up the sizes of the "all_deals" elements across every party in the log. For two parties
	 * with 3 and 2 deals, the result is 5. Every child of gameLog must be an XMLElement, because
	 * the cast throws otherwise.
	 */
	private int countDeals(XMLElement gameLog)
	{
		int c = 0;
		
		for (int p = 0; p < gameLog.getAttributesCount(); p++)
		{
			final XMLElement lastParty = (XMLElement) gameLog.getAttribute(p);
		
			for (int i = 0; i < lastParty.getAttributesCount(); i++)
			{
				final Object o = lastParty.getAttribute(i);
				
				if (o instanceof XMLElement)			
				{
					final XMLElement element = (XMLElement) o;
					
					if (element.getTagName().equals("all_deals"))
					{
						c += element.getAttributesCount();
					}
				}
			}
		}
		
		return c;		
	}

	/**
	 * Replays the current deal from the log in document order. The last party is located and
	 * scores from the previous deal are restored. The game is then rebuilt from the deck, first
	 * cards, trading, second cards and moves. Finally puljaHistory and the party number are
	 * restored and only the current player's timer is restarted.
	 */
	public void restoreStateFromXML(XMLElement gameLog) throws Exception
	{
		BelotGameUser firstLead = null;
		
		// The last child of the log is taken as the party that is still in progress.
		final XMLElement lastParty = (XMLElement) gameLog.getAttribute(gameLog.getAttributesCount() - 1);
		
		getLastAvailableResult(lastParty);
		
		XMLElement last = null;
		
		for (int i = 0; i < lastParty.getAttributesCount(); i++)
		{
			final Object o = lastParty.getAttribute(i);
			
			if (o instanceof XMLElement)			
			{
				final XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("all_deals"))
				{
					// The last entry of "all_deals" is the deal being replayed.
					last = (XMLElement) element.getAttribute(element.getAttributesCount() - 1);
				} 
			}
		}
		
		for (int i = 0; i < last.getAttributesCount(); i++)
		{
			final Object o = last.getAttribute(i);
			
			if (o instanceof XMLElement)			
			{
				final XMLElement element = (XMLElement) o;
			
				// "first_lead" must come before "deck" in the log, since the deck branch passes
				// firstLead to setFirstLead.
				if (element.getTagName().equals("first_lead"))
				{
					firstLead = getUserById(ObjectToScalar.toLong(element.getAttribute("id")));
				}
				else if (element.getTagName().equals("deck"))
				{
					getDeck().fromXML(element);
					
					setFirstLead(firstLead);
					
					// Passing true keeps the first lead taken from the log instead of picking the
					// player after seat 0.
					beginGame(true);
					
					// beginGame creates new score objects and resets partiesSigranno for match
					// games, which wipes what the first call restored. The previous deal's result
					// is therefore applied a second time to the new objects.
					getLastAvailableResult(lastParty);
					
					score1.unsetPartyData();
					score2.unsetPartyData();
				}
				else if (element.getTagName().equals("first_cards"))
				{
					giveCardsXML(element, true);
				}
				else if (element.getTagName().equals("trading"))
				{
					// Trading is replayed as round 0, which lets doTradeRound set the first lead
					// from the first bidder.
					doTradeRound(element, 0);
				}
				else if (element.getTagName().equals("second_cards"))
				{
					giveCardsXML(element, false);
				}
				else if (element.getTagName().equals("game_moves"))
				{
					doMoves(element);
				}
				else if (element.getTagName().equals("deal_results"))
				{
				}
			}
		}		
		
		// The first child of the party element is searched for the deal results that rebuild
		// puljaHistory.
		getAllRecentScores((XMLElement) lastParty.getAttribute(0));
		
		// The party number becomes the total count of logged deals across all parties.
		setPartyNumber(countDeals(gameLog));
		
		// Every side's timer is suspended first, then only the player whose turn it is resumes
		// counting.
		if (getCurrentUserPlaying() != null)
			{
				stopTimers();
				((BelotGameUser) getCurrentUserPlaying()).continueTimer();
			}
		
	}
	
	/**
	 * Each "player" child of each "move" element is replayed in order through doOneMove.
	 * Attributes directly on the moves node are ignored.
	 */
	private void doMoves(final XMLElement node) throws Exception
	{
		for (int i = 0; i < node.getAttributesCount(); i++)
		{
			final Object o = node.getAttribute(i);
			
			if (o instanceof XMLElement)
			{
				final XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("move"))
				{
					for (int j = 0; j < element.getAttributesCount(); j++)
					{
						Object o1 = element.getAttribute(j);
						
						if (o1 instanceof XMLElement)
						{
							final XMLElement player = (XMLElement) element.getAttribute(j);
							
							if (player.getTagName().equals("player"))
							{
								doOneMove(player);
							}
						}
					}
				}
			}
			else if (o instanceof XMLAttributeElement)
			{
			}
		}
	}

	/**
	 * Collects a card, a construction and the id, slovo and time attributes from one logged move.
	 * It then applies only one action, in this order of priority: a card lead, then a
	 * construction, then a slovo word.
	 */
	private void doOneMove(final XMLElement node) throws Exception
	{
		long id = -1;
		Card lead = null;
		String slovo = null;		
		BelotConstruction constr = null;
		int timeLeft = -1;
		
		for (int i = 0; i < node.getAttributesCount(); i++)
		{
			final Object o = node.getAttribute(i);
			
			if (o instanceof XMLElement)
			{
				final XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("card"))
				{
					lead = new Card(0);
					lead.fromXML(element);
				}
				else if (element.getTagName().equals("construction"))
				{
					constr = ClassCreator.createConstruction(element);
				}
			}
			else if (o instanceof XMLAttributeElement)
			{
				final XMLAttributeElement element = (XMLAttributeElement) o;
				
				if (element.getKey().equals("id"))
				{
					id = ObjectToScalar.toLong(element.getValue());
				}
				else if (element.getKey().equals("slovo"))
				{
					slovo = element.getValue();
				}				
				else if (element.getKey().equals("time"))
				{
					timeLeft = ObjectToScalar.toInt(element.getValue());
				}				
			}
		}
		
		// An id that matches no player gives null, and the move is skipped.
		final BelotGameUser user = getUserById(id);

		if (user != null)
		{
			if (lead != null)
			{
					lead(lead, null, user, user.getUserId());
			}
			else if (constr != null)
			{
				user.setConstruction(constr, this);
				
				// A replayed construction is recorded in the XML log right after it is set on the
				// user.
				getXmlLog().addLogRecord(user.getName(), constr);
			}
			else if (slovo != null)
			{
				// Words are compared after toLowerCase, so "Agree" and "AGREE" both count as
				// agreement.
				if (slovo.toLowerCase().equals("agree"))
				{
					response(user, true);
				}
				else if (slovo.toLowerCase().equals("disagree"))
				{
					response(user, false);
				}
				else if (slovo.toLowerCase().startsWith("bela") && slovo.length() > 5)
				{
					int suit = Integer.parseInt(slovo.toLowerCase().substring(5));
					
					// Marks the bela on the user directly and then agrees. This skips the
					// statistics and the broadcast that the public declareBella does.
					user.declareBella(suit);
					
					response(user, true);
				}
				else if (slovo.toLowerCase().equals("beru"))
				{
					processBeru(user);
				}
				else if (slovo.toLowerCase().equals("otdaju"))
				{
					processOtdajom(user);
				}
				else if (slovo.toLowerCase().equals("dave"))
				{
					processDave(user);
				}
				else if (slovo.toLowerCase().equals("doezd"))
				{
					processDoezd(user);
				}
				else if (slovo.toLowerCase().equals("viezd"))
				{
					processViezd(user);
				}
				else if (slovo.toLowerCase().equals("polubait"))
				{
					processPolubait(user);
				}
				else if (slovo.toLowerCase().equals("ramki7"))
				{
					processRamkiNa7(user);							
				}
				else if (slovo.toLowerCase().equals("ramki8"))
				{
					processRamkiNa8(user);														
				}
				else if (slovo.toLowerCase().equals("change7"))
				{
					change7ForTrump(user);																			
				}
			}
		}
	}
	
	/**
	 * Goes through each "player" element, reading its id attribute and building Card objects from
	 * its "card" children.
	 */
	private void giveCardsXML(final XMLElement rootElement, final boolean isFirst)
	{
		for (int p = 0; p < rootElement.getAttributesCount(); p++)
		{
			final Object o1 = rootElement.getAttribute(p);
			
			if (o1 instanceof XMLElement)
			{
				XMLElement node = (XMLElement) o1;
				
				if (node.getTagName().equals("player"))
				{
					final Vector cards = new Vector();
					long id = -1;
					
					for (int i = 0; i < node.getAttributesCount(); i++)
					{
						Object o = node.getAttribute(i);
						
						if (o instanceof XMLElement)
						{
							XMLElement element = (XMLElement) o;
							
							if (element.getTagName().equals("card"))
							{
								final Card c = new Card(0);
								c.fromXML(element);
								cards.add(c);
							}
						}
						else if (o instanceof XMLAttributeElement)
						{
							XMLAttributeElement element = (XMLAttributeElement) o;
							
							if (element.getKey().equals("id"))
							{
								id = ObjectToScalar.toLong(element.getValue());
							}					
						}
					}
				}
			}
		}
	}

	/**
	 * For each "player" element, reads an "order" element and an "id" attribute, calls trading
	 * with what it found (either may be null), and then logs the order under the user's name.
	 */
	private void doTradeRound(final XMLElement node, final int round_number) throws Exception
	{
		for (int i = 0; i < node.getAttributesCount(); i++)
		{
			final Object o = node.getAttribute(i);
			
			if (o instanceof XMLElement)
			{
				XMLElement element = (XMLElement) o;
				
				if (element.getTagName().equals("player"))
				{
					Order order = null;
					
					TrickGameUser user = null;	 					
					
					for (int j = 0; j < element.getAttributesCount(); j++)
					{
						Object o1 = element.getAttribute(j);
						 				
						if (o1 instanceof XMLElement)
						{
							XMLElement xmlElement = (XMLElement) o1;
							
							if (xmlElement.getTagName().equals("order"))
							{
								order = ClassCreator.createOrder(xmlElement);
								
								// The first lead is set only in round 0 and only for the first
								// child of the node. It also needs the id attribute to come before
								// the order element within that player, since user is still null
								// otherwise.
								if (round_number == 0 && i == 0)
								{
									if (user != null)
										setFirstLead(user);
								}
							}							
						}
						
						if (o1 instanceof XMLAttributeElement)
						{
							XMLAttributeElement attributeElement = (XMLAttributeElement) o1;
							if (attributeElement.getKey().equals("id"))
								user = getUserById(ObjectToScalar.toLong(attributeElement.getValue()));
						}
					}
					trading(user, order);
					
					getXmlLog().addLogRecord(user.getName(), order);					
				}
			}
		}
	}
	
	/**
	 * Linear scan of the players. It returns the last player whose id matches, or null if none
	 * does. Every entry in the list must be a GameUser.
	 */
	private BelotGameUser getUserById(long id)
	{
		BelotGameUser user = null;
		
		for (int i = 0; i < getPlayers().size(); i++)
		{
			GameUser gUser = (GameUser) getPlayers().get(i);
			
			if (gUser.getUserId() == id)
				user = (BelotGameUser) gUser;
		}
		
		return user;
	}
	
	private void setupPairsAndScore()
	{
		// Opposite seats form a pair: 0 with 2 and 1 with 3. In the two-player branch each player
		// gets its own SingleScore and is linked back to it with setScore. Every side's timer
		// starts from getTime().
		if (getConvention().playersNumber == 4)
		{
			final BelotGameUser pl0 = (BelotGameUser) getPlayers().elementAt(0);
			final BelotGameUser pl1 = (BelotGameUser) getPlayers().elementAt(1);
			final BelotGameUser pl2 = (BelotGameUser) getPlayers().elementAt(2);
			final BelotGameUser pl3 = (BelotGameUser) getPlayers().elementAt(3);
			
			score1 = new BelotPair(pl0, pl2, this, getTime());
			score2 = new BelotPair(pl1, pl3, this, getTime());
		}
		else
		{
			final BelotGameUser pl0 = (BelotGameUser) getPlayers().elementAt(0);
			final BelotGameUser pl1 = (BelotGameUser) getPlayers().elementAt(1);
			
			score1 = new SingleScore(pl0, this, getTime());
			score2 = new SingleScore(pl1, this, getTime());
			
			pl0.setScore(score1);
			pl1.setScore(score2);
		}
	}
	
	/**
	 * Moves the side's current turn score into visjuchka and clears it. For example, visjuchka 0
	 * with a turn score of 16 becomes 16.
	 */
	public void setVS(final BelotScore playing)
	{
		visjuchka += playing.getTurnScore();
		playing.clearLastTrunScore();
		
		playing.setVS();
	}
	
	/**
	 * Pays the whole accumulated amount to one side. Two setVS calls of 16 and 20 would add 36
	 * here and leave 0.
	 */
	public void addVS(final BelotScore playing)
	{
		playing.add(visjuchka);
		
		visjuchka = 0;
	}

	public BelotScore getOtherScore(final BelotGameUser tradeWinner)
	{
		return getOtherScore(tradeWinner.getScore());
	}
	
	/**
	 * Returns score2 when winner equals score1, and score1 in every other case, even when winner
	 * is neither side.
	 */
	public BelotScore getOtherScore(final BelotScore winner)
	{
		if (score1.equals(winner))
			return score2;
		else
			return score1;
	}
		
	public void startNewGame() throws Exception
	{
		// Match games reset the parties counter and the pair scores before the superclass starts
		// the new game.
		if (((BelotConvention) getConvention()).game_type == BelotConvention.GAME_TYPE_MATCHES)
		{
			partiesSigranno = 0;
			
			pairsScores.clear();
		}
		
		super.startNewGame();
	}
	
	public void beginGame() throws Exception
	{
		beginGame(false);
	}
	
	/**
	 * The order matters. The first lead is needed before the convention initializes, and the
	 * scores must exist before the party is created and before the pulja header reads them. Each
	 * call creates new score objects, discarding the previous ones.
	 */
	private void beginGame(boolean fromXML) throws Exception
	{
		lostByDave = false;

		setLocations();
		
		if (!fromXML)
			setFirstLead(getNext((GameUser) getPlayers().elementAt(0)));		
		
		if (((BelotConvention) getConvention()).game_type == BelotConvention.GAME_TYPE_MATCHES)
		{
			partiesSigranno = 0;
		}

		getConvention().initialize(this);
				
		setupPairsAndScore();
		
		createParty(this, null);
				
		sendBelotPuljaHeader((BelotParty) party);
		
		super.beginGame();
	}
		
	public void kick(final GameUser thisUser) throws Exception
	{
		pairsScores.clear();
		
		super.kick(thisUser);
	}
	
	public void reinitAll()
	{
		// Only match games tell every client to clear the scores in its pulja window. A failed
		// send is printed and is not passed on.
		if (((BelotConvention) getConvention()).game_type == BelotConvention.GAME_TYPE_MATCHES)
		{
			try
			{
				sendToEveryone(clearLogWindow(getId()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	

	private static ClientMessage clearLogWindow(final long gameId)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = ((BelotTable) remoteUser.getCardTable(gameId));

				if (table.belotPulja != null)
				{
					table.belotPulja.clearScores();
				}
			}			
		};
	}
		
	/**
	 * Logs the bela in the statistics, marks it on the user, and then sends every table a new bela
	 * construction together with the user's selected construction.
	 */
	public void declareBella(final BelotGameUser user, final int suit) throws Exception
	{
		getStatistics().logBela(user);
				
		user.declareBella(suit);

		sendToEveryone(
				createUserDeclaresBellaMessage(getId(), user.getUserId(), new BelotBellaConstruction(suit), user.getSelectedConstruction()));
	}


	private static ClientMessage createUserDeclaresBellaMessage(final long gameId, final long userId,
			final BelotBellaConstruction cons, final BelotConstruction other)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable) remoteUser.getTable(gameId);
				
				table.userDeclaresBella(userId, cons, other);
			}			
		};
	}

	
	public void removeUser(final GameUser thisUser) throws Exception
	{
		pairsScores.clear();
		
		super.removeUser(thisUser);
	}

	/**
	 * Every client hides its vskrishka panel and both timers are paused before the three-argument
	 * overload finishes the party with false.
	 */
	public void finishParty(GameState state, Order order) throws Exception
	{
		sendToEveryone(hideVskrishkaPanelMessage(getId()));
		
		score1.suspendTimer();
		score2.suspendTimer();		
		
		finishParty(state, order, false);
	}

	
	private static ClientMessage hideVskrishkaPanelMessage(final long gameId)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				final BelotTable table = (BelotTable) remoteUser.getTable(gameId);
				
				if (table != null)
				{
					table.hideVskrishka();
				}
			}			
		};
	}

	
	/**
	 * This and the other process... methods forward to the current party, cast to BelotParty.
	 * doOneMove calls them when it replays logged words.
	 */
	public void change7ForTrump(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).change7ForTrump(gameUser);
	}
	
	public void processRamkiNa7(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processRamkiNa7(gameUser);
	}

	public void processRamkiNa8(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processRamkiNa8(gameUser);
	}

	public boolean someScoreIsOver()
	{
		return score1.isOver() || score2.isOver();
	}

	public boolean somePartyOver()
	{
		return ((BelotParty) getParty()).somePartyOver();
	}

	public boolean isMars()
	{
		return ((BelotConvention) getConvention()).mars;
	}

	/**
	 * Returns score2 whenever score1 is not party-over, even when neither side is.
	 */
	public BelotScore getPartyWinner()
	{
		if (score1.isPartyOver())
			return score1;
		else
			return score2;
	}

	public void processDoezd(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processDoezd(gameUser);
	}

	public boolean isDoezd()
	{
		return ((BelotConvention) getConvention()).doezd;
	}
	
	public boolean isPolubait()
	{
		return ((BelotConvention) getConvention()).polubait;
	}
	
	public boolean isViezd()
	{
		return ((BelotConvention) getConvention()).viezd;
	}
	
	public boolean isKapo()
	{
		return ((BelotConvention) getConvention()).kapo;
		
	}

	public void processViezd(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processViezd(gameUser);
	}

	public void processPolubait(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processPolubait(gameUser);
	}

	public void processBeru(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processBeru(gameUser);
	}
	
	public void processOtdajom(final BelotGameUser gameUser) throws Exception
	{
		((BelotParty) party).processOtdajom(gameUser);
	}
	
	private static ClientMessage createBelotPuljaMessageMessage(final long gameId, final BelotPulja belotPulja)
	{
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception
			{				
				BelotTable t = ((BelotTable) remoteUser.getCardTable(gameId));				
				
				if (t != null)
					t.updateBelotPulja(belotPulja);
			}
		};
	}
		
		
	
	public void stopAllTimers() throws Exception
	{
		stopTimers();
	}
	
	
	/**
	 * Converts partyLimit from minutes to milliseconds, so 5 becomes 300000. The int
	 * multiplication overflows above 35791 minutes.
	 */
	public int getTime()
	{
		return ((BelotConvention) getConvention()).partyLimit * 60 * 1000;
	}
		
	
	/**
	 * Takes a snapshot of the current state, keeps it in puljaHistory and then sends it to every
	 * table.
	 */
	public void sendBelotPulja(final BelotParty party, final BelotGameState state) throws Exception
	{
		BelotPulja belotPulja = getBelotPulja(party);
		
		puljaHistory.add(belotPulja);
		
		sendToEveryone(createBelotPuljaMessageMessage(getId(), belotPulja));
	}


	public BelotPulja getBelotPulja(final BelotParty party)
	{
		// The player's name is sent as an empty string when the party's player is not found among
		// the game users.
		GameUser playingUser = getGameUser(party.getPlayer());
		
		BelotPulja belotPulja = new BelotPulja(party.createRemoteScore(score1),
									party.createRemoteScore(score2),
									party.getOrder(),
									score1.getPartyNumber(),
									party.getPlayer(),
									(playingUser != null ? playingUser.getName() : ""),
									partiesSigranno,
									getPartiesNumber(),
									visjuchka);
		
		return belotPulja;
	}
	
	/**
	 * Party games count as a single party. Other types use the configured number of matches.
	 */
	private int getPartiesNumber()
	{
		if (((BelotConvention) getConvention()).game_type == BelotConvention.GAME_TYPE_PARTIES)
			return 1;
		else
		{
			return ((BelotConvention) getConvention()).matches.value;
		}
	}

	/**
	 * In party games any positive partiesScore ends play. In match games a side must reach a
	 * majority of matches.value, so 5 or 4 both need 3. Other types end once partiesSigranno
	 * reaches matches.value.
	 */
	public boolean isOverScore(final int partiesScore)
	{
		if (((BelotConvention) getConvention()).game_type == BelotConvention.GAME_TYPE_PARTIES)
			return partiesScore > 0;
		else if (((BelotConvention) getConvention()).game_type == BelotConvention.GAME_TYPE_MATCHES)
			return score1.getPartyScore() >= ((BelotConvention) getConvention()).matches.value / 2 + 1
				|| score2.getPartyScore() >= ((BelotConvention) getConvention()).matches.value / 2 + 1;           
		else
		{
			return partiesSigranno >= ((BelotConvention) getConvention()).matches.value;
		}	 
	}

	public void sendBelotPuljaHeader(final BelotParty party) throws Exception
	{
		sendToEveryone(createPuljaMessage(party));
	}
	
	/**
	 * The header holds only the two sides' remote scores. The client sets up its pulja, removes
	 * its buttons and sets the partners from getPairs.
	 */
	public ClientMessage createPuljaMessage(final BelotParty party) throws Exception
	{
		BelotPulja belotPulja = createBelotPulja(party);

		return createBelotPuljaSetupMessage(getId(), belotPulja, getPairs());
	}
	
	
	public BelotPulja createBelotPulja(final BelotParty party)
	{
		final BelotPulja belotPulja = new BelotPulja(party.createRemoteScore(score1), party.createRemoteScore(score2)); 
		
		return belotPulja;
	}

	private static ClientMessage createBelotPuljaSetupMessage(final long gameId, final BelotPulja belotPulja,
			final Vector vec)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable) remoteUser.getCardTable(gameId);
				
				table.setupBelotPulja(belotPulja);
				
				table.removeAllButtons();
				
				table.setPartners(vec);
			}			
		};
	}

	/**
	 * Finds the other player holding the same score object, compared by reference. Returns null
	 * when no other player shares it.
	 */
	public BelotGameUser getPartner(final BelotGameUser trading)
	{
		for (int i = 0; i < getPlayers().size(); i++)
		{
			final BelotGameUser user = (BelotGameUser) getPlayers().elementAt(i);
			
			if (trading.score == user.score && trading != user)
			{
				return user;
			}
		}
		
		return null;
	}
	
	public boolean isPas3()
	{
		return ((BelotConvention) getConvention()).pas3 == 31;
	}
	
	public boolean isObjazon()
	{
		return ((BelotConvention) getConvention()).pas3 == 33;
	}

	public boolean isVistKonstr()
	{
		return ((BelotConvention) getConvention()).vistKonstr;
	}

	public boolean isRamki7()
	{
		return ((BelotConvention) getConvention()).ramki7;
	}

	public boolean isVK()
	{
		return ((BelotConvention) getConvention()).vk;
	}

	public void processDave(final BelotGameUser gameUser) throws Exception
	{
		// The word is saved before the party handles it. It uses the same "dave" slovo that
		// doOneMove sends to processDave when the game is replayed.
		saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\" slovo=\"dave\" />");

		((BelotParty) party).processDave(gameUser);
	}

	public boolean isDave()
	{
		return ((BelotConvention) getConvention()).dave;
	}	

	public boolean isRamki8UnsetConstructions()
	{
		return ((BelotConvention) getConvention()).ramki8 == 2;
	}

	public boolean isParnij()
	{
		return getPlayersNumber() == 4;
	}

	
	public void stopTimers() throws Exception
	{
		score1.suspendTimer();
		score2.suspendTimer();
	}


	public boolean isBeru()
	{
		// True for every beru setting except 3. isBTTT and isOppiRazigrivajut pick out settings 2
		// and 1.
		return ((BelotConvention) getConvention()).beru != 3;
	}


	public boolean isOtdajom()
	{
		// Available only when the table does not hold four players.
		return !isParnij();
	}

	public boolean isBTTT()
	{
		return ((BelotConvention) getConvention()).beru == 2;
	}

	public boolean isOppiRazigrivajut()
	{
		return ((BelotConvention) getConvention()).beru == 1;
	}
	
	public boolean isClean()
	{
		return ((BelotConvention) getConvention()).cleanGame;
	}

	public int getMinVK()
	{
		return ((BelotConvention) getConvention()).vkRange.value;
	}

	public int get1001()
	{
		return ((BelotParty) getParty()).get1001();
	}

	public int get501()
	{
		return ((BelotParty) getParty()).get501();
	}
	
	/**
	 * The tournament id is sent as -1 when there is no tournament game. Tables that do not exist
	 * on the client ignore the message.
	 */
	public static ClientMessage createFinishGameMessage(final long gameId, final BelotPulja rec,
			final Vector v, final TournamentGame game)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable) remoteUser.getCardTable(gameId);
				
				if (table == null)
					return;
				
				table.finishGame(rec, v, game == null ? -1 : game.getTourId());
			}			
		};
	}

	public boolean isRaspasi()
	{
		return ((BelotConvention) getConvention()).pas3 == 31;
	}

	/**
	 * Always holds two entries, the player names of score1 followed by those of score2.
	 */
	public Vector getPairs()
	{
		final Vector vec = new Vector();
		
		vec.add(score1.getPlayersNames());
		vec.add(score2.getPlayersNames());
		
		return vec;
	}

	public void processOrders(final GameState state, final Order order) throws Exception
	{
		// Both sides store their history. The state and order arguments are not read.
		score1.saveHistory();
		score2.saveHistory();
	}


	public GameUser getNextFirst(final BelotParty party, final BelotGameUser firstLead,
			final int playersNumber, final BelotGameUser igral,
			final BelotGameUser moreScores, final boolean raspasi) throws Exception
	{
		return ((BelotConvention) getConvention()).getNextFirst(party, firstLead, playersNumber,
					igral,
					moreScores, raspasi);
	}



	/**
	 * Compares the points each side won in the last party and returns the first player of the
	 * higher side. Ties go to score2, so 80 against 80 returns score2's first player.
	 */
	public BelotGameUser getUserWithMoreScores()
	{
		int sc1 = score1.getValue().getGotInLastParty();
		int sc2 = score2.getValue().getGotInLastParty();
		
		if (sc1 > sc2)
			return score1.getFirst();
		else 
			return score2.getFirst();
	}

	public BelotGameUser getUserWithMoreScoresForNextFirstLead()
	{
		final int sc1 = score1.getValue().getGotInLastParty();
		final int sc2 = score2.getValue().getGotInLastParty();
		
		if (sc1 > sc2)
			return score1.getFirst();
		else 
			return score2.getFirst();
	}


	public int getPartyValue()
	{
		return ((BelotConvention) getConvention()).type.getPartyValue();
	}

	public boolean isLegalDave(final BelotGameUser gameUser)
	{
		return ((BelotConvention) getConvention()).type.isLegalDave(gameUser);
	}

	public void setDave(final BelotGameUser user)
	{
		((BelotConvention) getConvention()).type.setDave(user);
	}

	
	public void moveDave(final String user, final int value) throws Exception
	{
		sendToEveryone(moveDaveMessage(getId(), user, value));
	}

	private static ClientMessage moveDaveMessage(final long gameId, final String owner, final int value)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable) remoteUser.getTable(gameId);
				
				if (table != null)
				{
					table.moveDave(owner, value);
				}
			}			
		};
	}
	
	public boolean isRamki8()
	{
		return ((BelotConvention) getConvention()).ramki8 != 3;
	}

	
	public boolean isRamki8As7()
	{
		return ((BelotConvention) getConvention()).ramki8 == 1;
	}

	/**
	 * Any NullPointerException, for example before the sides exist, is reported as not partners.
	 */
	public boolean arePartners(final User user1, final User user2)
	{
		try
		{
			return score1.arePartners(user1, user2) || score2.arePartners(user1, user2);	
		}
		catch (NullPointerException npe)
		{
			return false;
		}
	}
	
	/**
	 * Compares players by reference and clears the order of everyone except the winner.
	 */
	public void unsetUserOrders(final BelotGameUser winner)
	{
		for (int i = 0; i < getPlayers().size(); i++)
		{
			final BelotGameUser user = (BelotGameUser) getPlayers().elementAt(i);
			
			if (winner != user)
				user.unsetOrder();
		}
	}

	/**
	 * Prefers score1 when it holds an order and falls back to score2 otherwise. It throws when
	 * neither side has one.
	 */
	public BelotScore getPlayingScore()
	{
		Order order = score1.getOrder();
		BelotScore score = score1;  
		
		if (order == null)
		{
			order = score2.getOrder();
			score = score2;			
		}
		
		if (order == null)
			throw new IllegalArgumentException("impossible");
		
		return score;
	}

	/**
	 * Adds both sides' current turn scores to the point value of every card still in every hand
	 * under the given trump. Each card is valued by its holder's score, using the party's BK
	 * setting.
	 */
	public int getBothPairsScore(final Trump trump)
	{
		int commonScore = 0;
		
		commonScore += score1.getTurnScore() + score2.getTurnScore();
			
		final Iterator it = getPlayers().iterator();
		
		while (it.hasNext())
		{
			final BelotGameUser user = (BelotGameUser) it.next();
			
			for (int i = 0; i < user.getCards().size(); i++)
			{
				final Card c = (Card) user.getCards().get(i);
				commonScore += user.getScore()
								.getPoints(c, trump, ((BelotParty) getParty()).isBKHasOwnValues());
			}
		}
		
		return commonScore;
	}

	/**
	 * Collects the orders of players who have made a bid that is not a pass.
	 */
	public Vector getAllPlayersAndOrders()
	{
		final Vector vec = new Vector();
		
		for (int i = 0; i < getPlayers().size(); i++)
		{
			final BelotGameUser user = (BelotGameUser) getPlayers().elementAt(i);
			
			if (user.zakaz != null && !user.zakaz.isPas())
				vec.add(user.getPlayerOrder());
		}
		
		return vec;
	}
}
