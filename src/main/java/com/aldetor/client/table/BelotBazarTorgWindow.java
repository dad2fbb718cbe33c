/*
 * Builds a belot bidding panel inside a TorgWindow and turns the player's choices into one order
 * that is sent to the server. Choices are kept in four button groups: kapoGroup (Bez Kapo, Kapo,
 * Kapo s ruki), group (suits and VK), numbers (number-row buttons), and torg.group, which is
 * shared with TorgWindow and holds kontra and the number-row buttons. A combo box offers values
 * above the current bid. Listeners keep these consistent: pass or kontra clears the other choices,
 * a kapo or suit choice clears pass or kontra, and kapo or VK changes re-range the combo box. On
 * agree, addAgreeAction reads the number, suit and kapo, combines them in generateOrder and sends
 * a TradeOptionMessage for gameId.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.TradeOptionMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.AbstractTradeOption;
import com.aldetor.gui.TorgFixedButton;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Logger;
import com.aldetor.server.belot.KapoOrder;
import com.aldetor.server.belot.KapoSRukiOrder;
import com.aldetor.server.belot.KontraOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class BelotBazarTorgWindow
        implements ButtonEnabler, TorgActions, ClosableWindow {
    /**
     * The hosting TorgWindow. Suit buttons it creates are moved out of its group into this class's
     * group, while kontra and number-row buttons stay in it.
     */
    private final TorgWindow torg;
    /**
     * Suit buttons, plus VK when isVK is set. getSuit reads this group.
     */
    MyButtonGroup group = new MyButtonGroup();
    /**
     * Holds Bez Kapo, Kapo and Kapo s ruki. getKapo reads this group.
     */
    MyButtonGroup kapoGroup = new MyButtonGroup();
    private RemoteUser remoteUser;
    private long gameId;
    private NumberOrder order;
    private boolean kontra;
    private boolean pas;
    private boolean isVK;
    /**
     * Lowest number allowed together with VK. getMinValue and isWrongNumberSelected read it.
     */
    private int minVKValue;
    private TorgActions actions;
    JToggleButton pasButton;
    TorgFixedButton kontraButton;
    /**
     * Number-row buttons from getRow. Each one is also added to torg.group, so it is tracked in
     * both groups.
     */
    private MyButtonGroup numbers = new MyButtonGroup();
    private TorgOptionButton vkBut;
    FormComboBox box;
    TorgFixedButton kapoSRuki;
    TorgFixedButton kapo;

    public BelotBazarTorgWindow(JDialog window, RemoteUser remoteUser,
                                long gameId, NumberOrder order,
                                boolean kontraAvailable, boolean pasAvailable,
                                Component gl, boolean isVK, int minVKValue, ModalWindowHolder holder) {
        this.remoteUser = remoteUser;
        this.gameId = gameId;
        this.order = order;
        this.kontra = kontraAvailable;
        this.pas = pasAvailable;
        this.isVK = isVK;
        this.minVKValue = minVKValue;
        // Every addOrderButtonListener call made while the panel is built is routed to this class.
        actions = this;
        // The TorgWindow must exist before getTorgPanel runs, because the builders use torg.group,
        // torg.createPas and torg.getNumberButton. The enabler is this class, so the
        // isOrderEnabled check in getRazbojnikButton enables every order.
        torg = new TorgWindow(window, actions, gl, holder);
        torg.enabler = this;
        Component tp = getTorgPanel();
        torg.initialize(tp);
    }

    private Component getTorgPanel() {
        JPanel tp = new JPanel();
        tp.setLayout(new BoxLayout(tp, BoxLayout.Y_AXIS));
        tp.setOpaque(false);
        torg.pasAvailable = pas;
        tp.add(createKapoButtons());
        tp.add(new Delimiter());
        tp.add(createSuitesPanel());
        tp.add(createNumberPanel());
        tp.add(new Delimiter());
        tp.add(createBazarButtons());
        // Building the panel leaves Bez Kapo and the first suit selected, but these calls clear
        // all three groups, so the window opens with only pass selected.
        kapoGroup.unselect();
        group.unselect();
        numbers.unselect();
        pasButton.setSelected(true);
        return tp;
    }

    private JPanel createKapoButtons() {
        // The division is integer division, so ceil has nothing to round. For example, a button
        // width of 30 gives 199 / 3 = 66 pixels per kapo button.
        int bwidth = (int) Math.ceil(getTotalLength() / 3);
        JPanel ret = new JPanel();
        ret.setOpaque(false);
        ret.setLayout(new BoxLayout(ret, BoxLayout.X_AXIS));
        createBezKapo(bwidth, ret);
        createKapo(bwidth, ret);
        createKapoSRuki(bwidth, ret);
        return ret;
    }

    private Component createNumberPanel() {
        JPanel ret = new JPanel();
        ret.setOpaque(false);
        // Values run from one above the current bid up to 99. With a bid of 7, the entries are 8
        // to 99. createFocusLostListener later replaces this model.
        java.util.Vector vec = createRangeVector(order.number + 1, 100);
        box = new FormComboBox(vec);
        box.setPreferredSize(new Dimension(37, box.getPreferredSize().height));
        ret.add(box);
        return ret;
    }

    /**
     * from is inclusive and to is exclusive, so from >= to yields an empty vector.
     */
    private Vector createRangeVector(int from, int to) {
        java.util.Vector vec = new java.util.Vector();
        for (int i = from; i < to; i++)
            vec.add(new Integer(i));
        return vec;
    }

    private JPanel createBazarButtons() {
        int bwidth = (int) Math.ceil(getTotalLength() / 2);
        JPanel ret = new JPanel();
        ret.setOpaque(false);
        ret.setLayout(new BoxLayout(ret, BoxLayout.X_AXIS));
        createKontra(bwidth, ret);
        pasButton = torg.createPas(bwidth, ret);
        pasButton.addActionListener(createNumberUnselect());
        return ret;
    }

    /**
     * Attached to pass and kontra. It clears the kapo, suit and number-row choices so the bid is
     * pass or kontra alone.
     */
    private java.awt.event.ActionListener createNumberUnselect() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                kapoGroup.unselect();
                group.unselect();
                numbers.unselect();
            }
        };
    }

    /**
     * Attached to kapo and suit buttons. Only while pass or kontra is selected, it clears
     * torg.group and numbers and leaves the new kapo or suit choice in place.
     */
    private java.awt.event.ActionListener createPasUnselect() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (isPasOrKontraSelected()) {
                    torg.group.unselect();
                    numbers.unselect();
                }
            }
        };
    }

    /**
     * Attached to number-row buttons. When the chosen number is below minVKValue, the suit choice
     * is cleared.
     */
    private java.awt.event.ActionListener createWrongSuitUnselect() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (isWrongNumberSelected() && vkBut != null) {
                    group.unselect();
                }
            }
        };
    }

    /**
     * With minVKValue 20, a selected 15 gives true and a selected 20 gives false. No selection, or
     * a button without a NumberOrder, gives false.
     */
    private boolean isWrongNumberSelected() {
        TorgFixedButton butt = (TorgFixedButton) numbers.getSelected();
        if (butt == null || butt.getNumberOrder() == null) return false;
        if (butt.getNumberOrder().number >= minVKValue) return false;
        return true;
    }

    private boolean isPasOrKontraSelected() {
        if (!pasButton.isSelected() && !kontraButton.isSelected()) return false;
        return true;
    }

    /**
     * A mouse click clears all four groups, including the shared torg.group.
     */
    private void createClear(int bwidth, JPanel pan) {
        JButton mizer = FixedSizeButton.create(RS.getString("Clear"), bwidth, false);
        mizer.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                torg.group.unselect();
                kapoGroup.unselect();
                group.unselect();
                numbers.unselect();
            }

        });
        mizer.setEnabled(true);
        pan.add(mizer);
    }

    /**
     * The KontraOrder wraps the current order. The button sits in torg.group, so getSelected
     * returns it when it is chosen. Its enabled state comes from kontraAvailable.
     */
    private void createKontra(int bwidth, JPanel pan) {
        kontraButton = new TorgFixedButton(RS.getString("Kontra"), bwidth);
        KontraOrder ord = new KontraOrder(order);
        kontraButton.setOrder(ord);
        actions.addOrderButtonListener(ord, kontraButton);
        kontraButton.addActionListener(createNumberUnselect());
        torg.group.add(kontraButton);
        kontraButton.setEnabled(kontra);
        pan.add(kontraButton);
    }

    private void createKapoSRuki(int bwidth, JPanel pan) {
        kapoSRuki = new TorgFixedButton(RS.getString("Kapo s ruki"), bwidth);
        KapoSRukiOrder ord = new KapoSRukiOrder();
        kapoSRuki.setOrder(ord);
        actions.addOrderButtonListener(ord, kapoSRuki);
        kapoSRuki.addActionListener(createPasUnselect());
        // When this button is toggled, the combo box range is recomputed through getMinValue.
        kapoSRuki.addItemListener(createFocusLostListener());
        kapoGroup.add(kapoSRuki);
        pan.add(kapoSRuki);
    }

    private void createKapo(int bwidth, JPanel pan) {
        kapo = new TorgFixedButton(RS.getString("Kapo"), bwidth);
        KapoOrder ord = new KapoOrder();
        kapo.setOrder(ord);
        actions.addOrderButtonListener(ord, kapo);
        kapo.addActionListener(createPasUnselect());
        kapo.addItemListener(createFocusLostListener());
        kapoGroup.add(kapo);
        pan.add(kapo);
    }

    /**
     * Unlike Kapo and Kapo s ruki, this button has no order set on it.
     */
    private void createBezKapo(int bwidth, JPanel pan) {
        TorgFixedButton mizer = new TorgFixedButton(RS.getString("Bez Kapo"), bwidth);
        mizer.addActionListener(createPasUnselect());
        mizer.setSelected(true);
        kapoGroup.add(mizer);
        pan.add(mizer);
    }

    /**
     * For example, torg.button.width 30 gives 30 * 6 + 19 = 199.
     */
    private int getTotalLength() {
        return PropertyUtils.getIntProperty("torg.button.width") * 6 + 19;
    }

    private Component createSuitesPanel() {
        return  createNormalSuitsColumn();
    }

    private Component createNormalSuitsColumn() {
        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
        for (int i = 0; i <4; i++) {
            // The suit buttons are 0 to 3, then 4 and 6 below. Each is taken out of torg.group and
            // put in group, so suit choices are tracked apart from the shared group.
            TorgOptionButton but = torg.getNumberButton(-200, i, new NumberOrder(i, 1, false), pan);
            but.addActionListener(createPasUnselect());
            torg.group.remove(but);
            group.add(but);
            pan.add(but);
            if (i==0)but.setSelected(true);
        }
        TorgOptionButton but = torg.getNumberButton(-200, 4, new NumberOrder(4, 1, false), pan);
        but.addActionListener(createPasUnselect());
        torg.group.remove(but);
        group.add(but);
        pan.add(but);
        // vkBut is always built so that getMinValue can query it. It joins group and the panel
        // only when isVK is set.
        vkBut = torg.getNumberButton(-200, 6, new NumberOrder(6, 1, false), pan);
        torg.group.remove(vkBut);
        vkBut.addActionListener(createPasUnselect());
        if (isVK) {
            vkBut.addItemListener(createFocusLostListener());
            group.add(vkBut);
            pan.add(vkBut);
        }
        else {
            pan.remove(vkBut);
        }
        return pan;
    }

    private ItemListener createFocusLostListener() {
        return new ItemListener() {

            public void itemStateChanged(ItemEvent event) {
                // The lower bound is the larger of the current bid plus one and getMinValue. With
                // a bid of 7, Kapo gives 25 to 99, Kapo s ruki gives 50 to 99, and no kapo or VK
                // gives 8 to 99.
                box.setModel(new DefaultComboBoxModel(createRangeVector(Math.max(order.number + 1, getMinValue()), 100)));
            }
        };
    }

    /**
     * The checks run in this order, so Kapo's 25 wins over VK even when minVKValue is higher. -1
     * means no extra floor.
     */
    private int getMinValue() {
        if (kapo.isSelected()) return 25;
        if (kapoSRuki.isSelected()) return 50;
        if (vkBut.isSelected()) return minVKValue;
        return -1;
    }

    /**
     * The order is a NumberOrder(0, num, torg.sochi). The button is registered in both torg.group
     * and numbers.
     */
    private TorgFixedButton getRazbojnikButton(int bwidth, int num) {
        TorgFixedButton mizer = new TorgFixedButton("" + num, bwidth);
        NumberOrder numbord = new NumberOrder(0, num, torg.sochi);
        mizer.setOrder(numbord);
        mizer.addActionListener(createWrongSuitUnselect());
        if (!torg.enabler.isOrderEnabled(numbord, -1, false))
            mizer.setEnabled(false);
        actions.addOrderButtonListener(numbord, mizer);
        torg.group.add(mizer);
        numbers.add(mizer);
        return mizer;
    }

    /**
     * Standalone preview with a prior bid of 7, VK enabled with minimum 20, no kontra or pass, and
     * a null remoteUser.
     */
    public static void main(String[] args) {
        GS_LookAndFeel.init();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new java.awt.BorderLayout());
        tableLevel.setBackground(Color.CYAN);
        JDialog dialog = new JDialog();
        dialog.setLocation(300, 300);
        BelotBazarTorgWindow torg =
                new BelotBazarTorgWindow(dialog, null, -1, new NumberOrder(3,7, false), false, false,
                                         new JButton(), true, 20, ModalWindowHolder.EMPTY);
        torg.setVisible(true);
    }

    public void close() {
        torg.dispose();
    }

    public void setVisible(boolean b) {
        torg.setVisible(b);
    }

    /**
     * Every order is reported as enabled, whatever the arguments.
     */
    public boolean isOrderEnabled(Order ord, int comp, boolean alr) {
        return true;
    }

    /**
     * Builds buttons from from up to to - 1, each 1/max of the total width. For example, from 5,
     * to 9 and less 6 gives buttons 5 to 8, with 5 and 6 disabled.
     */
    public JPanel getRow(int from, int to, int max, int less) {
        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
        int bwidth = (int) Math.ceil(torg.getTotalLength() / max);
        for (int i = from; i < to; i++) {
            TorgFixedButton but = getRazbojnikButton(bwidth, i);
            pan.add(but);
            if (i <= less) but.setEnabled(false);
        }
        return pan;
    }

    public void addBez3xAction(TorgFixedButton mizer) {
    }

    /**
     * If reading or combining the choices throws, the failure is logged and the window stays
     * visible with nothing sent.
     */
    public void addAgreeAction(JButton agreeButton, final TorgWindow sel) {
        agreeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Order finalOrder = null;
                try {
                    Order number = getNumber();
                    Order suit = getSuit();
                    Order kapo = getKapo();
                    finalOrder = generateOrder(number, suit, kapo);
                }
                catch (Exception e) {
                    Logger.log(4, "Final order not complete");
                    return;
                }
                try {
                    // The window is hidden before sending. If the send fails, it is shown again
                    // so the bid can be sent once more.
                    setVisible(false);
                    remoteUser.send(new TradeOptionMessage(gameId, finalOrder));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    setVisible(true);
                }
            }
        });
    }

    /**
     * A chosen kapo order builds the result from the suit and number. Otherwise the number order
     * builds it with the suit and a null kapo.
     */
    private Order generateOrder(Order number, Order suit, Order kapo) {
        if (kapo != null) {
            return kapo.getBazarOrder(suit, number);
        }
        if (number != null)
            return number.getBazarOrder(suit, kapo);
        return null;
    }

    private Order getKapo() {
        AbstractTradeOption tr = (AbstractTradeOption) kapoGroup.getSelected();
        if (tr!=null) return tr.order;
        return null;
    }

    /**
     * A selection in torg.group, such as kontra or a number-row button, takes priority. Otherwise
     * the combo value becomes NumberOrder(2, value, false). A null combo selection throws, which
     * the agree handler catches.
     */
    private Order getNumber() {
        Order ret = getSelected();
        if (ret == null) {
            Integer in = (Integer) box.getSelectedItem();
            ret = new NumberOrder(2, in.intValue(), false);
        }
        return ret;
    }

    /**
     * Returns the order of the option selected in the shared torg.group, or null when nothing is
     * selected.
     */
    private Order getSelected() {
        AbstractTradeOption tr = (AbstractTradeOption) torg.group.getSelected();
        if (tr!=null) return tr.order;
        return null;
    }

    /**
     * Returns the selected suit's order, or null when no suit is chosen.
     */
    private Order getSuit() {
        AbstractTradeOption tr = (AbstractTradeOption) group.getSelected();
        if (tr!=null) return tr.order;
        return null;
    }

    public void addOrderButtonListener(Order numbord, JToggleButton mizer12bp) {
    }
}
