package com.aldetor.server;

/** Something which can have a location in the hall room model (such as a user)*/
public interface HasLocation {
	/**
	 * The dispatcher registers its private hall under this id.
	 */
	public static final int HALL_PRIVATE_GAMES=-1;
	public void setHallId(int hallId);
	public void setRoomId(long roomId);
	public long getRoomId();
	public int getHallId();
	public boolean isSameLocation(int hallId,long roomId);
}
