/*
 * Client-side seat for this card game that reuses CardPlayer and adds the button, trick and clock
 * hooks of PrefPlayerInterface. Each button-state setter hides every button first and then shows
 * only its own, so at most one of those buttons is visible after any of them runs. arrangeCards
 * reads the table set by setTable, which starts as null, so setTable must be called before it;
 * several interface methods are left as no-ops here.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.belot.BelotScoreClientView;

import javax.swing.JPanel;

public class PrefPlayer extends CardPlayer implements PrefPlayerInterface {
    PrefTable table = null;
    /**
     * Guards arrangeCards so that a failure triggers just one retry instead of recursing without
     * end.
     */
    private boolean retryingArrange = false;

    public PrefPlayer(CompleteClientGameUser pClientGameUser, int tot, RemoteUser remoteUser, long gameId) throws Exception {
        super(pClientGameUser, tot, remoteUser, gameId);
    }

    public void relocationDone(Table gameTable) throws Exception { // do not put widow into cardhand
        cardHand.removeAllFromHand();
    }

    public void setTricks(int val) {
        tricks.setTricks(val);
    }

    public void setUserAdding(int playersNumber, boolean b) {
        // do nothing
    }

    public void setUserAddingDone(int playersNumber, boolean b) {
        // do nothing
    }

    public void setRaspasiState(boolean show) {
        buttons.hideAllButtons();
        buttons.raspasiButton.setVisible(show);
    }

    public void setRemoveAllButtons() {
        buttons.hideAllButtons();
    }

    public void setVistBeruState(boolean show) {
        buttons.hideAllButtons();
        buttons.vistiBeruButton.setVisible(show);
    }

    public void setIgrajuBeruState(boolean show) {
        buttons.hideAllButtons();
        buttons.igrajuBeruButton.setVisible(show);
    }

    public void setMizerBeruState(boolean show) {
        buttons.hideAllButtons();
        buttons.mizerBeruButton.setVisible(show);
    }

    public void setMizerOtdajomState(boolean show) {
        buttons.hideAllButtons();
        buttons.mizerOtdajomButton.setVisible(show);
    }

    public void arrangeCards() {
        // The gap is recomputed by the main window on every call; the cast requires the table's
        // remoteUser to be a RemoteUser.
        setCardsGap(((RemoteUser)table.remoteUser).mainWindow.calculateCardsGap());

        try {
            cardHand.disableCards(); // disable cards while they are being arranged
            // While trading, the table's two widow cards are passed to the trading layout;
            // otherwise the plain arrangement is used.
            if (table.isTrading()) {
                cardHand.arrangeCardsTrading(table.widow1, table.widow2);
            } else {
                cardHand.arrangeCards();
            }
            cardHand.enableCards();
        } catch (Exception e) {
            System.err.println("Can't arrange cards");
            // The nested call runs with the flag set, so if it fails too it only logs; each
            // outside call makes at most two attempts, and finally clears the flag for the next
            // one.
            if (!retryingArrange) {
                retryingArrange = true;
                try {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        ;
                    }
                    arrangeCards(); // retry once after a short pause
                } finally {
                    retryingArrange = false;
                }
            }
        }

    }

    public void setTrickLocation(JPanel supDropArea) {
        // Places the trick counter into the given area using that area's layout constraint string.
        supDropArea.add(tricks, "south0;west0;");
    }

    public void addCard(final Card card, final PrefTable table) {
        // Only delegates, so the card is handled exactly as CardPlayer does.
        super.addCard(card, table);
    }

    public void setTable(PrefTable game) {
        table = game;
    }

  public void hideTricks()
  {
      tricks.setVisible (false);
  }

  public void setLeftTricks(int i, int left) {
    buttons.setLeftTricks (i, left);
  }

  public void setSuspendClocks(int timeLeft) {
    head.setClockPause (timeLeft);
  }

  public void setUserTricks(long userId, int i) {

  }

  public void setParners(BelotScoreClientView vector) {
  }
}
