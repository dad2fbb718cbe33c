package com.aldetor.client.convention;

import static org.junit.Assert.assertFalse;

import java.util.Vector;

import com.aldetor.server.gamesave.XMLDocHandler;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.qdxml.QDParser;

import org.junit.Test;

/**
 * Belot options written by toXML and read back by fromXML.
 */
public class BelotConventionTest {

	@Test
	public void sevenCardFramesStayOffAfterReload() throws Exception {
		BelotConvention saved = new BelotConvention();
		saved.type = new BelotClassicConventionOptions();
		saved.players = new Vector();
		saved.ramki7 = false;
		XMLDocHandler handler = new XMLDocHandler();
		QDParser.parse(handler, "<convention_type>" + saved.toXML(false) + "</convention_type>");
		BelotConvention restored = new BelotConvention();
		restored.fromXML((XMLElement) handler.getParsingResult().getAttribute(0));
		assertFalse(restored.ramki7);
	}
}
