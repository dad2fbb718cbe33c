package com.aldetor.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.DurakPodkidnojConventionInvisibleOptions;
import com.aldetor.client.messages.TrySuperviseTableMessage;
import com.aldetor.server.messages.NewCardMessage;

/** A Durak table created with a convention, joined and started; a third player watches it from the room. */
public class TableSupervisionTest {

	@Test
	public void aStartedTableIsDealtAndWatched() throws Exception {
		DurakConvention c = new DurakConvention();
		c.type = new DurakPodkidnojConventionInvisibleOptions();
		c.type.setDefaults(c);
		c.conventionName = c.type.getName();
		c.otkritoeNabljudenie = true;
		TableClients[] p = TableClients.table(c, 1, 0);
		assertEquals(6, ((NewCardMessage) p[0].waitFor(NewCardMessage.class)).cards.size());
		assertEquals(6, ((NewCardMessage) p[1].waitFor(NewCardMessage.class)).cards.size());

		TableClients watcher = new TableClients("tw", 1, 0);
		watcher.connection.send(new TrySuperviseTableMessage(p[0].gameId, 0, false));
		AbstractGame game = TableClients.server().getGame(p[0].gameId);
		for (int i = 0; i < 100 && game.getGameSupervisor(watcher.userId) == null; i++)
			Thread.sleep(100);
		assertNotNull("the watcher is not at the table", game.getGameSupervisor(watcher.userId));
	}
}
