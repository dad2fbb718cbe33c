/*
 * Integer codes for how a game's money is priced; BuraConvention reports POINT_PRICE.
 */
package com.aldetor.client.convention;

public class BetTypes {

	public static final int MATCH_PRICE = 1;
	public static final int PARTY_PRICE = 2;
	public static final int POINT_PRICE = 3;
	public static final int NO_MONEY = 4;
}
