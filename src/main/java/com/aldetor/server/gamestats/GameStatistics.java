/*
 * Turns game events from several games into calls to the counter methods inherited from
 * BasicGameStatistics. These events are preference-style orders, widow cards, belot and bura
 * combinations, backgammon dice and wins, and yahtzee combinations. Each method checks the event's
 * concrete class or a numeric code and picks a counter; a code with no matching case falls through
 * and records nothing. logOrder and logExtended both take an Order. logOrder bumps per-user
 * counts, while logExtended maps the order to a GameStatisticsConstants id and hands it, with an
 * ExtendedStatisticsElement, to logExtendedParameter.
 */
package com.aldetor.server.gamestats;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.belot.BelotRamkiConstruction;
import com.aldetor.server.belot.KapoOrder;
import com.aldetor.server.belot.RekontraOrder;
import com.aldetor.server.bura.BuraConstruction;
import com.aldetor.server.bura.BuraConstructionMolodka;
import com.aldetor.server.bura.BuraConstructionTrumpBura;
import com.aldetor.server.bura.BuraConstructionTuzovajaBura;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.yahtzee.YahtzeeCombination;

public class GameStatistics extends BasicGameStatistics {

    public GameStatistics(AbstractGame game) {
        super(game);
    }

    /**
     * A kapo order counts either as kapo from the hand or as plain kapo, and its kontra flag is
     * checked separately, so one order can bump two counters.
     */
    public void logOrder(Order order, GameUser user){
        if (order instanceof KapoOrder){
            KapoOrder kOrder = (KapoOrder)order;
            if (kOrder.isKapoSRuki())
                logKapoSRuki(user);
            else
                logKapo(user);
            if (kOrder.isKontra())
                logKontra(user);
        } else if (order instanceof MizerOrder){
            MizerOrder mOrder = (MizerOrder)order;
            // Half mizers are split by their BP flag. A mizer that is not a half mizer counts only
            // when it is not BP, so a BP mizer that is not a half mizer records nothing here.
            if (mOrder.isPopolam()){
                if (mOrder.isBP())
                    logMizer12BP(user);
                else logMizer12(user);
            } else if (!mOrder.isBP())
                logMizer(user);
        } else if (order instanceof NumberOrder){
            NumberOrder nOrder = (NumberOrder)order;
            // A positive number is a numbered contract, and only 6 to 10 are counted. Zero or
            // below switches on the suit code 0 to 6 instead, so number 0 with suit 4 calls logBK.
            // Any other value is ignored.
            if (nOrder.number > 0)
                switch(nOrder.number){
                    case 6: logGame6(user); break;
                    case 7: logGame7(user); break;
                    case 8: logGame8(user); break;
                    case 9: logGame9(user); break;
                    case 10: logGame10(user); break;
                }
            else
                switch(nOrder.suit){
                    case 0: logPiki(user); break;
                    case 1: logTrefi(user); break;
                    case 2: logBubi(user); break;
                    case 3: logChervi(user); break;
                    case 4: logBK(user); break;
                    case 5: logGameBP(user); break;
                    case 6: logVK(user); break;
                }
            // Kontra is counted on top of the contract itself, for numbered and suit orders alike.
            if (nOrder.isKontra())
                logKontra(user);
        } else if (order instanceof PasOrder){
        } else if (order instanceof RekontraOrder){
            // Pass orders go to an empty branch and log nothing here; a rekontra order counts once
            // for the user.
            logRekontra(user);
        }
    }

    /**
     * Unlike logOrder, a half mizer maps to GAMES_MIZER_12 whether or not it is BP. A number order
     * outside 6 to 10, including every suit order, logs nothing. For example, a 7 order logs
     * GAMES_7 into element for forUser.
     */
    public void logExtended(Order order, ExtendedStatisticsElement element, GameUser forUser){
        if (order instanceof PasOrder){
            logExtendedParameter(GameStatisticsConstants.PASSES, element, forUser);
        } else if (order instanceof MizerOrder){
            MizerOrder mOrder = (MizerOrder)order;
            if (mOrder.isPopolam()){
                logExtendedParameter(GameStatisticsConstants.GAMES_MIZER_12, element, forUser);
            }
            else{
                logExtendedParameter(GameStatisticsConstants.MIZERS, element, forUser);
            }
        } else if (order instanceof NumberOrder){
            NumberOrder nOrder = (NumberOrder)order;
            switch(nOrder.number){
                case 6: logExtendedParameter(GameStatisticsConstants.GAMES_6, element, forUser); break;
                case 7: logExtendedParameter(GameStatisticsConstants.GAMES_7, element, forUser); break;
                case 8: logExtendedParameter(GameStatisticsConstants.GAMES_8, element, forUser); break;
                case 9: logExtendedParameter(GameStatisticsConstants.GAMES_9, element, forUser); break;
                case 10: logExtendedParameter(GameStatisticsConstants.GAMES_10, element, forUser); break;
            }
        }
    }

