/*
 * Player seated in a game, extending GameMember's seat with a display name, user id, ready and
 * joined flags, and substitution state. The name comes from the name field rather than the user,
 * so a player without a user still has one. isOnline and send both depend on the current user and
 * the exit flag, and send also obeys the substitute convention. toXML writes option elements that
 * fromXML reads back by name.
 */
package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.db.UserDataDB;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.util.Vector;

public class GameUser extends GameMember implements SittingUser,XMLSaveable{
	private String name=null;//Name gameMember-a. Bitno za dummy usere koji imaju p_user referencu=null

	public int internalConvention=0;
	
	public boolean isExited=false;
	
	public boolean hodLimitExeeded=false;
	public boolean commonState=false;

	private long userId;
	private long xmlId;

	/**
	 * Da li je igrac korektno pustio dugme ready
	 */
	public boolean ready=false;
	
	private boolean substitute=false;

	/**
	 * Implicira da je neko gubio konekciju
	 * Ili je izasao iz igre
	 */
	public User replacing=null;

	public boolean joined = false;

	/**
	 * Da li je igrac vec profitirao na substituciji?
	 */
	private boolean wasSubstituted=false;

	public boolean skakPartyState=false;

	public int rating;

	public boolean clearLogMessage=false;

	public int getPlayerResult(){
		return 0;
	}
	
	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * userId is -1 when no User is given. xmlId keeps the id seen here and changes only through
	 * fromXML, not through setUserId.
	 */
	public GameUser (String n, User u){
		super(u);
		
		if (u==null){
			userId=-1;
		}
		else{
			userId=u.getId();
		}
		
		xmlId=userId;
		
		name=n;
	}

	private boolean substituteConvention=false;
	public void setSubstituteConvention(boolean substituteConvention){
		this.substituteConvention=substituteConvention;
	}

	/**
	 * Writes the name, flags, rating, both ids and substitute status, and adds type 1 only when
	 * fromSuper is false. isExited, hodLimitExeeded, substitute, replacing and
	 * substituteConvention are not written.
	 */
	public String toXML(boolean fromSuper) {
		String xml="<option name=\"name\" value=\""+getName()+"\" />";
		xml+="<option name=\"common_state\" value=\""+commonState+"\" />";
		xml+="<option name=\"rating\" value=\""+rating+"\" />";
		xml+="<option name=\"user_id\" value=\""+getUserId()+"\" />";
		xml+="<option name=\"xml_user_id\" value=\""+xmlId+"\" />";
		xml+="<option name=\"is_ready\" value=\""+ready+"\" />";
		xml+="<option name=\"is_joined\" value=\""+joined+"\" />";
		xml+="<option name=\"was_substituted\" value=\""+wasSubstituted+"\" />";
		xml+="<option name=\"skak_party_state\" value=\""+skakPartyState+"\" />";
		xml+="<option name=\"substitute_status\" value=\""+substStatus+"\" />";
		if(!fromSuper) {
			xml+="<option name=\"type\" value=\"1\" />";
		}
		
		return xml;
	}

