/*
 * Collects a yes-or-no answer from each user registered as responding, then hands the outcome to a
 * Responser. Users are added through the addResponding methods before start, which gives them the
 * move and marks them on every client's table. Each answer through response is counted as agree or
 * disagree by the Responser, and the user is dropped from the pending list; clients are told
 * unless showResponse is off. When the list is empty, response windows are closed, and the
 * Responser's agree runs only if nobody disagreed, else disagree. Most other game actions do
 * nothing in this state, and leads are refused.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.belot.BelotBellaLeadResponser;
import com.aldetor.server.belot.BelotDeclareBellasResponser;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Vector;

public class WaitForResponseState implements PrefState, ResponseState{
	/**
	 * Users still expected to answer, in the order added. A user leaves it once answered or
	 * cancelled, and an empty list means everyone has responded.
	 */
	private final Vector responsible = new Vector();
	private final Responser responser;
	/**
	 * Tallies of counted answers. disagree also grows by one for each pending user cancelled after
	 * a disagreement, and any non-zero disagree makes the final outcome negative.
	 */
	int agree = 0;
	int disagree = 0;
	private final AbstractGame game;
	/**
	 * When false, answers are counted without any message to clients.
	 */
	private boolean showResponse = true;
	/**
	 * When true, each answer is also written to the game's saved XML as Agree or Disagree.
	 */
	private boolean saveXML = false;
	/**
	 * When true, the first counted disagreement ends the wait for everyone still pending.
	 */
	private final boolean firstDisagreeCancel;
	
	/**
	 * Full form. The three-argument constructor leaves showResponse true and saveXML false.
	 */
	public WaitForResponseState(Responser res, AbstractGame ga, boolean showResponse, boolean xml, boolean disagreeCancel) {
		this(res, ga, showResponse, disagreeCancel);
		saveXML = xml;
	}

	private WaitForResponseState(Responser res, AbstractGame ga, boolean showResponse, boolean  disagreeCancel) {
		this(res, ga, disagreeCancel);
		this.showResponse = showResponse;
	}

	public WaitForResponseState(Responser res, AbstractGame ga, boolean  disagreeCancel) {
		responser = res;
		game = ga;
		firstDisagreeCancel = disagreeCancel;
	}

	/**
	 * Only users whose isResponding is true are queued. The Vector keeps duplicates, so a user
	 * added twice stays pending after the first answer.
	 */
	public void addResponding(GameUser responding){
		if (responding.isResponding())
			responsible.add(responding);
	}
	
	/**
	 * Copies the pending users' ids into a new Vector, so a snapshot or message built from it
	 * keeps the ids as they were at that moment.
	 */
	private Vector getResponsibleIds(){
		Vector r = new Vector();
		for (int i = 0; i < responsible.size(); i++) {
			GameUser user = (GameUser)responsible.get(i);
			r.add(new Long(user.getUserId()));
		}
		return r;
	}
	
	/**
	 * Builds the view for a user joining mid-wait. The Responser's table update is replayed only
	 * if that user still owes an answer or the Responser processes for all, and the pending users
	 * are marked.
	 */
	public StateSnapshot getStateSnapshot(GameUser newUser){
		return createStateSnapshot(isResponsible(newUser), responser.getTableUpdater(newUser), getResponsibleIds(), responser.processForAll());
	}

	public void setBez3h(PrefGameUser user) {
	}

	public PrefParty getParty() {
		return responser.getParty();
	}

	public SlovoSelector getSlovoSelector(PrefGameUser user) {
		return SlovoSelector.EMPTY;
	}

	public void finishPartyOnSkak() throws Exception {
	}
	
	private static StateSnapshot createStateSnapshot(final boolean isResponsible, final TableUpdater updater, final Vector responsibleIds, final boolean processForAll){
		return new StateSnapshot() {
			public void updateGame(Table game) throws InterruptedException {
				if(isResponsible || processForAll)
					updater.update(game);
				// Resets the marks before re-marking, so users who already answered show unmarked.
				game.setUserAdd(0, false, 0);
				for (int i = 0; i < responsibleIds.size(); i++) {
					Long l = (Long)responsibleIds.get(i);
					game.setUserAddWithoutUnset(l.longValue(), true);
				}
			}
		};
	}

	/**
	 * Public entry point. It boxes the answer and defers to the synchronized overload, so
	 * concurrent answers are handled one at a time.
	 */
	public void response(GameUser user, boolean response) throws Exception {
		Boolean bool = new Boolean(response);
		response(user, bool);
	}

	/**
	 * Answers from users not pending are ignored, including a second answer from one already
	 * counted.
	 */
	private synchronized void response(GameUser user, Boolean response) throws Exception{
		if(isResponsible(user)){
			if (saveXML) {
				game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), response.booleanValue()?"Agree":"Disagree"));
			}
			if(showResponse){
				// Bella-lead answers are shown only when positive. Bella declarations show a fixed
				// agree or disagree text instead of the response window.
				if (responser instanceof BelotBellaLeadResponser) {
					if (response)
						game.sendToEveryone(createResponseInfoMessage(game.getId(), user.getUserId(), true, user.skakPartyState, false));
				} else if (responser instanceof BelotDeclareBellasResponser) {
					game.sendToEveryone(createAllBellasInfoMessage(game.getId(), user.getUserId(), response
					));
				} else {
					game.sendToEveryone(createResponseInfoMessage(game.getId(), user.getUserId(), response
							, user.skakPartyState, user.clearLogMessage));
					// The message above already captured these flags, so resetting them now
					// affects only later answers.
					user.clearLogMessage = false;
					user.skakPartyState = false;
				}
			}
			// The Responser, not the raw boolean, decides whether the answer counts as agreement.
			if(responser.isPositiveResponse(user, response)) agree ++;
			else disagree++;
			responsible.remove(user);

			// Example: three pending, and the first says no. That user is removed, and the other
			// two are cancelled and counted, giving disagree 3 with an empty list, so
			// processAllResponded takes the disagree path.
			if (disagree>0 && firstDisagreeCancel && responsible.size()>0) { //first disagree cancel
				Vector undecided = new Vector();
				for (int i = 0; i < responsible.size(); i++) {
					GameUser us = (GameUser)responsible.get(i);
					undecided.add(new Long(us.getUserId()));
					disagree++;
				}
				responsible.clear();
				game.sendToEveryone(clearUserMessages(game.getId(), undecided));
			}

			if(allUsersResponded())
				processAllResponded();
			else {
				// Pending users keep the game's remaining move time rather than getting a fresh
				// one.
				long timeLeft = game.getMoveTimeLeft();
				game.setPlayersMove(responsible, timeLeft);
			}
		}
	}

	private static ClientMessage clearUserMessages(final long gameId, final Vector userIds) {
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				for(int i = 0; i < userIds.size(); i++){
					long userId = ((Long)userIds.get(i)).longValue();
					table.setUserMessage(userId, "");
				}
			}
		};
	}

	private static ClientMessage removeAllResponseWindows(final long gameId) {
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				table.closeResponseMessage();
			}
		};
	}

	private static ClientMessage createAllBellasInfoMessage(final long gameId, final long userId, final boolean response) {
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				String msg = "";
				if (response)
					msg = RS.getString("Bella, agree");
				else
					msg = RS.getString("Bella, disagree");
				table.setUserMessage(userId, msg);
			}
		};
	}

	private static ClientMessage createResponseInfoMessage(final long gameId, final long userId, final boolean response, final boolean skakPartyState, final boolean clearLogMessage) {
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				// Removes only the answering user's mark. The response window is skipped when
				// skakPartyState was set.
				table.setUserAddWithoutUnset(userId, false);
				if (!skakPartyState)
					table.setResponseMessage(userId, response, clearLogMessage);
			}
		};
	}

	/**
	 * Closes response windows on every client first, then runs agree only when disagree is zero.
	 */
	private void processAllResponded() throws Exception {
		game.sendToAllUsers(removeAllResponseWindows(game.getId()));
		if(allUsersAgree())
			responser.agree();
		else
			responser.disagree();
	}

	public void slovo(GameUser user, int number) throws Exception {
	}

	/**
	 * Expects at least one pending user, since get(0) on an empty Vector throws. The first pending
	 * user is given the move before all pending users get the remaining move time.
	 */
	public void start() throws Exception {
		responser.startResponding();
		GameUser first = (GameUser)responsible.get(0);
		
		if(first != null){
			game.setPlayersMove(first);
			game.setPlayersMove(responsible, game.getMoveTimeLeft());
		}
		processAddingsForAll();
	}
	
	private void processAddingsForAll() throws Exception {
		game.sendToEveryone(setUserAddngs(game.getId(), getResponsibleIds()));
	}
	
	/**
	 * Unlike the snapshot, resets with setUserAdd(0, true, 0) before marking each pending id.
	 */
	private static final ClientMessage setUserAddngs(final long gameId, final Vector userIds){
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				Table game = remoteUser.getTable(gameId);
				game.setUserAdd(0, true, 0);
				for (int i = 0; i < userIds.size(); i++) {
					Long l = (Long)userIds.get(i);
					game.setUserAddWithoutUnset(l.longValue(), true);
				}
			}
		
		};
	}
	
	public void setNedobrannieVzjatki(int tricks) {
	}
	
	public void processPrikupnoj(PrefGameUser user) {
	}
	
	private boolean allUsersAgree(){
		return disagree == 0;
	}
	
	private boolean isResponsible(GameUser user){
		if(responsible.contains(user))
			return true;
		return false;
	}
	
	public boolean allUsersResponded() {
		return responsible.size()==0;
	}
	
	public void trading(GameUser user, Order order) throws Exception {}
	/**
	 * Leads are not accepted while waiting, and the sender gets a WrongLeadMessage back.
	 */
	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
		guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}
	public void processPas(TrickGameUser user) {}
	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
		return null;
	}

	/**
	 * No player may lead in this state; null is returned rather than a list.
	 */
	public Vector getPlayersCanLead() {
			return null;
	}

	public void processVist(PrefGameUser user) {
	}

	public void processPolvista(PrefGameUser user) {
	}

	/**
	 * Only a Boolean true counts as valid. Any other type fails the cast, and a null fails
	 * unboxing.
	 */
	public boolean isValidResponse(Object response) {
		boolean b = ((Boolean)response).booleanValue();
		return b;
	}

	public void addResponding(Vector allPlayersExcept) {
		for (int i = 0; i < allPlayersExcept.size(); i++) {
			GameUser gameUser = (GameUser) allPlayersExcept.elementAt(i);
			addResponding(gameUser);
		}
	}

	/**
	 * Skips the excluded user by reference identity, not equals.
	 */
	public void addAllBut(Vector allPlayersExcept, GameUser us) {
		for (int i = 0; i < allPlayersExcept.size(); i++) {
			GameUser gameUser = (GameUser) allPlayersExcept.elementAt(i);
			if(gameUser==us) continue;
			addResponding(gameUser);
		}
	}
}
