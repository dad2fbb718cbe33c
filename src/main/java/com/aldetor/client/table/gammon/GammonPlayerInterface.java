/*
 * Gammon-specific duties of a table participant: build a board view oriented for a user, add its
 * own panel to a gammon table, and start or pause its clocks.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.table.PlayerInterface;
import com.aldetor.client.table.Table;

public interface GammonPlayerInterface extends PlayerInterface
{
    public abstract GammonVisual orientTable(long userId, Table table);

    public abstract void addPanel(GammonTable gameTable);
    
    public abstract void setClocks(int time);
    
    public abstract void setSuspendClocks(int timeLeft);
    
}
