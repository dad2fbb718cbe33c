package com.aldetor.client.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RSTest {
	/** With no translation the key itself is shown, also where a random variant is asked for. */
	@Test
	public void keyIsShownWhereNoTextExists() {
		assertEquals("Return to the game", RS.getString("Return to the game"));
		assertEquals("BellBoyAnnounce", RS.getRandomString("BellBoyAnnounce"));
		assertEquals("", RS.getString(null));
	}
}
