package com.aldetor.server.gamesave.qdxml;

import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * A small XML parser that sends SAX-like events to a DocHandler: start and end of the document,
 * each tag with its attributes (in source order), and the text between tags. Comments, the
 * &lt;?xml ?&gt; declaration and &lt;!DOCTYPE&gt; are skipped; CDATA is passed on as text. A game's
 * log is saved while the game runs, before its closing tags are written, so the elements still open
 * at the end of the text are closed there.
 */
public class QDParser {

	public static void parse(DocHandler doc, String xml) throws Exception {
		int len = xml.length();
		int pos = 0;
		Stack open = new Stack();
		doc.startDocument();
		while (pos < len) {
			int lt = xml.indexOf('<', pos);
			if (lt < 0) lt = len;
			if (lt > pos) {
				String text = xml.substring(pos, lt);
				if (text.trim().length() > 0) doc.text(decode(text));
			}
			if (lt >= len) break;
			if (xml.startsWith("<!--", lt)) {
				pos = skipTo(xml, "-->", lt);
			} else if (xml.startsWith("<![CDATA[", lt)) {
				int end = xml.indexOf("]]>", lt);
				if (end < 0) throw new Exception("Unclosed CDATA at " + lt);
				doc.text(xml.substring(lt + 9, end));
				pos = end + 3;
			} else if (xml.startsWith("<?", lt)) {
				pos = skipTo(xml, "?>", lt);
			} else if (xml.startsWith("<!", lt)) {
				pos = skipTo(xml, ">", lt);
			} else if (xml.startsWith("</", lt)) {
				int gt = xml.indexOf('>', lt);
				if (gt < 0) throw new Exception("Unclosed tag at " + lt);
				if (!open.isEmpty()) open.pop();
				doc.endElement(xml.substring(lt + 2, gt).trim());
				pos = gt + 1;
			} else {
				pos = parseTag(doc, xml, lt + 1, open);
			}
		}
		while (!open.isEmpty())
			doc.endElement((String) open.pop());
		doc.endDocument();
	}

	private static int skipTo(String xml, String end, int from) throws Exception {
		int i = xml.indexOf(end, from);
		if (i < 0) throw new Exception("Unclosed markup at " + from);
		return i + end.length();
	}

	// reads name and attributes after '<', returns the position after '>'
	private static int parseTag(DocHandler doc, String xml, int pos, Stack open) throws Exception {
		int len = xml.length();
		int start = pos;
		while (pos < len && !Character.isWhitespace(xml.charAt(pos)) && xml.charAt(pos) != '>' && xml.charAt(pos) != '/')
			pos++;
		String name = xml.substring(start, pos);
		LinkedHashMap attrs = new LinkedHashMap();
		while (true) {
			while (pos < len && Character.isWhitespace(xml.charAt(pos))) pos++;
			if (pos >= len) throw new Exception("Unclosed tag <" + name);
			char c = xml.charAt(pos);
			if (c == '>') {
				doc.startElement(name, attrs);
				open.push(name);
				return pos + 1;
			}
			if (c == '/') {
				int gt = xml.indexOf('>', pos);
				if (gt < 0) throw new Exception("Unclosed tag <" + name);
				doc.startElement(name, attrs);
				doc.endElement(name);
				return gt + 1;
			}
			int eq = xml.indexOf('=', pos);
			if (eq < 0) throw new Exception("Bad attribute in <" + name);
			String key = xml.substring(pos, eq).trim();
			pos = eq + 1;
			while (pos < len && Character.isWhitespace(xml.charAt(pos))) pos++;
			if (pos >= len) throw new Exception("Bad attribute in <" + name);
			char quote = xml.charAt(pos);
			if (quote != '"' && quote != '\'') throw new Exception("Unquoted attribute " + key + " in <" + name);
			int end = xml.indexOf(quote, pos + 1);
			if (end < 0) throw new Exception("Unclosed attribute " + key + " in <" + name);
			attrs.put(key, decode(xml.substring(pos + 1, end)));
			pos = end + 1;
		}
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0) return s;
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
