/*
 * Defines the numeric codes that identify saved conventions and players, which ClassCreator's
 * switch statements match, and builds XML fragments for the game record by plain string
 * concatenation. The special-event builders wrap their content in a special element whose type
 * attribute MessageFormat fills from SPECIAL_XML_START. saveGameStartFinishXML ties the date
 * helpers together. It records the game's start time, the current time, their difference and the
 * caller's ratings text in one post_game element and hands that to the game's saveXMLtoDB.
 * Inserted values are appended exactly as given.
 */
package com.aldetor.server.gamesave;

import com.aldetor.server.AbstractGame;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;

public class SaveUtils
{
    //======================ОБЩИЕ ДЛЯ ВСЕХ ИГР КОНСТАНТЫ===========================
    //конвенций
    public static final int PREF_CONVENTION = 1;
    /**
     * Convention codes are the type argument of ClassCreator.createConvention; changing a number
     * changes which convention class a stored code rebuilds.
     */
    public static final int BELOT_CONVENTION = 2;
    public static final int GAMMON_CONVENTION = 3;
    public static final int GAMMON_KHACH_CONVENTION = 4;
    public static final int GAMMON_LONG_CONVENTION = 5;
    public static final int GAMMON_SHORT_CONVENTION = 6;
    public static final int GAMMON_NACK_CONVENTION = 7;
    public static final int DURAK_CONVENTION = 8;
    public static final int BURA_CONVENTION = 9;
    public static final int YAHTZEE_CONVENTION = 10;
    public static final int GAMMON_HYPER_CONVENTION = 11;
    public static final int GAMMON_CRAZY_CONVENTION = 12;
    public static final int YAHTZEE_ONE_CONVENTION = 13;
    public static final int XO_CONVENTION = 14;


    //игроков
    public static final int GAME_USER = 1;
    /**
     * ClassCreator.createGameUser reads these player codes back from a type option.
     */
    public static final int CARD_GAME_USER = 2;
    public static final int TRICK_GAME_USER = 3;
    public static final int BELOT_GAME_USER = 4;
    public static final int PREF_GAME_USER = 5;
    public static final int GAMMON_GAME_USER = 6;
    public static final int BOLVAN = 7;
    public static final int RESERVATION = 8;
    public static final int EMPTY_RESERVATION = 9;
    public static final int USER_RESERVATION = 10;
    public static final int DURAK_GAME_USER = 11;
    public static final int BURA_GAME_USER = 12;
    public static final int YAHTZEE_GAME_USER = 13;
    public static final int XO_GAME_USER = 14;



    //клиентских игроков
    public static final int CLIENT_GAME_USER = 1;
    /**
     * Client codes restart at 1 and overlap the player codes above, so the same number means a
     * different class depending on whether createGameUser or createClientGameUser reads it.
     */
    public static final int COMPLETE_CLIENT_GAME_USER = 2;
    //===========================================================================


    //тэги спецвыражений
    private static final String SPECIAL_XML_START = "<special type=\"{0}\">";
    /**
     * Closes the element opened by SPECIAL_XML_START, whose {0} slot MessageFormat replaces with
     * the event type.
     */
    private static final String SPECIAL_XML_FINISH = "</special>";

    /**
     * Example: playerID 5 and slovo abc give <player id="5" slovo="abc" />, with the word placed
     * between the quotes exactly as given.
     */
    public static String getSlovoXML(long playerID, String slovo) {
        StringBuilder sbOutput = new StringBuilder();
        sbOutput.append("<player id=\"");
        sbOutput.append(playerID);
        sbOutput.append("\" ");
        sbOutput.append("slovo=\"");
        sbOutput.append(slovo);
        sbOutput.append("\"");
        sbOutput.append(" />");
        return sbOutput.toString();
    }

    /**
     * Timestamp.toString renders the epoch milliseconds in the JVM default time zone as yyyy-mm-dd
     * hh:mm:ss.fffffffff.
     */
    public static String getDateTime(long date) {
        Timestamp return_date = new Timestamp(date);
        return return_date.toString();
    }

    /**
     * Produces a substitute special with two option children, old and new, that hold the two ids
     * in that order.
     */
    public static String getSubstitueXML(String old_id, String new_id) {

        StringBuilder sbOutput = new StringBuilder();
        sbOutput.append(MessageFormat.format(SPECIAL_XML_START, new String[]{"substitute"}));
        sbOutput.append("<option name=\"old\" value=\"");
        sbOutput.append(old_id);
        sbOutput.append("\" />");
        sbOutput.append("<option name=\"new\" value=\"");
        sbOutput.append(new_id);
        sbOutput.append("\" />");

        sbOutput.append(SPECIAL_XML_FINISH);
        return sbOutput.toString();
    }

