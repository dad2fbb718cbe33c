/*
 * Builds a Belot bidding dialog by wrapping a TorgWindow, wiring NormalTorgActions to it and
 * registering itself as the window's ButtonEnabler, then filling it with a suit row and a row of
 * bottom buttons. The constructor needs a fixed order: actions first, then the TorgWindow, then
 * the window handed back to actions, and flags set before initialize builds the panel.
 * isOrderEnabled disables any order whose suit matches an order in the hide vector, and allows a
 * pass only when pas was given.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BelotTorgWindow implements ButtonEnabler {
	private final TorgWindow torg;
	
	/**
	 * Orders whose suits are disabled; the caller's vector is stored as is and read on each
	 * isOrderEnabled call, so later changes to it take effect.
	 */
	Vector hide;
	private boolean bk, vk, pas;
	private NormalTorgActions actions;
	
	public BelotTorgWindow(JDialog window, RemoteUser remote, long pGameId, Vector hide, Component table, boolean bk, boolean vk, boolean pas, ModalWindowHolder holder) {
		this.hide = hide;
		this.bk = bk;
		this.vk = vk;
		this.pas = pas;
		actions = new NormalTorgActions(pGameId, remote);
		torg = new TorgWindow(window, actions, table, holder);
		actions.setWindow(torg);
		torg.mizerBP = true;
		torg.enabler = this;
		// Runs last because getTorgPanel calls methods on torg, which must already be assigned and
		// configured.
		torg.initialize(getTorgPanel());
	}	
	
    public TorgWindow getTorgWindow() {
    	return torg;
    }
    
    private Component getTorgPanel() {
    	JPanel tp = new JPanel();
        tp.setOpaque(false);
    	JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        torg.setShowMizerOnly(true);
        pan.add(torg.getBelotSuitRow(bk, vk));
        pan.add(torg.getBottomButtons(false, true, getButtonsNumber()));
        tp.add(pan);
        return tp;
    }
    
    /**
     * Six buttons only when both bk and vk are set; for example bk true and vk false gives 4.
     */
    private int getButtonsNumber() {
        if (bk && vk) {
        	return 6;
        } else {
        	return 4;
        }
    }
    
    
  
    public static void main(String[] args) {
    	JFrame frame = new JFrame();
    	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    	Container tableLevel = frame.getContentPane();
    	tableLevel.setLayout(new BorderLayout());
        tableLevel.setBackground(Color.CYAN);
    	JDialog dialog = new JDialog();
    	dialog.setLocation(300, 300);
    	Vector vec = new Vector();
    	vec.add(new NumberOrder(0, 8, false));
    	vec.add(new NumberOrder(2, 6, false));
    	vec.add(new NumberOrder(6, 6, false));
    	vec.add(new PasOrder());
    	// Demo with null remote and holder and pas false, so the pass button is disabled.
    	BelotTorgWindow torg = new BelotTorgWindow(dialog, null, -1, vec, new JLabel(), true, true, false, null);
    	torg.setVisible(true);
    	frame.setSize(200, 200);
    }
	
	void setVisible(boolean b) {
		torg.setVisible(b);
	}

	/**
	 * The first suit match returns false before the PasOrder check, so a pass whose suit matches a
	 * hidden order stays disabled even when pas is true; an empty hide lets every non-pass order
	 * through.
	 */
	public boolean isOrderEnabled(Order ord, int comp, boolean alr) {
		for (int i = 0; i < hide.size(); i++) {
			Order order = (Order) hide.elementAt(i);
			if (ord.getSuit() == order.getSuit()) {
				return false;
			}
		}
		if (ord instanceof PasOrder) {
			return pas;
		}
		return true;
	}
}
