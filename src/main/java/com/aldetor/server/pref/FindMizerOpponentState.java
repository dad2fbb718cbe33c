/*
 * Runs the step after a mizer-type contract in which the two players other than the declarer and
 * the prikupnoj are asked in turn to vist or pass. The constructor fixes the declarer and both
 * defenders. start opens the defenders' cards to everyone and prompts the first defender. trading
 * takes each answer and moves the prompt to the other defender; once isTradeDone agrees, it hands
 * the party to the state built by getNextState. Rounds in which both defenders answer without a
 * vist/pas split are cleared and counted in askCircles, and a lead by the declarer in the meantime
 * goes to tempState.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.OpenUserCardsMessage;
import com.aldetor.server.messages.ShowIgrajuDoverjajuMessage;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Vector;

public class FindMizerOpponentState implements NumberOrderHolder  {


	PrefGame game = null;
	PrefParty party = null;

	PrefGameUser player = null;
	/**
	 * The defender whose answer is awaited; trading ignores orders from anyone else. It starts as
	 * notMizer1.
	 */
	PrefGameUser answering = null;


	/**
	 * Counts full rounds in which both defenders answered but no vist/pas split arose; in a
	 * prikupnoj game, asking can stop after the third such round (see triesLimitIsOver).
	 */
	int askCircles = 0;
		
	PrefGameUser notMizer1;
	PrefGameUser notMizer2;
	
	public FindMizerOpponentState(PrefGameUser user, PrefGame game, PrefParty party) throws Exception
    {
    	this.game = game;
    	this.player = user;
    	this.party = party;

    	// getNextAfterAndNot gets the declarer as both the start and an exclusion, plus the
    	// prikupnoj. So the defenders are the next eligible seat after the declarer and then the
    	// next one after the first defender.
    	answering = (PrefGameUser)game.getNextAfterAndNot(player, player, party.getPrikupnoj());   	
    	notMizer1 = answering;
    	notMizer2 = (PrefGameUser)game.getNextAfterAndNot(answering, player, party.getPrikupnoj());

		// Built up front with no vister and an empty pass list, so the declarer can lead (see
		// lead) before the defenders decide; getNextState passes it on to the real play state.
		tempState = new MizerState(game, party, player, (NumberOrder)player.zakaz, null, null, new Vector());
    }


	private MizerState tempState;


	public static ClientMessage createSendViborIgrajushegoInfoMessage(final long gameId, final long firstUserId, final long secondUserId)
	{
		return new ClientMessage()
				{
					public void process(RemoteUser remoteUser) throws Exception
					{
						PrefTable table = (PrefTable)remoteUser.getCardTable(gameId);
						table.showViborIgrajushegoMessage(firstUserId, secondUserId);
					}
				};
	}

	public StateSnapshot getStateSnapshot(GameUser newUser)
	{
    	// A reconnecting user gets the answer window back only if they are the defender currently
    	// being asked.
    	return createStateSnapshot(newUser.isGameUser(answering));
    }

	private static StateSnapshot createStateSnapshot(final boolean isPlayer)
    {
    	return new StateSnapshot()
    	{
    		public void updateGame(Table game) throws InterruptedException
    		{
    			if (isPlayer)
    			{
    				((PrefTable)game).showIgrajuDoverjajuWindow();
    			}
    		}
    	};
    }

	public void start() throws Exception
	{
		// Everyone learns who the two defenders are and sees both their hands before the first
		// answer.
		game.sendToEveryone(createSendViborIgrajushegoInfoMessage(game.getId(), notMizer1.getUserId(), notMizer2.getUserId()));
		game.sendToEveryone(new OpenUserCardsMessage(game.getId(), notMizer1.getPlayerCards()));
		game.sendToEveryone(new OpenUserCardsMessage(game.getId(), notMizer2.getPlayerCards()));
		// The limit is hodLimit*60*1000; for example, a hodLimit of 2 gives 120000.
		PrefGame.showTimerForUser(game.getId(), answering != null ? answering.getUserId() : 0, game.getConvention().hodLimit*60*1000);
		answering.send(new ShowIgrajuDoverjajuMessage(game.getId()));
		if (answering.isReal())
			game.sendToEveryone(new UserAddMessage(game.getId(), answering.getUserId(), 0L));
		game.getXmlLog().setNewAdding(answering.getUserId());
		game.setPlayersMove(answering);
		game.sendToEveryone(new UserAddMessage(game.getId(), answering.getUserId(), 0L));
	}

    public void trading(GameUser user, Order order) throws Exception
	{
		// Orders from anyone but the prompted defender are dropped without a reply.
		if (answering == user)
		{
			((PrefGameUser)user).setAnswer(order, game);

			// isTradeDone may clear both answers and count a round, so the next prompt can open a
			// fresh round.
			if (!isTradeDone())
			{
				answering = (PrefGameUser)game.getNextAfterAndNot(answering, player, party.getPrikupnoj());

				PrefGame.showTimerForUser(game.getId(), answering != null ? answering.getUserId() : 0, game.getConvention().hodLimit*60*1000);
				answering.send(new ShowIgrajuDoverjajuMessage(game.getId()));
				if (answering.isReal())
					game.sendToEveryone(new UserAddMessage(game.getId(), answering.getUserId(), 0L));
				game.getXmlLog().setNewAdding(answering.getUserId());
				game.setPlayersMove(answering);
				game.sendToEveryone(new UserAddMessage(game.getId(), answering.getUserId(), 0L));
			}
			else
			{
				PrefState state = getNextState();
				party.setState(state);
			}
		}
	}


	private boolean isBothAnswered()
	{
		return notMizer1.answered() && notMizer2.answered();
	}


	/**
	 * Builds the play state for the declarer and passes the move to them. It is MizerState when
	 * the contract is a mizer and DesjaternajaProverjaetsjaState otherwise; each gets the vister,
	 * the passers and tempState.
	 */
	NumberOrderHolder getNextState() throws Exception
	{
		// getVisting runs before getPassing, which sets a forced MizerPasOrder on both defenders.
		// Past the try limit, getVisting itself forces the passes and makes the prikupnoj vist.
		PrefGameUser visting = getVisting();
		Vector pass = getPassing();
		NumberOrder zakaz = (NumberOrder)player.zakaz;

		MizerState mizer = null;

		if (zakaz.isMizer())
    		mizer = new MizerState(game, party, player, zakaz, null, visting, pass, tempState);
    	else
    		mizer = new DesjaternajaProverjaetsjaState(game, party, player, zakaz, null, visting, pass, tempState);

		if (answering.isReal())
			game.sendToEveryone(new UserAddMessage(game.getId(), player.getUserId(), 0L));
		game.getXmlLog().setNewAdding(player.getUserId());
		game.setPlayersMove(player);
		game.sendToEveryone(new UserAddMessage(game.getId(), player.getUserId(), 0L));
		try
		{
			// Any exception from the gusarik setup is discarded, so the built state is still
			// returned.
			setupStateForGusarik();
		}
		catch (Exception e) {}
		return mizer;
	}


	/**
	 * In gusarik conventions with a real answering user, this sets the party state to a separately
	 * built state, chosen between MizerState and DesjaternajaProverjaetsjaState in the same way.
	 * Afterwards, trading sets the state that getNextState returns.
	 */
	void setupStateForGusarik() throws Exception
	{
		if (PrefConvention.isAnyGusarikGame(game.getConvention()) && answering.isReal())
		{
			PrefGameUser visting = getVisting();
			Vector pass = getPassing();
			NumberOrder zakaz = (NumberOrder)player.zakaz;

			MizerState mizer = null;

			if (zakaz.isMizer())
				mizer = new MizerState(game, party, player, zakaz, null, visting, pass, tempState);
			else
				mizer = new DesjaternajaProverjaetsjaState(game, party, player, zakaz, null, visting, pass, tempState);

			party.setState(mizer);
		}
	}


	/**
	 * Only the two defenders are scanned, and a vist from one with a pas from the other ends
	 * asking at once. Otherwise, if both have answered, their answers are cleared and askCircles
	 * grows. Once askCircles passes 2 in a prikupnoj game, asking stops unless party.haveSeenCards
	 * reports the declarer's id.
	 */
	private boolean isTradeDone()
	{
		boolean vist = false;
		boolean pas = false;

		for(int i=0; i<game.getPlayers().size(); i++)//ne schitaja neschastnuju zhertvu:
		{
			PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
			if (user != player && !party.isPrikupnoj(user))
			{
				if (user.visting())
					vist = true;
				else if (user.passed())
					pas = true;
			}
		}

		if (vist && pas)
			return true;
		else if (isBothAnswered())
		{
			notMizer1.clearAnswer();
			notMizer2.clearAnswer();
			askCircles++;
		}

		if (triesLimitIsOver() && !isPrikupnojSeenCards())
			return true;
		return false;
	}

	private boolean isPrikupnojSeenCards()
	{
		if (game.isPrikupnoj() && party.haveSeenCards(player.getUserId()))
			return true;
		return false;
	}


	private boolean triesLimitIsOver()
	{
		return game.isPrikupnoj() && askCircles > 2;
	}


	/**
	 * Past the try limit, the prikupnoj becomes the vister: both defenders get MizerPasOrder, and
	 * the prikupnoj gets MizerVistOrder and plays with the defenders' cards opened. Otherwise, it
	 * returns the defender for whom visting() holds (the later one in player order if both do), or
	 * null.
	 */
	private PrefGameUser getVisting() throws Exception
	{
		PrefGameUser ret = null;

		if (triesLimitIsOver())
		{
			PrefGameUser prikupnoj = party.getPrikupnoj();
			Vector passing = new Vector();
			passing.add(notMizer1);
			passing.add(notMizer2);

			notMizer1.setOrderWithoutCheck(new MizerPasOrder(), game);
			notMizer2.setOrderWithoutCheck(new MizerPasOrder(), game);
			prikupnoj.setLastOrderWithoutCheck(new MizerVistOrder(), game);

			prikupnoj.openCardsAndPlayBy(passing, game.getId());
			return prikupnoj;
		}

		for(int i=0; i<game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
			if (user != player && !party.isPrikupnoj(user))
			{
				if (user.visting())
					ret = user;
			}
		}

		return ret;
	}


	/**
	 * Every defender goes into the list whatever they answered, and each is given a forced
	 * MizerPasOrder.
	 */
	private Vector getPassing()
	{
		Vector pass = new Vector();

		for(int i=0; i<game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
			if (user != player && !party.isPrikupnoj(user))
			{
				pass.add(user);
				user.setForcedOrder(new MizerPasOrder());
			}
		}
		return pass;
	}


	public void response(GameUser user, boolean response) throws Exception
	{

	}

	public void processPas(TrickGameUser user)
	{

	}

	public void processPrikupnoj(PrefGameUser user)
	{

	}

	public void processVist(PrefGameUser user)
	{

	}

	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception
	{
		// Only the declarer may lead here; the defender info is resent and the lead is handed to
		// tempState. Any other user gets a WrongLeadMessage.
		if (guser == player)
		{
			game.sendToEveryone(createSendViborIgrajushegoInfoMessage(game.getId(), notMizer1.getUserId(), notMizer2.getUserId()));
			tempState.lead(lead, cover, guser, userId);
		}
		else
			guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}

	public void processPolvista(PrefGameUser user)
	{

	}

	public PrefParty getParty()
	{
		return party;
	}

	public void slovo(GameUser user, int number) throws Exception
	{

	}

	public SlovoSelector getSlovoSelector(PrefGameUser user)
	{
		return SlovoSelector.EMPTY;
	}

	public void setBez3h(PrefGameUser user)
	{

	}


	public Vector getPlayersCanLead()
	{
		return new Vector();
	}

	public NumberOrder getNumberOrder()
	{
		// Always returns a fresh MizerOrder(false, false), whatever the declarer's actual order
		// is.
		return new MizerOrder(false, false);
	}

	public void finishPartyOnSkak() throws Exception
	{
		game.finishParty(this, null);
	}

	public void setNedobrannieVzjatki(int vzjatki)
	{

	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
	{
		return null;
	}




}
