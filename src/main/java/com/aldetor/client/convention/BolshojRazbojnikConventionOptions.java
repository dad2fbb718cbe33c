/*
 * Options for the "Bolshoj razbojnik" convention: it applies the parent defaults, then turns off
 * razbojnikMalij and sets three rating coefficients, and it reports game type id 6.
 */
package com.aldetor.client.convention;

public final class BolshojRazbojnikConventionOptions extends RazbojnikConventionOptions {
	public BolshojRazbojnikConventionOptions() {
		super("Bolshoj razbojnik");
	}

	@Override
	public final void setDefaults(Convention conv) {
		super.setDefaults(conv);
		// conv must be a PrefConvention, or this cast throws ClassCastException.
		PrefConvention prefConv = (PrefConvention) conv;
		prefConv.razbojnikMalij = false;
		prefConv.ratingKoefficientC = 3;
		prefConv.ratingKoefficientM = -1200;
		prefConv.ratingKoefficientS = 100;
	}

	@Override
	public int getGameTypeId() {
		return 6;
	}
}