    public static String getTimeLimitXML(String loser_id) {
        StringBuilder sbOutput = new StringBuilder();
        sbOutput.append(MessageFormat.format(SPECIAL_XML_START, new String[]{"time_limt"}));
        sbOutput.append("<option name=\"player_id\" value=\"");
        sbOutput.append(loser_id);
        sbOutput.append("\" />");

        sbOutput.append(SPECIAL_XML_FINISH);
        return sbOutput.toString();
    }

    /**
     * This builder and the next two emit an empty special element that carries only its type.
     */
    public static String getFinishWithScoreXML() {
        StringBuilder sbOutput = new StringBuilder();
        sbOutput.append(MessageFormat.format(SPECIAL_XML_START, new String[]{"score"}));
        sbOutput.append(SPECIAL_XML_FINISH);
        return sbOutput.toString();
    }

    public static String getGameSavedXML() {
        StringBuilder sbOutput = new StringBuilder();
        sbOutput.append(MessageFormat.format(SPECIAL_XML_START, new String[]{"game_saved"}));
        sbOutput.append(SPECIAL_XML_FINISH);
        return sbOutput.toString();
    }

    public static String getGameArbitratedXML() {
        StringBuilder sbOutput = new StringBuilder();
        sbOutput.append(MessageFormat.format(SPECIAL_XML_START, new String[]{"game_arbitrated"}));
        sbOutput.append(SPECIAL_XML_FINISH);
        return sbOutput.toString();
    }

    /**
     * start_date is read before finish_date is taken, and both feed getDateXML and
     * getDateDifferenceXML; ratings is appended after the duration as raw markup inside post_game.
     */
    public static void saveGameStartFinishXML(AbstractGame game, String ratings) throws ParseException {

        DateFormat df = DateFormat.getInstance();
        String date_xml = "";

        long start_date = game.getGameDateTime();
        long finish_date = System.currentTimeMillis();

        date_xml = "<post_game>" +
                getDateXML("start", start_date) +
                getDateXML("finish", finish_date) +
                getDateDifferenceXML(start_date, finish_date) +
                ratings +
                "</post_game>";

        //сохраняем все в базу!
        game.saveXMLtoDB(date_xml);
    }

    /**
     * Breaks a millisecond time into calendar fields with the default Calendar, so the values
     * depend on the server's time zone. Calendar.MONTH is zero-based, hence the +1: a date in
     * March writes month 3. total_ms keeps the raw value, so the exact instant is stored alongside
     * the whole-second fields.
     */
    public static String getDateXML(String name, long date) {

        String result_xml = "<date name=\"" + name + "\">";

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        result_xml += "<option name=\"total_ms\" value=\"" + date + "\" />";

        result_xml += "<option name=\"year\" value=\"" + year + "\" />";
        result_xml += "<option name=\"month\" value=\"" + month + "\" />";
        result_xml += "<option name=\"day\" value=\"" + day + "\" />";

        result_xml += "<option name=\"hour\" value=\"" + hours + "\" />";
        result_xml += "<option name=\"minute\" value=\"" + minutes + "\" />";
        result_xml += "<option name=\"second\" value=\"" + seconds + "\" />";
        result_xml += "</date>";

        return result_xml;
    }

    /**
     * Math.abs makes the argument order irrelevant, leftover milliseconds are dropped, and hours
     * are not wrapped into days. Example: 3725400 ms gives 3725 s, which is seconds 5 and 62
     * minutes, so minutes 2 and hours 1.
     */
    private static String getDateDifferenceXML(long long_start_date, long long_finish_date) {
        long diff = Math.abs(long_finish_date - long_start_date);
        diff /= 1000;

        long seconds = diff % 60;
        diff /= 60;

        long minutes = diff % 60;
        diff /= 60;

        long hours = diff;
        String result_xml = "";

        result_xml += "<duration>" +
                "<option name=\"hours\" value=\"" + hours + "\" />" +
                "<option name=\"minutes\" value=\"" + minutes + "\" />" +
                "<option name=\"seconds\" value=\"" + seconds + "\" />" +
                "</duration>";
        return result_xml;
    }


}
