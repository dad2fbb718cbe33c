/*
 * Supervision snapshot for the single-die variant. It builds a One table for a supervisor from the
 * base snapshot's convention and players, passing 0L where the player snapshot passes the creator.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeOneTable;
import com.aldetor.server.GameSupervisor;

import java.awt.Component;

public class YahtzeeOneSupervisionSnapshot extends YahtzeeSupervisionSnapshot {

    public YahtzeeOneSupervisionSnapshot(YahtzeeGame game, GameSupervisor supervisor) {
        super(game, supervisor);
    }

    protected Table createSimpleTable(long pGameId, RemoteUser rem, Supervisor player, Component glass) throws Exception {
        return new YahtzeeOneTable(pGameId, rem, getConvention(), getPlayers(), player, 0L, glass);
    }

}
