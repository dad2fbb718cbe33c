package com.aldetor.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.DurakPodkidnojConventionInvisibleOptions;
import com.aldetor.client.convention.EmptyReservation;
import com.aldetor.client.messages.CreateTableMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.server.messages.JoinTableMessage;
import com.aldetor.server.messages.NewTableCreatedMessage;
import com.aldetor.server.messages.UserJoinsTableMessage;

/** A three-seat Durak table in hall 1 room 1, its creator on seat 0 and a second player on seat 1. */
public class TableSeatTest {

	@Test
	public void aPlayerAskingForATakenSeatIsToldItIsTaken() throws Exception {
		DurakConvention c = new DurakConvention();
		c.type = new DurakPodkidnojConventionInvisibleOptions();
		c.type.setDefaults(c);
		c.conventionName = c.type.getName();
		c.players = new Vector();
		c.players.add(new EmptyReservation(1));
		c.players.add(new EmptyReservation(2));
		c.playersNumber = 3;
		TableClients a = new TableClients("ta", 1, 0), b = new TableClients("tb", 1, 0), late = new TableClients("tc", 1, 0);
		a.connection.send(new CreateTableMessage(c, false));
		long id = ((JoinTableMessage) a.waitFor(JoinTableMessage.class)).getGameId();
		b.waitFor(NewTableCreatedMessage.class);
		b.connection.send(new TryJoinTableMessage(id, 1));
		a.waitFor(UserJoinsTableMessage.class);

		late.connection.send(new TryJoinTableMessage(id, 1));
		Method taken = AbstractGameImpl.class.getDeclaredMethod("placeTakenMessage");
		taken.setAccessible(true);
		assertEquals(taken.invoke(null).getClass(), late.waitFor(AbstractGameImpl.class).getClass());
		assertEquals(b.userId, ((GameUser) TableClients.server().getGame(id).getPlayers().get(1)).getUserId());
	}
}
