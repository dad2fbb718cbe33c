/*
 * Presents a titled group of mutually exclusive options, each a radio button with a prefix, an
 * optional numeric field and a suffix, in an editable panel and a one-line summary panel. Options
 * are added in order, and a byte mask chooses which positions appear in the editable panel. Both
 * panels are cached: setCurrentVisible discards the editable one, and setSelectedOption and
 * setText discard the summary. The chosen option and value live in m_selectedOption,
 * m_selectedField and m_selectedValue, which radio clicks and typing update. Each change of option
 * is reported to GammonLimitsListener instances by option id.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.NumberTextField;
import com.aldetor.server.Logger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This Class is used to form a convention that can have just a single Radio active at a time, with two different States(Dynamic, Static). Typically holds a list
 * of {@link ConventionGammonLimits.Option} 
 */
public class ConventionGammonLimits implements SelectableContent {
    /**
     * Bit i of a mask stands for the option at position i in m_selectors. The 0xF mask covers the
     * first four positions.
     */
    private static final byte ALL_OPTIONS = 0xF;
    private static final byte OPTION_FIRST = 0x1;
    private static final byte OPTION_SECOND = 0x2;
    private static final byte OPTION_THIRD = 0x4;
    private static final byte OPTION_FORTH = 0x8;
    private final static int[] OPTIONS = {1, 2, 4, 8};

    /**
     * Maps a 1-based number to its bit, for example 1 to 1 and 3 to 4. Numbers outside 1 to 4
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int numToOption(int pNumber) {
        return OPTIONS[pNumber - 1];
    }

    /**
     * A shared empty field that serves as m_selectedField for options without a value. Its text ""
     * fails to parse, so getFloat and getInt fall back to m_selectedValue.
     */
    private static final JTextField NO_TEXT = new JTextField("");
    /**
     * The default radioThis of every Option until the editable panel is built, so
     * setSelectedOption can call doClick before any real radio exists. No listener in this class
     * is attached to it.
     */
    private static final FormRadioButton DUMMY_RADIO = new FormRadioButton("");
    private final int m_optionId;
    /**
     * A byte holds only bits 0 to 7, so showOption, hideOption and setCurrentVisible can address
     * at most eight positions.
     */
    private byte m_currentVisible = ALL_OPTIONS;
    protected final List m_selectors = new ArrayList();
    private JPanel m_dynamicPanel;
    protected JPanel m_staticPanel;
    private ButtonGroup m_group;
    private JTextField m_selectedField;
    protected String m_selectedValue;
    protected Option m_selectedOption;
    private final List m_listeners = new ArrayList();
    protected final String m_title;
    private boolean m_disabled = false;

    public ConventionGammonLimits(final int pOptionId, final String pTitle, final int pSelectedOption, final String pSelectedValue) {
        m_optionId = pOptionId;
        m_title = pTitle;
        // A placeholder carrying only the id. Option equality is by id, so comparisons work before
        // the real option is added, and add swaps the placeholder for the real option.
        m_selectedOption = new Option(pSelectedOption);
        m_selectedValue = pSelectedValue;
        m_disabled = false;
    }

    public ConventionGammonLimits(final int pOptionId, final String pTitle, final int pSelectedOption, final String pSelectedValue, boolean withoutMoney) {
        m_optionId = pOptionId;
        m_title = pTitle;
        m_selectedOption = new Option(pSelectedOption);
        m_selectedValue = pSelectedValue;
        // When withoutMoney is true, every radio whose option id is not 4 is disabled in the
        // editable panel.
        m_disabled = withoutMoney;
    }

    @Override
    public final int getOptionId() {
        return m_optionId;
    }

