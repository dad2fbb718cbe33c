/*
 * A bidding dialog for the belot bazar stage that offers pas, kontra and rekontra buttons. The
 * constructor builds NormalTorgActions and a TorgWindow and links them to each other. It sets
 * itself as the window's enabler, then fills the window with one row of buttons. Kontra and
 * rekontra wrap the current NumberOrder, and their enabled states come straight from the
 * constructor flags. getRow builds numbered bid buttons and, since isOrderEnabled always answers
 * true, leaves them all enabled.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.TorgFixedButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.belot.KontraOrder;
import com.aldetor.server.belot.RekontraOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BelotBazarOtherTorgWindow implements ButtonEnabler, ClosableWindow {
    private final TorgWindow torg;


    ButtonGroup group = new ButtonGroup();
    private boolean kontra;
    private boolean rekontra;
    private NormalTorgActions actions;
    private NumberOrder order;

    /**
     * The order matters. actions can get the window only after torg exists, and enabler and
     * pasAvailable must be set before initialize, because createBazarButtons reads
     * torg.pasAvailable.
     */
    public BelotBazarOtherTorgWindow(JDialog window, RemoteUser remote, long gid, boolean kontra, boolean rekontra, boolean pasAva, NumberOrder order, Component table, ModalWindowHolder holder) {
        this.kontra = kontra;
        this.rekontra = rekontra;
        this.order = order;
        this.actions = new NormalTorgActions(gid, remote);
        torg = new TorgWindow(window, actions,table, holder);
        actions.setWindow(torg);

        torg.enabler = this;
        torg.pasAvailable = pasAva;
        torg.initialize(getTorgPanel());
    }

    private Component getTorgPanel() {
        JPanel tp = new JPanel();
        tp.setLayout(new BorderLayout());
        tp.setOpaque(false);
        tp.add(createBazarButtons(),BorderLayout.SOUTH);
        return tp;
    }
    private JPanel createBazarButtons() {
      // getTotalLength() / 3 is integer division, so Math.ceil gets a value already cut down; a
      // torg.button.width of 50 gives 350 / 3 = 116.
      int bwidth = (int) Math.ceil(getTotalLength() / 3);
        JPanel ret = new JPanel();
        ret.setOpaque(false);
        ret.setLayout(new BoxLayout(ret,BoxLayout.X_AXIS));

        TorgFixedButton pas = torg.createPas(bwidth, ret);
        pas.setEnabled(torg.pasAvailable);
        createKontra(bwidth,ret);
        createRekontra(bwidth,ret);


        return ret;
    }

    /**
     * The button is registered with actions and added to torg.group, not to this class's own group
     * field.
     */
    private void createKontra(int bwidth, JPanel pan) {
        TorgFixedButton mizer12 = new TorgFixedButton(RS.getString("Kontra"), bwidth);
        KontraOrder ord = new KontraOrder(order);
        mizer12.setOrder(ord);
        actions.addOrderButtonListener(ord, mizer12);
        torg.group.add(mizer12);
        mizer12.setEnabled(kontra);
        pan.add(mizer12);
    }

    private void createRekontra(int bwidth, JPanel pan) {
   TorgFixedButton mizer12 = new TorgFixedButton(RS.getString("Rekontra"), bwidth);
        RekontraOrder ord = new RekontraOrder(order);
        mizer12.setOrder(ord);
        actions.addOrderButtonListener(ord, mizer12);
        torg.group.add(mizer12);
        mizer12.setEnabled(rekontra);
        pan.add(mizer12);
    }

    private int getTotalLength() {
        // The full row is seven button widths long, and createBazarButtons splits it into thirds.
        return PropertyUtils.getIntProperty("torg.button.width") * 7;
    }

    /**
     * The enabler here is this object, so the check always passes and the button stays enabled.
     */
    private TorgFixedButton getRazbojnikButton(int bwidth, int num) {
        TorgFixedButton mizer = new TorgFixedButton("" + num, bwidth);
        NumberOrder numbord = new NumberOrder(0, num, torg.sochi);
        mizer.setOrder(numbord);
        if (!torg.enabler.isOrderEnabled(numbord, -1, false)) {
            mizer.setEnabled(false);
        }
        actions.addOrderButtonListener(numbord, mizer);
        torg.group.add(mizer);
        return mizer;
    }

    /**
     * Shows one dialog with a null RemoteUser and game id -1, closes it after one second, then
     * opens a second dialog.
     */
    public static void main(String[] args) throws InterruptedException {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new BorderLayout());
        tableLevel.setBackground(Color.CYAN);
        tableLevel.add(new JButton("adsa sadfasdf safd sadfsadfasfd asdfasdfas safda sdfasf sadfsdf"));
        JDialog dialog = new JDialog(frame);
        dialog.setLocation(300, 300);
        BelotBazarOtherTorgWindow torg = new BelotBazarOtherTorgWindow(dialog, null, -1, true, true, false, new NumberOrder(0,0,false), new JButton(),ModalWindowHolder.EMPTY);
        frame.setVisible(true);
        frame.setSize(200, 200);
        torg.setVisible(true);
        Thread.sleep(1000);
        torg.close();

        JDialog dialog1 = new JDialog(frame);
        dialog1.setLocation(300, 300);
        torg = new BelotBazarOtherTorgWindow(dialog1, null, -1, true, true, false, new NumberOrder(0,0,false), new JButton(),ModalWindowHolder.EMPTY);
        torg.setVisible(true);
    }

    public void close() {
        torg.dispose();
    }

    public void setVisible(boolean b) {
        torg.setVisible(b);
    }

    /**
     * Every order is allowed, whatever its index or flag.
     */
    public boolean isOrderEnabled(Order ord, int comp, boolean alr) {
        return true;
    }

    /**
     * Builds buttons numbered from `from` up to `to - 1`, each torg.getTotalLength() / max wide in
     * integer division; from 6 to 9 gives buttons 6, 7 and 8.
     */
    public JPanel getRow(int from, int to, int max) {
        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
        int bwidth = (int) Math.ceil(torg.getTotalLength() / max);
        for(int i=from; i<to; i++){
            TorgFixedButton but = getRazbojnikButton(bwidth, i);
            // Each button must have at least two mouse listeners; this removes the one at index 1,
            // and with fewer listeners it throws ArrayIndexOutOfBoundsException.
            but.removeMouseListener(but.getMouseListeners()[1]);
            pan.add(but);
        }
        return pan;
    }
}
