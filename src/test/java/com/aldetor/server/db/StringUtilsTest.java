package com.aldetor.server.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
	@Test
	public void md5IsLowerCaseHexOfTheText() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", new StringUtils.MD5("").asHex());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new StringUtils.MD5("abc").asHex());
	}

	@Test
	public void addSlashesDoublesQuotesForAnSqlLiteral() {
		assertEquals("O''Brien \\ ok", StringUtils.addSlashes("O'Brien \\ ok"));
	}

	@Test
	public void implodeJoinsWithTheGlue() {
		assertEquals("?,?,?", StringUtils.implode(new Object[] {"?", "?", "?"}, ","));
		assertEquals("", StringUtils.implode(new Object[0], ","));
	}
}
