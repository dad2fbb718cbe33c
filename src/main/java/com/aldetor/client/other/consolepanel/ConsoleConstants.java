/*
 * Integer codes for the console: three mode values, then option codes that ConsoleManagementPanel
 * uses both as OPTIONS keys and as indexes into its panel array.
 */
package com.aldetor.client.other.consolepanel;

public interface ConsoleConstants {
    final static int RELATIVE = -1;
    final static int REMAINDER = 0;
    final static int BOTH = 1;

    /**
     * Option codes must stay distinct and within 0 to 16 to fit that panel array.
     */
    final static int REMOVING_PLAYER_FROM_TABLE = 0;
    final static int REMOVING_PLAYER_FROM_CLUB = 1;
    final static int NO_BANNING = 2;
    final static int TURN_PLAYER_CHAT_OFF = 3;
    final static int TURN_PLAYER_CHAT_ON = 4;
    final static int WORKS_WITH_IP_ADDRESS = 5;
    final static int ADDITIONS = 6;
    final static int LEVELS_OF_CLUB_MANAGERS = 7;
    final static int ENTER_BLOCKING_PLAYER_TO_CLUB = 8;
    final static int VIEWING_OF_BLOCKING_PLAYERS = 9;
    final static int CREATING_TABLES = 10;

    final static int STRESS_TEST_SERVER = 11;
    /**
     * 13 and 12 are listed out of numeric order. The value picks the array slot, not the line
     * position.
     */
    final static int STRESS_TEST_MESSAGES = 13;
    final static int REFRESH = 12;

    final static int PROFILING = 14;
    final static int SERVER_STATISTICS = 15;
    final static int USERS_STATISTICS = 16;
}
