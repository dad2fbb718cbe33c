/*
 * An end-of-game report for a pref table. It builds a final pulja from the player list and a
 * snapshot, then shows it on a paper background above a score/money transfer panel filled with the
 * final scores. The panel builders below read remoteUser, gameId, users, pulja and m_finalScores,
 * so the constructor assigns all of them before calling doConstruct.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.pref.PuljaSnapshot;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class FinishReportWindow extends GameFinishReportWindow {
    RemoteUser remoteUser = null;
    long gameId = -1;
    private AbstractPulja pulja;
    Vector users = null;
    private final Vector m_finalScores;
    
    public FinishReportWindow(JDialog window, RemoteUser remote, long gid,
                              Vector pl, PuljaSnapshot snap, Vector users, 
            			int tourId,  ModalWindowHolder holder, Component glass, Vector finalScores) {
        super(gid, remote, false, tourId, holder);
        m_finalScores = finalScores;
        remoteUser = remote;
        gameId = gid;
        pulja = createFinalPulja(pl, snap);
        this.users = users;
        doConstruct();
    }

    public Box setupScorePanel() {
        Box box = new Box(BoxLayout.PAGE_AXIS);
        box.add(getTorgPanel());
        return box;
    }
    
    private AbstractPulja createFinalPulja(Vector pl, PuljaSnapshot rec) {
		// The table for gameId must be a PrefTable, or this cast throws. A supervised id above
		// zero makes the pulja show that user's view; otherwise the local user's id is used. For
		// example, supervised 0 gives remoteUser.getId().
		long supervised = ((PrefTable)remoteUser.getTable(gameId)).getSupervised();
	    AbstractPulja pulja = AbstractPulja.create(pl, 0, supervised>0?supervised:remoteUser.getId());
	    // The final flag is set before updatePulja fills the pulja from the snapshot; the second
	    // argument to that call is null.
	    pulja.doFinalPulja = true;
	    rec.updatePulja(pulja, null);
	    return pulja;
    }
    
    private Component getTorgPanel() {
        JPanel tp = new PaperBgPanel(true);
        tp.setOpaque(false);
        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.add(getPuljaPanel());
        p.setBorder( new EmptyBorder(10, 10, 10, 10));
        pan.add(p);
        Convention conv = remoteUser.getTable(gameId).convention;
        // One column per user in users. The money flag follows the table's convention, and the
        // remaining five flags are all false.
        ScoreMoneyTransferRecordPanel transf = new ScoreMoneyTransferRecordPanel(users.size(), conv.isMoneyGame(), false, false, false, false, false);
        // Filled at once with the scores handed to the constructor.
        transf.updateAllRecords(m_finalScores);
        pan.add(transf);
        
        tp.add(pan);        
        return tp;
    }
    
    private Component getPuljaPanel() {
        // The fixed 320×250 size also becomes the preferred size, so the layout keeps it.
        // componentResized(null) is then called directly so the pulja recomputes its layout for
        // that size without waiting for a resize event.
        pulja.setSize(320,250);
        pulja.setPreferredSize(pulja.getSize());
        pulja.componentResized(null);
        return pulja;
    }

}
