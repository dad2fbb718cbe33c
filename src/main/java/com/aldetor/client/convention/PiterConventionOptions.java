/*
 * Configures the Piter preference variant, game type id 3. It hides ten option ids and replaces
 * raspas with a RaspasOption7. The constructor shape mirrors Gusarik, so a subclass can pass its
 * own name and override addInvisibleOptions.
 */
package com.aldetor.client.convention;

import com.aldetor.server.pref.RaspasOption7;

public class PiterConventionOptions extends PrefConventionInvisibleOptions {
  public PiterConventionOptions() {
    this("Piter");
  }

  /**
   * addInvisibleOptions is called from here, so a subclass override runs during this constructor.
   */
  protected PiterConventionOptions(String name) {
    super(name);
    addInvisibleOptions();
  }

  protected void addInvisibleOptions() {
    invisible.add(new Integer(17));
    invisible.add(new Integer(29));
    invisible.add(new Integer(25));
    invisible.add(new Integer(26));
    invisible.add(new Integer(28));
    invisible.add(new Integer(30));
    invisible.add(new Integer(31));
    invisible.add(new Integer(36));
    invisible.add(new Integer(39));
    invisible.add(new Integer(40));
  }

  public int getGameTypeId() {
    return 3;
  }

  public void setDefaults(Convention conv) {
    PrefConvention prefConv = (PrefConvention) conv;
    // Keeps two values from the existing raspas and adds the game type id of conv.type. Both
    // prefConv.raspas and conv.type must be non-null.
    prefConv.raspas = new RaspasOption7(prefConv.raspas.getVihodNevistovannoj(), prefConv.raspas.getMizerVihod(), conv.type.getGameTypeId());
    prefConv.razbojnik2Vista = false;
    prefConv.prikupNaRaspasah = true;
    prefConv.ratingKoefficientC = 1.0;
    prefConv.ratingKoefficientM = -1200;
    prefConv.ratingKoefficientS = 100;
  }
}
