/*
 * A CardsHand subtype that passes the small-card flag and card gap unchanged to its parent and
 * adds no behavior.
 */
package com.aldetor.client.table;

public class OtherOpenCardsHand extends CardsHand{
    OtherOpenCardsHand( boolean isSmallCards , int cardsGap ) {
      super( isSmallCards , cardsGap );
    }
}
