package com.aldetor.server;

/**
 * Observer of a game who watches either all players (supervised 0) or the player whose id is
 * supervised. A closed supervisor is never valid.
 */
public class GameSupervisor extends GameMember{
	public long supervised=0;
	private final boolean isClosed;
	public GameSupervisor(User u, long s, boolean isClosed){
		super(u);
		this.isClosed=isClosed;
		supervised=s;
	}
	public boolean isClosed(){
		return isClosed;
	}
	public boolean isValidSupervisor(GameUser gameUser){
		if (isClosed){
			return false;
		}
		// Any open supervisor accepts a null player.
		if (gameUser==null){
			return true;
		}
		if (supervised==0){
			return true;
		}
		if (supervised==gameUser.getUserId()){
			return true;
		}
		return false;
	}
}
