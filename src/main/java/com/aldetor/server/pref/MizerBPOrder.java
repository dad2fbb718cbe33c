/*
 * Mizer order variant that sets the bp flag, reports a fixed value of 945 and adds its own type
 * option to the XML.
 */
package com.aldetor.server.pref;

public class MizerBPOrder extends MizerOrder
{

	public MizerBPOrder(boolean popolam, boolean sochi)
	{
		super(popolam, sochi);
		bp = true;
	}

	public String toXML(boolean fromSuper)
	{
		String xml = "";

		// Only a call with fromSuper false writes this type option. The parent is called with
		// true, following the same flag convention.
		if (!fromSuper)
		xml += "<option name=\"type\" value=\"mizer_bp_order\" />";
		return super.toXML(true) + xml;
	}

	public int value()
	{
		return 945;
	}

	public boolean unsetPreviousMizerOrder(boolean isMizerBP, PrefGameUser user, PrefGame game, boolean zdesj) throws Exception
	{
		// Replaces the user's order with pas and returns true whatever the other arguments are.
		user.setOrder(new PasOrder(), null, game);
		return true;
	}

}
