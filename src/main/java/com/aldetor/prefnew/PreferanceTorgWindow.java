/*
 * Builds a modal bidding dialog from a map of PreferanceOrder objects keyed by strings such as
 * "mizer", "pas" or a level plus a Card.SUITS_SHORT letter, with one button per order found. Each
 * button is enabled only if its order is selectable, and every button joins one MyButtonGroup. The
 * agree button sends the selected order, or a double click sends the clicked order, through
 * table.remoteUser and PreferanceUtils.trading, and then the dialog is disposed. The constructor
 * reads the map and derives the layout counts and the bpWindow flag before any panel is built, and
 * listeners are attached only after every button exists.
 */
package com.aldetor.prefnew;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.MyButtonGroup;
import com.aldetor.gui.AbstractTradeOption;
import com.aldetor.gui.TorgButton;
import com.aldetor.gui.TorgFixedButton;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.server.Card;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PreferanceTorgWindow extends ModalWindow {
    private final PreferanceTable table;
    
    /**
     * Keys read here and in getNumberButtons are a level plus a suit letter, with an optional
     * "_bp" suffix, or a fixed name; they must match the keys PreferanceTradingState puts in the
     * map.
     */
    private final Map orders;
    
    /**
     * Holds every option button made by the getSimpleButton overloads and getDoubleBPButton; both
     * the agree action and addListeners walk it.
     */
    private final MyButtonGroup group = new MyButtonGroup();
    
    /**
     * Button widths in a full row: 5 suit columns, plus one extra column when a mizer_bp order
     * exists, for the extra 9/10 button or the blank filler added in getNumberButtons.
     */
    private final int lengthByButtons;
    
    /**
     * How many of the four mizer variants are present, from 0 to 4; it divides the mizer row width
     * and decides bpWindow.
     */
    private final int mizersCount;
    
    private final PreferanceOrder mizer;
    
    private final PreferanceOrder mizerPopolam;
    
    private final PreferanceOrder mizerBP;
    
    private final PreferanceOrder mizerPopolamBP;
    
    private final PreferanceOrder pas;
    
    /**
     * True when no mizer variant is present, as with the map from getAllBPOrders; only the 9 and
     * 10 rows are then drawn, using "_bp" keys and fixed-width double-suit buttons.
     */
    private final boolean bpWindow;
    
    private JButton agreeButton;
    
    /**
     * Width given to each double-suit button; multiplied by lengthByButtons it also sizes the pas
     * button in a bpWindow.
     */
    private static final int FIXED_BP_LENGTH = 42;
    
    public PreferanceTorgWindow(JDialog window, PreferanceTable table, Map orders) {
        super(window, "", table, window.getGlassPane());
        this.table = table;
        this.orders = orders;
        
        this.mizer = (PreferanceOrder) orders.get("mizer");
        this.mizerPopolam = (PreferanceOrder) orders.get("mizer_popolam");
        this.mizerBP = (PreferanceOrder) orders.get("mizer_bp");
        this.mizerPopolamBP = (PreferanceOrder) orders.get("mizer_popolam_bp");
        this.pas = (PreferanceOrder) orders.get("pas");
        
        this.lengthByButtons = (mizerBP == null) ? 5 : 6;
        
        int count = 0;
        if (mizer != null) 
        	++count;
        if (mizerPopolam != null)
            ++count;
        if (mizerBP != null)
            ++count;
        if (mizerPopolamBP != null)
            ++count; 
            
        this.mizersCount = count;
        // Example: a map holding only pas and number orders leaves count at 0, so bpWindow is true
        // and lengthByButtons is 5.
        this.bpWindow = (mizersCount == 0);
        
        // Must come last, because getTorgPanel reads bpWindow, mizersCount and lengthByButtons,
        // which are set above.
        initialize(getTorgPanel());
    }
    
    /**
     * Stacks a delimiter, the order panel, a second delimiter and the agree button vertically,
     * sizes the window to that stack, centres it over the owner, then attaches the double-click
     * listeners.
     */
    private void initialize(Component torgPanel) {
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
        
        // The preferred size is only complete once every panel has been added, so sizing has to
        // follow them.
        updateSize(top.getPreferredSize());
        
        getContentPane().add(top);
        
        Point own = getOwner().getLocation();
        Dimension dims = getOwner().getSize();
        
        // Centres over the owner; e.g. an owner at x=100 that is 600 wide and a window 200 wide
        // gives x = 100 + 400 / 2 = 300.
        this.setLocation(own.x + (dims.width - getWidth()) / 2, own.y + (dims.height - getHeight()) / 2);
        
        // Listeners go only to buttons already in group, so this has to run after all panels are
        // built.
        addListeners();
    }
    
    /**
     * In a bpWindow only the 9 and 10 rows are drawn; otherwise the mizer rows come first, then
     * one row for each level from 6 to 10 whose suit-0 key exists, and the pas row last if a pas
     * order is present.
     */
    private Component getTorgPanel() {
        JPanel tp = new JPanel();
        tp.setOpaque(false);
        
        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        
        if (bpWindow) {
            pan.add(getNumberButtons(9));
            pan.add(getNumberButtons(10));
        } else {
            pan.add(getMizerButtons());
            
            for (int i = 6; i <= 10; ++i) {
                // Only the suit-0 key is tested; e.g. if key 7 + SUITS_SHORT[0] is present,
                // getNumberButtons looks up every suit of level 7, and each of those orders must
                // be non-null because isSelectable is called on it.
                if (orders.containsKey(i + Card.SUITS_SHORT[0])) 
                    pan.add(getNumberButtons(i));
            }
        }
        
        if (pas != null) 
            pan.add(getPasButton());
                
        tp.add(pan);
        
        return tp;
    }
    
    /**
     * Creates the agree button, whose action sends whichever option in group is selected.
     */
    private Component getButtonPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        
        agreeButton = FixedSizeButton.create(RS.getString("AGREE"));
        agreeButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent event) {
                // Scans the whole group and sends the order of each selected option, then disposes
                // the window. If nothing is selected, nothing is sent and the window stays open;
                // if sending throws, the stack trace is printed and the window also stays open.
                Enumeration enumeration = group.getElements();
                while (enumeration.hasMoreElements()) {
                    AbstractTradeOption option = (AbstractTradeOption) enumeration.nextElement();
                    if (option.isSelected()) {
                        try {
                            table.remoteUser.send(PreferanceUtils.trading(table.getGameId(), (PreferanceOrder) option.getOrder()));
                            PreferanceTorgWindow.this.dispose();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        panel.add(agreeButton);
        
        return panel;
    }
    
    /**
     * Lays out the mizer variants that are present in rows of at most two buttons, all of the same
     * width.
     */
    private Component getMizerButtons() {
        JPanel cols = new JPanel();
        cols.setOpaque(false);
        cols.setLayout(new BoxLayout(cols, BoxLayout.Y_AXIS));
        // The divisor is 1 or 2, and never 0 because this runs only when mizersCount is at least
        // 1; e.g. if torg.button.width were 40 and lengthByButtons 6, three or four variants get
        // 240 / 2 = 120 each. The int division has already truncated before Math.ceil sees the
        // value.
        int width = (int)Math.ceil(getTotalLength(lengthByButtons) / (mizersCount > 2 ? 2 : mizersCount));
        
        JPanel row = null;        
        row = createNextRow(row, cols);
        
        if (mizer != null) {
            TorgFixedButton mizer = getSimpleButton(RS.getString("Mizer"), width, this.mizer);
            row.add(mizer);
        }
        
        if (mizerPopolam != null) {
            TorgButton mizerPopolam = getSimpleButton(RS.getString("Mizer"), "torg.mizer.12", "torg.mizer.12.down", width, this.mizerPopolam);
            row.add(mizerPopolam);
        }
        
        // createNextRow opens a new row only once the current one holds two components; e.g. with
        // mizer and mizer_popolam filling row one, mizer_bp starts row two.
        row = createNextRow(row, cols);
        if (mizerBP != null) {
            TorgButton mizerBP = getSimpleButton(RS.getString("Mizer"), "torg.mizer.bp", "torg.mizer.bp.down", width, this.mizerBP);
            row.add(mizerBP);
        }
        
        // Row two then holds one button, so mizer_popolam_bp joins it rather than starting a third
        // row.
        row = createNextRow(row, cols);
        if (mizerPopolamBP != null) {
            TorgButton mizer12bp = getSimpleButton(RS.getString("Mizer"), "torg.mizer.12bp", "torg.mizer.12bp.down", width, mizerPopolamBP);
            row.add(mizer12bp);
        }
        
        return cols;
    }
    
    /**
     * Builds one row for a bid level, with a button for each suit index in Card.SUITS_SHORT and,
     * in the mizer_bp layout, one extra column.
     */
    private Component getNumberButtons(int number) {
        JPanel cols = new JPanel();
        cols.setOpaque(false);
        cols.setLayout(new BoxLayout(cols, BoxLayout.Y_AXIS));
        // One button width, used only by the blank filler below.
        int width = (int)Math.ceil((double)getTotalLength(1));
        
        JPanel row = null;        
        row = createNextRow(row, cols);
        
        for (int i = 0; i < Card.SUITS_SHORT.length; ++i) {
            // Example: level 9 with suit index 2 in a bpWindow looks up 9 + SUITS_SHORT[2] +
            // "_bp"; outside a bpWindow the suffix is dropped.
            PreferanceOrder order = (PreferanceOrder) orders.get(number + Card.SUITS_SHORT[i] + (bpWindow ? "_bp" : ""));
            
            if (bpWindow) {
                row.add(getDoubleBPButton(number, i, FIXED_BP_LENGTH, order));
            } else 
                row.add(getSimpleButton(number, i, order));
        }
        
        // When mizer_bp exists, levels 9 and 10 get an extra button for their suit-0 "_bp" order,
        // drawn with suit index 5, the index getDoubleBPButton uses for its second image. Other
        // levels get a filler, so every row keeps lengthByButtons columns.
        if (mizerBP != null) {
            if (number == 9 || number == 10) {
                PreferanceOrder order = (PreferanceOrder) orders.get(number + Card.SUITS_SHORT[0] + "_bp");
                row.add(getSimpleButton(number, 5, order));    
            } else {
                TorgFixedButton empty = new TorgFixedButton("", width) {
                    // The empty paint keeps the filler's width in the layout while drawing
                    // nothing; the filler never joins group, so it gets no listener.
                    public void paint(Graphics g) {}
                };
                row.add(empty);
            }
        }
        
        return cols;
    }
    
    /**
     * The pas button spans a full row: in a bpWindow this is 5 × 42 = 210, since lengthByButtons
     * is 5 there; otherwise it is getTotalLength().
     */
    private Component getPasButton() {
        JPanel cols = new JPanel();
        cols.setOpaque(false);
        cols.setLayout(new BoxLayout(cols, BoxLayout.Y_AXIS));
        int width = (int)Math.ceil(bpWindow ? (double)getTotalBPLength(lengthByButtons) : (double)getTotalLength());
        JPanel row = null;        
        row = createNextRow(row, cols);
        
        if (pas != null) {
            // A number of -1 gives the plain label; any other value is appended, e.g. 3 adds " x3"
            // after the Pas text.
            String number = (pas.number == -1 ? "" : " x" + pas.number);
        	TorgFixedButton pas = getSimpleButton(RS.getString("Pas") + number, width, this.pas);
            row.add(pas);
        }
        return cols;
    }
    
    /**
     * Returns row unchanged while it holds fewer than two components; when row is null or full, it
     * adds a new horizontal row to cols and returns that.
     */
    private JPanel createNextRow(JPanel row, JPanel cols) {
        if (row == null || row.getComponentCount() > 1) {
            row = new JPanel();
            row.setOpaque(false);
            row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
            cols.add(row);
        }
        
        return row;
    }    
    
    /**
     * Every getSimpleButton overload attaches the order, enables the button only if
     * order.isSelectable() is true and registers it in group, so the agree action and addListeners
     * both reach it.
     */
    private TorgOptionButton getSimpleButton(final int num, final int suit, final PreferanceOrder order) {
        TorgOptionButton button = new TorgOptionButton(num, suit);
        button.setOrder(order);
        button.setEnabled(order.isSelectable());
        group.add(button);
        
        return button;
    }
    
    private TorgFixedButton getSimpleButton(String name, int width, final PreferanceOrder order) {
        TorgFixedButton button = new TorgFixedButton(name, width);
        button.setOrder(order);
        button.setEnabled(order.isSelectable());
        group.add(button);
        
        return button;
    }
    
    /**
     * This variant loads its normal and pressed images from the property keys s1 and s2.
     */
    private TorgButton getSimpleButton(String name, String s1, String s2, int width, final PreferanceOrder order) {
        TorgButton button = new TorgButton(name, PropertyUtils.getImageProperty(s1), PropertyUtils.getImageProperty(s2), width);
        button.setOrder(order);
        button.setEnabled(order.isSelectable());
        
        group.add(button);
        
        return button;
    }
    
    /**
     * Combines the image at index suit with the one at index 5, for both the normal and the
     * pressed state, and labels the button with the level number.
     */
    private AbstractTradeOption getDoubleBPButton(int num, int suit, int width, PreferanceOrder order) {        
        Image suitImage = TorgOptionButton.getDoubleSuit(TorgOptionButton.suits[suit], TorgOptionButton.suits[5]);
        Image suitDownImage = TorgOptionButton.getDoubleSuit(TorgOptionButton.suitsdown[suit], TorgOptionButton.suitsdown[5]);
        
        TorgButton button = new TorgButton(String.valueOf(num), suitImage, suitDownImage, width);
        button.setOrder(order);
        button.setEnabled(order.isSelectable());
        
        group.add(button);
        
        return button;
    }
    
    /**
     * A double click on an enabled option sends its order and disposes the window without the
     * agree button; clicks on disabled options are ignored.
     */
    private void addListeners() {
        Enumeration e = group.getElements();
        while(e.hasMoreElements()) {
            final AbstractTradeOption option =  (AbstractTradeOption) e.nextElement();
            
            option.addMouseListener(new MouseAdapter() {
                
                public void mouseClicked(MouseEvent event) {
                    if (option.isEnabled()) {
                        if (event.getClickCount() == 2) {
                            try {
                                PreferanceOrder order = (PreferanceOrder) option.getOrder();
                                table.remoteUser.send(PreferanceUtils.trading(table.getGameId(), order));
                                
                                PreferanceTorgWindow.this.dispose();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Multiplies length by the torg.button.width property.
     */
    int getTotalLength(int length) {
        return length * PropertyUtils.getIntProperty("torg.button.width");
    }
    
    int getTotalLength() {
        return getTotalLength(lengthByButtons);
    }    
    
    /**
     * Same as getTotalLength but with the fixed double-suit width instead of the property.
     */
    int getTotalBPLength(int length) {
        return length * FIXED_BP_LENGTH;
    }   
}
