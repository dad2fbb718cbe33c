/*
 * Configures the Leningrad preference variant, game type id 2. It hides nine option ids and sets
 * defaults: raspas on, robber two-vist off, and rating coefficients C 0.8, M -1200 and S 100.
 */
package com.aldetor.client.convention;

import com.aldetor.server.pref.RaspasOption;

public final class LeningradConventionOptions extends PrefConventionInvisibleOptions {
  public LeningradConventionOptions() {
    super("Leningrad");
    invisible.add(new Integer(25));
    invisible.add(new Integer(26));
    invisible.add(new Integer(28));
    invisible.add(new Integer(29));
    invisible.add(new Integer(30));
    invisible.add(new Integer(31));
    invisible.add(new Integer(36));
    invisible.add(new Integer(39));
    invisible.add(new Integer(40));
  }

  public int getGameTypeId() {
    return 2;
  }

  public final void setDefaults(Convention conv) {
    PrefConvention prefConv = (PrefConvention) conv;
    prefConv.razbojnik2Vista = false;
    prefConv.prikupNaRaspasah = true;
    // raspas is rebuilt with the first two flags set to true and false. Its other two values are
    // copied from the existing raspas, so prefConv.raspas must already be non-null.
    prefConv.raspas = new RaspasOption(true, false, prefConv.raspas.getVihodNevistovannoj(), prefConv.raspas.getMizerVihod());
    prefConv.ratingKoefficientC = 0.8;
    prefConv.ratingKoefficientM = -1200;
    prefConv.ratingKoefficientS = 100;
  }
}
