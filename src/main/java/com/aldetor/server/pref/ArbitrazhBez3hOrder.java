/*
 * A NumberOrder subtype that adds no behaviour; its four constructors pass their arguments
 * unchanged to the matching NumberOrder constructors, so only its runtime type sets it apart.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;

public class ArbitrazhBez3hOrder extends NumberOrder {

    public ArbitrazhBez3hOrder(int s, int numb, boolean soch, boolean bp)
    {
        super(s, numb, soch, bp);
    }

    public ArbitrazhBez3hOrder(int s, int numb, boolean soch)
    {
        super(s, numb, soch);
    }

    public ArbitrazhBez3hOrder(Card card, boolean state)
    {
        super(card, state);
    }

    public ArbitrazhBez3hOrder(Card card)
    {
        super(card);
    }
}
