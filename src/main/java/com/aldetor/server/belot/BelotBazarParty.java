/*
 * Party variant for bazar belot. It starts each party in BelotBazarTradingState and routes
 * construction processing and bazar belot scoring to the playoff state's bazar methods. It answers
 * several party rules with fixed values: 8 cards in the first deal, 3010 from get1001, and BK
 * scores returned unchanged. isDone ends play early when a kapo is broken, crediting the side that
 * broke it with the remaining tricks and the kapo side's cards. The sides are found through the
 * game's getPlayingScore and getOtherScore pair.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.server.Card;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;

public class BelotBazarParty extends BelotParty {

    public BelotBazarParty(BelotGame prefGame, BelotGameUser firstLead) throws Exception {
        super(prefGame, firstLead);
    }

    public BelotBazarParty(BelotGame prefGame) throws Exception {
        super(prefGame);
    }

    @Override
    public GameState getFirstState(Order ord, GameParty party) throws Exception {
        // Trading begins with the party's current first player and the game's minimum VK value.
        return new BelotBazarTradingState(getFirst(), game, (BelotParty )party, game.getMinVK());
    }

    public void calculateBazarBelot(BelotNormalPlayoffState state) {
        state.calculateBazarBelot();
    }

    public void setFinalTradeOrder(BelotGameUser winner) {
        winner.setBestOrder();
    }

    public int getFirstRazdachaNumber() {
        return 8;
    }

    public void giveThreeCards(BelotGameUser from) {
    }

    public void sendVskrishka() throws Exception {
    }

    @Override
    public void processConstructions(BelotPlayoffState belotPlayoffState) throws
            Exception {
        belotPlayoffState.processBazarConstructions();
    }

    @Override
    public void processRamkiNa7(BelotGameUser gameUser) throws Exception {
        if (game.isRamki7()) {
            // When game.isRamki7() holds, the party is finished at once with a PasOrder as its
            // contract.
            game.finishParty(trickParty.getState(), new PasOrder());
        }
    }

    public BelotRemoteScore createRemoteScore(BelotScore score2) {
        return score2.getDividedValue();
    }

    @Override
    public int calculateBK(Order order, int score) {
        return score;
    }

    public int get1001() {
        return 3010;
    }

    public boolean isBazarBelot() {
        return true;
    }

    @Override
    public boolean isBKHasOwnValues() {
        return true;
    }

    public boolean checkTricksNumberForConstructions(boolean isVisting, boolean
            vistKonstr) {
        return isVisting && !vistKonstr;
    }
    
    /**
     * Ends the party early once a kapo has been broken. The side that broke it gets the 10 for
     * the last trick, the remaining tricks and all of the kapo side's cards.
     */
    public boolean isDone() {
    	// The early end runs only while the normal end condition is still false, so a party that
    	// finishes normally is never credited twice.
    	if (isKapoOpponentTook() && !super.isDone()) {
        	BelotScore score = (BelotScore)game.getPlayingScore();
            BelotScore opp = (BelotScore)game.getOtherScore(score);
            // Swaps the two sides so that score is always the kapo side and opp the side that
            // broke it. For example, if the playing side holds kontra, the other side is the kapo
            // side and the pair is swapped.
            if (!score.getOrder().isKapo()) {
                BelotScore kapoSide = opp;
                opp = score;
                score = kapoSide;
            }
            opp.getFirst().add10ForLastTrick();
            opp.setTricks(getLeftTricks());
            opp.addAllCards(score);
    		return true;
    	} else {
    		return super.isDone();
    	}
    }
    
    /**
     * True in two cases. In the first, the playing side holds kontra, has taken at least one
     * trick, and the other side bid kapo. In the second, the playing side bid kapo and the other
     * side has taken at least one trick.
     */
    private boolean isKapoOpponentTook() {
    	BelotScore score = game.getPlayingScore();
    	if (score.getOrder().isKontra() && score.getTricks() > 0) {
    		if (((BelotScore)game.getOtherScore(score)).getOrder().isKapo()) {
    			return true;
    		}
    	}
    	if (score.getOrder().isKapo()) {
    		BelotScore opp = (BelotScore)game.getOtherScore(score);
    		if (opp.getTricks() > 0) {
    			return true;
    		}
    	}
    	return false;
    }

	public void setDefaultMessageAtPlayoff(BelotNormalPlayoffState state) throws Exception {
		state.setDefaultGameMessages(false);
	}

	public void addRamki(BelotGameUser gameUser, int ret, Card val) {
		// Ramki are not added for a card of value 3 while a playoff state with a BK trump is
		// active; every other case uses the default rule.
		if (val.value == 3 && getState() instanceof BelotPlayoffState && ((BelotPlayoffState)getState()).getTrump().isBK()) {
			return;
		} else {
			super.addRamki(gameUser, ret, val);
		}
	}
}
