/*
 * Builds a modal bidding dialog of order buttons: a block of Mizer variants, a grid of number
 * orders at values 6 to 10 across up to six suit columns, optional Bez 3x and Pas buttons, and an
 * agree button. Order buttons join one ButtonGroup, get a listener from TorgActions and are mostly
 * kept in allButtonsStates under string keys. Each button's starting enabled state comes from its
 * Order, compared with tradeOrder or checked through the ButtonEnabler. The full constructor sets
 * every flag before building, because each builder reads those flags. Callers then read the choice
 * with getSelected, snapshot states with getReadyButtonsStates, or freeze input with
 * setButtonsBlocked.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.AbstractTradeOption;
import com.aldetor.gui.TorgBez3hButton;
import com.aldetor.gui.TorgButton;
import com.aldetor.gui.TorgFixedButton;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.MizerBPOrder;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public  class TorgWindow extends ModalWindow implements ButtonEnabler
{
    /**
     * Single selection group shared by every order button; getSelected, setButtonsBlocked and
     * dispose all walk it, and dispose sets it to null.
     */
    protected MyButtonGroup group = new MyButtonGroup();
    /**
     * Current order in the bidding; number and Mizer buttons compare their own order with it, and
     * a zero compare marks the button for that same order.
     */
    public Order tradeOrder = null;
    boolean bez3x = false;
    public boolean mizerAvailable = false;
    public boolean mizerBPAvailable = false;
    public boolean pasAvailable = false;
    boolean selectZakaz = false;
    boolean mizerBP = false;
    public boolean mizer12 = false;
    boolean mizer12ava = false;
    boolean sochi;
    public boolean playerMizer = false;
    /**
     * Key to button map filled while building, with keys such as "MIZER_BUTTON", "PAS", "M3" or
     * "8_t" for value 8 in column 1.
     */
    private final Map allButtonsStates = new HashMap();
    /**
     * Reused by getReadyButtonsStates, so each call overwrites the same map that earlier callers
     * got back.
     */
    private final Map allReadyButtonsStates = new HashMap();

    /**
     * Column index to suit code passed to NumberOrder; index 6 is not reached by the grid loops,
     * which stop at column 5.
     */
    int[] suits = {0, 1, 2, 3, 4, 5, 6};

    /**
     * Column index to key suffix for allButtonsStates; only six names, so the column index used in
     * a key must stay below 6.
     */
    public static String[] pref_suits_names = {"p", "t", "b", "c", "bk", "bp"};
    /**
     * Decides whether an order button starts enabled; it defaults to this window, whose
     * isOrderEnabled asks the Order itself.
     */
    protected ButtonEnabler enabler = this;

    private JButton agreeButton;
    private TorgActions actions;

    /**
     * Last value given to setButtonsBlocked and handed on to setEnabled; it starts true, so a
     * first call with true does nothing.
     */
    private boolean buttonBlockState = true;
    /**
     * Buttons that were enabled when input was frozen, so that unfreezing turns back on only those
     * and leaves disabled ones off.
     */
    private Vector blockedButtons = new Vector();
    /**
     * Multiplier shown on the Pas label; -1 means no multiplier is shown.
     */
    private int raspasCoefficient = -1;
    private boolean showExtendedPasButton = false;

    /**
     * Stores every flag first and only then calls initialize, because the button builders read
     * these fields while laying out.
     */
    public TorgWindow(JDialog window, long gameId, Order ord, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv,
                          boolean selectZakaz, boolean mizBP, boolean miz12, boolean soch, boolean playerMiz,boolean mizer12ava
            , TorgActions actions, Component glass, ModalWindowHolder holder, int raspasCoefficient, boolean showExtendedPasButton)
    {

        super(window, "", holder,glass);
        this.actions = actions;
        this.enabler = this;
        this.mizerAvailable = mizAv;
        this.mizer12ava=mizer12ava;
        this.playerMizer = playerMiz;
        this.sochi = soch;
        this.pasAvailable = pasAv;
        this.mizerBPAvailable = mizBPAv;
        this.tradeOrder = ord;
        this.bez3x = bez3x;
        this.selectZakaz = selectZakaz;
        this.raspasCoefficient = raspasCoefficient;
        this.showExtendedPasButton = showExtendedPasButton;
        this.mizerBP = mizBP ;
        this.mizer12 = miz12;
        initialize(getTorgPanel());
    }



    /**
     * Builds no content and calls no initialize, so agreeButton stays null and every flag keeps
     * its default until a subclass or caller builds the dialog.
     */
    public TorgWindow(JDialog window, TorgActions actions, Component glass, ModalWindowHolder holder) {

        super(window, "", holder,glass);
        this.actions = actions;


    }
    private boolean anyOrder=false;
    /**
     * Like the short constructor, but sets anyOrder so that Mizer and number orders built later
     * carry the any-game flag.
     */
    public TorgWindow(JDialog window, TorgActions actions, Component glass, ModalWindowHolder holder,boolean isAnyOrder) {

        super(window, "", holder,glass);
        this.actions = actions;
        this.anyOrder=isAnyOrder;

    }



    public final Map getAllButtonsStates() {
        return allButtonsStates;
         
    }

    /**
     * With false, records the enabled buttons of the group and disables every one of them; with
     * true, re-enables only the recorded ones. Repeating the current value returns at once, so two
     * false calls in a row cannot overwrite the saved list with an all-disabled set. agreeButton
     * must exist, which means initialize has run.
     */
    public void setButtonsBlocked(boolean is) {
        if (is == buttonBlockState) return;
        if (!is) {
            blockedButtons.clear();

            final Enumeration e = group.getElements();

            while (e.hasMoreElements()) {

                AbstractButton b = (AbstractButton) e.nextElement();

                if (b.isEnabled())
                    blockedButtons.add(b);
                b.setEnabled(is);

            }
        }
        else {

            for (int i = 0; i < blockedButtons.size(); i++) {
                AbstractButton b = (AbstractButton) blockedButtons.get(i);
                b.setEnabled(is);
            }
        }

        agreeButton.setEnabled(is);

        buttonBlockState = is;

    }

    /**
     * Stacks a delimiter, the order panel, a second delimiter and the agree button panel, sizes
     * the window to that stack, then centres it on its owner.
     */
    void initialize(Component torgPanel) {


        JPanel top = new JPanel();
        top.setOpaque(false);


        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        JPanel d1pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        d1pan.setOpaque(false);
        Delimiter delim1 = new Delimiter();
        d1pan.add(delim1);
        top.add(d1pan);
        top.add(torgPanel);
        JPanel d2pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        d2pan.setOpaque(false);
        Delimiter delim2 = new Delimiter();
        d2pan.add(delim2);
        top.add(d2pan);
        top.add(getButtonPanel());

        final Dimension preferredSize = top.getPreferredSize();

        updateSize(preferredSize);
        this.getContentPane().add(top);
        Point own = getOwner().getLocation();
        Dimension dims = this.getOwner().getSize();
        // Centring example: an owner at (100,100) sized 800x600 with a 400x300 window gives
        // (100+200, 100+150) = (300,250).
        setLocation(own.x + (dims.width - getWidth()) / 2, own.y + (dims.height - getHeight()) / 2);
    }



    /**
     * The Mizer block sits above the number grid, with the Bez 3x and Pas row at the bottom; all
     * three read the flags set by the constructor.
     */
    private Component getTorgPanel() {

        JPanel tp = new JPanel();
        tp.setOpaque(false);
        final JPanel pan = new JPanel();
        pan.setOpaque(false);

        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.add(getMizerButtons());
        pan.add(getNormalButtons());
        pan.add(getBottomButtons(bez3x, pasAvailable));
        tp.add(pan);
        return tp;
    }

    /**
     * Places the plain Mizer button first, then Mizer 12, Mizer BP and Mizer 12 BP when their
     * flags allow, two to a row. With both mizer12 and mizerBP set the rows are (Mizer, Mizer 12)
     * and (Mizer BP, Mizer 12 BP).
     */
    Component getMizerButtons() {
        JPanel cols = new JPanel();

        cols.setOpaque(false);

        int tot = getMizerButtonsNumber();

        cols.setLayout(new BoxLayout(cols, BoxLayout.Y_AXIS));
        // at most two mizer buttons share a row
        if (tot > 2) tot = 2;

        // Each button gets the full grid width divided by the number per row; with five columns
        // and a torg.button.width of 40, two buttons each get 200 / 2 = 100.
        int bwidth = (int) Math.ceil(getTotalLength(getLengthByButtons()) / tot);

        JPanel row1 = null;
        row1 = createNextMizerRow(row1, cols);

        TorgFixedButton mizer = getMizerButton(RS.getString("Mizer"), bwidth);
        row1.add(mizer);

        allButtonsStates.put("MIZER_BUTTON", mizer);
        if (mizer12) {
            TorgButton mizer12 = getMizer12Button(bwidth);
            row1.add(mizer12);
            allButtonsStates.put("MIZER_12_BUTTON", mizer12);
        }

        row1 = createNextMizerRow(row1, cols);

        if (mizerBP) {
            TorgButton mizerbp = getMizerBPButton(bwidth);
            row1.add(mizerbp);
            allButtonsStates.put("MIZER_BP_BUTTON", mizerbp);
        }
        row1 = createNextMizerRow(row1, cols);
        if (mizer12 && mizerBP) {
            TorgButton mizer12bp = getMizer12BPButton(bwidth);
            row1.add(mizer12bp);
            allButtonsStates.put("MIZER_12_BP_BUTTON", mizer12bp);
        }
        return cols;
    }

    /**
     * Starts a new row only when there is none yet or the current one already holds two buttons;
     * otherwise the half-filled row is returned for reuse.
     */
    private JPanel createNextMizerRow(JPanel row1, JPanel cols) {
        if (row1 == null || row1.getComponentCount() > 1) {
            row1 = new JPanel();
            row1.setOpaque(false);
            row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
            cols.add(row1);
        }
        return row1;
    }

    /**
     * Gives 1, 2 or 4: the plain Mizer always counts, and mizer12 and mizerBP each add a variant,
     * plus a fourth combined one when both hold.
     */
    private int getMizerButtonsNumber() {
        int tot = 1;
        if (mizerBP && mizer12) tot = 4;
        else if (mizer12) tot = 2;
        else if (mizerBP) tot = 2;
        return tot;
    }
