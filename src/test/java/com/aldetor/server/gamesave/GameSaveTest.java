package com.aldetor.server.gamesave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.gamesave.qdxml.QDParser;
import com.aldetor.server.pref.MizerBPOrder;

import org.junit.Test;

public class GameSaveTest {

	private static XMLElement parse(String xml) throws Exception {
		XMLDocHandler handler = new XMLDocHandler();
		QDParser.parse(handler, xml);
		return handler.getParsingResult();
	}

	@Test
	public void savedPlayerReadsBackWithTheSameState() throws Exception {
		CardGameUser user = new CardGameUser("Alpha", null, 6);
		user.setUserId(5);
		user.points = 12;
		user.ready = true;
		Card beaten = new Card(3);
		beaten.beat(new Card(8));
		user.cards.add(new Card(26));
		user.cards.add(beaten);

		// a running or saved game's log is read before its closing tags are written
		XMLElement game = (XMLElement) parse("<game id=\"1\"><all_players><player>" + user.toXML(false) + "</player>").getAttribute(0);
		XMLElement players = (XMLElement) game.getAttribute(1);
		CardGameUser back = (CardGameUser) ClassCreator.createGameUser((XMLElement) players.getAttribute(0), null);

		assertEquals(CardGameUser.class, back.getClass());
		assertEquals(user.toXML(false), back.toXML(false));
		assertEquals(new Card(8), ((Card) back.cards.get(1)).beatenBy);
	}

	@Test
	public void savedMizerBPOrderReadsBackAsMizerBP() throws Exception {
		MizerBPOrder order = new MizerBPOrder(false, false);
		XMLElement saved = (XMLElement) parse("<order>" + order.toXML(false) + "</order>").getAttribute(0);

		assertEquals(MizerBPOrder.class, ClassCreator.createOrder(saved).getClass());
	}

	@Test
	public void parserKeepsAttributeOrderAndSkipsMarkup() throws Exception {
		XMLElement root = parse("<?xml version=\"1.0\"?><!-- saved --><game b='2' a=\"x &amp; &quot;y&quot;\">"
			+ "<option name=\"n\" value=\"1\"/><![CDATA[<not a tag>]]></game>");
		XMLElement game = (XMLElement) root.getAttribute(0);
		assertEquals(1, root.getAttributesCount());
		assertEquals("b", ((XMLAttributeElement) game.getAttribute(0)).getKey());
		assertEquals("x & \"y\"", game.getAttribute("a"));
		assertEquals("1", ((XMLElement) game.getAttribute(2)).getAttribute("value"));
		assertEquals(3, game.getAttributesCount());
	}

	@Test
	public void parserRefusesBrokenMarkup() throws Exception {
		String[] broken = { "<game id=\"1></game>", "<game id=1/>", "<game", "<!-- open" };
		for (int i = 0; i < broken.length; i++) {
			try {
				parse(broken[i]);
				fail(broken[i]);
			} catch (Exception expected) {
			}
		}
	}
}
