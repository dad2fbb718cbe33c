package com.aldetor.server.arbitrazh;

import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.server.PersonalType;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.db.TableObjectBridge;

/** Judges on the arbitration port: login, the list of games at the judges, a game's data, and its blocking. */
public class ArbitrazhMessageHandlerTest {

	/** One request as the judges' tool sends it: a gzipped serialized XML string, answered the same way. */
	private static String request(String pXML) throws Exception {
		Socket socket = new Socket("127.0.0.1", Integer.getInteger("arbitrazh.port").intValue());
		GZIPOutputStream gos = new GZIPOutputStream(socket.getOutputStream());
		ObjectOutputStream out = new ObjectOutputStream(gos);
		out.writeUnshared(pXML);
		out.flush();
		gos.finish();
		String answer = (String) new ObjectInputStream(new GZIPInputStream(socket.getInputStream())).readUnshared();
		socket.close();
		return answer;
	}

	private static String login(String pNick, String pPassword) throws Exception {
		String answer = request("<request id=\"1\"><data><option name=\"login\" value=\"" + pNick
				+ "\" /><option name=\"password\" value=\"" + pPassword + "\" /></data></request>");
		int i = answer.indexOf("name=\"userid\" value=\"");
		return i < 0 ? null : answer.substring(i + 21, answer.indexOf('"', i + 21));
	}

	@Test
	public void aJudgeSeesTheGamesAtTheJudgesAndBlocksTheOneHeOpens() throws Exception {
		StartTest.server();
		String judge = "judge" + System.nanoTime() % 100000000L, other = judge + "b";
		long game = System.nanoTime() % 1000000000L;
		TableObjectBridge sql = new TableObjectBridge();
		for (int i = 0; i < 2; i++)
			sql.executeCustom("SELECT prc_user_create('" + (i == 0 ? judge : other) + "', '" + new StringUtils.MD5("pw").asHex()
					+ "', 'x@mail.example', 4)");
		sql.executeCustom("UPDATE gs_players SET type = " + PersonalType.BASIC_ARBITER + " WHERE login IN ('" + judge + "', '" + other + "')");
		sql.executeCustom("INSERT INTO gs_games_saved (gameid, xml, players, state, gamesubtypeid, playersnumber) VALUES ("
				+ game + ", '<game id=\"" + game + "\" />', '1,2,3', 3, 1, 3)");
		try {
			assertTrue(login(judge, "wrong") == null);
			String session = login(judge, "pw");
			assertTrue(request("<request id=\"2\" userid=\"" + session + "\"><data><option name=\"allfilter\" value=\"true\" />"
					+ "<option name=\"pagesizevalue\" value=\"1000\" /><option name=\"pagenumber\" value=\"0\" /></data></request>")
					.indexOf("<row gameid=\"" + game + "\"") > 0);
			assertTrue(request("<request id=\"3\" userid=\"" + session + "\" gameid=\"" + game + "\"></request>")
					.indexOf("<game_data><![CDATA[<game id=\"" + game + "\" />]]></game_data>") > 0);

			String otherSession = login(other, "pw");
			assertTrue(request("<request id=\"3\" userid=\"" + otherSession + "\" gameid=\"" + game + "\"></request>").indexOf("Game is blocked") > 0);
			assertTrue(request("<request id=\"4\" userid=\"" + otherSession + "\" gameid=\"" + game + "\"><data /></request>").indexOf("Blocking violation") > 0);
		} finally {
			sql.executeCustom("DELETE FROM gs_games_saved WHERE gameid = " + game);
			sql.executeCustom("DELETE FROM gs_players WHERE login IN ('" + judge + "', '" + other + "')");
		}
	}
}
