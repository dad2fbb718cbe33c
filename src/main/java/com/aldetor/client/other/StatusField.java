/*
 * Immutable holder of status values: an ignorance string, plus a name, icon and game name for a
 * player and again for a supervisor. All fields are public and final and are set once by the
 * constructor. The constructor stores its arguments as given without checks, so any of them may be
 * null.
 */
package com.aldetor.client.other;

import javax.swing.Icon;

public class StatusField {

    public final String ignorance;
    public final String player;
    public final Icon playerIcon;
    public final String playerGameName;

    public final String supervisor;
    public final Icon supervisorIcon;
    public final String supervisorGameName;





    public StatusField(
            String ignorance,
            String player,
            Icon playerIcon,
            String playerGameName,
            String supervisor,
            Icon supervisorIcon,
            String supervisorGameName
                             ){
        this.ignorance = ignorance;
        this.player = player;
        this.playerIcon = playerIcon;
        this.playerGameName = playerGameName;
        this.supervisor = supervisor;
        this.supervisorIcon = supervisorIcon;
        this.supervisorGameName = supervisorGameName;
    }

}
