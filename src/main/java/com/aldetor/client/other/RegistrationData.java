package com.aldetor.client.other;

import java.io.Serializable;

/**
 * What the registration form hands to the server: nick, password, mail and the new player's status.
 */
public class RegistrationData implements Serializable {
	
	private String nick;
	private String password;
	private String mail;
	private long statusId;
	
	public String getNick() {
		return nick;
	}
	
	public void setNick(final String nick) {
		this.nick = nick;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(final String password) {
		this.password = password;
	}
	
	public String getMail() {
		return mail;
	}
	
	public void setMail(final String mail) {
		this.mail = mail;
	}
	
	public long getStatusId() {
		return statusId;
	}
	
	public void setStatusId(final long statusId) {
		this.statusId = statusId;
	}
}
