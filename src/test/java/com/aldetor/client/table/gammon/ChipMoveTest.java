package com.aldetor.client.table.gammon;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.WhiteSide;

public class ChipMoveTest {
	/** A crazy gammon turn is declined after a doubled group began; the next moves are logged from the start. */
	@Test
	public void movesAfterRollbackOfAnAdvancedGroupAreLogged() {
		GammonGameUser white = new GammonGameUser("white", null);
		white.setSide(new WhiteSide());
		ChipMove.MoveLog log = new ChipMove.MoveLog();
		log.appendMove(new ChipMove(0, 3), white);
		log.nextMoveGroup();
		log.rollback();
		log.appendMove(new ChipMove(0, 5), white);
		assertEquals(1, log.m_moves.size());
		assertEquals(1, ((List) log.m_moves.get(0)).size());
	}
}
