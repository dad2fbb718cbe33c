/*
 * Seat of a participant that tracks the user currently acting in it and the original user, who can
 * differ after a substitution. Most calls are forwarded to the current user and either do nothing
 * or return false when it is null.
 */
package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GameMember implements Serializable{
	private User user=null;

/*
	Originalni user se nalazi u polju original. Posto sa user-a 
	dobijamo sve na sta sam do sada navikao (isOnline, send...), bez obzira
	da li je u pitanju original ili substitute
*/
	protected User original=null;
	
	private String originalUserName;

	public GameMember(User u){
		user=u;
		original=user;
		
		if (user!=null){
			originalUserName=user.getName();
		}
		else{
			originalUserName="";
		}
	}

	/**
	 * Writes nothing, so user, original and originalUserName are left out of the serialized form
	 * and are null after readObject.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException {	
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	   
	}
	
	public String getOriginalUserName(){
		return this.originalUserName;
	}

	public void setOriginalUserName(String name){
		this.originalUserName=name;
	}

	/**
	 * Skips the message when no current user is set.
	 */
	public void send(ClientMessage message) throws Exception{
		if (isOnline()){
			user.send(message);
		}
	}

	public boolean isUser(User anotherUser){
		if (user==null) return false;
		return user.equals(anotherUser);
	}

	/**
	 * Changes only the current user; original and originalUserName stay as they were.
	 */
	public void setUser(User user){
		this.user=user;
	}

	public boolean isUserConnection(ConnectionWithClient conn){
		if (user==null) return false;
		return user.isUserConnection(conn);
	}
	
	/**
	 * Requires a current user; with null it throws NullPointerException.
	 */
	public String getUsername(){
		return user.getNick();
	}
	
	public User getUser(){
		return user;
	}
	
	public User getOriginalUser(){
		return original;
	}
	
	public boolean isOnline(){
		return user!=null;
	}
	
	public boolean isOriginal(User user){
		return user.equals(original);
	}

	public String getNick() {
		return user.getNick();
	}
}
