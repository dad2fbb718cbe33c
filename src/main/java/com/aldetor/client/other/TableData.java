/*
 * Serializable description of one game table as listed in a room: its id, internal number,
 * convention, players, price, rating limit and watch options, with setters for the settings that
 * can change. createTablePanel builds the Swing view for the table. setVisual and getVisual keep
 * that view, and select works through it.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.ConventionDescriptor;
import com.aldetor.gui.common.ButtonlessSubWindow;

import java.io.Serializable;
import java.util.Vector;

public interface TableData extends Serializable {

    TableDataVisual createTablePanel(RoomButtons pRoomButtons, RoomGroup group,
                                     RemoteUser remoteUser, ButtonlessSubWindow pInfoWindow);

    long getTableId();

    int getParameterForFooter();

    void setParameterForFooter(int parameter);

    ConventionDescriptor getDescriptor();

    void setConventionDescriptor(ConventionDescriptor descriptor);

    boolean isIgraNaReiting();

    long getInternalNumber();

    Vector getPlayers();

    String getName();

    float getPrice();

    boolean isOtkritoeNabljudenie();

    boolean isZakritoeNabljudenie();

    int getTotalPlayers();

    boolean isRatingLimited();

    int getRatingLimitValue();

    boolean isStarted();

    boolean isShowable();

    boolean isIndividualnoeNabljudenie();

    /**
     * Sets the three watch options together, in the order individual, open, closed.
     */
    void setCanWatch(boolean individ, boolean open, boolean closed);

    void setMoneyGame(float price);

    void setRatingLimit(boolean b);

    void setRatingLimit(int value);

    boolean isTableFull();

    int getTakenSpacesCount();

    void select();

    void setVisual(TableDataVisual pVisual);

    TableDataVisual getVisual();
}
