/*
 * Serializable data holder describing one player for the find window: identity, current location
 * with a view flag, a played-game position, a supervised-game position, an ignored flag and a
 * status id. All state is plain fields behind final getters and setters; MyDefaultTableModel
 * stores instances keyed by user id and finds them by user name. Id fields start at -1, flags at
 * false and strings at null until their setter is called.
 */
package com.aldetor.client.chat;

import java.io.Serializable;

public final class FullPlayerLocation implements Serializable {

  public FullPlayerLocation() {}

  /**
   * userId is the key MyDefaultTableModel stores this under, so two instances with the same id
   * replace one another there.
   */
  private long userId                                     = -1;
  /**
   * userName is what the model's lookup compares against, and the Go to item passes the matching
   * login.
   */
  private String userName                                 = null;
  /**
   * The Go to item reads the hall and room ids from this location.
   */
  private PlayerLocationAtServer location                 = null;
  /**
   * Passed on to the room change together with the hall and room ids.
   */
  private boolean can_view_flag                           = false;

  public final void setUserId(long userId) { this.userId = userId; }
  public final long getUserId() { return userId; }
  public final void setUserName(String userName) { this.userName = userName; }
  public final String getUserName() { return userName; }
  public final void setLocation(PlayerLocationAtServer location) { this.location = location; }
  public final PlayerLocationAtServer getLocation() { return location; }
  public final void setCanViewFlag (boolean can_view_flag) { this.can_view_flag = can_view_flag; }
  public final boolean getCanViewFlag() { return can_view_flag; }


  /**
   * The played_ group records game, hall, room and internal ids plus two flags for a game the
   * player plays; each is independent of the current location above.
   */
  private long played_gameId                              = -1;
  private long played_hallId                              = -1;
  private long played_roomId                              = -1;
  private long played_internalId                          = -1;
  private boolean played_is_personal_supervision          = false;
  private boolean played_can_view_flag                    = false;

  public final void setPlayedGameId(long played_gameId) { this.played_gameId = played_gameId; }
  public final long getPlayedGameId() { return played_gameId; }
  public final void setPlayedHallId(long played_hallId) { this.played_hallId = played_hallId; }
  public final long getPlayedHallId() { return played_hallId; }
  public final void setPlayedRoomId(long played_roomId) { this.played_roomId = played_roomId; }
  public final long getPlayedRoomId() { return played_roomId; }
  public final void setPlayedInternalId(long played_internalId) { this.played_internalId = played_internalId; }
  public final long getPlayedInternalId() { return played_internalId; }
  public final void setPlayedPersonalSupervisionFlag (boolean played_is_personal_supervision) { this.played_is_personal_supervision = played_is_personal_supervision; }
  public final boolean getPlayedPersonalSupervisionFlag () { return played_is_personal_supervision; }
  public final void setPlayedCanViewFlag (boolean played_can_view_flag) { this.played_can_view_flag = played_can_view_flag; }
  public final boolean getPlayedCanViewFlag () { return played_can_view_flag; }

  /**
   * The supervised_ group mirrors the played_ group for a supervised game and adds its name.
   */
  private long supervised_gameId                          = -1;
  private long supervised_hallId                          = -1;
  private long supervised_roomId                          = -1;
  private long supervised_internalId                      = -1;
  private boolean supervised_is_personal_supervision      = false;
  private boolean supervised_can_view_flag                = false;
  private String supervised_name                          = null;

  public final void setSupervisedGameId(long supervised_gameId) { this.supervised_gameId = supervised_gameId; }
  public final long getSupervisedGameId() { return supervised_gameId; }
  public final void setSupervisedHallId(long supervised_hallId) { this.supervised_hallId = supervised_hallId; }
  public final long getSupervisedHallId() { return supervised_hallId; }
  public final void setSupervisedRoomId(long supervised_roomId) { this.supervised_roomId = supervised_roomId; }
  public final long getSupervisedRoomId() { return supervised_roomId; }
  public final void setSupervisedInternalId(long supervised_internalId) { this.supervised_internalId = supervised_internalId; }
  public final long getSupervisedInternalId() { return supervised_internalId; }
  public final void setSupervisedPersonalSupervisionFlag (boolean supervised_is_personal_supervision) { this.supervised_is_personal_supervision = supervised_is_personal_supervision; }
  public final boolean getSupervisedPersonalSupervisionFlag () { return supervised_is_personal_supervision; }
  public final void setSupervisedCanViewFlag (boolean supervised_can_view_flag) { this.supervised_can_view_flag = supervised_can_view_flag; }
  public final boolean getSupervisedCanViewFlag () { return supervised_can_view_flag; }
  public final void setSupervisedName(String supervised_name) { this.supervised_name = supervised_name; }
  public final String getSupervisedName() { return supervised_name; }

  /**
   * Set only through setIgnoredFlag; nothing here ties it to the ignore toggle in the popup menu.
   */
  private boolean ignored                                 = false;

  public final void setIgnoredFlag (boolean ignored) { this.ignored = ignored; }
  public final boolean getIgnoredFlag () { return ignored; }

  /**
   * Starts at -1 like the other ids until setNewStatusId is called.
   */
  private long newStatusId                                = -1;

  public final void setNewStatusId(long newStatusId) { this.newStatusId = newStatusId; }
  public final long getNewStatusId() { return newStatusId; }

}