    @Override
    public final JComponent getDynamicContent() {
        // The cached panel is returned unchanged, so changes to the mask made through showOption
        // or hideOption appear only after setCurrentVisible clears the cache.
        if (m_dynamicPanel != null) {
            return m_dynamicPanel;
        }

        m_dynamicPanel = new JPanel(new GridLayout(0, 1));
        m_group = new ButtonGroup();

        for (int i = 0; i < m_selectors.size(); i++) {
            // Only options whose position bit is set get a row; hidden options keep their place in
            // m_selectors.
            if ((m_currentVisible & (1 << i)) != 0) {
                final Option option = (Option) m_selectors.get(i);

                JPanel box = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 0));
                box.setBorder(BorderFactory.createEmptyBorder());
                AbstractButton button = new FormRadioButton("");

                m_group.add(button);
                option.radioThis = button;

                if (m_disabled && option.id != 4) {
                    option.radioThis.setEnabled(false);
                }

                box.add(button);

                FormLabel prefix = new FormLabel(option.prefix);
                prefix.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
                box.add(prefix);

                if (option.hasValue) {
                    JTextField textField = new NumberTextField(option.format);
                    textField.setColumns(10);

                    // A per-option default value takes precedence over the shared m_selectedValue.
                    // The field of the selected option is overwritten again with m_selectedValue
                    // below.
                    if (option.defaultValue != null) {
                        textField.setText(option.defaultValue);
                    } else {
                        textField.setText(m_selectedValue);
                    }

                    // Typing makes this option the current one in the model without clicking its
                    // radio. keyTyped fires before the field's document receives the character, so
                    // the text is read on a later event-queue turn. Listeners are notified only
                    // when the option actually changes.
                    textField.addKeyListener(new KeyAdapter() {

                        @Override
                        public void keyTyped(final KeyEvent e) {
                            final Option oldOption = m_selectedOption;
                            m_selectedField = textField;
                            m_selectedOption = option;
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    m_selectedValue = textField.getText();
                                }
                            });

                            if (!option.equals(oldOption)) {
                                fireOptionSelected(option.id);
                            }
                        }
                    });

                    // Re-clicking the radio of the current option changes nothing and notifies no
                    // listener.
                    button.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            if (!m_selectedOption.equals(option)) {
                                m_selectedField = textField;
                                m_selectedOption = option;
                                fireOptionSelected(option.id);
                            }
                        }
                    });

                    if (option.equals(m_selectedOption)) {
                        textField.setText(m_selectedValue);
                        m_selectedField = textField;
                    }

                    box.add(textField);
                } else {
                    button.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            if (!m_selectedOption.equals(option)) {
                                // A value-less option points m_selectedField at NO_TEXT, so the
                                // number getters fall back to m_selectedValue.
                                m_selectedField = NO_TEXT;
                                m_selectedOption = option;
                                fireOptionSelected(option.id);
                            }
                        }
                    });
                }

                if (option.equals(m_selectedOption)) {
                    // This checks the radio of the selected option. m_selectedOption already
                    // equals this option, so the click's listener neither updates state nor
                    // notifies listeners.
                    button.doClick();
                }

                if (option.suffix != null) {
                    box.add(new FormLabel(option.suffix));
                }

                m_dynamicPanel.add(box);
            }
        }

        // A single visible option is selected automatically and its radio button hidden
        if (m_group.getButtonCount() == 1) {
            final AbstractButton button = (AbstractButton) m_group.getElements().nextElement();

            // The click is queued, so it runs after this method has returned the panel. If that
            // option is already selected, the click changes no state and notifies no listener.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    button.doClick();
                }
            });

            button.setVisible(false);
        }

        // Setting up the Title for this Panel
        JLabel header = new FormLabel(m_title);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        // Inserted at index 0, so in the single-column grid the title sits above the option rows.
        m_dynamicPanel.add(header, 0);

        return m_dynamicPanel;
    }

    @Override
    public JPanel getStaticContent() {
        // Cached until setSelectedOption or setText clears it. The summary shows m_selectedValue,
        // not the live field text.
        if (m_staticPanel != null) {
            return m_staticPanel;
        }

        m_staticPanel = new JPanel();
        m_staticPanel.setLayout(new BoxLayout(m_staticPanel, BoxLayout.PAGE_AXIS));
        GS_LookAndFeel.BlockHeader(m_staticPanel, m_title);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 8, 0));
        for (int i = 0; i < m_selectors.size(); i++) {
            final Option option = (Option) m_selectors.get(i);

            // Only the selected option is rendered: its prefix and, if it has a value,
            // m_selectedValue.
            if (!option.equals(m_selectedOption)) {
                continue;
            }

            panel.add(new FormLabel(option.prefix));

            if (option.hasValue) {
                panel.add(new FormLabel(m_selectedValue));
            }

            panel.add(Box.createHorizontalGlue());
            break;
        }

        m_staticPanel.add(panel);

        return m_staticPanel;
    }

    @Override
    public final void setVisible(final boolean b) {
        // Only panels that have already been built are affected.
        if (m_dynamicPanel != null) {
            m_dynamicPanel.setVisible(b);
        }
        if (m_staticPanel != null) {
            m_staticPanel.setVisible(b);
        }
    }

    /**
     * The following methods show, hide and report the visible options as a bit mask indexed by option position.
     * @param i
     */
    public final void showOption(final int i) {
        // Positions are 0-based. For example, showOption(2) sets bit 4 and hideOption(0) clears
        // bit 1. Neither call rebuilds a cached editable panel.
        m_currentVisible |= (1 << i);
    }

    public final void hideOption(final int i) {
        m_currentVisible &= ~(1 << i);
    }

    public final byte getVisibleOptions() {
        return m_currentVisible;
    }

    public final void addListener(final GammonLimitsListener pListener) {
        m_listeners.add(pListener);
    }

    /**
     * Listeners are called in registration order and receive the option id, not its position.
     */
    private void fireOptionSelected(final int pOptionId) {
        for (int i = 0; i < m_listeners.size(); i++) {
            final GammonLimitsListener listener = (GammonLimitsListener) m_listeners.get(i);
            listener.optionSelected(pOptionId);
        }
    }

    /**
     * Tries the live field first, then the stored value, then 0. For example, field text "abc"
     * with a stored value of "342" yields 342.0. A null m_selectedField throws, is caught, and
     * also falls through to the stored value.
     */
    public final float getFloat() {
        try {
            return Float.parseFloat(m_selectedField.getText());
        } catch (Exception e) {
            try {
                return Float.parseFloat(m_selectedValue);
            } catch (Exception e1) {
                return 0.0f;
            }
        }
    }

    /**
     * An option whose id matches the current selection replaces the placeholder, so later
     * comparisons use the real option with its prefix and format. Options with duplicate ids are
     * all kept in the list.
     */
    public final void add(final Option pOption) {
        m_selectors.add(pOption);
        if (pOption.id == m_selectedOption.id) {
            m_selectedOption = pOption;
        }
    }

    public final void setCurrentVisible(final int pCurrentVisible) {
        // The live text is saved before the panel is dropped, because the rebuilt selected field
        // is refilled from m_selectedValue. The cast keeps only the low 8 bits of the argument.
        if (m_selectedField != null) {
            m_selectedValue = m_selectedField.getText();
        }

        m_currentVisible = (byte) pCurrentVisible;
        m_dynamicPanel = null;
    }

    /**
     * Uses the same fallback order as getFloat. A field text of "3.5" fails the integer parse and
     * falls through to m_selectedValue, then to 0.
     */
    final int getInt() {
        try {
            return Integer.parseInt(m_selectedField.getText());
        } catch (Exception e) {
            try {
                return Integer.parseInt(m_selectedValue);
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public final int getSelectedOption() {
        return m_selectedOption.id;
    }

    public final void setSelectedOption(final int pSelectedOption) {
        for (int i = 0; i < m_selectors.size(); i++) {
            final Option option = (Option) m_selectors.get(i);
            if (option.id == pSelectedOption) {
                // The click runs the radio's listener while m_selectedOption still holds the old
                // option, so the listener updates m_selectedField and notifies listeners. An id
                // that matches no option leaves the selection unchanged, but the summary is still
                // cleared.
                option.radioThis.doClick();
                m_selectedOption = option;
                break;
            }
        }

        m_staticPanel = null;
    }

    public final void setText(final String pSelectedText) {
        // The live field is written only when the selected option takes a value. The stored value
        // is always replaced, and the summary is rebuilt on its next request.
        if (m_selectedOption.hasValue && m_selectedField != null) {
            m_selectedField.setText(pSelectedText);
        }

        m_selectedValue = pSelectedText;
        m_staticPanel = null;
    }

    public interface GammonLimitsListener {

        void optionSelected(int optionId);
    }

    /**
     * A single radio option, optionally with a value field, prefix and suffix labels.
     */
    public static final class Option {

        boolean hasValue;
        String prefix;
        String suffix;
        Format format;
        final int id;
        String defaultValue = null;
        /**
         * Transient, and defaults to DUMMY_RADIO until getDynamicContent assigns the real radio.
         */
        private transient AbstractButton radioThis = DUMMY_RADIO;

        /**
         * Used only for the constructor's placeholder, which has no prefix, format or value flag.
         */
        private Option(int pOptionId) {
            this.id = pOptionId;
        }

        public Option(int pId, String pPrefix, String pSuffix, Format pFormat, boolean pHasValue) {
            this.id = pId;
            this.prefix = pPrefix;
            this.suffix = pSuffix;
            this.format = pFormat;
            this.hasValue = pHasValue;
        }

        public Option(int pId, String pPrefix, String pSuffix, Format pFormat, boolean pHasValue, String def) {
            this(pId, pPrefix, pSuffix, pFormat, pHasValue);
            this.defaultValue = def;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Option)) {
                return false;
            }

            final Option option = (Option) o;

            if (id != option.id) {
                return false;
            }

            return true;
        }

        @Override
        public final int hashCode() {
            return id;
        }
    }

    /**
     * A simple test showing the basic flow of the functionality.
     * 
     * @param args
     */
    public static void main(final String[] args) {
        GS_LookAndFeel.init();
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        Container cont = frame.getContentPane();
        cont.setLayout(new BorderLayout());

        // The demo starts with option id 3 selected and value "342". With all four bits set,
        // option 3's field shows "342". setSelectedOption(1) clicks option 1's radio, making its
        // field current. setText("sdfsdfs") then writes into that field, so both parses in getInt
        // fail and the TEST button logs 0.
        final ConventionGammonLimits l = new ConventionGammonLimits(2, "Title", 3, "342");
        l.add(new ConventionGammonLimits.Option(1, "Test1:", "(20-50)", new FromToNumberFormat(1, 20), true));
        l.add(new ConventionGammonLimits.Option(2, "Test2:", "(20-55)", new FromToNumberFormat(1, 20), true));
        l.add(new ConventionGammonLimits.Option(3, "Test3:", "(20-53)", new FromToNumberFormat(1, 20), true));
        l.add(new ConventionGammonLimits.Option(4, "Noval:", null, null, false));

        l.setCurrentVisible(OPTION_FIRST | OPTION_SECOND | OPTION_THIRD | OPTION_FORTH);

        final Box d = Box.createHorizontalBox();
        d.add(l.getDynamicContent());
        cont.add(d, BorderLayout.CENTER);

        JButton button = new JButton("TEST");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                Logger.log(1, "l.getInt() = " + l.getInt());
                Logger.log(1, "l.getSelectedOption() = " + l.getSelectedOption());
            }
        });
        cont.add(button, BorderLayout.SOUTH);

        l.setSelectedOption(1);
        l.setText("sdfsdfs");
        frame.pack();
        frame.setVisible(true);
    }
}
