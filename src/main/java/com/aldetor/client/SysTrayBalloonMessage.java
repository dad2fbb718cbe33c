/*
 * Small popup near the bottom-right of the screen that announces an incoming chat message. Once
 * shown, it blinks a warning icon every 500 ms and closes itself after 60 s. Each RemoteUser keeps
 * one balloon at a time in consoleMessageSpooler: showing a new balloon closes and replaces the
 * earlier ones. A left click closes the balloon and runs the subclass action, a right click opens
 * a Show/Exit menu, and the balloon appears only when the main window is not in normal state or
 * the chat window is hidden.
 */
package com.aldetor.client;

import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.DecoratedWindow;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.server.messages.ServerChatMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public abstract class SysTrayBalloonMessage extends DecoratedWindow implements MouseListener {
    private static final ImageIcon WARNING = PropertyUtils.getImageIconProperty("chat.warning");
    /**
     * Built from WARNING and must stay declared after it; static fields initialize in order, so
     * WARNING would still be null otherwise.
     */
    private static final ImageIcon EMPTY_ICON = getEmptyIcon();
    /**
     * Offset of the balloon from the screen's bottom-right corner, for a balloon of 200 by 50
     * pixels.
     */
    private static final Point TRAY_BORDER = new Point(100, 100);
    private static final int WIDTH = 200;
    private static final int HEIGHT = 50;

    private final RemoteUser remoteUser;
    private final JLabel warningLabel;
    private final JTextPane textPane;
    private final BrownScrollPane scrollPane;
    private final ServerChatMessage message;

    private final FormPopupMenu popupMenu;

    private boolean showIcon = true;

    /**
     * One timer per balloon, created as a daemon; it is cancelled on close or when the balloon is
     * shown again.
     */
    private Timer timer;

    /**
     * Factory variant whose tooltip depends on the message type; any other type gets no tooltip,
     * and a click opens the chat.
     */
    public static SysTrayBalloonMessage create(final RemoteUser remoteUser, final ServerChatMessage message) {
        return new SysTrayBalloonMessage(remoteUser, message) {
            public String getToolTip() {
                switch (message.m_MsgType) {
                    case ChatMessage.GROUP_MESSAGE:
                        return RS.getString("Receiving group message");
                    case ChatMessage.PRIVATE_MESSAGE:
                        return RS.getString("Receiving private message");
                    case ChatMessage.CONSOLE_CHAT_MESSAGE:
                        return RS.getString("Receiving console message");
                }
                return null;
            }

            public void run() {
                setMaximizeWithChat();
            }
        };
    }

    public SysTrayBalloonMessage(RemoteUser remoteUser, ServerChatMessage message) {
        super(new JDialog(), false, "");
        this.remoteUser = remoteUser;
        this.message = message;
        setSize(WIDTH, HEIGHT);
        popupMenu = new FormPopupMenu();
        popupMenu.add(getShowItem());
        popupMenu.addSeparator();
        popupMenu.add(getExitItem());
        JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        mainPanel.setBorder(new EmptyBorder(-7, 0, 3, -5));
        mainPanel.setOpaque(false);
        mainPanel.addMouseListener(this);
        mainPanel.add(popupMenu);
        warningLabel = new JLabel("");
        warningLabel.setPreferredSize(new Dimension(WARNING.getIconWidth(), WARNING.getIconHeight()));
        warningLabel.addMouseListener(this);
        warningLabel.add(popupMenu);
        mainPanel.add(warningLabel);
        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setPreferredSize(new Dimension(133, 40));
        textPane = new JTextPane();
        textPane.setFont(new Font("tahoma", 0, 11));
        textPane.setEditable(false);
        textPane.addMouseListener(this);
        textPane.add(popupMenu);
        textPane.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
        textPane.setForeground(Color.WHITE);
        // getToolTip runs during this constructor, so an override must not depend on subclass
        // state set after super returns.
        textPane.setToolTipText(getToolTip());
        scrollPane = new BrownScrollPane(textPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        textPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(textPanel);
        JButton button = new JButton("");
        button.setIcon(PropertyUtils.getImageIconProperty("win.icon.close"));
        button.setPreferredSize(new Dimension(button.getIcon().getIconWidth(), button.getIcon().getIconHeight()));
        button.setBorder(BorderFactory.createEmptyBorder());
        button.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                close();
            }
        });
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setPreferredSize(new Dimension(button.getIcon().getIconWidth(), 40));
        buttonPanel.add(button, BorderLayout.NORTH);
        buttonPanel.setOpaque(false);
        buttonPanel.addMouseListener(this);
        mainPanel.add(buttonPanel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * If the main window is in normal state and the chat is visible, setVisible(true) does
     * nothing. Otherwise it registers this as the only balloon, positions it, restarts the timers,
     * fills the text and shows it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // no balloon while the main window is normal and the chat is already shown
            if (((RemoteUser) remoteUser).mainWindow.root.getExtendedState() != JFrame.NORMAL
                    || !((RemoteUser) remoteUser).mainWindow.chatWindow.isVisible()) {
                popupMenu.setVisible(false);
                addNewChatMessage(this);
                setLocation(getCorrectLocation());
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer(true);
                // Starts at once and repeats every 500 ms, so the icon is visible for half of each
                // second; the transparent icon keeps the label size fixed.
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        showIcon = !showIcon;
                        warningLabel.setIcon(showIcon ? WARNING : EMPTY_ICON);
                        warningLabel.revalidate();
                        warningLabel.repaint();
                    }
                }, 0, 500);
                // 60000 ms, so an unanswered balloon closes itself after one minute.
                timer.schedule(new TimerTask() {
                    public void run() {
                        close();
                    }
                }, 60000);
                fillTextPane();
                super.setVisible(true);
            }
        } else {
            super.setVisible(visible);
        }
    }

    /**
     * Cancelling the timer stops both the blinking and the pending auto-close; the final
     * setVisible(false) takes the plain hide branch.
     */
    public void close() {
        if (timer != null) {
            timer.cancel();
        }
        popupMenu.setVisible(false);
        dispose();
        setVisible(false);
    }

    /**
     * Private and group messages are italic white and start with the sender name, with no
     * separator. Console messages are bold red; any other type is plain white.
     */
    private void fillTextPane() {
        boolean private_group = message.m_MsgType == ChatMessage.PRIVATE_MESSAGE || message.m_MsgType == ChatMessage.GROUP_MESSAGE;
        boolean console = message.m_MsgType == ChatMessage.CONSOLE_CHAT_MESSAGE;
        StyledDocument document = textPane.getStyledDocument();
        StyleContext styles = new StyleContext();
        Style style = styles.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setItalic(style, private_group);
        StyleConstants.setUnderline(style, false);
        StyleConstants.setFontSize(style, 11);
        StyleConstants.setForeground(style, console ? Color.RED : Color.WHITE);
        StyleConstants.setBold(style, console);
        try {
            if (private_group) {
                document.insertString(document.getLength(), message.m_SenderName, style);
            }
            // smiley codes look like ::name:: and are replaced by their icon attributes
            Matcher matcher = Pattern.compile("::(\\w*?)::").matcher(message.m_MsgText);
            int lastMatch = 0;
            // Example: "hi ::smile:: there" inserts "hi ", then a space carrying the attributes
            // stored for "smile", then a plain space, then " there". The lazy \w*? also matches an
            // empty name, as in "::::".
            while (matcher.find()) {
                document.insertString(document.getLength(), message.m_MsgText.substring(lastMatch, matcher.start()), style);
                document.insertString(document.getLength(), " ", (AttributeSet) ClientChat.hashSmileAtts.get(matcher.group(1)));
                document.insertString(document.getLength(), " ", style);
                lastMatch = matcher.end();
            }
            document.insertString(document.getLength(), message.m_MsgText.substring(lastMatch), style);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    /**
     * Example: on a 1920x1080 screen, x = 1920 - 200 - 100 = 1620 and y = 1080 - 50 - 100 = 930.
     */
    private Point getCorrectLocation() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point(screenSize.width - WIDTH - TRAY_BORDER.x, screenSize.height - HEIGHT - TRAY_BORDER.y);
    }

    /**
     * Fully transparent ARGB image with the same size as WARNING.
     */
    private static ImageIcon getEmptyIcon() {
        BufferedImage image = new BufferedImage(WARNING.getIconWidth(), WARNING.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.createGraphics();
        graphics.setColor(new Color(0, 0, 0, 0));
        graphics.fillRect(0, 0, WARNING.getIconWidth(), WARNING.getIconHeight());
        return new ImageIcon(image);
    }

    /**
     * Closes the balloon and restores the main window without opening the chat.
     */
    private JMenuItem getShowItem() {
        JMenuItem item = new JMenuItem(RS.getString("Show"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
                ((RemoteUser) remoteUser).mainWindow.root.setExtendedState(JFrame.NORMAL);
            }
        });
        return item;
    }

    /**
     * Closes the balloon, restores the main window and then closes it.
     */
    private JMenuItem getExitItem() {
        JMenuItem item = new JMenuItem(RS.getString("Exit"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
                ((RemoteUser) remoteUser).mainWindow.root.setExtendedState(JFrame.NORMAL);
                ((RemoteUser) remoteUser).mainWindow.close();
            }
        });
        return item;
    }

    public abstract String getToolTip();

    public abstract void run();

    public void setMaximizeWithChat() {
        ((RemoteUser) remoteUser).mainWindow.root.setExtendedState(JFrame.NORMAL);
        ((RemoteUser) remoteUser).mainWindow.chatWindow.open();
    }

    public FormPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Closes every balloon already spooled for this user before adding this one, so the spooler
     * holds at most one.
     */
    public synchronized void addNewChatMessage(SysTrayBalloonMessage message) {
        for (Iterator iterator = remoteUser.consoleMessageSpooler.iterator(); iterator.hasNext();) {
            SysTrayBalloonMessage sysTrayBalloonMessage = (SysTrayBalloonMessage)iterator.next();
            sysTrayBalloonMessage.close();
        }
        remoteUser.consoleMessageSpooler.clear();
        remoteUser.consoleMessageSpooler.add(message);
    }

    /**
     * Only single clicks count: the left button closes the balloon and then runs the subclass
     * action, and the right button shows the menu at the cursor.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
            close();
            run();
        }
        if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
            popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

}
