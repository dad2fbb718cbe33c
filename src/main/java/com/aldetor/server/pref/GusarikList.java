/*
 * Trading list for plain Gusarik made of number orders, a final mizer and a final pas. For any
 * raspas coefficient other than 2, checkOrders calls removeNumberOrdersFromList(6); its argument
 * is ignored.
 */
package com.aldetor.server.pref;

import java.util.Vector;

final class GusarikList extends FirstTradingListOfGames {

	public GusarikList(PrefParty party)
	{
		super(party);
		addNumberOrdersToList();
		addFinalMizer();
		addFinalPas();
	}

	@Override
	public final void checkOrders(Vector v)
	{
		switch (getRaspasCoeficient())
		{
		case 2:	break;
		default : removeNumberOrdersFromList(6);
		}
	}

}
