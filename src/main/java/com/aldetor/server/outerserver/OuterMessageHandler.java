/*
 * Serves one connection from an external server. It reads a single UTF-8 line, acts on its leading
 * character, then flushes and closes the socket, so each connection carries one message. A line
 * starting with "1" is split by createTables into positional integer fields. A line starting with
 * "2" is accepted with no further action, and any other non-empty line is logged as unknown.
 */
package com.aldetor.server.outerserver;

import com.aldetor.server.Server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.StringTokenizer;

public class OuterMessageHandler extends Thread {
    private Server m_server;
    private Socket m_socket;

    protected BufferedReader m_is;
    protected BufferedWriter m_os;

    public OuterMessageHandler(Server server, Socket socket) throws IOException {
        m_server = server;
        m_socket = socket;
        // The streams are opened in the constructor, so a socket I/O failure reaches whoever
        // creates the handler, before the thread starts.
        m_is = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
        m_os = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"));
    }

    public void run() {
        try {
            String inputLine;
            // Only the first line is read. An empty stream (readLine gives null) or a zero-length
            // line goes straight to the flush and close.
            if ((inputLine = m_is.readLine()) != null) {
                if (inputLine.length() > 0) {
                    inputLine = inputLine.trim();
                    System.err.println("OuterMessageHandler receive = \'"+inputLine+"\'");
                    // The length check above runs before trimming, so a line of only spaces passes
                    // it, trims to empty and ends up in the unknown-message branch.
                    if (inputLine.trim().startsWith("1")) {
                        createTables(inputLine);
                    } else if (!inputLine.trim().startsWith("2")) {
                        System.err.println("Unknown outer message: " + inputLine);
                    }
                }
            }
            // The flush and close run only on the normal path; an IOException earlier jumps to the
            // catch.
            m_os.flush();
            m_socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are positional: token 0 is the message type, then tournament id, couple count, hall
     * id, room id and game count, and any extra tokens are consumed and dropped. For example "1 15
     * 8 2 3 20" gives tournamentId 15, couplesNum 8, hallId 2, roomId 3, gamesNum 20, with i
     * ending at 6. Missing fields stay -1.
     */
    private void createTables(String msg) {
        int i;
        int hallId              =   -1;
        int roomId              =   -1;
        int tournamentId        =   -1;
        int couplesNum          =   -1;
        int gamesNum            =   -1;
        StringTokenizer st = new StringTokenizer(msg);
        // Every iteration consumes exactly one token, so i ends equal to the number of tokens.
        for (i=0; st.hasMoreTokens(); i++) {
            switch (i) {
                case 0:
                    st.nextToken();
                    break;
                case 1:
                    tournamentId = Integer.parseInt(st.nextToken());
                    break;
                case 2:
                    couplesNum = Integer.parseInt(st.nextToken());
                    break;
                case 3:
                    hallId = Integer.parseInt(st.nextToken());
                    break;
                case 4:
                    roomId = Integer.parseInt(st.nextToken());
                    break;
                case 5:
                    gamesNum = Integer.parseInt(st.nextToken());
                    break;
                default:
                    st.nextToken();
                    break;
            }
        }
        // Fewer than six tokens means at least one field kept its -1 default.
        if (i < 6) {
            System.err.println("Not enough paremetrs from outer server!!!");
        }
    }

    /**
     * The message is written as one line and flushed at once, so the peer receives it before the
     * socket is closed.
     */
    private void response(String msg) {
        try {
            m_os.write(msg);
            m_os.newLine();
            m_os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
