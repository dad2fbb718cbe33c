/*
 * Exposes an option's boolean default, integer costing and finish letters.
 */
package com.aldetor.client.convention;

interface ConventionOptionValues {
	public boolean getDefaultValue();

	public int getCosting();

	public String getFinishLetters();
}
