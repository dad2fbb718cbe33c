package com.aldetor.client.convention;

import static org.junit.Assert.assertTrue;

import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.gamesave.XMLDocHandler;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.qdxml.QDParser;

import org.junit.Test;

/**
 * Deberc doubling (dave) state written by toXML and read back by fromXML.
 */
public class BelotDebercConventionOptionsTest {

	@Test
	public void doublingStaysOpenAfterReloadWhenNobodyDoubled() throws Exception {
		BelotDebercConventionOptions saved = new BelotDebercConventionOptions();
		XMLDocHandler handler = new XMLDocHandler();
		QDParser.parse(handler, "<convention_type>" + saved.toXML(false) + "</convention_type>");
		BelotDebercConventionOptions restored = new BelotDebercConventionOptions();
		restored.fromXML((XMLElement) handler.getParsingResult().getAttribute(0));
		BelotGameUser user = new BelotGameUser("b0", new User(20, null, "b0", "", new UserData.StatusData(), 0, null));
		assertTrue(restored.isLegalDave(user));
	}
}
