package com.aldetor.client.other;

import static org.junit.Assert.assertEquals;

import com.aldetor.client.resource.RS;

import org.junit.Test;

public class MoneyFormatTest {

	/** A game's money as the result panel shows it: won with a plus, lost with a minus, the label once. */
	@Test
	public void gameMoneyWithSign() {
		assertEquals("+12.50 " + RS.getString("AL"), MoneyFormat.format(12.5, true));
		assertEquals("-7.25 " + RS.getString("AL"), MoneyFormat.format(-7.25, true));
	}

	/** An amount whose cents round up to a whole unit. */
	@Test
	public void roundingUpCarriesIntoTheWholePart() {
		assertEquals("1.00 " + RS.getString("AL"), MoneyFormat.format(0.99996));
		assertEquals("3.0", MoneyFormat.format(2.96, false, false, 1));
	}
}
