package com.aldetor.client.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.messages.ServerChatMessage;

/** Chat between two players as their clients send it: a private message kept while the reader is away, then room and private lines, one to a reader who is away as well. */
public class ChatMessageTest {

	@Test
	public void roomPrivateAndOfflineMessagesReachTheirReader() throws Exception {
		Player a = new Player("cha").login(), b = new Player("chb");
		try {
			// lines end as the chat panel ends them
			RemoteUser sender = a.remoteUser();
			a.lc.send(ClientChat.userInRoomMessage(1, 1, true, false));
			a.lc.send(new ChatMessage("/" + b.nick + ": see you later\n", ChatMessage.ROOM_MESSAGE, -1, sender, false));
			// the writer's copy marks the reader as away
			assertEquals("-> [" + b.nick + "]: ", ((ServerChatMessage) a.await(ServerChatMessage.class, "see you later")).m_SenderName);

			// the reader's first place after login brings what was kept for him
			b.login().lc.send(ClientChat.userInRoomMessage(1, 1, false, false));
			ServerChatMessage offline = (ServerChatMessage) b.await(ServerChatMessage.class, "see you later");
			assertEquals(ChatMessage.PRIVATE_MESSAGE, offline.m_MsgType);
			assertEquals(a.nick, offline.m_SenderName.substring(0, a.nick.length()));

			for (int i = 0; i < 50 && StartTest.server().getUser(b.nick).getLocation().getRoomId() != 1; i++)
				Thread.sleep(100);
			a.lc.send(new ChatMessage("hello room\n", ChatMessage.ROOM_MESSAGE, -1, sender, false));
			assertEquals(ChatMessage.ROOM_MESSAGE, ((ServerChatMessage) b.await(ServerChatMessage.class, "hello room")).m_MsgType);
			a.lc.send(new ChatMessage("/" + b.nick + ": just you\n", ChatMessage.ROOM_MESSAGE, -1, sender, false));
			assertEquals(a.nick + " ->: ", ((ServerChatMessage) b.await(ServerChatMessage.class, "just you")).m_SenderName);
			a.lc.send(new ChatMessage("///" + b.nick + "," + a.nick + "x: to both\n", ChatMessage.ROOM_MESSAGE, -1, sender, false));
			assertEquals("-> " + b.nick + ",[" + a.nick + "x]: ", ((ServerChatMessage) a.await(ServerChatMessage.class, "to both")).m_SenderName);
		} finally {
			a.close();
			b.close();
		}
	}
}
