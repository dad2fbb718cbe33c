/*
 * Third-place variant of the finish dialog that passes everything to
 * TournamentFinishAskChoiseAdapter and only changes the two captions, so the winner line names
 * third place and the loser line fourth place.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.util.Map;

import javax.swing.JDialog;

public class TournamentThirdFinishAskChoiseAdapter extends TournamentFinishAskChoiseAdapter {
    public TournamentThirdFinishAskChoiseAdapter(JDialog window,
            String caption, Component comp, ModalWindowHolder holder,
            Map tourResult) {
        super(window, caption, comp, holder, tourResult);
    }

    protected String getWinnerString() {
        return RS.getString("The third is") + ": ";
    }

    protected String getLooserString() {
        return RS.getString("The fourth is") + ": ";
    }

}
