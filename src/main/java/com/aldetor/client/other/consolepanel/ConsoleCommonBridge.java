/*
 * Getters for a console record's ids, location array, purpose text and two timestamps.
 */
package com.aldetor.client.other.consolepanel;

import java.sql.Timestamp;

public interface ConsoleCommonBridge {
    Timestamp getContinued();

    long getJudgeId();

    long[] getLoc();

    String getPurpose();

    Timestamp getStarting();

    long getUserId();

    long getSelected();
}
