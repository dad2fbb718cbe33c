/*
 * Calls a player in this game must accept on top of CardPlayerInterface: trick counts and
 * placement, adding a card with a PrefTable, and the button states that PrefPlayer shows one at a
 * time.
 */
package com.aldetor.client.table;

import com.aldetor.server.Card;
import com.aldetor.server.belot.BelotScoreClientView;

import javax.swing.JPanel;

public interface PrefPlayerInterface extends CardPlayerInterface {
    void setTricks(int val);

    void setTrickLocation(JPanel supDropArea);

    void addCard(Card card, PrefTable table);

    void setRaspasiState(boolean show);

    void setRemoveAllButtons();

    void setVistBeruState(boolean show);

    void setIgrajuBeruState(boolean show);

    void setMizerBeruState(boolean show);

    void setMizerOtdajomState(boolean show);

    void hideTricks();

    void setLeftTricks(int i, int left);

    void setUserTricks(long userId, int i);

  void setParners (BelotScoreClientView vector);
}
