package com.aldetor.server.db;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {
	public static final String lineSeparator = System.getProperty("line.separator");

	/**
	 * Makes a value safe inside a quoted SQL string literal: each single quote is doubled
	 * (PostgreSQL reads a backslash in such a literal as itself).
	 */
	public static String addSlashes(String pValue) {
		return pValue.replace("'", "''");
	}

	/** The elements' texts, pGlue between each two. */
	public static String implode(Object[] pParts, String pGlue) {
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < pParts.length; i++) {
			if (i > 0)
				res.append(pGlue);
			res.append(pParts[i]);
		}
		return res.toString();
	}

	/** The MD5 digest of a text's UTF-8 bytes. */
	public static class MD5 {
		private final byte[] m_digest;

		public MD5(String pText) {
			try {
				m_digest = MessageDigest.getInstance("MD5").digest(pText.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The digest as 32 lower-case hex digits. */
		public String asHex() {
			StringBuffer res = new StringBuffer();
			for (int i = 0; i < m_digest.length; i++) {
				String hex = Integer.toHexString(m_digest[i] & 0xff);
				if (hex.length() < 2)
					res.append('0');
				res.append(hex);
			}
			return res.toString();
		}
	}
}
