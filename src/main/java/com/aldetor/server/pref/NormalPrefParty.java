/*
 * Runs one deal of a trick-taking card game. The three-argument constructor finds the dealer,
 * shuffles, deals ten cards to each seated player other than prikupnoj, logs the setup as XML and
 * sends out the new cards. Most play calls are passed on to a TrickParty built in the constructor.
 * This class itself keeps the trading words in allStates, the widow cards, the prikup panel and
 * several flags. The words gathered by trading() drive isVozvratnijVist, isVozvratnijVistPrikupnoj
 * and isVistovana. getFirstState must run before getOrders or getTradingState can return a trading
 * state.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.table.InternalCard;
import com.aldetor.client.table.InternalCards;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.CardConvention;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.Deck;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.belot.AbstractUserHand;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.messages.SetLastTradeMessage;
import com.aldetor.server.messages.ShowTradingMessage;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Standard PrefParty. Subclasses can override addSpecialPlayer, which the three-argument
 * constructor calls before it does anything else.
 */
public class NormalPrefParty implements PrefParty {
	//Задаем прикупного
	PrefGameUser prikupnoj = null;
	/**
	 * Shared game object. It supplies the players, the deck, the convention, the XML logs and
	 * client broadcasting for every method here.
	 */
	protected PrefGame game = null;
	
	/**
	 * Id пользователя, который видел прикуп
	 */
	private long seenCardsId;
	//Бистрие
	Card widow1 = null, widow2 = null;
	//Текущая игра
	private TrickParty trickParty;
	/**
	 * Set through setVmordu and read only by processVMordu.
	 */
	private boolean vmordu = false;
	/**
	 * Only stored by setZhlobskij and returned by isZhlobskij.
	 */
	private boolean zhlobskij = false;
	// Количество заказов в торговле
	private int orderNumber = 0;

	// Флаг что было поговорено "вист"
	private boolean visted = false;
	// Флаг того, что предыдущие торговли были мизером
	private boolean afterMizer = false;
	//Флаг завершения игры с текущим счетом
	protected boolean wantFinishWithCurrentScore = false;
	//Текущая торговля
	private PrefTradingState state;
	//Все состояния (для возвратного вист-взов)
	private Vector allStates = new Vector();
	
	/**
	 * Stays 0 until the three-argument constructor or setDealerId assigns it.
	 */
	private long dealerId = 0;
	/**
	 * Starts with no cards and not showing. setupPrikupCards replaces the whole object, and
	 * getFirstState calls it with two blank cards.
	 */
	private InternalCards prikupCards = new InternalCards (null,null,false);

	
	/**
	 * Empty hook. The three-argument constructor calls it before trickParty and game are assigned,
	 * so an override can rely only on its parameters.
	 */
	protected void addSpecialPlayer(PrefGame g, PrefGameUser f, PrefGameUser prik) throws Exception {
		//not implemented here.
	}
	
