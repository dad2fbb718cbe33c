/*
 * Snapshot of one table's settings and players, built once through the constructor. All fields are
 * final except cenaVista and total, and getters expose them.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.SubWindow;

import java.util.Vector;

public class PrefTableData
{
    public final int tableId;
    public final String name;
    public final int pulja;
    public final int puljaTotal;
    public final int puljaNow;
    public final Vector players;
public final boolean otkrito;	
    public float cenaVista;
    private int total;

    public PrefTableData(int tableId, String name, int pulja, int puljaTotal, int puljaNow, Vector players, boolean otkrito, float cenaVista, int playersNumber)
    {
        this.tableId = tableId;
        this.name = name;
        this.pulja = pulja;
        this.puljaTotal = puljaTotal;
        this.puljaNow = puljaNow;
        this.players = players;
        this.otkrito = otkrito;
        this.cenaVista=cenaVista;
        // total comes from the playersNumber argument and is returned by getTotalPlayers.
        this.total=playersNumber;
    }
    public TableDataVisual createTablePanel(RoomGroup group, RemoteUser remoteUser,SubWindow pInfoWindow)
    {
    	
    	return null;
    }

    public int getTableId()
    {
        return tableId;
    }

    public Vector getPlayers()
    {
        return players;
    }

    public String getName()
    {
        return name;
    }

    /**
     * For example, pulja 20, puljaNow 5 and puljaTotal 10 give "20 5/10".
     */
    public String getScore()
    {
        return pulja + " " + puljaNow + "/" + puljaTotal;
    }

	public float getPrice() {
		return cenaVista;
	}
	public boolean isOtkritoeNabljudenie()
	{
		return otkrito;
	}
	public int getTotalPlayers() {
		return total;
	}
}
