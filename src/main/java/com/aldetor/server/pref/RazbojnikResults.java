/*
 * Gives a party's final razbojnik results; RazbojnikParty returns null until finished.
 */
package com.aldetor.server.pref;

import com.aldetor.server.arbitrazh.RazbojnikFinalResults;

public interface RazbojnikResults {
	
	RazbojnikFinalResults getRazbojnikFinalResults();
	
}
