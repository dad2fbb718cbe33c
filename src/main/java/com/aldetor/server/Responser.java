/*
 * Interface for objects that collect users' responses within a PrefParty. Its methods judge
 * whether a response is positive, handle agreement or disagreement and trading orders, and supply
 * each user's TableUpdater.
 */
package com.aldetor.server;

import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

import java.io.Serializable;

public interface Responser extends Serializable
{
    boolean isPositiveResponse(GameUser pUser, Object pResponse) throws Exception;
    
    void startResponding() throws Exception;

    void agree() throws Exception;

    void disagree() throws Exception;
    
    void slovo(GameUser user, int what, Responser userResponser) throws Exception;
    
    TableUpdater getTableUpdater(GameUser pUser);
    
    boolean processForAll();
    
    PrefParty getParty();

    void trading(GameUser pUser, Order pOrder) throws Exception;
}
