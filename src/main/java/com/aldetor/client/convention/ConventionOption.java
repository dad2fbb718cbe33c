/*
 * Gives each convention option an integer id, read by ConventionInvisibleOptions.
 */
package com.aldetor.client.convention;

import java.io.Serializable;

public interface ConventionOption extends Serializable {
	public int getOptionId();
}