    /**
     * Only an ace or a seven from the widow is counted, and the ace test comes first.
     */
    public void logWidowCard(Card card){
        if (card.isTuz())
            logWidowA();
        else if (card.is7())
            logWidow7();
    }
    
    public void logConstruction(BelotConstruction constr, GameUser user){
        // Bella is checked before the ramki class, so a bella construction is never counted as
        // ramki.
        if (constr.isBella())
            logBela(user);
        else if (constr instanceof BelotRamkiConstruction)
            logRamki(user);
        else{
            // Integer division of the rank without height by ten gives the card count, so 42 / 10
            // = 4 logs berc. A count outside 3 to 8 is ignored.
            int cardsCount = constr.getRankWithoutHeight()/10;
            switch (cardsCount){
                case 3 : logTerc(user); break;
                case 4 : logBerc(user); break;
                case 5 : logKvinta(user); break;
                case 6 : logShesterik(user); break;
                case 7 : logSemerik(user); break;
                case 8 : logVosmerik(user); break;
            }
        }
    }

    public void logZari(int first, int second, GameUser user) {
        // Equal dice count once as a double of that face, so 4 and 4 calls only logDouble4.
        // Unequal dice count each face on its own, so 2 and 5 calls logZari2 and then logZari5. A
        // face outside 1 to 6 records nothing.
        if (first==second) {
            switch (first) {
                case 1: logDouble1(user); break;
                case 2: logDouble2(user);break;
                case 3: logDouble3(user);break;
                case 4: logDouble4(user);break;
                case 5: logDouble5(user);break;
                case 6: logDouble6(user);break;
            }
        }else{

            int m[] = new int[] { first,second };
            for (int i = 0; i < m.length; i++) {
                switch (m[i]) {
                    case 1: logZari1(user); break;
                    case 2: logZari2(user); break;
                    case 3: logZari3(user); break;
                    case 4: logZari4(user); break;
                    case 5: logZari5(user); break;
                    case 6: logZari6(user); break;
                }
            }
        }
    }
    public void logWin(GammonGameUser winner) {
        // The side the winner plays decides between the white-win and black-win counter.
        if (winner.side.isWhite()) {
            logWhiteWin(winner);
        } else {
            logBlackWin(winner);
        }
    }

    public void logConstruction(BuraConstruction constr, GameUser user) {
        // The instanceof checks run in order and at most one counter fires; any other construction
        // class records nothing.
        if(constr instanceof BuraConstructionMolodka){
            logMolodka(user);
        }else if(constr instanceof BuraConstructionTrumpBura){
            logBura(user);
        } else if(constr instanceof BuraConstructionTuzovajaBura){
            logTuzovajaBura(user);
        }
    }
    public void logYahtzeeCombination(YahtzeeCombination comb, GameUser user, int value) {
        // Type codes 0 to 5 are the single-face boxes and 6 to 11 the combinations. value is
        // passed through unchanged, and an unknown type is ignored.
        switch (comb.getType()) {
            case 0:logOnes(user, value);break;
            case 1:logTwoes(user, value);break;
            case 2:logThrees(user, value);break;
            case 3:logFours(user, value);break;
            case 4:logFives(user, value);break;
            case 5:logSixes(user, value);break;

            case 6:logCarre(user, value);break;
            case 7:logFullHouse(user, value);break;
            case 8:logShortStreet(user, value);break;
            case 9:logLongStreet(user, value);break;
            case 10:logYacht(user, value);break;
            case 11:logChoice(user, value);break;
        }
    }
}
