/*
 * Preference convention options named "Zh. P." with game type id 4. The constructor adds ten
 * option ids to the inherited invisible collection. setDefaults writes this variant's fixed values
 * into a PrefConvention.
 */
package com.aldetor.client.convention;

import com.aldetor.server.pref.RaspasOption78;

public final class ZhpConventionOptions extends PrefConventionInvisibleOptions
{
    public int getGameTypeId() {return 4;}  	
    public ZhpConventionOptions() {
		super("Zh. P.");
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
    
    /**
     * conv must be a PrefConvention with a non-null raspas. Both raspas values are carried into
     * the new RaspasOption78. The flags and the three rating coefficients are overwritten
     * unconditionally.
     */
    public final void setDefaults(Convention conv)
    {
    	PrefConvention prefConv = (PrefConvention) conv;
    	prefConv.raspas = new RaspasOption78(prefConv.raspas.getVihodNevistovannoj(), prefConv.raspas.getMizerVihod() );	
    	prefConv.razbojnik2Vista = false;
    	prefConv.prikupNaRaspasah = true;
		prefConv.ratingKoefficientC = 1.20;
		prefConv.ratingKoefficientM = -1200.0;
		prefConv.ratingKoefficientS = 100.0;
    }

}
