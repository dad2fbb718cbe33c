package com.aldetor.client.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.aldetor.server.CompleteClientGameUser;

import java.awt.Rectangle;

import org.junit.Test;

public class PlayerHeadPanelTest {

	@Test
	public void setHeaderShowsTheNewHeader() {
		PlayerHeadPanel head = new PlayerHeadPanel(new CompleteClientGameUser(-1L, "anna", 0, true), null);
		int count = head.getComponentCount();
		Rectangle place = head.getNameLabel().getBounds();

		head.setHeader("anna (2)");

		assertSame(head, head.getNameLabel().getParent());
		assertEquals("anna (2)", head.getNameLabel().getText());
		assertEquals(place, head.getNameLabel().getBounds());
		assertEquals(count, head.getComponentCount());
	}
}
