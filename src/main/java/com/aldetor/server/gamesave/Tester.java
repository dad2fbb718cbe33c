/*
 * Runs the qdxml parser with a MyDocHandler over a hard-coded fragment of a deal record, which
 * holds players and card moves as option elements, and logs once parsing ends.
 */
package com.aldetor.server.gamesave;

import com.aldetor.server.Logger;
import com.aldetor.server.gamesave.qdxml.QDParser;

public class Tester
{
    public static void main(String[] args) throws Exception {
        String d = "<deal id=\"1\"> <all_players>" +
                "  <player id=\"5\" name=\"Alpha\" pos=\"1\" />" +
                "  <player id=\"13\" name=\"Bravo\" pos=\"2\" />" +
                "  <player id=\"21\" name=\"Charlie\" pos=\"3\" />" +
                " </all_players> " +
                "<game_moves>" +

                "  <move id=\"1\">" +
                "   <player id=\"5\">" +
                "    <card>" +
                "     <option name=\"suit\" value=\"1\" />" +
                "     <option name=\"value\" value=\"7\" />" +
                "    </card>" +
                "   </player>" +
                "   <player id=\"21\">" +
                "    <card>" +
                "     <option name=\"suit\" value=\"1\" />" +
                "     <option name=\"value\" value=\"8\" />" +
                "    </card>" +
                "   </player>";

        // The handler builds the element tree under its public m_parsingResult root, which is
        // where the parsed data can be inspected.
        MyDocHandler h = new MyDocHandler();
        QDParser.parse(h, d);

        Logger.log(Logger.COMMON, "");
    }

}
