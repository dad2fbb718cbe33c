/*
 * Gathers the static helpers the durak server states share. canBeat ranks two cards through
 * cardValues and the trump, and two factories pick the party class and, by player count, the
 * next-attack selector. Most other builders return anonymous ClientMessage objects that look up
 * the DurakTable for the given game id when a client processes them. They change its buttons,
 * roles, hand or messages; the StateSnapshot builders instead update a table directly. Word codes
 * go through DURAK_MESSAGES: sendSlovoForUser stores the mapped key and broadcasts it, and each
 * client turns it into text with RS.getString.
 */
package com.aldetor.server.durak;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.Trump;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;

public class DurakUtils implements Serializable {

    /**
     * Rank table for canBeat, which uses the index of a card's value here as its rank; each entry
     * equals its index, so a value of 6 gets rank 6, and a value not listed gets -1.
     */
    public static final int[] cardValues = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Role codes for DurakTable.setRole, chosen per client in sendNewRolesMessage.
     */
    public static final int ANSWERING = 0;
    public static final int ATTACKER = 1 ;
    public static final int OTHER = 2;

    /**
     * Word codes used as keys of DURAK_MESSAGES; sendSlovoForUser and setMessagesForAll take one
     * of these, and a code outside 0 to 7 finds no entry and yields null.
     */
    public static final int CLEAR = 0;
    public static final int BERU = 1;
    public static final int STOP = 2;
    public static final int OTBOJ = 3;
    public static final int I_ATTACK = 4;
    public static final int I_ANSWER = 5;
    public static final int I_GIVE_UP = 6;
    public static final int I_TRANSLATE = 7;

    /**
     * Maps each word code to a key that the client resolves through RS.getString, not to text
     * shown directly.
     */
    private static final HashMap DURAK_MESSAGES = new HashMap();

    static {
        DURAK_MESSAGES.put(new Integer(CLEAR), "");
        DURAK_MESSAGES.put(new Integer(BERU), "Decide take");
        DURAK_MESSAGES.put(new Integer(STOP), "Decide stop");
        DURAK_MESSAGES.put(new Integer(OTBOJ), "Decide otboj");
        DURAK_MESSAGES.put(new Integer(I_ATTACK), "I attack");
        DURAK_MESSAGES.put(new Integer(I_ANSWER), "I answer");
        DURAK_MESSAGES.put(new Integer(I_GIVE_UP), "Resign");
        DURAK_MESSAGES.put(new Integer(I_TRANSLATE), "Decide translate");
    }
    public DurakUtils() {}

