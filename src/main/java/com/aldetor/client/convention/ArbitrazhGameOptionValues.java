/*
 * Supplies constant option values: off by default, costing 2, and a fixed finish-letters string.
 */
package com.aldetor.client.convention;

class ArbitrazhGameOptionValues implements ConventionOptionValues{

	public boolean getDefaultValue(){
	    return false;
    }

	public int getCosting(){
	    return 2;
    }

	public String getFinishLetters(){
		return "и";
    }
}
