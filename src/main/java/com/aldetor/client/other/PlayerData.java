/*
 * Serializable player profile that extends UserData with personal, contact, notification, rating
 * and client display settings. Each Show flag starts false. Collections such as IP access,
 * replacement players and player groups are each held as a Map next to an AlteredData field.
 * Groups also have an archive map and a map of altered member data.
 */
package com.aldetor.client.other;

import com.aldetor.server.RatingsData;
import com.aldetor.server.UserData;

import java.io.Serializable;
import java.sql.Date;
import java.util.Map;

public class PlayerData extends UserData implements Serializable{

  public static final int SEX_NOSEX = -1; 
  public static final int SEX_MALE = 1; 
  public static final int SEX_FEMALE = 0; 
    
  public String Password;
  public String CryptPassword;

  public String LastName;
  public String FirstName;
  public String DOB;
  public int Sex;
  /**
   * Read and written both directly and through setTermDt/getTermDt, which touch only this field.
   */
  public Date termdt;

  public int CountryID=0;
  public int CityID=0;

  public String Country;
  public String City;
  public String Address;
  public String PostalCode;
  public String Phone; 
  public String Email;
  public String ICQ;

  public String MoreInfo;
  public int type;

  public boolean ShowName = false;
  public boolean ShowDOB = false;
  public boolean ShowSex= false;
  public boolean ShowCountry= false;
  public boolean ShowCity= false;
  public boolean ShowAddress= false;
  public boolean ShowPostalCode= false;
  public boolean ShowPhone= false;
  public boolean ShowEmail= false;
  public boolean ShowICQ= false;

  public String NickComment;

  public String NotifyPhone;
  public String NotifyEmail;

  public boolean DoNotifyPhone;
  public boolean DoNotifyEmail;

  public RatingsData ratings;

  /** For IP Access */
  public Map hashIPAccess;
  public AlteredData IPAccess;

  /** For Replacement Players */
  public Map hashReplacementPlayers;
  public AlteredData ReplacementPlayers;

  /** All available countries */
  public Map AllCountries;

  public Map hashPlayerGroups;
  public Map hashPlayerGroupsArchive;
  public AlteredData PlayerGroups;
  
  // data for groups saving
  public Map AlteredDataOfGroupMembers;

  public int soundOption;
  public int clickOption;
  public int informerOption;
  
  public int chatMainColorOption;

  public Map tournaments;

  /**
   * Takes an int UIN with a nick, while the long-UIN constructor below passes an empty nick to
   * UserData.
   */
  public PlayerData(int pUIN, String pNick) {
    super(pUIN, pNick);
  }
  
  public PlayerData(long pUIN) {
    super(pUIN, "");
  }
  
  
  public void setTermDt(Date pDate){
    termdt = pDate;
  }
  
  public Date getTermDt(){
    return termdt;
  }


}
