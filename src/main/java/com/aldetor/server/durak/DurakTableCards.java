/*
 * Holds the six attack positions on the durak table, each a pair of attacking card and covering
 * card. Every slot starts as an empty pair. Positions at or above six are ignored on write and
 * read back as null.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;

import java.io.Serializable;

public class DurakTableCards implements Serializable {

  /**
   * Fixes the number of slots. getSize reports it, and every bounds check compares against it.
   */
  private static int SIZE = 6;

  public static class BeatenCard implements Serializable {
     private final Card first, beat;


     public BeatenCard(Card first, Card beat) {
       this.beat = beat;
       this.first = first;
     }

      public Card getBeat() {
        return beat;
      }

      public Card getFirst() {
        return first;
      }
    }

    private BeatenCard[] cards;

    public DurakTableCards() {
      cards = new BeatenCard[SIZE];
      // Filling each slot with an empty pair lets the getters return null for an unused slot
      // without a null check on the slot itself.
      for (int i = 0; i < SIZE; i++)
        cards[i] = new BeatenCard(null,null);

    }

    public void addCard(int pos, Card f, Card b) {
      // A position of six or more is dropped silently instead of overflowing the array.
      if (pos >= SIZE)
          return;

      cards[pos] = new BeatenCard(f,b);
    }

    public int getSize() {
        return SIZE;
    }

    public Card getFirst(int pos) {
        if (pos < SIZE)
            return cards[pos].getFirst();
        else
            return null;
    }

    public Card getBeat(int pos) {
        if (pos < SIZE)
            return cards[pos].getBeat();
        else
            return null;
    }
}
