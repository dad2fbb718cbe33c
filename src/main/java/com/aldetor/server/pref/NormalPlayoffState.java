/*
 * Runs the card-play phase of a preference deal once bidding has fixed a declarer (igrajushij) and
 * a NumberOrder contract, and then scores it. The constructor picks the leading seat. The scoring
 * helpers compare the declarer's tricks with the contract and add visti through the party. A
 * "slovo" offer lets the declarer claim the remaining tricks: slovo switches the party to a
 * WaitForResponseState that answers back to this object as Responser, and agree or disagree puts
 * this state back. agree also credits the remaining tricks and scores through raspisaty. slovo
 * sets slovoUser, which agree and getTableUpdater read, so slovo must run before them.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.belot.BelotPlayoffState;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.OfferRaspasiSlovoMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;

import java.util.Vector;

public abstract class NormalPlayoffState extends PlayoffState implements NumberOrderHolder, Responser
{ 
	
	/**
	 * Declarer whose trick count is measured against tradeOrder; the copy constructor copies this
	 * reference.
	 */
	PrefGameUser igrajushij = null; 
	NumberOrder tradeOrder = null; 
	PrefGameUser slovoUser = null;
	
	/**
	 * This class never assigns it; when it is non-null, raspisaty can score through its
	 * finishPartyOnSkak instead of through the party.
	 */
	protected MizerState mizerState = null;
	
	public NormalPlayoffState(PrefGame game, PrefParty party, PrefGameUser igrajushij, NumberOrder tradeOrder, Card startCard, PrefGameUser vistujushij) throws Exception
	{ 
		super(game, party, startCard);
		this.igrajushij = igrajushij;
		this.tradeOrder = tradeOrder;
		
		// Outside gusarik conventions the party's first player leads. In gusarik conventions the
		// non-real seat gets a real partner, and it becomes the lead only for a mizer or when a
		// vistujushij is present.
		if(! PrefConvention.isAnyGusarikGame(game.getConvention()))
		{
			setAdding(getFirstPlayer(game));
			
			firstPlayer = adding;
		}  
		else if(PrefConvention.isAnyGusarikGame(game.getConvention())){
			for (int i = 0; i < game.getPlayers().size(); i++) 
			{
				Object object =  game.getPlayers().get(i);
				
				if(object instanceof GameUser)
				{
					// The GameUser check above guards this cast; entries that are not GameUser are
					// skipped.
					TrickGameUser playerTrick = (TrickGameUser) object;
					
					if(playerTrick.isReal() && playerTrick != this.igrajushij)
					{
						// The non-real seat is played by the first real player in list order who
						// is not the declarer; break stops after one match.
						getFirstPlayer(game).setPlayedBy(playerTrick);
						break;
					}
				}
			}
			
			
			if(tradeOrder instanceof MizerOrder)
			{
				setAdding(getFirstPlayer(game));
				firstPlayer = adding;
			}		
			else if((vistujushij != null))
			{
				setAdding(getFirstPlayer(game));
				firstPlayer = adding;
			} 
		}		
	}

	/**
	 * slovoUser and mizerState are not copied, so both start null in the new state.
	 */
	public NormalPlayoffState(NormalPlayoffState state) throws Exception 
	{
		super(state);
		this.igrajushij = state.igrajushij;
		this.tradeOrder = state.tradeOrder;
	}
	
	/**
	 * In gusarik conventions the loop keeps overwriting, so it returns the last non-real player in
	 * list order, or null if there is none; it casts every entry to PrefGameUser. Other
	 * conventions use party.getFirst().
	 */
	private PrefGameUser getFirstPlayer(PrefGame game)
	{
		PrefGameUser firstHand = null;
		
		if(PrefConvention.isAnyGusarikGame(game.getConvention()))
		{
			for (int i = 0; i < game.getPlayers().size(); i++) 
			{
				PrefGameUser player2 = (PrefGameUser) game.getPlayers().get(i);
				
				if( ! player2.isReal())
					firstHand = player2;
			}
		}
		else
		{
			firstHand = party.getFirst();
		}
		return firstHand;
	}
	
	/**
	 * Mizer is made only with zero tricks; otherwise the declarer needs at least the bid count, so
	 * bid 7 with 7 taken gives true and with 6 taken gives false. In skak conventions every call
	 * first runs isRaspasiState for its side effect of setting the game's skak tricks.
	 */
	boolean isIgraSigranna()
	{
		if(PrefConvention.isSkak(game.getConvention().type.getGameTypeId()))
			isRaspasiState();
		
		if(tradeOrder.isMizer())
			return igrajushij.getTricks() == 0;
		else
			return igrajushij.zakaz.getTricks() <= igrajushij.getTricks();
	}
	
	int getLeftTricks()
	{
		// A deal has 10 tricks, so a declarer with 6 leaves 4 for the others.
		return 10 - igrajushij.getTricks();
	}

	int getNotTakenTricks()
	{
		// For example, contract 8 with 5 taken gives 3; the value goes negative when the declarer
		// takes more than the bid.
		return tradeOrder.number - igrajushij.getTricks();
	}

	/**
	 * Contract 6 needs 4 whist tricks, so a declarer holding 7 leaves 3, which is fewer than 4 and
	 * gives true.
	 */
	boolean isPodsadNaViste()
	{
		if(getLeftTricks() < tradeOrder.getVistingTricks())
			return true;
		else
			return false;
	}
	
	private boolean isSuperPiter()
	{
		return PrefConvention.isSuperPiter(game.getConvention().type.getGameTypeId());
	}

	/**
	 * Runs only when the contract is made and no player is whisting; user is then credited against
	 * the declarer with polvista number times the per-trick value. For contract 6 that is 2 times
	 * vzjatka; contracts of 8 and above add 0.
	 */
	public void processPolvista(PrefGameUser user) 
	{
		if(isIgraSigranna())
		{
			boolean vistingState = false;
			
			for (int i = 0; i < game.getPlayers().size(); i++) 
			{
				if(game.getPlayers().get(i) instanceof PrefGameUser)
				{
					PrefGameUser player = (PrefGameUser) game.getPlayers().get(i);
					
					if(player.isVisting()) 
						vistingState = true;
				}
			}
			
			if( ! vistingState)
				user.addVisti(igrajushij.getUserId(), tradeOrder.getPolvistaNumber() * party.getVzjatkaNaViste(tradeOrder, isIgraSigranna()));
		}
	}

	public void 	processPrikupnoj(PrefGameUser prikupnoj) 
	{
		if(tradeOrder.isMizer()) // mizer doesn't have any picking up logic
			return;
		
		if( ! isIgraSigranna()) 
		{
			// Contract 7 with 5 taken leaves 2 short; at 8 per trick that is 16. This is computed
			// before the Finka check, which then returns without crediting anything.
			int visti = getNotTakenTricks() * party.getVzjatkaNaViste(tradeOrder, isIgraSigranna());
			
			if(party instanceof FinkaParty)				
				return;
			
			// Rostov replaces the per-trick value with 10, so the 2 missing tricks give 20.
			if(party instanceof RostovParty)				
				visti = getNotTakenTricks() * 10;
				
			// The first matching rule wins and returns: returning whist doubles, game type 8 with
			// four players doubles, and otherwise the amount is doubled only under super piter.
			if(((NormalPrefParty) party).isVozvratnijVist(tradeOrder))
			{
				prikupnoj.addVisti(igrajushij.getUserId(),  visti * 2);
				
				return;
			}
			
			if(game.getConvention().type.getGameTypeId() == 8 && game.getPlayersNumber() == 4)
			{
				prikupnoj.addVisti(igrajushij.getUserId(),  visti * 2);
				
				return;
			} 
			
			prikupnoj.addVisti(igrajushij.getUserId(),  visti * (isSuperPiter() ? 2 : 1));	
		}
	}

	int getMainUserTricks() 
	{
		return igrajushij.getTricks();
	}
	
	public NumberOrder getNumberOrder()
	{
		return this.tradeOrder;
	}	


	void setDefaultGameMessages() throws Exception
	{
		// Sends one message that, on each client, clears the table messages and shows the
		// declarer's contract.
		this.game.sendToEveryone(createClearAndSetTradeMessages(game.getId(), igrajushij.getUserId(), tradeOrder));
	}
	
	
	/**
	 * Captures the ids and the order in an anonymous ClientMessage; process casts each remote
	 * user's table for gameId to PrefTable.
	 */
	private static ClientMessage createClearAndSetTradeMessages(final long gameId, final long plyerUserId, final Order order)
	{
		
		return new ClientMessage()
		{

			@Override
			public void process(RemoteUser remoteUser) throws Exception 
			{
				PrefTable table = ((PrefTable) remoteUser.getCardTable(gameId));
				table.clearAllMessages();
				table.setUserOrder(plyerUserId, order);
			}
		};
	}
	

	/**
	 * Uses the skak path only when mizerState is set, the party is a NormalPrefParty and state is
	 * a PlayoffState; every other case scores through party.raspisaty with the contract and
	 * whether it was made.
	 */
	void raspisaty(PrefState state) throws Exception
	{
		if(mizerState != null && party instanceof NormalPrefParty && state instanceof PlayoffState)
		{ 
			if(game.getConvention().type.getGameTypeId() == 8)
			{
				NormalPrefParty party2 = (NormalPrefParty) party;
				
				// Under game type 8 the raspas counter is reset to 0 only when the party reports
				// an exit from raspasi, and this happens before mizerState finishes the party.
				if(party2.isVihodRaspasi(tradeOrder, isIgraSigranna()))
				{
					game.setRaspasNumber(0);
				}
				
				mizerState.finishPartyOnSkak();
			}
			else
				party.raspisaty(state, tradeOrder, isIgraSigranna());
	
		}
		else
			party.raspisaty(state, tradeOrder, isIgraSigranna());
	}
	
	@Override
	public SlovoSelector getSlovoSelector(PrefGameUser player) 
	{
		// Only the declarer gets a selector; every other player gets EMPTY.
		if(player.isGameUser(igrajushij))
		{
			return RaspasiState.createSlovoSelector(igrajushij.getUserId());
		}
		else
			return SlovoSelector.EMPTY;
	}

	public void slovo(GameUser raspasValObjectiveUser, int gameUserNumber) throws Exception
	{
		// This state itself receives the responses.
		slovo(raspasValObjectiveUser, gameUserNumber, this);
	}

	public void slovo(GameUser slovoUser, int gameUserNumber, Responser slovoResponser) throws Exception
	{
		this.slovoUser = (PrefGameUser) slovoUser;
		
		// The slovo user's cards are shown to everyone whoever calls; the response wait starts
		// only when that user is the declarer.
		ClientMessage message = new OpenUserCardsMessage(game.getId(), ((PrefGameUser) slovoUser).getPlayerCards());
		
		game.sendToEveryone(message);
		
		if(slovoUser == igrajushij)
		{
			WaitForResponseState waitState = new WaitForResponseState(slovoResponser, game, true, true, true);
			
			// Every player except the slovo user must answer.
			waitState.addAllBut(game.getPlayers(), slovoUser);
			
			party.setState(waitState);
			this.game.sendToAllButUser(new OfferRaspasiSlovoMessage(game.getId(), slovoUser.getName()), slovoUser.getUser());
			
			
			Vector thinkers = this.game.getAllNamesButUser(slovoUser.getUser());
			
			this.game.sendToEveryone(BelotPlayoffState.createThinkingMessage(game.getId(), thinkers, slovoUser.getName()));

			this.game.sendToEveryone(BelotPlayoffState.createInfoAndLogMessageMessage(game.getId(),  slovoUser.getUserId(), "Beru ostavshiesja"));
			game.getCardXMLLog().addRuntimeInfo(slovoUser, "Beru ostavshiesja");
			game.saveXMLtoDB(SaveUtils.getSlovoXML(slovoUser.getXmlId(), "Beru ostavshiesja"));
		}
	}

	public void agree() throws Exception
	{
		// Closes the move entry in the saved XML before the score changes.
		game.saveXMLtoDB("</move>"); 
		game.closeTag(7);

		// Adds the party's remaining tricks to what the slovo user already holds, so the scoring
		// below counts the claim as taken.
		slovoUser.setTricks(party.getLeftTricks() + slovoUser.getTricks());
		// Restored before raspisaty, which receives this state.
		party.setState(this);
		raspisaty(this);
	}
	
	public void disagree() throws Exception
	{
		// Play resumes with the same adding player after a refused claim.
		party.setState(this);
		setAdding(adding);
	}


	@Override
	public void startResponding() throws Exception 
	{
	}

	@Override
	public boolean isPositiveResponse(GameUser user, Object response) 
	{
		// Response must be a Boolean: any other type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		Boolean bol = (Boolean) response;
		return bol.booleanValue();
	}

	public TableUpdater getTableUpdater(GameUser responseUser) 
	{
		// Ignores responseUser and always shows the slovo user's name, so slovo must have run
		// first.
		return createTableUpdater(slovoUser.getName());
	}
	
	public boolean processForAll()
	{
		return false;
	}


	private  static TableUpdater createTableUpdater(final String raspasValObjectiveUserName) 
	{
		return new TableUpdater()
		{
			public void update(Table table) throws InterruptedException 
			{
				((PrefTable) table).displayRaspasiSlovo(raspasValObjectiveUserName);
			}
		};
	}
	

	/**
	 * Sets the game's skak tricks for raspas. For mizer the count is the declarer's tricks.
	 * Otherwise it is the shortfall against the bid, and it applies only when the party's orders
	 * contain a MizerOrder.
	 */
	public void isRaspasiState() {
		if(tradeOrder != null){
			int difference =  -1; 
			boolean isRaspasiState = false;
			if(tradeOrder.isMizer())
			{
				difference = igrajushij.getTricks();
				isRaspasiState = true;
			}
			else
			{
				difference = igrajushij.zakaz.getTricks() - igrajushij.getTricks();
				Vector tradingStates = party.getOrders();
				
				for (int i = 0; i < tradingStates.size(); i++) 
				{
					Object object = tradingStates.get(i);
					if(object instanceof MizerOrder)
					{
						isRaspasiState = true;
					}
				}
			}
			
			// Example: bid 8 with 5 taken gives 3, which stays 3 after the cap; with raspas number
			// 4 it is raised to 5 and 5 is stored. A mizer with 1 trick and raspas number 0 stores
			// 1.
			if(difference > 0 && isRaspasiState)
			{
				if(difference > 2)
					difference = 3;
				
				if((game.getRaspasNumber() + 1) > difference)  
					difference = (int) (game.getRaspasNumber() + 1);
				
				game.setSkakTricksForRaspas(difference);
			}
		}
	}

	public PrefGameUser getIgrajushij() {
		return igrajushij;
	}

}
