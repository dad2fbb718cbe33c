/*
 * Serializable private-room entry for a member, with that member's rights. toString picks name_ru
 * under a Russian locale, and name otherwise.
 */
package com.aldetor.server;

import com.aldetor.client.resource.RS;

import java.io.Serializable;

public class PrivateRoomMemberData implements Serializable
{
	public int creatorId;
	public String name, name_ru, slogan;
	public HallsGamesData.PlayerRights myRights;
	public String creatorName;
	public String toString()
	{
		return RS.getCurrentLocale().getLanguage().equals("ru") ? name_ru : name;
	}
}
