/*
 * Serves one client connection on its own thread. It reads a single gzip-compressed,
 * Java-serialized String of request XML, parses it, and picks an action by the root element's id
 * attribute. When the id is known, it writes back one serialized, compressed String that wraps the
 * action's output in a response element with the same id. Exceptions are printed and end the
 * thread without a reply.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLDocHandler;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.qdxml.QDParser;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ArbitrazhMessageHandler extends Thread {

	private final Socket socket;
	private final ArbitrazhServer server;

	public ArbitrazhMessageHandler(ArbitrazhServer pServer, Socket pSocket) throws IOException {
		this.server = pServer;
		this.socket = pSocket;
	}

	public void run() {
		try {
			GZIPOutputStream gos = null;
			ObjectOutputStream output = null;
			GZIPInputStream gis = new GZIPInputStream(this.socket.getInputStream());
			ObjectInputStream input = new ObjectInputStream(gis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Deserialization accepts only java.lang.String; any other class named in the
					// stream fails with InvalidClassException before it is resolved.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in message stream");
					}
					return super.resolveClass(desc);
				}
			};
			String inXML = (String)input.readUnshared();
			XMLDocHandler docHandler = new XMLDocHandler();
			QDParser.parse(docHandler, inXML);
			// The parser's result is a container whose first child is the request's root element.
			XMLElement result = (XMLElement)docHandler.getParsingResult().getAttribute(0);
			int id = ObjectToScalar.toInt(result.getAttribute("id"));
			// substring(1) drops the leading slash that InetAddress.toString puts before the
			// address when no host name is set.
			ArbitrazhAction action = this.createAction(id, this.socket.getInetAddress().toString().substring(1));
			if (action != null) {
				String outXML = action.getResult(this.server, result);
				gos = new GZIPOutputStream(this.socket.getOutputStream());
				output = new ObjectOutputStream(gos);
				output.writeUnshared("<response id=\"" + id + "\"><data>" + outXML + "</data></response>");
				output.flush();
				// finish writes the remaining compressed data and the gzip trailer without closing
				// the underlying socket stream.
				gos.finish();
			}
			if (gos != null) gos.close();
			if (output != null) output.close();
			gis.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids 1 to 5 map to login, game list, game data, result saving and keep-alive; any other id
	 * returns null, and no reply is sent.
	 */
	public ArbitrazhAction createAction(int pId, String pClientIP) {
		switch (pId) {
			case 1: return new ArbitrazhLoginAction(pClientIP);
			case 2: return new ArbitrazhGetAllGamesAction();
			case 3: return new ArbitrazhGetGameXMLAction();
			case 4: return new ArbitrazhSaveResultsAction();
			case 5: return new ArbitrazhKeepConnectionAction();
			default: return null;
		}
	}

}