private TorgFixedButton anyButton=null;
    public TorgFixedButton getAnyButton()
    {
        return anyButton;
    }

    /**
     * With what false, builds a single full-width AnyGame button with a null order; it is recorded
     * under "ANY_GAME" but joins the group and the panel only when anyGame holds. With what true,
     * builds Mizer order buttons named M1 to M5, or a single full-width Mizer button when anyOrder
     * holds.
     */
    Component getExtendedPanel(boolean what,boolean anyGame)
    {
        JPanel pan = new JPanel();

        pan.setOpaque(false);
          pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
        // Here buttlen is a pixel width, not a button count; five columns of 40 give 200, so each
        // of the five M buttons gets 40.
        int buttlen =(int) Math.ceil(getTotalLength(getLengthByButtons()));
        int bwidth = buttlen / 5;
        if (!what)
        {
            anyButton=new TorgFixedButton(RS.getString("AnyGame"), buttlen);
            anyButton.setEnabled(true);
            Order numbord=null;
            anyButton.setOrder(numbord);

            actions.addOrderButtonListener(numbord, anyButton);
            if (anyGame)
            {
                group.add(anyButton);pan.add(anyButton);
            }
            allButtonsStates.put("ANY_GAME",anyButton);
            return pan;
        }

        if (what)
        {
            for (int i=0;i<(anyOrder?1:5);i++)
            {
                TorgFixedButton mizerButton =
                       new TorgFixedButton(anyOrder?RS.getString("Mizer"):"M"+(i+1), anyOrder?buttlen:bwidth);
                   mizerButton.setEnabled(true);
                allButtonsStates.put("M"+(i+1), mizerButton);
                Order numbord =  new MizerOrder(false, false,"M"+(i+1));
                ((MizerOrder)numbord).setAnyGameFlag(anyOrder);
                mizerButton.setOrder(numbord);
                actions.addOrderButtonListener(numbord, mizerButton);
                group.add(mizerButton);
                // The comparison value -1 and false for an earlier enabled button are passed
                // because these orders are not ranked against tradeOrder here.
                if (!enabler.isOrderEnabled(numbord,-1, false)) {
                    mizerButton.setEnabled(false);
                }
                pan.add(mizerButton);
            }
            return pan;

        }
        return null;
    }



    Component getBottomButtons(boolean bez3x, boolean pasAvailable) {
        return getBottomButtons(bez3x, pasAvailable, getLengthByButtons());
    }

    /**
     * The count of buttons comes from the fields bez3x and pasAvailable, while the parameters
     * decide which buttons are made, so the two should agree for the widths to fill the row. With
     * none, an empty panel is returned.
     */
    Component getBottomButtons(boolean bez3x, boolean pasAvailable, int buttlen) {

        final JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
        int tot = getBottomButtonsNumber();

        if (tot > 0) {

            int bwidth = (int) Math.ceil(getTotalLength(buttlen) / tot);

            if (bez3x) {
                createBez3x(bwidth, pan);
            }

            if (pasAvailable) {
               createPas(bwidth, pan);
            }

        }
        return pan;
    }

    private void createBez3x(int bwidth, final JPanel pan) {
        TorgFixedButton mizer = getBez3xButton(bwidth);
        allButtonsStates.put("BEX_3X", mizer);
        pan.add(mizer);
    }

    /**
     * The Pas button is created enabled and disabled only when the enabler rejects a fresh
     * PasOrder.
     */
    TorgFixedButton createPas(int bwidth, final JPanel pan) {
        TorgFixedButton pasButton = getPasButton(bwidth);
        allButtonsStates.put("PAS", pasButton);
        pan.add(pasButton);
        if (!enabler.isOrderEnabled(new PasOrder(),-1, false)) {
            pasButton.setEnabled(false);
        }
        return pasButton;
    }

    /**
     * Lets the Order decide using this window's flags; comp is its compare result against
     * tradeOrder, or -1 when not computed, and alr tells whether an earlier number button was
     * already enabled.
     */
    public boolean isOrderEnabled(Order numbord,int comp,boolean alr)
   {
      return  numbord.isEnabled(this,comp,alr);
   }


    private TorgButton getMizer12BPButton(int bwidth) {
        TorgButton mizer12bp =
                new TorgButton(RS.getString("Mizer"), PropertyUtils.getImageProperty("torg.mizer.12bp"),
                PropertyUtils.getImageProperty("torg.mizer.12bp.down"), bwidth);
        Order numbord = new MizerBPOrder(true, sochi);
        mizer12bp.setOrder(numbord);
        // Disabled unless it ranks above the current order and BP Mizer, Mizer 12 and its
        // availability flag all hold.
        if (numbord.compare(tradeOrder) <= 0 || !mizerBPAvailable || !mizer12 ||  !mizer12ava)
        { mizer12bp.setEnabled(false);}
        actions.addOrderButtonListener(numbord, mizer12bp);
        group.add(mizer12bp);
        return mizer12bp;
    }





    private TorgButton getMizerBPButton(int bwidth) {
        TorgButton mizerbp =
                new TorgButton(RS.getString("Mizer"), PropertyUtils.getImageProperty("torg.mizer.bp"),
                PropertyUtils.getImageProperty("torg.mizer.bp.down"), bwidth);
        Order numbord = new MizerBPOrder(false, sochi);
        mizerbp.setOrder(numbord);
        // Disabled when it does not rank above the current order or BP Mizer is not available.
        if (numbord.compare(tradeOrder) <= 0 || !mizerBPAvailable) { mizerbp.setEnabled(false);}
        actions.addOrderButtonListener(numbord, mizerbp);
        group.add(mizerbp);
        return mizerbp;
    }



    private TorgButton getMizer12Button(int bwidth) {
        TorgButton mizer12 =
                new TorgButton(RS.getString("Mizer"), PropertyUtils.getImageProperty("torg.mizer.12"),
                PropertyUtils.getImageProperty("torg.mizer.12.down"),
                bwidth);
        Order numbord = new MizerOrder(true, sochi);
        mizer12.setOrder(numbord);
        // Disabled when it does not rank above the current order, or Mizer or either Mizer 12 flag
        // is off.
        if (numbord.compare(tradeOrder) <= 0 || !mizerAvailable ||!this.mizer12 || !mizer12ava){ mizer12.setEnabled(false);}
        actions.addOrderButtonListener(numbord, mizer12);
        group.add(mizer12);
        return mizer12;
    }

    /**
     * Unlike the other Mizer variants, the plain Mizer button is judged through the enabler rather
     * than by a direct compare with tradeOrder.
     */
    private TorgFixedButton getMizerButton(String name, int bwidth) {
        TorgFixedButton mizer = new TorgFixedButton(name, bwidth);
        Order numbord = new MizerOrder(false, sochi);
        ((MizerOrder)numbord).setAnyGameFlag(anyOrder);
        mizer.setOrder(numbord);
        actions.addOrderButtonListener(numbord, mizer);
        group.add(mizer);
        if (!enabler.isOrderEnabled(numbord,-1, false)) {
            mizer.setEnabled(false);
        }
        return mizer;
    }

    /**
     * Converts a count of columns to pixels using the torg.button.width property, e.g. 6 columns
     * at 40 give 240.
     */
    int getTotalLength(int totbutt) {
        return totbutt * PropertyUtils.getIntProperty("torg.button.width");
    }

    int getTotalLength() {
        return getTotalLength(getLengthByButtons());
    }

    /**
     * Grid width in columns: 6 when BP Mizer is shown, else 5.
     */
    private int getLengthByButtons() {
        int tot = 1;
        if (mizerBP) tot = 6; else tot = 5;
        return tot;
    }

    private TorgFixedButton getPasButton(int bwidth) {

        final String name = RS.getString("Pas");
        String tail = " x" + raspasCoefficient;
        // Adds a suffix such as " x2" only when the extended Pas button is asked for, a
        // coefficient is set and sochi is off.
        if(!showExtendedPasButton || raspasCoefficient == -1 || sochi)
           tail = "";
        TorgFixedButton pasButton = new TorgFixedButton(name + tail, bwidth);

        PasOrder ord = new PasOrder();
        pasButton.setOrder(ord);
        actions.addOrderButtonListener(ord, pasButton);
        group.add(pasButton);
        return pasButton;
    }



    /**
     * The Bez 3x button carries a PasOrder but gets the Bez 3x action from TorgActions instead of
     * the usual order listener.
     */
    private TorgFixedButton getBez3xButton(int bwidth) {
        TorgBez3hButton mizer = new TorgBez3hButton(RS.getString("Bez 3x"), bwidth);
        mizer.setOrder(new PasOrder());
        actions.addBez3xAction(mizer);
        group.add(mizer);
        return mizer;
    }

    private int getBottomButtonsNumber() {
        int tot = 0;
        if (bez3x) tot++;
        if (pasAvailable) tot++;
        return tot;
    }

    /**
     * Fills rows 0 to 4 in order, which become values 6 to 10; the flag for an already enabled
     * button carries from each row into the next, so later buttons see whether any earlier one in
     * the grid was enabled.
     */
    Component getNormalButtons() {
        final JPanel pan = new JPanel();
        pan.setOpaque(false);

        pan.setLayout(new GridLayout(5, 6, 0, 0));

        boolean alreadyExists = false;

        for (int i = 0; i < 5; i++) {
            alreadyExists = getRow(i, pan, alreadyExists);
        }

        return pan;
    }

    private boolean getRow(int i, final JPanel pan, boolean alreadyExists) {
        for (int s = 0; s < 6; s++) {
            alreadyExists = getButton(s, i, pan, alreadyExists);
        }
        return alreadyExists;
    }

    /**
     * Builds one cell of the grid and returns the updated flag for an already enabled button;
     * skipped cells add a one-pixel strut only when BP Mizer widens the grid to six columns.
     */
    private boolean getButton(int s, int i, final JPanel pan, boolean alreadyExists) {
        // the last column stays empty in the first three rows; rows with a very negative index are exempt
        if (s == 5 && i < 3 && i > -100) {
            if (mizerBP)
                pan.add(Box.createHorizontalStrut(1));

            return alreadyExists;
        }
        // Column 5 is built in the higher rows only when isBPAvailable holds.
        if (s == 5 && !isBPAvailable()) {
            if (mizerBP)
                pan.add(Box.createHorizontalStrut(1));
            return alreadyExists;
        }
        NumberOrder numbord = getOrder(s, i);
        numbord.setAnyGameFlag(anyOrder);

        final TorgOptionButton but = getNumberButton(i, s, numbord, pan);
        // Key example: row 2, column 1 gives "8_t".
        allButtonsStates.put((i + 6) + "_" + pref_suits_names[s], but);
        int compare = numbord.compare(tradeOrder );

        // A button equal to the current order is marked as trading when selectZakaz holds and
        // skips the enabled check, so it neither disables nor sets the flag.
        if (compare == 0 && selectZakaz) {
            but.setTrading(true);
        }

        else {
            if (!enabler.isOrderEnabled(numbord,compare, alreadyExists)) {
                but.setEnabled(false);
            }
            else
                alreadyExists = true;
        }
        return alreadyExists;
    }

    /**
     * Number orders are marked BP when Pas is unavailable and the current order is already BP.
     */
    private NumberOrder getOrder(int s, int i) {
        NumberOrder order = new NumberOrder(suits[s], i + 6, sochi);
        if (!pasAvailable && isCurrentOrderBP()) {
            order.bp = true;
        }
        return order;
    }

    private boolean isCurrentOrderBP() {
        final boolean ret = tradeOrder != null && tradeOrder.isBP();
        return ret;
    }

    private boolean isBPAvailable() {
        // True when BP Mizer and Pas are both available, or when the current order is itself BP.
        return mizerBP && pasAvailable || (tradeOrder != null && tradeOrder.isBP());
    }

    /**
     * Adds the button to both the group and the given panel; value is row plus 6 and s is the
     * column.
     */
    TorgOptionButton getNumberButton(int i, int s, NumberOrder numbord, final JPanel pan) {
        TorgOptionButton but = new TorgOptionButton(i + 6, s);
        but.setOrder(numbord);
        actions.addOrderButtonListener(numbord, but);
        group.add(but);
        pan.add(but);
        return but;
    }

    /**
     * Stores the agree button in a field because setButtonsBlocked toggles it along with the order
     * buttons.
     */
    private Component getButtonPanel() {
        final JPanel pan = new JPanel();
        pan.setOpaque(false);
        agreeButton = FixedSizeButton.create(RS.getString("AGREE"));
        actions.addAgreeAction(agreeButton, this);
        pan.add(agreeButton);
        return pan;
    }



    public AbstractTradeOption getSelected() {
        return getSelected(group);
    }

    /**
     * Returns the first selected element, or null when none is selected; every element of the
     * group must be an AbstractTradeOption or the cast throws.
     */
    public static AbstractTradeOption getSelected(ButtonGroup group) {
        for (final Enumeration e = group.getElements(); e.hasMoreElements();) {
            Component tr = (Component) e.nextElement();

            AbstractTradeOption tradeOpt = (AbstractTradeOption) tr;
            if (tradeOpt.isSelected()) {
                return tradeOpt;
            }
        }
        return null;
    }

    /**
     * Disposes each trade option and then drops the group, so group walking methods such as
     * getSelected and setButtonsBlocked must not be called after this.
     */
    public void dispose() {
        if (group != null) {
            Enumeration e = group.getElements();
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                if (o instanceof AbstractTradeOption) {
                    AbstractTradeOption option = (AbstractTradeOption) o;
                    option.dispose();
                }
                o = null;
            }
            group = null;
        }

        super.dispose();


    }

    /**
     * Must be called before the Mizer block is built, since getMizerButtons and the enabled checks
     * read these flags.
     */
    public void setShowMizerOnly(boolean bp) {
        this.mizer12 = false;
        this.mizerBP = bp;
        this.mizerAvailable = true;
    }


    /**
     * Takes a value such as 8 and builds the row for index value minus 6. It first sets
     * pasAvailable to false, which changes BP marking in getOrder and isBPAvailable; for value 8
     * the row index is 2, so column 5 is skipped.
     */
    public Component getRow(int i) {
        final JPanel pan = new JPanel();
        pan.setOpaque(false);
        pasAvailable = false;
        pan.setLayout(new GridLayout(1, 6, 0, 0));
        getRow(i - 6, pan, false);

        return pan;
    }

    /**
     * Builds row -200, whose values are -194, so the column 5 rule for the first rows does not
     * apply. Setting pasAvailable first makes isBPAvailable true whenever mizerBP holds.
     */
    public Component getBelotSuitRow(boolean bkNeed, boolean vkNeed) {
        final JPanel pan = new JPanel();
        pan.setOpaque(false);
        pasAvailable = true;
        pan.setLayout(new GridLayout(1, 6, 0, 0));
        getRow(-200, pan, false);
        // The sixth cell is only present when isBPAvailable() holds, so it is only removed then.
        if (isBPAvailable()) pan.remove(pan.getComponentCount() - 1);
        // After the previous step the last cell is always the column 4 button, because column 5
        // exists exactly when isBPAvailable holds. Removed buttons leave the panel but stay in the
        // group and in allButtonsStates.
        if (!bkNeed) pan.remove(pan.getComponentCount() - 1);
        if (vkNeed) {
            // Builds an extra button in suit column 6 with value -1; it is not kept in
            // allButtonsStates.
            TorgOptionButton but = getNumberButton(-200, 6, new NumberOrder(6, -1, false), pan);
            if (!enabler.isOrderEnabled(but.order,-1, false)) {
                but.setEnabled(false);
            }
            group.add(but);
            pan.add(but);
        }
        return pan;
    }



    /**
     * Records for each stored button whether it is both enabled and visible, reusing one map
     * across calls; every value must be an AbstractTradeOption.
     */
    public final Map getReadyButtonsStates() {
        for (final Iterator i =  allButtonsStates.keySet().iterator(); i.hasNext();) {
            final String key = (String) i.next();
            final AbstractTradeOption value = (AbstractTradeOption) allButtonsStates.get(key);

            allReadyButtonsStates.put(key, new Boolean(value.isEnabled() && value.isVisible()));
        }
        return allReadyButtonsStates;
    }

}
