package com.aldetor.server.db;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class TableObjectBridgeTest {
	@Test
	public void selectKeysRowsByTheIndexFieldAndTakesAFieldsOwnOperator() {
		assertEquals("SELECT BankID AS MY_INDEX_FIELD, BankID,Name,Code,Address,CountryID FROM gs_dic_banks WHERE BankID> ?",
				new BanksDB().buildSelect());
	}

	@Test
	public void customWhereComesLastAsItIs() {
		assertEquals("SELECT newsid AS MY_INDEX_FIELD, * FROM gs_news_view WHERE lang_locale='r''u' LIMIT 6",
				new NewsDB("r'u").buildSelect());
	}

	@Test
	public void nickSearchReadsThePlayersTable() {
		Vector bad = new Vector();
		bad.add("x");
		assertEquals("SELECT UserID AS MY_INDEX_FIELD, UserID,Login,StatusID FROM gs_players WHERE "
				+ "w_upper(Login) ILIKE w_upper('ab%') AND (NOT (w_upper(Login) ILIKE w_upper('x')))",
				new UserData_ListDB("ab", bad, 1, "me").buildSelect());
	}
}
