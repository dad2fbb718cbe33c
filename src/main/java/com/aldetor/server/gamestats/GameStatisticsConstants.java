/*
 * Defines integer ids for statistics parameters used by several games, numbered one after another
 * from 1 to 79. They cover party and deal counts, order types, belot and bura combinations,
 * backgammon dice and wins, player counts and yahtzee boxes. GameStatistics hands some of these
 * ids to logExtendedParameter, so each value must stay unique. A static list marks PARTIES and
 * DEALS as the parameters for which isParamForAll answers true.
 */
package com.aldetor.server.gamestats;

import java.util.Vector;

public class GameStatisticsConstants {
  public static final int PARTIES = 1;
  public static final int DEALS = 2; // раздачи

  public static final int ORDERS = 3; // заказы
  public static final int MOVES = 4; //  ходы
  public static final int MOVES_VIST = 5;
  public static final int MOVES_PASSES = 6; // пасы
  public static final int WIDOW_A = 7;
  public static final int WIDOW_7 = 8;

  /**
   * PASSES, MIZERS, GAMES_6 to GAMES_10 and GAMES_MIZER_12 are the ids that
   * GameStatistics.logExtended picks from an order.
   */
  public static final int PASSES = 9;
  public static final int MIZERS = 10;
  public static final int GAMES_6 = 11;
  public static final int GAMES_7 = 12;
  public static final int GAMES_8 = 13;
  public static final int GAMES_9 = 14;
  public static final int GAMES_10 = 15;
  public static final int GAMES_BP = 16;
  public static final int GAMES_MIZER_12 = 17;
  public static final int GAMES_MIZERS_12_BP = 18;

  public static final int GAMES_7_FORSED = 19;
  public static final int CONTRACTS_OK = 20;
  public static final int CONTRACTS_FAIL = 21;
  public static final int BEZ_3H = 22;

  /**
   * Belot combination ids follow the same sequence as the card counts 3 to 8 that logConstruction
   * dispatches on, and three ramki ids come after them.
   */
  public static final int TERC = 23;
  public static final int BERC = 24;
  public static final int KVINTA = 25;
  public static final int SHESTERIK = 26;
  public static final int SEMERIK = 27;
  public static final int VOSMERIK = 28;
  public static final int RAMKI = 29;
  public static final int RAMKI_7 = 30;
  public static final int RAMKI_8 = 31;

  public static final int BELA = 32;

  public static final int BK = 33;
  public static final int VK = 34;
  public static final int CHERVI = 35;
  public static final int BUBI = 36;
  public static final int TREFI = 37;
  public static final int PIKI = 38;

  public static final int BT = 39;
  public static final int VS = 40;

  public static final int TOTUS = 41;

  public static final int KAPO = 42;
  public static final int KAPO_S_RUKI = 43;

  public static final int SIMPLE_GAMES = 44;


  public static final int KONTRA = 45;
  public static final int REKONTRA = 46;

   public static final int WHITE_WON = 47;
   public static final int BLACK_WON = 48;

   /**
    * There is one id per die face from 1 to 6, and below them one per double, matching the cases
    * logZari tells apart.
    */
   public static final int ZARI_1 = 49;
   public static final int ZARI_2 = 50;
   public static final int ZARI_3 = 51;
   public static final int ZARI_4 = 52;
   public static final int ZARI_5 = 53;
   public static final int ZARI_6 = 54;
   
   public static final int DOUBLES_1 = 55;
   public static final int DOUBLES_2 = 56; 
   public static final int DOUBLES_3 = 57; 
   public static final int DOUBLES_4 = 58; 
   public static final int DOUBLES_5 = 59; 
   public static final int DOUBLES_6 = 60; 
   
   public static final int BURA = 61;
   public static final int TUZOVAJA_BURA = 62;
   public static final int MOLODKA = 63;
   
   public static final int TOTAL_PLAYERS = 64;
   public static final int PLAYERS_2 = 65;
   public static final int PLAYERS_3 = 66;
   public static final int PLAYERS_4 = 67;
   
   /**
    * Yahtzee boxes are listed in the same order as combination types 0 to 11 in
    * logYahtzeeCombination.
    */
   public static final int ONES = 68;
   public static final int TWOES = 69;
   public static final int THREES = 70;
   public static final int FOURS = 71;
   public static final int FIVES = 72;
   public static final int SIXES = 73;
   public static final int CARRE = 74;
   public static final int FULL_HOUSE = 75;
   public static final int SHORT_STREET = 76;
   public static final int LONG_STREET = 77;
   public static final int YACHT = 78;
   public static final int CHOICE = 79;
   
   /**
    * This raw Vector of boxed ids is filled once by the static block and is only read by
    * isParamForAll.
    */
   private static final Vector PARAMS_FOR_ALL = new Vector();
   static{
       PARAMS_FOR_ALL.add(new Integer(PARTIES));
       PARAMS_FOR_ALL.add(new Integer(DEALS));
   }
   /**
    * The lookup matches through Integer.equals, so a new Integer with the same value is found: 1
    * or 2 give true and 3 gives false. Because it is an instance method, callers need an object of
    * this class even though the data is static.
    */
   public final boolean isParamForAll(int param){
       return PARAMS_FOR_ALL.contains(new Integer(param));
   }
}
