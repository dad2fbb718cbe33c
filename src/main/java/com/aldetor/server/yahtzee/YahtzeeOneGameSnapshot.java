/*
 * Game snapshot for the single-die variant. It plugs the One table and One player classes into the
 * base snapshot, passing in the base's convention, players and creator. Each player is sized by
 * the number of players given in the convention.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeOnePlayer;
import com.aldetor.client.table.yahtzee.YahtzeeOneTable;
import com.aldetor.client.table.yahtzee.YahtzeePlayer;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.User;

import java.awt.Component;

public class YahtzeeOneGameSnapshot extends YahtzeeGameSnapshot {

    public YahtzeeOneGameSnapshot(YahtzeeGame game, User forUser) {
        super(game, forUser);
    }

    protected Table createSimpleTable(long pGameId, RemoteUser rem, YahtzeePlayer player, Component glass)
            throws Exception {
        return new YahtzeeOneTable(pGameId, rem, getConvention(), getPlayers(), player, getCreator(), glass);
    }

    protected YahtzeePlayer createSimplePlayer(CompleteClientGameUser user, RemoteUser rem) {
        return new YahtzeeOnePlayer(user, getConvention().playersNumber, rem);
    }

}
