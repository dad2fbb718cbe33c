/*
 * Delivers the full state for one preference bidding step: the order, availability flags for the
 * mizer, pas and zakaz choices, the raspas coefficient and whether the extended pas button
 * applies. process passes all of them in one call to the trade window of the matching PrefTable.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;

public class ShowTradingMessage implements ClientMessage {
    
    long gameId = -1;
    Order tradingOrder = null;
    private boolean bez3x = false;    
    private boolean mizerAvailable = false;
    private boolean mizerBPAvailable = false;
    private boolean pasAvailable = false;
    private boolean selectZakaz = false;
    private boolean mizerBP = false;
    private boolean mizer12 = false;
    private boolean sochi = false;
    boolean playerMizer = false;
    private boolean mizer12ava;
    private int raspasCoefficient = -1;
    private boolean extendedPasButton;

    /**
     * Assignments run in a different order from the parameters, but each parameter lands in its
     * like-named field; mizer12ava and extendedPasButton have no initializer and get their value
     * only here.
     */
    public ShowTradingMessage(long g, Order ord, boolean boo, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean sZ, boolean mizerB, boolean miz12, boolean soch, boolean playerMiz, boolean mizer12ava, int raspasCoefficient, boolean extendedPasButton) {
        gameId = g;
        tradingOrder = ord;
        sochi = soch;
        mizerAvailable = mizAv;
        pasAvailable = pasAv;
        mizerBPAvailable = mizBPAv;
        bez3x = boo;
        selectZakaz = sZ;
        mizerBP = mizerB;
        mizer12 = miz12;
        playerMizer = playerMiz;
        this.mizer12ava = mizer12ava;
        this.raspasCoefficient = raspasCoefficient;
        this.extendedPasButton = extendedPasButton;
    }
    
    public void process(RemoteUser user) throws Exception {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
                // The parameters after gameId and the arguments to showTradeWindow run in the same
                // order, and eleven of them are booleans, so a reordering on either side compiles
                // and silently shows the wrong options.
                table.showTradeWindow(tradingOrder, bez3x, mizerAvailable, mizerBPAvailable, pasAvailable, selectZakaz, mizerBP, mizer12, sochi, playerMizer, mizer12ava, raspasCoefficient, extendedPasButton);      
    }
    
    public String toString() {
        
        String ret = "trading " + gameId;
        return ret;
    }
}