    /**
     * Returns true when beat can cover first. With the same suit the higher rank wins, so first 3
     * and beat 5 gives 3 < 5, true, while equal values give false. With different suits only a
     * trump beat wins, whatever first is.
     */
    public static final boolean canBeat(Card first, Card beat, Trump trump) {
        int fp = -1;
        int bp = -1;
        for (int i = 0; i < cardValues.length; i++) {
            if (first.value == cardValues[i]) {
                fp = i;
                break;
            }
        }
        for (int i = 0; i < cardValues.length; i++) {
            if (beat.value == cardValues[i]) {
                bp = i;
                break;
            }
        }
        if (first.suit == beat.suit) {
            if (fp < bp) {
                return true;
            } else {
                return false;
            }
        } else {
            if (trump.isTrump(beat)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Always builds DurakNormalParty; perevodnoj and parnij are only passed through to it.
     */
    public static final DurakParty createDurakParty(DurakGame game, int playerCount,
                                                    boolean perevodnoj, boolean parnij) {
        return new DurakNormalParty(game, playerCount, perevodnoj, parnij);
    }

    public static final DurakNextAttackSelector createNextMoveSelector(
              DurakGame game, DurakGameUser answerer,  DurakGameUser firstAttacker) {

         // Two players get the two-player selector and three get the three-player one; any other
         // count falls back to the base DurakNextAttackSelector.
         if (game.getPlayersNumber() == 2) {
           return new DurakPodkidnoj2NextAttackSelector(game, answerer, firstAttacker);
         } else if (game.getPlayersNumber() == 3) {
           return new DurakPodkidnoj3NextAttackSelector(game, answerer, firstAttacker);
         }
         return new DurakNextAttackSelector(game, answerer, firstAttacker);
       }

    /**
     * Each flag sets one button's visibility on the client's table; the three are independent.
     */
    public static ClientMessage showDurakUserButtonsMessage(final long gameId,
    		final boolean beru, final boolean stop, final boolean otboj) {
        return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
              DurakTable table = (DurakTable)remoteUser.getTable(gameId);
              table.setStopButtonVisible(stop);
              table.setBeruButtonVisible(beru);
              table.setOtbojButtonVisible(otboj);
            }
          };
    }

    public static ClientMessage clearDurakTableMessage(final long gameId,
    		final int cardsInDeck) {
        return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
              DurakTable table = (DurakTable)remoteUser.getTable(gameId);
              table.clearAllMessages();
              table.clearTable();
              // Keeps the table's own trump and only passes the new deck count cardsInDeck.
              table.setTrump(table.getTrump(), cardsInDeck);
            }
          };
    }

    public static ClientMessage sendNewRolesMessage(final long gameId,
    		final long answering,
            final long attacker) {
        return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
              DurakTable table = (DurakTable)remoteUser.getTable(gameId);
              table.clearAddings();
              // последовательность важна - сначала AddWithoutUnset а потом setRole!!!
              table.setUserAddWithoutUnset(answering, true);
              table.setUserAddWithoutUnset(attacker, true);
              // Every client receives the same message and picks its own role by comparing its id
              // with the two user ids; anyone else becomes OTHER.
              if (remoteUser.getId() == answering) {
                table.setRole(ANSWERING);
              } else if (remoteUser.getId() == attacker) {
                table.setRole(ATTACKER);
              } else {
                table.setRole(OTHER);
              }
            }
          };
    }

  public static ClientMessage sendPartyOverMessage(final long gameId,
                                                    final String loser) {
        return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
              DurakTable table = (DurakTable)remoteUser.getTable(gameId);
              table.clearAddings();
              table.clearTable();

              // Modal window titled with the loser's name whose only button is OK; sendMessage
              // only hides it.
              ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                                                "Durak - " + loser,
                                                remoteUser.mainWindow.getGlassPane(),
                                                ModalWindowHolder.EMPTY) {
                  public void sendMessage(boolean b) throws Exception {
                    setVisible(false);
                  }

                  public Box setupButtons() {
                    return createButtons(aOK, null, null, null);
                  }
                };
              b.setUsualLocation();
              b.setVisible(true);

            }
          };
    }

    /**
     * Sends the word for each player in turn, and each call broadcasts to everyone, so with four
     * players every client gets four messages. Each player must be a DurakGameUser or the cast
     * fails.
     */
    public static void setMessagesForAll(DurakGame game, int slovo) throws Exception {
    	Iterator it = game.getPlayers().iterator();
        DurakGameUser user;
    	while (it.hasNext()) {
    		user = (DurakGameUser)it.next();
    		sendSlovoForUser(game, user, slovo);
    	}
    }
    
    public static void sendSlovoForUser(DurakGame game, GameUser user,
        int slovo) throws Exception {
      // The same looked-up key goes both to game.setUserMessage and, inside a message, to every
      // client.
      game.setUserMessage(user,
                          (String) DURAK_MESSAGES.get(new Integer(slovo)));
      game.sendToEveryone(sendSlovoForUserClientMessage(game.getId(),
              user.getUserId(),
              (String) DURAK_MESSAGES.get(new Integer(slovo))));
    }

  private static final ClientMessage sendSlovoForUserClientMessage(final long gameId,
	        final long userId, final String slovo) {
	    return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
	        DurakTable table = (DurakTable)remoteUser.getTable(gameId);
	        table.setUserMessage(userId, RS.getString(slovo));
	      }
	    };
	  }
  
  /**
   * Removes lead from the hand shown for answeringId on the receiving client's table.
   */
  public static ClientMessage removeCardFromHand(final long gameId, final long answeringId,
		  final Card lead) {
      return new ClientMessage() {
		public void process(RemoteUser remoteUser) throws Exception {
          DurakTable table = (DurakTable)remoteUser.getTable(gameId);
          table.removeCardFromHand(lead, answeringId);
        }
      };
  }
  
  /**
   * Snapshot that sets the three button flags directly on a table, the StateSnapshot counterpart
   * of showDurakUserButtonsMessage.
   */
  public static StateSnapshot getStateSnapshot(final boolean showStop, final boolean showBeru, final boolean showOtboj) {
      return new StateSnapshot() {
    	public void updateGame(Table game) {
            DurakTable table = (DurakTable) game;
            table.setStopButtonVisible(showStop);
            table.setBeruButtonVisible(showBeru);
            table.setOtbojButtonVisible(showOtboj);
          }
      };
  }
  
  /**
   * Snapshot that opens the translate beat window for this game and user.
   */
  public static StateSnapshot getStateSnapshot(final long gameId, final long userId) {
      return new StateSnapshot() {
    	public void updateGame(Table game) {
            DurakTable table = (DurakTable) game;
            table.showTranslateBeatWindow(gameId, userId);
          }
      };
  }

  /**
   * Snapshot that changes nothing; DurakTranslateState returns it.
   */
  public static StateSnapshot getStateSnapshot() {
      return new StateSnapshot() {
    	public void updateGame(Table game) {
          }
      };
  }
}