	/**
	 * Builds a party with no first player and does no dealing, logging or dealer selection.
	 */
	public NormalPrefParty(PrefGame g)  {
		trickParty = new TrickParty(g,null);
		game = g;
	}
	/**
	 * С указанием первого
	 */
	public NormalPrefParty(PrefGame g, PrefGameUser f, PrefGameUser prik) throws Exception {
		// Order matters here: setPrikupnoj reads game.getPlayers(), so it has to run after game is
		// assigned on the line before it.
		addSpecialPlayer(g, f, prik);
		trickParty = new TrickParty(g, f);
		game = g;
		setPrikupnoj(prik);
		
		// Walks the seats from f through getNext and stops at the player whose next seat is f,
		// which is the seat before f. For example, with seats A→B→C→A and f=B: u becomes C, then
		// A, and A's next is B, so A is the dealer.
		PrefGameUser u = f;
		while (true) {
			// If a Bolvan is reached, including f itself, the dealer is instead the first
			// non-Bolvan player in list order who is not f. If there is none, u stays the Bolvan.
			if (u instanceof Bolvan) {
				for(int i=0;i<g.getPlayers().size();i++){
					PrefGameUser u1 = (PrefGameUser)g.getPlayers().get(i);
					if (!(u1 instanceof Bolvan) && !u1.equals(f)){
						u = u1;
						break;
					}
				}
				break;
			}
			if (g.getNext(u).equals(f)) break;
			u = (PrefGameUser)g.getNext(u);
		}
		// The dealer id is kept for getDealerId and written to the XML log by its XmlId.
		this.dealerId = u.getUserId();
		game.saveXMLtoDB("<dealer id=\""+u.getXmlId()+"\" />");
		game.saveXMLtoDB("<first_lead id=\""+f.getXmlId()+"\" />");
		if (prik!=null) game.saveXMLtoDB("<prikupnoj id=\""+prik.getXmlId() + "\" />");
		// The shuffle has to come before prepareNewCards so that the dealt hands come from the new
		// order.
		game.getDeck().shuffle();
		game.getDeck().setIsAfterRestore(false);
		// Raspas settings, convention type and deck order are logged before dealing, so the log
		// holds the full shuffled deck.
		game.saveXMLtoDB("<raspas_number value=\""+game.getRaspasNumber()+"\" />");
		game.saveXMLtoDB("<raspas_coefficient value=\""+game.getRaspasCoeficient()+"\" />");
		game.saveXMLtoDB("<skak_raspas_tricks value=\""+game.getSkakTricksForRaspas()+"\" />");
		game.saveXMLtoDB("<convention_type>"+game.getConvention().type.toXML(false)+"</convention_type>");
		game.saveXMLtoDB("<deck>"+game.getDeck().toXML(false)+"</deck>");
		// Deal first, then send the cards to clients, then record the dealt hands with saveCards.
		// saveCards reads the hands, so it needs the cards already dealt.
		prepareNewCards();
		game.sendNewCards();
		saveCards();
		game.getXmlLog().startNewParty();
		game.getCardXMLLog().clearLastTrick();
		// Resets every player's cards-open flag for the new deal.
		clearAllCardsFlags();
	}
	private void clearAllCardsFlags() {
		for (Iterator i=game.getPlayers().iterator();i.hasNext();){
			((PrefGameUser) i.next()).clearCardsOpenFlag();
		}
	}
	/**
	 * Id сдающего
	 */
	public long getDealerId() {
		return dealerId;
	}
	/**
	 * Вышеописанный сеттер
	 * @param id
	 */
	public void setDealerId(long id) {
		dealerId = id;
	}
	/**
	 * Writes one player element per seat holding that player's non-null cards. A player who got no
	 * cards, such as prikupnoj, gets an empty element.
	 */
	private void saveCards() {
		String xml = "<first_cards>";
		for (int i=0;i<game.getPlayers().size();i++){
			TrickGameUser gUser = (TrickGameUser) game.getPlayers().get(i);
			xml+= "<player id=\""+gUser.getXmlId()+"\">";
			for (int j=0;j<gUser.getCards().size();j++){
				Card c = (Card)gUser.getCards().get(j);
				if (c!=null) xml += "<card>"+c.toXML(false)+"</card>";
			}
			xml+= "</player>";
		}
		xml += "</first_cards>";
		game.saveXMLtoDB(xml);

	}
	/**
	 * Supervisor view: the hands come from trickParty as they should appear to newUser, not from
	 * any one player's own cards.
	 */
	public PartySupervisionSnapshot getPartySupervisionSnapshot (final GameSupervisor newUser){
		return createPartySupervisionSnapshot (trickParty.getStateSupervisionSnapshot (newUser), trickParty.getTableCards(),trickParty.getUserHands(newUser));
	}
	/**
	 * The vectors and state are captured now and replayed later on the client table: table cards
	 * first, then each hand, then the state only if it is non-null.
	 */
	private static PartySupervisionSnapshot createPartySupervisionSnapshot (final StateSupervisionSnapshot state, final Vector tableCards, final Vector userHands){
		return new PartySupervisionSnapshot(){
			public void updateGame (Table game2) throws InterruptedException{
				final PrefTable game = (PrefTable) game2;
				for (int i=0;i<tableCards.size();i++){
					CardLead lead = (CardLead)tableCards.elementAt(i);
					game.showCard(lead);
				}
				for (int i=0;i<userHands.size();i++){
					AbstractUserHand hand = (AbstractUserHand) userHands.elementAt(i);
					hand.updateGame(game);
				}
				if (state!=null)
					state.updateGame(game);
					
			}
		};
	}
	/**
	 * newUser must be a PrefGameUser, because its own cards are read directly so the snapshot can
	 * restore that player's hand.
	 */
	public PartySnapshot getPartySnapshot(final GameUser newUser){
		return createPartySnapshot(trickParty.getStateSnapshot(newUser),trickParty.getTableCards(),trickParty.getUserHands(), ((PrefGameUser)newUser).cards);
	}
	
