/*
 * Builds a bidding window by wrapping a TorgWindow and acting as its ButtonEnabler. The panel
 * shows an extended block, rows 6 to 10 and a second extended block. isOrderEnabled decides, bid
 * by bid, whether a bid may still be chosen given the bids already in parties. The constructor
 * links the actions and the window both ways, installs itself as enabler, builds the panel, and
 * then disables the any button if an existing bid carries the any-game flag.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GusarikExtendedTorgWindow implements ButtonEnabler{

	/**
	 * Values that isAnyOrder can return to TorgWindow; this class always returns ANY_BUTTON.
	 */
	public static final boolean ANY_BUTTON = false;
	public static final boolean MIZER_BUTTONS = true; 
	
	private final TorgWindow torg;
	private final NormalTorgActions actions;
	private final boolean anyGame;
	NumberOrder numord = null;
	Vector parties = null;
	
	public GusarikExtendedTorgWindow(JDialog win, RemoteUser remote, long gid,
	        NumberOrder num, boolean any, Vector par, Component glass, ModalWindowHolder holder) {
		
		actions = new NormalTorgActions(gid, remote);
		// isAnyOrder is called before the fields below are set, but it only returns a constant, so
		// nothing unset is read.
		torg = new TorgWindow(win, actions, glass, holder, isAnyOrder());
		actions.setWindow(torg);
		
		numord = num;
		this.parties = par;
		anyGame = any;
		// anyGame and the enabler are assigned before initialize, because getTorgPanel reads
		// anyGame while the panel is built.
		torg.enabler = this;
		torg.initialize(getTorgPanel());
		// parties must not be null. One any-game bid among them is enough to disable the any
		// button.
		Iterator i = parties.iterator();
		while (i.hasNext()) {
			NumberOrder order = (NumberOrder)i.next();
			if ( order.getAnyGameFlag() ) {
				torg.getAnyButton().setEnabled(false);
			}
		}
	}
	
	private Component getTorgPanel()
	{
		JPanel tp = new JPanel();
		tp.setOpaque(false);
		JPanel pan = new JPanel();
		pan.setOpaque(false);
		pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
		torg.setShowMizerOnly(false);
		pan.add(torg.getExtendedPanel(true, anyGame ));
		
		// Adds the rows for 6 through 10 inclusive, five rows in all.
		for ( int i = 6; i<=10; i++) {
			pan.add(torg.getRow(i));
		}

		pan.add(torg.getExtendedPanel(false, anyGame ));
		tp.add(pan);
		return tp;
	}
	
	void setVisible(boolean b) {
		torg.setVisible(b);
	}
	
	
	public boolean isAnyOrder() {
	    return ANY_BUTTON;
	}
	
	public boolean isOrderEnabled(Order ord, int comp, boolean alr) {
		// Works on a copy, so dropping the any-game bids leaves parties unchanged.
		Vector v = new Vector();
		v.addAll(parties);
		//убираем order ANY
		for (int i=v.size()-1; i>=0 ; i--) {
			NumberOrder order = (NumberOrder)v.get(i);
			if ( order.getAnyGameFlag() ) {
				v.remove(i);
			}
		}
		// ord must be a NumberOrder, and a mizer bid must be a MizerOrder, or the casts throw.
		NumberOrder order = (NumberOrder)ord;
		// A mizer bid is blocked only by an existing mizer with an equal identificator. If parties
		// hold a mizer with identificator X, a new mizer X gives false and a mizer Y gives true.
		if ( order.isMizer() ) {
			final String newIdentificator = ((MizerOrder)order).getIdentificator();
			for (Iterator i = v.iterator(); i.hasNext(); ) {
				NumberOrder numberOrder = (NumberOrder)i.next();
				if ( numberOrder.isMizer() ) {
					final String oldIdentificator = ((MizerOrder)numberOrder).getIdentificator();
					if ( newIdentificator.equals(oldIdentificator) ) {
						return false;
					}
				}
			}
			return true;
		}
		// Other bids are blocked when the copy already holds an equal bid, as judged by equals.
		// Any-game bids were removed above, so they never block.
		return !v.contains(ord);
	}
	
	public static void main(String[] args) {
	    JFrame frame = new JFrame();
	    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    Container tableLevel = frame.getContentPane();
	    tableLevel.setLayout(new BorderLayout());
	    tableLevel.setBackground(Color.CYAN);

	    JDialog dialog = new JDialog();
	    dialog.setLocation(300,300);
	    Vector vec = new Vector();
	    // Demo with two existing bids, and a null remote user and holder.
	    vec.add(new NumberOrder(0,8,false));
	    vec.add(new NumberOrder(2,6,false));
	    GusarikExtendedTorgWindow torgGusarik = 
	    	new GusarikExtendedTorgWindow(dialog, null, -1, new NumberOrder(0, 7, false), true, vec, new JLabel(), null);
	    torgGusarik.setVisible(true);
	    frame.setSize(200, 200);
	}

}
