/*
 * Non-human seat that answers prompts itself instead of delivering them. Trading and answering
 * prompts get a PasOrder, and ShowIgrajuDoverjaju gets a MizerPasOrder, submitted straight back to
 * its GusarikParty. Any other message only has its class logged, and the seat reports itself as
 * neither real nor responding.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.ShowAnsweringMessage;
import com.aldetor.server.messages.ShowIgrajuDoverjajuMessage;
import com.aldetor.server.messages.ShowTradingMessage;

import java.util.Vector;

public final class Bolvan extends PrefGameUser {
    GusarikParty party = null;

    public Bolvan(GusarikParty par, Vector names) {
        super("Bolvan", null);
        party = par;
        updatePuljaUsers(names);
    }

    public boolean isResponding() {
        return false;
    }

    public void send(ClientMessage message) throws Exception {
        if (message instanceof ShowTradingMessage) {
            // The reply is made inside send, so the party's trading runs again before the sender's
            // call returns.
            party.trading(this, new PasOrder());
        } else if (message instanceof ShowAnsweringMessage) {
            party.trading(this, new PasOrder());
        } else if (message instanceof ShowIgrajuDoverjajuMessage) {
            party.trading(this, new MizerPasOrder());
        } else {
            Logger.log(1, message.getClass().toString());
        }
    }

    public String getUsername() {
        return "Bolvan" + "'";
    }
    
    public boolean isReal() {
        return false;
    }
}
