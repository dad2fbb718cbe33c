/*
 * Team score for two partnered Belot players. Running score, timer, history and XML work are
 * delegated to one shared `BelotScoreCommon`. Data held per player (constructions, held cards,
 * bella points, orders) is gathered from both players and combined. The constructor registers this
 * pair as each player's score, which `hasUser` relies on. Card points are counted by pushing both
 * players' card vectors into the common trick list, summing them, and then emptying it.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.User;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.Trump;

import java.util.Vector;

public class BelotPair implements BelotScore {
    private BelotGameUser first;
    private BelotGameUser second;
    /**
     * Created with this pair as its owner, so the common score can call back into it for timers
     * and values.
     */
    final BelotScoreCommon score;

    public BelotPair(BelotGameUser first, BelotGameUser second, BelotGame game, int time) {
        // The common score is built before the players point their score at this pair.
        score = new BelotScoreCommon(game, time, this);
        this.first = first;
        this.second = second;
        first.setScore(this);
        second.setScore(this);
    }

    public void fromXML(XMLElement parsed) {
        // Only the `pair_score` child is read; player data is not restored here.
        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement){
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("pair_score")) {
                    score.fromXML(element);
                }
            }
        }
    }

    public String toXML(boolean fromSuper){
        return "<pair_score>" + score.toXML(false) + "</pair_score>";
    }


    public int getTimeLeft(){
        return score.getTimeLeft();
    }

    public void setTimeLeft(int t){
        score.setTimeLeft(t);
    }

    public void add(int points) {
        score.add(points);
    }

    public void set(int points) {
        score.set(points);
    }

    public int compare(BelotScore opponent) {
        return score.compare(opponent);
    }

    public int getTurnScore() {
        return score.getTurnScore();
    }

    public void addScoreFrom(BelotScore playing) {
        score.addScoreFrom(playing);
    }

    public void clearLastTrunScore() {
        score.clearLastTrunScore();
    }

    public int getPoints(Card card, Trump trump, boolean isBKHasOwnValues) {
        return score.getPoints(card, trump, isBKHasOwnValues);
    }

    public void saveHistory() {
        score.saveHistory();
    }

    public boolean isPartyOver() {
        return score.isPartyOver();
    }

    public void addPartyScore(int i) {
        score.addPartyScore(i);
    }

    public int getPartyScore() {
        return score.getPartyScore();
    }

    public boolean hasLessThan(int i) {
        return score.hasLessThan(i);
    }

    public void set1001() {
        score.set1001();
    }

    public void set501() {
        score.set501();
    }

    public void flushLastStats() {
        score.flushLastStats();
    }

    public void takeAllCards(Vector allCards) {
        score.takeAllCards(allCards);
    }

    public void addAllCards(BelotScore otherScore) {
        score.addAllCards(otherScore);
    }

    public void calculatePartyResults(Trump trump, boolean isVisting, boolean vistKonstr, boolean isBKHasOwnValues, BelotParty party) throws Exception{
        // Both players' constructions are settled before the cards are counted; `calculateCards`
        // then adds the card points and empties the cards.
        first.calculateConstructions(trump, isVisting, vistKonstr, party, false);
        second.calculateConstructions(trump, isVisting, vistKonstr, party, false);
        calculateCards(trump, isBKHasOwnValues);
    }

    public void calculateHandPartyResults(Trump trump, boolean isVisting, boolean vistKonstr, boolean isBKHasOwnValues, BelotParty party, boolean isPolubait) {
        first.calculateConstructions(trump, isVisting, vistKonstr, party, isPolubait);
        second.calculateConstructions(trump, isVisting, vistKonstr, party, isPolubait);

        // Unlike `calculateCards`, this counts only tricks already in the common score and does
        // not push the players' held cards first.
        int points = score.getAllTricksPoints(trump, isBKHasOwnValues);
        add(points);
        score.removeAllCards();
    }

    public int getAllTricksPoints(Trump trump, boolean isBKHasOwnValues) {
        return score.getAllTricksPoints(trump, isBKHasOwnValues);
    }

    public void calculateCards(Trump trump, boolean isBKHasOwnValues) {
        // `getAllCardsPoints` adds the players' cards to the trick list, and `removeAllCards` then
        // empties it so a second call does not count them again.
        add(getAllCardsPoints(trump, isBKHasOwnValues));
        score.removeAllCards();
    }

    public boolean isOver() {
        return score.isOver();
    }

    public int getTotal() {
        return score.getTotal();
    }

    public int getTricks() {
        return score.getTricks();
    }

    public int getAllConstructionPoints(Trump trump, boolean isBazarBelot) {
        int tot = 0;
        tot += first.getAllConstructionPoints(trump, isBazarBelot);
        tot += second.getAllConstructionPoints(trump, isBazarBelot);
        return tot;
    }

    public int getAllConstructionPointsOnRaspasi(Trump trump, boolean oppsTookTricks) {
        int tot = 0;
        tot += first.getAllConstructionPointsOnRaspasi(trump, oppsTookTricks);
        tot += second.getAllConstructionPointsOnRaspasi(trump, oppsTookTricks);
        return tot;
    }

    public BelotScoreClientView getPlayersNames() {
        BelotScoreClientView view = score.getBelotScoreClientView();
        // Both players are added with index -1 here, whereas `getClientViews` uses 0 and 1 and
        // `getUserNames` uses 1 for both.
        view.add(first.getClientView(-1));
        view.add(second.getClientView(-1));
        return view;
    }

    public void savePartyScore() {
        score.savePartyScore();
    }

    public Vector getAllTricks() {
        return score.getAllTricks();
    }

    public void clearLastPartyPoints(){
        // Clears both players' constructions and held cards as well as the common score's last
        // party data.
        first.unsetConstructions();
        second.unsetConstructions();
        first.cards.clear();
        second.cards.clear();
        score.clearLastPartyScore();
    }

    public void removeBellaScore() {
        first.removeBellaScore();
        second.removeBellaScore();
    }

    public void addBellaScore() {
        first.addBellaScore();
        second.addBellaScore();
    }

    public int getBellaScore() {
        return first.getBellaScore() + second.getBellaScore();
    }

    public boolean is501(BelotGame game) {
        return score.is501(game);
    }

    public boolean hasHalfTrick(BelotGame game, Trump trump) {
        return score.hasHalfTrick(game, trump, this);
    }

    public void takeAllCards(BelotScore playing){
        // Collects the other side's cards plus both players' held cards.
        takeAllCards(playing.getAllCards());
        takeAllCards(first.getCards());
        takeAllCards(second.getCards());
    }

    public Vector getAllCards(){
        // The result starts from whatever vector `first.getCards` returns, with the second
        // player's cards appended to it.
        Vector vec = first.getCards();
        vec.addAll(second.getCards());
        return vec;
    }

    public void seriesFinished(){
        score.seriesFinished();
    }

    public void setBT() {
        score.setBT();
    }

    public void setVS(){
        score.setVS();
    }

    public void unsetPartyData(){
        score.unsetPartyData();
    }

    public void send(ClientMessage message) throws Exception {
        first.send(message);
        second.send(message);
    }

    public NumberOrder getBestOrder(){
        // If both orders are null this returns null; on equal `leadNumber` the second player's
        // order wins; an order that is not a `NumberOrder` throws `ClassCastException`.
        if (first.zakaz==null) return (NumberOrder)second.zakaz;
        if (second.zakaz==null) return (NumberOrder)first.zakaz;
        if (first.zakaz.leadNumber> second.zakaz.leadNumber)
            return (NumberOrder)first.zakaz;
        return (NumberOrder)second.zakaz;
    }

    public void suspendTimer() throws Exception {
        score.suspendTimer(this);
    }

    public void continueTimer() throws Exception{
        score.continueTimer(this);
    }

    private Vector getPlayerNames(){
        Vector vec = new Vector();
        vec.add(first.getName());
        vec.add(second.getName());
        return vec;
    }

    public void resetTimer(int time){
        score.resetTimer(time);
    }

    public boolean hasUser(BelotGameUser user){
        // Identity check that holds because the constructor called `setScore(this)` on both
        // players.
        return user.getScore()== this;
    }

    public Vector getUsers(){
        Vector vec= new Vector();
        vec.add(first);vec.add(second);
        return vec;
    }

    public String getKey() {
        // Names are joined by a newline, first player first, the same text as `getName`.
        return first.getName()+"\n"+second.getName();
    }

    public long[] getPlayerIds(){
        return new long[]{first.getUserId(), second.getUserId()};
    }

    public Vector getClientViews() {
        // The players get view indexes 0 and 1 in pair order.
        return CollectionUtils.getVector(new ClientGameUser[]{first.getClientView(0), second.getClientView(1)});
    }

    public BelotRemoteScore getValue(){
        return score.getValue(this);
    }

    public BelotRemoteScore getDividedValue(){
        return score.getDividedValue(this);
    }

    public int getPartyNumber() {
        return score.getPartyNumber();
    }

    public String getName(){
        return first.getName() + "\n" + second.getName();
    }

    public BelotGameUser getPlaying() {
        // Falls back to the second player whenever the first is not playing, even if neither is.
        if (first.isPlaying())
            return first;
        else return second;
    }

    public BelotGameUser getFirst(){
        return first;
    }

    public BelotGameUser getSecond(){
        return second;
    }

    public void multiplyBKScores(BelotParty party, Order zakaz) {
        score.multiplyBKScores(party, zakaz);
    }

    public boolean isTakeAllTricks(BelotParty party){
        // True when this side's trick count equals the party's trick total.
        return this.getTricks() == party.getTricksNumber();
    }

    public boolean arePartners(User user1, User user2){
        // Accepts the two users in either order.
        if (user1.isUser(first.getUser()) && user2.isUser(second.getUser()))
            return true;
        if (user1.isUser(second.getUser()) && user2.isUser(first.getUser()))
            return true;
        return false;
    }

    public boolean isTimeOver() {
        return score.isTimeOver();
    }

    public Vector getUserNames() {
        Vector vec = new Vector();
        vec.add(first.getClientView(1));
        vec.add(second.getClientView(1));
        return vec;
    }

    public int getAllPoints() {
        return score.getAllPoints();
    }

    public void clearSavedScore() {
        score.clearSavedScore();
    }

    public void setTrickWatcherByte(){
        score.setTrickWatcherByte();
    }

    public void setTrickWatcherTotus() {
        score.setTrickWatcherTotus();
    }

    public void addTrick(BelotParty party, Vector cards) {
        score.addTrick(party, cards);
    }

    public BelotGameUser getOther(BelotGameUser answering) {
        // Decided by identity; any user that is not `first`, including one outside the pair, gets
        // `first`.
        if (first == answering) return second;
        else return first;
    }

    public void lowerTo1001() {
        score.lowerTo1001();
    }

    public int getAllCardsPoints(Trump trump, boolean isBKHasOwnValues){
        // Both card vectors are added as extra trick entries and are not removed here, so calling
        // this twice without `removeAllCards` counts them twice.
        score.tricks.add(first.getCards());
        score.tricks.add(second.getCards());
        int ret = score.getAllTricksPoints(trump, isBKHasOwnValues);
        return ret;
    }

    public boolean haveTricks() {
        return score.haveTricks();
    }

    public void setTricks(int leftTricks) {
        score.setTricks(leftTricks);
    }

    public Order getOrder() {
        // Uses the order of whichever player `getPlaying` picks.
        return getPlaying().zakaz;
    }

    public String toString(){
        return score.toString();
    }
}