	private static PartySnapshot createPartySnapshot(final StateSnapshot state, final Vector tableCards, final Vector userHands, final Vector playerCards){
		return new PartySnapshot(){
			public void updateGame (Table game2) throws InterruptedException{
				final PrefTable game = (PrefTable) game2;
				// Existing buttons are removed first so that the restored state can add only its
				// own.
				game.removeAllButtons();
				for (int i=0;i<tableCards.size();i++){
					CardLead lead = (CardLead)tableCards.elementAt(i);
					game.showCard(lead);
				}
				for (int i=0;i<userHands.size();i++){
					UserHand hand = (UserHand) userHands.elementAt(i);
					// Each hand here gives only the card count and trick count per user id, not
					// the cards themselves.
					game.updateCardNumberInfo(hand.userId, hand.cardNumber);
					game.setTricksNumber(hand.userId, hand.tricksNumber);
				}
				game.addCardsForPlayer(playerCards);
					state.updateGame(game);
			}
		};
	}
	/**
	 * Запоминаем присланные
	 * @param userId
	 */
	public void setPrikupnojSeenCards(long userId) {
		// Zero means nobody has seen the cards; haveSeenCards relies on this.
		seenCardsId = userId;
	}
	
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getSeenCardsId(java.util.Vector)
	 */
	public long getSeenCardsId(Vector names) {
		//проверка на наличие...
		if (names.contains(new Long(seenCardsId))){
			// Reached only when names holds a Long equal to seenCardsId. Vector.contains uses
			// equals, and a Long matches only another Long, so Integer ids never match. Otherwise
			// 0 is returned.
			return seenCardsId;
		}
		return 0;
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getSeenCardsId()
	 */
	public long getSeenCardsId() {
		return seenCardsId;
	}

	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#haveSeenCards(long)
	 */
	public boolean haveSeenCards(long userId) {
		// A stored id of 0 never matches, even when userId is 0.
		if (seenCardsId==0) return false;
		return seenCardsId==userId;
	}
	
	/**
	 * Начальное состояние
	 * @return
	 * @throws Exception
	 */
	public GameState getFirstState(Order ord, GameParty party) throws Exception {
		//Для игры типа 2 торговля начинается с заданного заказа
		if (game.getConvention().type.getGameTypeId()==2) { 
			// In game type 2 the passed order is ignored and trading starts from this fixed order
			// instead.
			ord = new NumberOrder(NumberOrder.LAST_SUIT,5,false);
		}
		// Resets the prikup panel to two blank cards shown, and broadcasts it to everyone.
		setupPrikupCards(new Card(),new Card(),true);
		// The trading state is kept in the field so that getOrders and getTradingState can reach
		// it later.
		state=new PrefTradingState((PrefGameUser)trickParty.getFirst(), game, (PrefParty)party, ord);
		return state;
	}
	
	/**
	 * A deal has ten tricks, so the party is done once the count goes past 9.
	 */
	public boolean isDone() { if (trickParty.getTricks()>9) return true; return false;}

	public void setBez3h(PrefGameUser user) throws Exception {
		// In game type 2 with getVihodLjuboj, the raspas counter goes back to 0 before the current
		// state handles bez3h.
		if (game.getConvention().type.getGameTypeId()==2 && game.getRaspas().getVihodLjuboj())
			game.setRaspasNumber(0);	
		((PrefState)trickParty.getState()).setBez3h(user);
	}
	
	public void setBistrieVzjatki(PrefGameUser from, NumberOrder order){
		// Both widow cards must already be set through setBistrieVzjatki(Card, Card); otherwise
		// nothing is scored.
		if ((widow1==null) || (widow2==null)) return;
		// Scoring happens only with four players and the isBistrie option on, the same case in
		// which setPrikupnoj assigns prikupnoj.
		if ((game.getPlayers().size()==4) && (game.isBistrie())){
			// The first matching test sets tot to 2, 3, 1 or 1, and tot stays 0 if none matches.
			// For example, tot 2 with getVzjatkaNaViste giving 4 credits prikupnoj with 8 against
			// from.
			int tot=0;
			if (Card.anyCard(widow1,widow2,7,8)&&(widow1.suit==widow2.suit))
				tot=2;
			else if (Card.bothCards(widow1,widow2,8))
				tot=3;
			else if (Card.anyCard(widow1,widow2,7,6)&&(widow1.suit==widow2.suit))
				tot=1;
			else if (Card.anyCard(widow1,widow2,8))
				tot=1;
			prikupnoj.addVisti(from.getUserId(),tot*getVzjatkaNaViste(order,false));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#setPrikupnoj(com.aldetor.server.pref.PrefGameUser)
	 */
	public void setPrikupnoj(PrefGameUser prik) {
		//TODO: если сочи то учесть!
		if (game.getPlayers().size()==4){
			// With any player count other than four, prik is ignored and prikupnoj keeps its old
			// value. With four players prik must not be null, since its zakaz is assigned next.
			prikupnoj = prik;
			prikupnoj.zakaz = new PrikupnojPasOrder();
		}

	}

	public Vector getPlayersViews(Vector players) { 
		return trickParty.getPlayersViews(players);
	}
	
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#isFirst(com.aldetor.server.pref.PrefGameUser)
	 */
	public boolean isFirst (PrefGameUser player){
		return trickParty.isFirst(player);
	}
	/**
	 * Compares by identity. While prikupnoj is null, every non-null user gets false.
	 */
	public boolean isPrikupnoj(PrefGameUser user) { return (prikupnoj==user); }
	public void addOneTrick() { trickParty.addOneTrick(); }
	public int getTricks() {
		return trickParty.getTricks();
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getFirst()
	 */
	public PrefGameUser getFirst() { return (PrefGameUser)trickParty.getFirst(); }
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#setFirst(com.aldetor.server.pref.PrefGameUser)
	 */
	public void setFirst(PrefGameUser user) {
		trickParty.setFirst(user);
	}
	/**
	 * Ten cards go to every player except prikupnoj. With four players and one prikupnoj, three
	 * hands are dealt; with a null prikupnoj, all seats are dealt.
	 */
	private void prepareNewCards() {
		for (Enumeration e=game.getPlayers().elements(); e.hasMoreElements();) {
			CardGameUser gameUser=(CardGameUser) e.nextElement();
			if (gameUser!=prikupnoj)
				getDeck().giveCards(gameUser,10);
		}
	}
	private Deck getDeck() {
		return game.getDeck();
	}

	//Прикупной
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getPrikupnoj()
	 */
	public PrefGameUser getPrikupnoj() {
		return prikupnoj;
	}
	/**
	 * Builds a new OfferOpenGameState on every call; nothing is cached.
	 */
	public NumberOrderHolder getAnsweringState(PrefGameUser player, NumberOrder order, Card trump, PrefGameUser visting, Vector passing) throws Exception {
		return new OfferOpenGameState(game,this,order,trump,player,visting,passing);
	}
	/**
	 * Everyone plays except prikupnoj.
	 */
	public boolean isPlaying(PrefGameUser user) {
		return !isPrikupnoj(user);
	}
	/**
	 * Returns the same player; the standard rules do not skip anyone here.
	 */
	public PrefGameUser getRaspasiNext(PrefGameUser pl) { return pl; }
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#returnState(com.aldetor.server.pref.PrefState)
	 */
	public void returnState(PrefState state) {
		trickParty.returnState(state);
	}
	
	/**
	 * For example, after 4 tricks this returns 6.
	 */
	public int getLeftTricks() {
		return 10-trickParty.getTricks();
	}

	public void lead(Card lead, Card cover, GameUser us, long userId) throws Exception {
		trickParty.lead(lead,cover,us, userId);
	}

	/**
	 * Does nothing for this party type.
	 */
	public void postProcess(GameState state) {
	}
	
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getNextFirst(com.aldetor.server.GameUser)
	 */
	public GameUser getNextFirst(GameUser firstLead) {
		return trickParty.getNextFirst(firstLead);
	}
	/**
	 * Завершение этапа : длина вистка или сыграна
	 */
	public boolean isFinished() {
		// With dlina_or_sdach, the stage ends when the summed pulja reaches the target. Otherwise
		// it ends on the want-finish flag or once the played deals reach sdachVsego. In the first
		// mode the flag works through getPuljaTotal.
		CardConvention convention = (CardConvention)game.getConvention();
		if (convention.dlina_or_sdach)
			return getPuljaNow()>=getPuljaTotal();
	
		if (wantFinishWithCurrentScore) return true;
	
		return (game.getPlayedCount() >= convention.sdachVsego);
	}
	public void setState(GameState firstState) throws Exception {
		trickParty.setState(firstState);
	}
	/**
	 * Проверяет по последовательности сказанных слов, разрешен ли возвратный вист
	 * @param order
	 * @return
	 */
	public boolean isVozvratnijVist(Order order) {
		//Если идет сразу мизер-полмизер и т.п. то возвратного вист-вызова не происходит 
		if (game.getConvention().type.getGameTypeId()==8){
			// Applies only to game type 8 with three or four players. Any other case falls through
			// to false.
			switch(game.getPlayers().size()){
				case 3:
				case 4:
					// A mizer or a non-number order never allows it.
					if (!(order instanceof NumberOrder) || order.isMizer()) return false;
					// Null words are dropped, and the rest are joined with single spaces.
					Vector notNullStates = new Vector(); 
					if (allStates == null || allStates.size()==0)  return false;
					for (int i=0;i<allStates.size();i++)
						if (allStates.get(i)!=null)
							notNullStates.add(allStates.get(i));
				
					String s = "";
					for (int i=0;i<notNullStates.size();i++)
						s += (String)notNullStates.get(i)+" ";
					if (s.length() == 0) return false;
				    // Removes the trailing space. For example, the words pas, polvista, vist give
				    // "pas polvista vist".
				    s = s.substring(0, s.length()-1);
					// Orders of 6–7 tricks and of 8–10 tricks are matched against different word
					// sequences.
					boolean tricks67 = (order.getTricks()==6 || order.getTricks()==7);
					boolean tricks8910 = (order.getTricks()==8 || order.getTricks()==9 
							|| order.getTricks()==10);
					// Только для 3-х игращих
					if (game.getPlayers().size()==3 && tricks67 && s.equals("pas polvista vist"))
							return true;

					//Только для 4-х игращих
					if (game.getPlayers().size()==4){
						// With four players, a 7-trick order after "pas polvista vist" returns
						// true, and so does a 9-trick order after "pas pas vist".
						if (tricks67 && s.equals("vist pas polvista vist")) return true;
						if (tricks67 && s.equals("pas polvista vist")) return true;
						if (tricks8910 && s.equals("pas pas vist")) return true;
					}
			}
		}
		return false;
	}
	
	/**
	 * Same string building as isVozvratnijVist, but only when game.isPrikupnoj(). Each pattern has
	 * one more pas, from prikupnoj's word. For example, a 6-trick order after "pas polvista pas
	 * vist" returns true.
	 */
	public boolean isVozvratnijVistPrikupnoj(Order order) {
		//Если идет сразу мизер-полмизер и т.п. то возвратного вист-вызова не происходит 
		if (game.getConvention().type.getGameTypeId()==8 && game.isPrikupnoj()
				&& order instanceof NumberOrder && !order.isMizer()){
			Vector notNullStates = new Vector(); 
			if (allStates == null || allStates.size()==0)  return false;
			for (int i=0;i<allStates.size();i++)
				if (allStates.get(i)!=null)
					notNullStates.add(allStates.get(i));
		
			String s = "";
			for (int i=0;i<notNullStates.size();i++)
				s += (String)notNullStates.get(i)+" ";
			if (s.length() == 0) return false;
			s = s.substring(0, s.length()-1);
				
			boolean tricks67 = (order.getTricks()==6 || order.getTricks()==7);
			boolean tricks8910 = (order.getTricks()==8 || order.getTricks()==9
					|| order.getTricks()==10);
			if (tricks67 && s.equals("vist pas polvista pas vist")) return true;
			if (tricks67 && s.equals("pas polvista pas vist")) return true;
			if (tricks8910 && s.equals("pas pas pas vist")) return true;
		}
		return false;
	}	
	
	public void trading(GameUser user, Order order) throws Exception {
		// Only non-null words are recorded. allStates only grows in this class, so it holds every
		// word of the deal in the order spoken.
		if (order.word != null)
			allStates.add(order.word);
		trickParty.trading(user,order);
	}
	
	public void response(GameUser user, boolean response) throws Exception {
		trickParty.response(user,response);
	}
	
	public void slovo(GameUser user, int number) throws Exception {
		((TrickGameUser) user).offerNumber++; 
		trickParty.slovo(user,number);
	}
	
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getCardsTable()
	 */
	public Vector getCardsTable() { return trickParty.getCardsTable(); }
	public TableData getTableData() {
		CardConvention cardConvention=(CardConvention)game.getConvention();
		// The price is sent only for money games; otherwise it is 0.
		TableData td = new TableDataImpl(game.getId(), game.getInternalId(),
                cardConvention.getDescriptor(game.getParameterForFooterPanel()), cardConvention.conventionName, game.getPlayerNamesWithoutBolvan(),
                game.isStarted(), cardConvention.otkritoeNabljudenie,
                cardConvention.individualjnoeNabljudenie, cardConvention.zakritoeNabljudenie,
                cardConvention.isMoneyGame() ? (float)cardConvention.gamePrice() : 0,
                cardConvention.ratingLimit,
                cardConvention.ratingValue,
                cardConvention.igraNaRating,
                cardConvention.playersNumber,
                game.getIsTableShowable() ) ;
		// The footer parameter is set separately after construction.
		td.setParameterForFooter(game.getParameterForFooterPanel());
        return td;
	}
	/**
	 * Does nothing for this party type.
	 */
	public void setNedobrannieVzjatki (int tricks){ }
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getPuljaSnapshot(boolean)
	 */
	public PuljaSnapshot getPuljaSnapshot(boolean clearLast) {
		CardConvention convention = (CardConvention)game.getConvention();
		// The multiplication is 1 for sochi and 2 otherwise.
		return new PrefPuljaSnapshot(convention,convention.dlinaVista,game.getPlayers(),getMultiplication(),clearLast);
	}
	/**
	 * Коэффициент расчета
	 * @return
	 */
	private int getMultiplication(){
		if (game.isSochi()) return 1;
		return 2;
	}
	/**
	 * Количество заказов
	 * @return
	 */
	public int getTradesNumber(){
		// Raised by addOrderNumber. While it is still 0, the trade window gets its extended pas
		// flag.
		return orderNumber;
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getPrikupnoju(com.aldetor.server.GameUser)
	 */
	public GameUser getPrikupnoju(GameUser firstLead) { return firstLead; }
	public int getPlayersNumber() {
		return game.getPlayersNumber();
	}
	public String getFirstLeadName() {
		return trickParty.getFirst().getName();
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getPlayersCanLead()
	 */
	public Vector getPlayersCanLead() {
		return trickParty.getPlayersCanLead();
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#setPartyFinished()
	 */
	public void setPartyFinished() {
		trickParty.setPartyFinished();
	}
	/**
	 * Получить текущие карты
	 * @return
	 */
	public Deck getCards(){
		return trickParty.getDeck();
	}
	public void saveFirstListOfGames(Order order, 
			boolean bez3x, 
			boolean mizAv, 
			boolean mizBPAv, 
			boolean pasAv, 
			boolean zdesj, 
			boolean isMizer, 
			PrefGameUser trading,
			boolean malij,
			boolean mizer12ava) throws Exception {
		
		// Of all the parameters, only trading is used: the list checks orders with a null argument
		// and is saved under that user's id.
		OtherGamesList list= new OtherGamesList(this);
		list.checkOrders(null);
		list.saveToDB(trading.getUserId());
		
	}
	
	public void getShowTradingMessage(Order order, 
			boolean bez3x, 
			boolean mizAv, 
			boolean mizBPAv, 
			boolean pasAv, 
			boolean zdesj, 
			boolean isMizer, 
			PrefGameUser trading,
			boolean mal,
			boolean mizer12ava) throws Exception {
		// In gusarik-type games, every client first shows pas for the Bolvan seats, before the
		// trade window goes out.
		if (PrefConvention.isAnyGusarikGame(game.getConvention())){
				game.sendToEveryone(setPasWordToBolvan(game.getId()));
		}
		// The last argument is true only before any order has been counted.
		trading.send(new ShowTradingMessage (
				game.getId(), 
				order, 
				bez3x, 
				mizAv, 
				mizBPAv, 
				pasAv, 
				zdesj,
				game.isMizerBP(),
				game.isMizerPopolam() && game.isPrikupnoj(),
				game.isSochi(), 
				isMizer, 
				mizer12ava, 
				game.getRaspasCoeficient(),
				orderNumber == 0)
		);
		
	}
	
	/**
	 * В гусарике устанавливаем болвану слово "пас"
	 * @param gameId
	 * @return
	 */
	private static ClientMessage setPasWordToBolvan(long gameId) {
		// Runs on each client: every Bolvan opponent leaves the trading state and shows a PasOrder
		// on its head panel.
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				Table table=remoteUser.getTable(gameId);
				Enumeration e=table.getOpponents().getOpponentHashtable().elements();
				while (e.hasMoreElements()) {
					Opponent info=(Opponent) e.nextElement();
					if (info.isBolvan()) {
						info.setIsTradingState(false);
						info.getHeadPanel().setOrder(new PasOrder());
					}
				}
			}
		};
	}
	
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#getNextAfterAndNot(com.aldetor.server.pref.PrefGameUser, com.aldetor.server.pref.PrefGameUser)
	 */
	public GameUser getNextAfterAndNot(PrefGameUser adding, PrefGameUser prikupnoj) {
		return game.getNextAfterAndNot(adding,prikupnoj);
	}
	public void setVmordu(boolean b) {
		vmordu=b;
	}
    public void processVMordu(PrefGameUser user) {
        // Acts only when vmordu is set and the user is prikupnoj. The current trick-party state
        // must be a NumberOrderHolder, since it is cast to get the order whose sigrannaja value
        // goes to gora.
        if (vmordu && isPrikupnoj(user)) {
            final NumberOrder order = ((NumberOrderHolder) trickParty.getState()).getNumberOrder(); 
                user.addGora(order.getSigrannaja());
        }
    }
	public boolean isReportingAllOrders() { return false; }
	public boolean isClearAfterTradeSet() { return true; }

	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#takeCard()
	 */
	public Card takeCard() {
		return getDeck().takeCard();
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#setZhlobskij(boolean)
	 */
	public void setZhlobskij(boolean b) { zhlobskij = b; }
	/**
	 * Флаг жлобский
	 * @return
	 */
	public boolean isZhlobskij() { return zhlobskij ; }
	public void addOrderNumber() { orderNumber++; }
	public void addPulja(PrefGameUser prefGameUser, PrefPlayerResult result, int i, PrefGameUser addVisti) {
		// The players and addVisti are ignored; only the result gets the amount i.
		result.addPulja(i);
	}
	/**
	 * Ноль взяток на распасах: списываем гору (прикупному только при игре за 0)
	 */
	public void processRaspas0Tricks(PrefGameUser user, RaspasiState state) throws Exception {
		// Every player except prikupnoj, and prikupnoj too when isZa0 is on, gets gora reduced by
		// twice the coefficient. For example, a coefficient of 2 subtracts 4.
		if (!state.getParty().isPrikupnoj(user) || game.isZa0())
			user.addGora(-2*state.getRaspasCoeficient());
		
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.pref.PrefParty#isVistingFirstAllways()
	 */
	public boolean isVistingFirstAllways() {
		return false;
	}
	/**
	 * Завершение распасов
	 */
	public void finishParty(RaspasiState raspasiState) throws Exception {
		raspasiState.finalyFinishRaspas();
	}
	public int getVzjatkaNaViste(NumberOrder tradeOrder, boolean podsel) {
		// podsel is ignored; the value comes from the order.
		return tradeOrder.getVzjatkaNaViste();
	}
		// Флаг того, что было поговорено "вист"
	public void setVisted(){
		visted = true;
	}
	//Флаг того, что предыдущие торговли были мизером
	public void setAfterMizer(boolean b){
		afterMizer = b;
	}
	// Изменить текущего первого
	public void setFirstLead(GameUser next) {
		game.setFirstLead(next);
	}
	// Проверит на вистующего или играющего
	public boolean isLegalFirstLead(GameUser user, PrefGameUser igrajushij,	PrefGameUser vistujushij) {
		// Passes the check to user.isAny with the playing and the visting player.
		return user.isAny(igrajushij, vistujushij);
	}
	public Vector getPlayerNamesWithoutBolvan(){ return game.getPlayerNames();	}
	/**
	 * All values are captured when the updater is created, and the table window is drawn later
	 * from them.
	 */
	private static TableUpdater createTradingTableUpdater(final Order order, final boolean bez3h, final boolean mizerAv, final boolean prikupnoj, final boolean mizerBP, final boolean pasAv, final boolean sochi, final boolean mizer, final boolean selectZakaz, final boolean mizer12ava, final int raspasCoefficient, final boolean extendedPasButton) {
		return new TableUpdater(){
			public void update(Table game) throws InterruptedException{
				((PrefTable)game).showTradeWindow(order, bez3h, mizerAv, mizerBP, pasAv, selectZakaz, mizerBP, prikupnoj, sochi, mizer, mizer12ava, raspasCoefficient, extendedPasButton);
			}
		};
	}
	public void sendLastTradeMessage(final PrefGameUser user, NumberOrder order, boolean bez3h, PrefGameUser player, boolean mal, CardThrowingState state, int raspasCoefficient) throws Exception {
		boolean isMizerBP = game.isMizerBP();
		// For bp orders the suit is set to 0 on the passed order object itself, before sending.
		if (order.bp) order.suit = 0;
		user.send(new SetLastTradeMessage(game.getId(), order, bez3h, isMizerBP, game.isPrikupnoj(), game.isSochi(), player.isMizer(), raspasCoefficient));
	}
	public TableUpdater getLastTradeTableUpdater (NumberOrder order, boolean bez3h, PrefGameUser player, boolean mal, int raspasCoefficient){
		// Game flags are read now, and the player's mizer status is read at this call.
		return createLastTradeTableUpdater(order, bez3h, game.isMizerBP(), game.isPrikupnoj(), game.isSochi(), player.isMizer(), raspasCoefficient);
	}
	private static TableUpdater createLastTradeTableUpdater(final NumberOrder order, final boolean bez3h, final boolean mizerBP, final boolean prikupnoj, final boolean sochi, final boolean mizer, final int raspasCoefficient){ 
		return new TableUpdater(){
			public void update(Table game) throws InterruptedException{
				((PrefTable)game).showTradeWithTrumpWindow(order, bez3h, mizerBP, prikupnoj, sochi, mizer, raspasCoefficient);
			}
		};
	}
	/**
	 * В Сталинграде 6 пик вистуется всегда
	 * @param order 
	 */
	public boolean isVist2Always(NumberOrder order) {
		// True only in Stalingrad games and only for 6 pik.
		return game.isStalingrad() && order.is6Pik();
	}
	/**
	 * Создает состояние мизер
	 */
	public PrefState getMizerState (PrefGameUser player) throws Exception{
		NumberOrderHolder state = null;
		// A first-leading player gets the mizer state wrapped in WaitForCardAndOfferState; any
		// other player gets it bare.
		state = new FindMizerOpponentState(player, game, this);
		if (isFirst(player))
			state = new WaitForCardAndOfferState (game,this,state);
		return state;
	}
	
	/**
	 * Завершение сдачи; при выходе из распасов сбрасываем их счетчик
	 */
	public void raspisaty(PrefState state, NumberOrder tradeOrder, boolean sigranna) throws Exception { 
		// The raspas counter is reset only when the deal exits raspas, then the game finishes the
		// party.
		if (isVihodRaspasi(tradeOrder, sigranna)) {
			game.setRaspasNumber(0);
		}
		finalyFinishParty(state);
	}
	void finalyFinishParty(PrefState state) throws Exception {
		// No second argument is passed to the game's finishParty.
		game.finishParty(state,null);
	}
	public TableUpdater  getTradingTableUpdater (Order order, boolean bez3x, boolean mizAv,	boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean mal, boolean mizer12ava, int raspasCoefficient){
		// zdesj goes in as selectZakaz. The sochi, prikupnoj and coefficient values come from
		// game, and the extended pas button is on only while orderNumber is 0.
		return createTradingTableUpdater(order, bez3x, mizAv, game.isPrikupnoj(), mizBPAv, pasAv, game.isSochi(),  trading.isMizer(), zdesj, mizer12ava, game.getRaspasCoeficient(), orderNumber==0);
	}
	public void setBistrieVzjatki(Card c1, Card c2) {
		widow1=c1; widow2=c2;
	}
	/**
	 * Длина вистка сегодняшняя (пуля)
	 * @return
	 */
	protected int getPuljaNow(){
		// Sums pulja over all seats and skips null entries. For example, 10, 15 and 0 give 25.
		int sum=0;
		for (int i=0;i<game.getPlayers().size();i++){
			PrefGameUser gameUser = (PrefGameUser) game.getPlayers().elementAt(i);
			if (gameUser==null) continue;
			sum+=gameUser.getPulja();
		}
		return sum;	
	}
	/**
	 * Установить флаг "хочу рассчитаться"
	 */
	public void setWantRaschitat(){
		wantFinishWithCurrentScore = true;
	}
	/**
	 * Длина вистка
	 * @return
	 */
	protected int getPuljaTotal(){
		// With the flag set, the total equals the current sum, so isFinished reports true in
		// length mode.
		if (wantFinishWithCurrentScore) return getPuljaNow();
		// For example, dlinaVista 20 with 3 players gives a target of 60.
		return ((CardConvention)game.getConvention()).dlinaVista*game.getConvention().playersNumber;
	}
	/**
	 * Выход из распасов после сыгранного заказа
	 * @param tradeOrder
	 * @return
	 */
	public boolean isVihodRaspasi(NumberOrder tradeOrder, boolean sigranna) {
		//Для игры типа 8 при выходе сбрасываем взятки скака на распасах
		if (game.getConvention().type.getGameTypeId()==8){
			// In type 8 the exit check runs once to reset skak tricks to -1, and again below for
			// the returned result. Both calls get the same arguments.
			boolean exit = game.getRaspas().isVihodRaspasi(tradeOrder,sigranna, isVistovana());
			if (exit) game.setSkakTricksForRaspas(-1);
		}
		
		return game.getRaspas().isVihodRaspasi(tradeOrder,sigranna, isVistovana());
	}
	//Флаг того, что был хоть один вист
	public boolean isVistovana(){
		// True when any recorded word is exactly "vist" or "polvista"; an empty or all-null list
		// gives false.
		Vector notNullStates = new Vector(); 
		boolean visted = false;
		if (allStates == null || allStates.size()==0)  
			visted = false;
		for (int i=0;i<allStates.size();i++)
			if (allStates.get(i)!=null)
				notNullStates.add(allStates.get(i));
		if (notNullStates.size()==0)
			visted = false;
		
		if (notNullStates.contains("polvista"))
			visted = true;
		if (notNullStates.contains("vist"))
			visted = true;
		
		return visted;
	}
	/**
	 * Состояние
	 */
	public GameState getState() {
		return trickParty.getState();
	}
	/**
	 * Получить заказы игр
	 */
	public Vector getOrders() {
		// state is null until getFirstState has run.
		return state.getOrders();
	}
	/**
	 * Получить объект игра
	 */
	public PrefGame getGame() {
		return game;
	}
	/**
	 * Рабзойники или нет
	 */
	public boolean isRabzojnik() {
		return false;
	}
	public PrefTradingState getTradingState() {
		return state;
	}
	public TrickParty getTrickParty() {
		return trickParty;
	}
	public InternalCards getPrikupCards() {
		return prikupCards;
	}
	public void setupPrikupCards(Card card1, Card card2, boolean isShowing) throws Exception {
		// Both cards are wrapped with the same two flags; the new pair replaces the old panel and
		// goes to every client.
		InternalCard ic1 = new InternalCard(card1, false, true);
		InternalCard ic2 = new InternalCard(card2, false, true);
		prikupCards = new InternalCards(ic1, ic2, isShowing);
		game.sendToEveryone(prikupCardsPanelRefresh(game.getId(), prikupCards));
	}
	public void setupInvisibleCard(int pos) throws Exception {
		// Only positions 0 and 1 exist; any other position throws. The chosen card is hidden, and
		// the panel is marked showing and broadcast.
		if (pos != 0 && pos != 1) throw new IllegalArgumentException();
		prikupCards.getInternalCard()[pos].setVisible(false);
		prikupCards.setShowing(true);
		game.sendToEveryone(prikupCardsPanelRefresh(game.getId(), prikupCards));
	}
	public void openPrikupCard(Card card) throws Exception{
		// Cards are matched by absolute value. Only the first match is opened and broadcast; with
		// no match, nothing is sent.
		for (int i = 0; i < 2; i++){
			InternalCard internalCard = prikupCards.getInternalCard()[i];
			if (internalCard.getCard().absolute == card.absolute){
				internalCard.setOpened(true);
				prikupCards.setShowing(true);
				game.sendToEveryone(prikupCardsPanelRefresh(game.getId(), prikupCards));
				return;
			}
		}
	}
	private static ClientMessage prikupCardsPanelRefresh(final long gameId, final InternalCards prikupCards) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getTable(gameId);
				// Clients without this table open skip the refresh.
				if (table ==null) return;
				table.updatePrikupCardsPanel(prikupCards);
			}
		};		
	}
	
}