	/**
	 * Sets only the options present and ignores unknown names, so fields missing from parsed keep
	 * their current values.
	 */
	public void fromXML(XMLElement parsed) {
		for(int i=0;i<parsed.getAttributesCount();i++) {
			Object o=parsed.getAttribute(i);
			if(o instanceof XMLElement) {
				XMLElement element=(XMLElement)o;
				if(element.getTagName().equals("option")) {
					if(element.getAttribute("name").equals("name")) {
						name=element.getAttribute("value");
					}
					else if(element.getAttribute("name").equals("common_state")) {
						commonState=ObjectToScalar.toBoolean(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("rating")) {
						rating=ObjectToScalar.toInt(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("user_id")) {
						userId=ObjectToScalar.toLong(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("xml_user_id")) {
						xmlId=ObjectToScalar.toLong(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("is_ready")) {
						ready=ObjectToScalar.toBoolean(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("is_joined")) {
						joined=ObjectToScalar.toBoolean(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("was_substituted")) {
						wasSubstituted=ObjectToScalar.toBoolean(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("skak_party_state")) {
						skakPartyState=ObjectToScalar.toBoolean(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("substitute_status")) {
						substStatus=ObjectToScalar.toInt(element.getAttribute("value"));
					}
				}
			}
			else if(o instanceof XMLAttributeElement) {
				XMLAttributeElement element=(XMLAttributeElement)o;
			}
		}
	}

	/**
	 * Changes the original user without touching the current one.
	 */
	public void setOriginalUser(User user){
		original=user;
	}

	public static final int SUBST_STATUS_CANCELED=0;
	public static final int SUBST_STATUS_ASKED=1;

	/**
	 * Pomocna promenljiva za automatsko gubljenje u slucaju da je
	 * substitucija banalno odbijena
	 */
	private int substStatus=SUBST_STATUS_CANCELED;

	public void setSubstStatus(int status){
		substStatus=status;
	}

	public int getSubstStatus(){
		return substStatus;
	}

	public boolean getWasSubstituted(){
		return wasSubstituted;
	}
	
	public void setWasSubstituted(boolean b){
		this.wasSubstituted=b;
	}

	public boolean isResponding(){
		return true;
	}

	public void restart(){
		ready=false;
	}
	
	public void setSubstitute(boolean b){
		this.substitute=b;
	}
	
	public boolean getSubstitute(){
		return substitute==true;
	}
	
	public void setReplacingUser(User repl){
		replacing=repl;
	}
	
	/**
	 * True while a replacing user is set.
	 */
	public boolean isReplacementNecessary(){
		return replacing!=null;
	}
	
	public void unsetReplacementNecessary(){
		this.replacing=null;
	}
	
	/**
	 * Compares by identity, so another GameUser object for the same user is not this player.
	 */
	public boolean isGameUser(GameUser player){
		return this==player;
	}

	public String toString(){
		return getName();
	}

	@Override
	public boolean isNamedUser() {
		return true;	
	}
	
	@Override
	public CompleteClientGameUser getClientView(int pos) {

		// With no current user, UserDataDB is asked for a dummy user by this name only to get a
		// status id. If none comes back, a default StatusData is used.
		if (getUser()==null) {
			User u=new UserDataDB().createDummyUserWithoutPassword(getName(),null);
			if (u!=null) {
			return new CompleteClientGameUser(getUserId(),getName(),pos,ready,
					new UserData.StatusData(u.getStatusId()),isReal(),isOnline());
			}
			else {
				return new CompleteClientGameUser(getUserId(),getName(),pos,ready,
						new UserData.StatusData(),isReal(),isOnline());
			}
		}
		
		return new CompleteClientGameUser(getUserId(),getName(),pos,ready,
				new UserData.StatusData(getUser().getStatusId()),isReal(),isOnline());
	}

	@Override
	public boolean isJoined() {
		return true;
	}

	public String getName(){
		return name;
	}

	public void setName(String n){
		this.name=n;
	}

	@Override
	public String getNick(){
		return getName();
	}
	
	/**
	 * Also false once the player has exited or hodLimitExeeded is set.
	 */
	@Override
	public boolean isOnline(){
		return super.isOnline() && !isExited && !hodLimitExeeded;
	}

	/**
	 * Unlike isOnline, this ignores hodLimitExeeded, so such a player still receives messages;
	 * substituteConvention blocks sending.
	 */
	public void send(ClientMessage message) throws Exception{
		if (getUser()!=null && !isExited && !substituteConvention){
			getUser().send(message);
		}
	}

	public boolean isAny(GameUser u, GameUser v){
		return is(u) || is(v);
	}

	private boolean is(GameUser vistujushij){
		return this==vistujushij;
	}
	
	/**
	 * Matches by identity, not by equals.
	 */
	public boolean isSomeUser(Vector <GameUser> v) {
		for (int i=0; i<v.size(); i++) {
			GameUser member = v.elementAt(i);
			if (member == this)
				return true;
		}
		return false;
	}
	
	public boolean isReal(){
		return true;
	}

	/**
	 * -1 for a player created without a User.
	 */
	public final long getUserId(){
		return userId;
	}

	public final void setUserId(long userId){
		this.userId=userId;
	}

	public long getXmlId() {
		return xmlId;
	}
}
