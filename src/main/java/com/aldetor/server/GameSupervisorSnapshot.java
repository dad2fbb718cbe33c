/*
 * Immutable serializable record of a supervisor's id and name, the supervised player's id and
 * name, and the closed flag.
 */
package com.aldetor.server;

import java.io.Serializable;

public class GameSupervisorSnapshot implements Serializable{
	public final String name;
	public final long supervised;
	public final String supervisedName;
	public final long id;
	public final boolean isClosed;

	public GameSupervisorSnapshot(long id, String username, long sup, String supname, boolean isClosed){
		this.name=username;
		this.supervised=sup;
		this.id=id;
		this.supervisedName=supname;
		this.isClosed=isClosed;
	}

}
