package com.aldetor.client.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.client.other.AlteredData;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.server.Group;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.messages.PlayerInfoUpdateMessageReply;

/** The player card saved as the card form sends it, with a new group holding another player, and a comment on him. */
public class PlayerInfoUpdateMessageTest {

	@Test
	public void theCardItsNewGroupAndACommentAreKept() throws Exception {
		Player a = new Player("cda").login(), b = new Player("cdb").login();
		Server server = StartTest.server();
		try {
			PlayerData card = (PlayerData) new PlayerDataDB(a.id(), "en", server).getOne();
			card.FirstName = "Ann";
			card.Password = null;
			card.IPAccess = new AlteredData();
			card.ReplacementPlayers = new AlteredData();
			card.AlteredDataOfGroupMembers = new HashMap();
			PlayerGroup friends = new PlayerGroup("Friends", -1, new HashMap(), true);
			friends.Players = new AlteredData();
			UserData member = new UserData();
			member.UIN = b.id();
			friends.Players.inserted = Collections.singletonMap(new Long(b.id()), member);
			card.PlayerGroups = new AlteredData();
			card.PlayerGroups.inserted = Collections.singletonMap(new Long(-1), friends);
			a.lc.send(new PlayerInfoUpdateMessage(card));
			assertNotNull(a.await(PlayerInfoUpdateMessageReply.class, "m_dataUpdated=true"));

			assertEquals("Ann", ((PlayerData) new PlayerDataDB(a.id(), "en", server).getOne()).FirstName);
			User user = server.getUser(a.nick);
			Group group = (Group) user.getGroups().values().iterator().next();
			assertEquals("Friends", group.name);
			assertTrue(group.getUsers().containsKey(new Long(b.id())));

			a.lc.send(new SetCommentMessage(0, b.id(), "plays fast"));
			for (int i = 0; i < 100 && !"plays fast".equals(server.getComment(user, b.id())); i++)
				Thread.sleep(100);
			assertEquals("plays fast", server.getComment(user, b.id()));
		} finally {
			PooledConnection conn = Server.getConnection();
			PreparedStatement st = conn.prepareStatement("DELETE FROM gs_games_comments WHERE onuserid = ?");
			st.setLong(1, b.id());
			st.executeUpdate();
			conn.close();
			a.close();
			b.close();
		}
	}
}
