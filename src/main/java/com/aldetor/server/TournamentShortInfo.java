/*
 * Serializable record of one tournament entry: number, date text, name, place and partner, plus an
 * int about registration, all read and written through plain accessors.
 */
package com.aldetor.server;

import java.io.Serializable;

public class TournamentShortInfo implements Serializable {


  /**
   * The no-argument form marks an empty entry: number -1, place the string "-1", and empty texts;
   * needToBeRegistered keeps its default 0.
   */
  public TournamentShortInfo() {
    nr = -1;
    dt = "";
    name = "";
    partner = "";
    this.place = "-1";
  }

  /**
   * The parameters come in the order nr, dt, name, place, partner, which differs from the
   * assignment order, so place and partner are easy to swap at call sites.
   */
  public TournamentShortInfo(int nr, String dt, String name, String place, String partner) {
    this.nr = nr;
    this.dt = dt;
    this.name = name;
    this.partner = partner;
    this.place = place;
  }

  public void setNr(int nr) {
    this.nr = nr;
  }
  public int getNr() {
    return nr;
  }
  public void setDt(String dt) {
    this.dt = dt;
  }
  public String getDt() {
    return dt;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getName() {
    return name;
  }
  public void setPartner(String partner) {
    this.partner = partner;
  }
  public String getPartner() {
    return partner;
  }
  public void setPlace(String place) {
    this.place = place;
  }
  public String getPlace() {
    return place;
  }
  public int getNeedToBeRegistered()
  {
      return needToBeRegistered;
  }

  public void setNeedToBeRegistered(int needToBeRegistered)
  {
      this.needToBeRegistered = needToBeRegistered;
  }

  private int nr;
  private String dt;
  private String name;
  private String partner;
  private int needToBeRegistered;
  private String place;
}
