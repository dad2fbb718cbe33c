/*
 * Serializable holder for a private room's fields. toString returns name_ru when the current
 * locale's language is "ru", and name otherwise.
 */
package com.aldetor.server;

import com.aldetor.client.other.AlteredData;
import com.aldetor.client.resource.RS;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

public class PrivateRoomData implements Serializable
{
	public long roomId, creatorId;
	public String name, name_ru, slogan;
	public Map players;
	public AlteredData PlayersData;
	public Integer months;
	public boolean insert;
	public Timestamp dt_creation;
	public Timestamp dt_finishing;
	
	public String toString()
	{
		return RS.getCurrentLocale().getLanguage().equals("ru") ? name_ru : name;
	}
}
