/*
 * Builds one chat tab: a read-only JTextPane area in the center and, at the bottom, two hidden
 * special strips above an input row with a two-row wrapping text area, a Send button and four
 * toggle buttons. The constructor makes the users, groups, smile and filters panels in that order,
 * and each gets the shared changingPanels vector and this panel. The Send button and an Enter key
 * release both wrap the input in a ChatMessage for m_remoteUser.send. A key-pressed listener
 * records Ctrl+Enter in controlEnterCombination, and the key-released listener reads it and then
 * resets it.
 */
package com.aldetor.client.chat;

import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.PainterBorder;
import com.aldetor.gui.common.PopupListener;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.gui.common.TextInputBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ChatPanel extends JPanel
{
	/**
	 * Indexes for getChangingPanel; they follow the order in which the constructor builds the four
	 * panels that share changingPanels.
	 */
	public static final int USERS_PANEL = 0;
	public static final int GROUP_PANEL = 1;
	public static final int SMILE_PANEL = 2;
	public static final int FILTER_PANEL = 3;
   private final RemoteUser m_remoteUser; 
   /**
    * Recipient id copied into every ChatMessage this panel sends.
    */
   private final long pMsgRecipient;
   private final Box specialPane;
   private final JComponent specialPaneBorder;
   private final JPanel buttonsPanel;
   /**
    * Raw vector shared with the four panels built in the constructor; getChangingPanel casts its
    * elements to ChangingPanel.
    */
   private final Vector changingPanels = new Vector();
   /**
    * When false, the next Enter release sends nothing; any key release that does not send sets it
    * back to true, including the release of a key other than Enter.
    */
   public boolean permissionToEnterMessage = true;
   /**
    * Set only by a Ctrl+Enter press and cleared by the next release of any key other than Control;
    * Enter passes it on only while the table or supervision button is enabled.
    */
   public boolean controlEnterCombination = false;
   private boolean tabPermissionButton = true;
   public final JPanel textPanePanel;
   public final JTextArea textField;
   public final String title;
   public final int messageType;
   public JTextPane textPane;
     
   public Box getSpecialPane() {
       return specialPane;
   }

   public JComponent getSpecialPaneBorder() {
       return specialPaneBorder;
   }

   public JTextArea getTextField() {
       return textField;
   }

   public RemoteUser getRemoteUser() {
       return m_remoteUser;
   }

   /**
    * Vector.get throws ArrayIndexOutOfBoundsException for an index past the vector's size, and the
    * cast fails if the element is not a ChangingPanel.
    */
   public ChangingPanel getChangingPanel(int index) {
       return (ChangingPanel) changingPanels.get(index);
   } 

   public ChatPanel (RemoteUser pRemoteUser, long pRecipientId, int pMessageType,
               String	title)  {
       super();
       
       this.title = title;
       pMsgRecipient = pRecipientId;	
       m_remoteUser = pRemoteUser;
       messageType = pMessageType;
       setOpaque(true);
       setBackground(PropertyUtils.getColorProperty("form.panel.bgcolor"));
       setLayout(new BorderLayout());
       setBorder(BorderFactory.createEmptyBorder());

       textPane = new JTextPane();
       textPane.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
       textPane.setBorder(BorderFactory.createEmptyBorder());
       textPane.setEditable(false);

       textPanePanel = new JPanel();
       textPanePanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
       textPanePanel.setLayout(new BorderLayout());
       textPanePanel.setOpaque(true);

       add(textPanePanel, BorderLayout.CENTER);

       Box bottomBox = new Box(BoxLayout.PAGE_AXIS);
       
       Box specialBox = new Box(BoxLayout.PAGE_AXIS);
       
       // Both special strips start hidden; getSpecialPane and getSpecialPaneBorder let other code
       // show them above the input row.
       specialPaneBorder = new Box(BoxLayout.LINE_AXIS);
       specialPaneBorder.add(Box.createVerticalStrut(2));
       specialPaneBorder.add(Box.createHorizontalGlue());
       specialPaneBorder.setBorder(new PainterBorder(PropertyUtils.getColorProperty("chat.special.border.color"), null, PropertyUtils.getColorProperty("chat.input.border.color"), null));
       specialPaneBorder.setVisible(false);
       specialBox.add(specialPaneBorder);
       
       specialPane = new Box(BoxLayout.LINE_AXIS);
       specialPane.setVisible(false);
       specialBox.add(specialPane);
       bottomBox.add(specialBox);

       final GridBagConstraints c = new GridBagConstraints();
       final GridBagLayout layout = new GridBagLayout();
       final JPanel textInput = new JPanel(layout);
       textInput.setBackground(PropertyUtils.getColorProperty("form.panel.bgcolor"));
       textInput.setOpaque(true);
       // One-pixel top line in the input border color, then 3 px of padding at top and bottom and
       // 7 px at each side.
       final CompoundBorder edgeBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, 
               PropertyUtils.getColorProperty("chat.input.border.color")), BorderFactory.createEmptyBorder(3,7,3,7));
       textInput.setBorder(edgeBorder );
         // Fixes the input row's preferred height at 41 px and keeps the preferred width it has
         // before any children are added.
         textInput.setPreferredSize(new Dimension(
           textInput.getPreferredSize().width, 41));
       c.insets = new Insets(1, 1, 1, 5);

       textField = new ChatTextArea(500);
       FormPopupMenu menu = new FormPopupMenu();
       JMenuItem copyItem = CommonMenu.createMenuItem(RS.getString("Copy"));
       copyItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
            // copy the whole input text through a temporary pane
            final JTextPane dummy_pane = new JTextPane();
            dummy_pane.setText(textField.getText());
            // Selecting all in the throwaway pane copies the whole input, not just whatever the
            // user selected in textField.
            dummy_pane.requestFocus();
            dummy_pane.selectAll();
            dummy_pane.copy();
           };
       });
       menu.add(copyItem);
       JMenuItem pasteItem = CommonMenu.createMenuItem(RS.getString("Paste"));
       pasteItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               textField.paste();
           };
       });
       menu.add(pasteItem);
       final PopupListener popup = new PopupListener(menu);
       textField.addMouseListener(popup);
       textField.setMargin(new Insets(1,4,1,4));

       textField.setWrapStyleWord(true);
       textField.setLineWrap(true);

       // Two visible rows with word wrap; the scroll pane below shows no bars in either direction.
       textField.setRows(2);
       textField.setBackground(PropertyUtils.getColorProperty("chat.input.text.bgcolor"));
       textField.setForeground(PropertyUtils.getColorProperty("chat.input.text.font.color"));
       // Style 0 is Font.PLAIN.
       textField.setFont(new Font(PropertyUtils.getStringProperty("chat.input.text.font.face"), 0, PropertyUtils.getIntProperty("chat.input.text.font.size")));
       
       final JScrollPane scrollText = new JScrollPane(textField, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       scrollText.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0), new TextInputBorder()));
       // The text area takes all spare width and height of the input row; the buttons panel later
       // gets zero weight and no fill, so it stays at its preferred 125x20.
       c.anchor = GridBagConstraints.CENTER;
       c.weighty=1.0;
       c.weightx=1.0;
       c.fill=GridBagConstraints.BOTH;
       layout.setConstraints(scrollText, c);
       textInput.add(scrollText);
       final JButton sendButton = new SimpleButton(RS.getString("Send"));
         sendButton.setMargin(new Insets (1,3,1,3)); 
       final JPanel maximizer = new JPanel(new GridLayout(0,1));   
       maximizer.add(sendButton);
       // the filter button is shown only for message types 1 and 2
       boolean tmp =true;
       if(pMessageType == 1 || pMessageType == 2) tmp = true;
       else 
           tmp = false;
       buttonsPanel = new JPanel();
       buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
       buttonsPanel.setBorder(new EmptyBorder(2, 0, 0, 0));
       buttonsPanel.add(maximizer);
       buttonsPanel.add(GS_LookAndFeel.Blank(5));
       buttonsPanel.add(new UsersPanel(changingPanels, this, PropertyUtils.getImageIconProperty("chat.menu.usericon"), true).getButton());
       buttonsPanel.add(new GroupsPanel(changingPanels, this, PropertyUtils.getImageIconProperty("chat.menu.groupicon"), true).getButton());
       buttonsPanel.add(new SmilePanel(changingPanels, this, PropertyUtils.getImageIconProperty("chat.menu.smileicon"),  true).getButton());
       // The other three panels get true for this same argument; only the filters panel gets the
       // message-type flag.
       buttonsPanel.add(new FiltersPanel(changingPanels, this, PropertyUtils.getImageIconProperty("chat.menu.filtericon"), tmp).getButton());
       buttonsPanel.setOpaque(true);
       
       buttonsPanel.setPreferredSize(new Dimension(125, 20));
       c.weighty=0.0;
       c.weightx=0.0;
       c.fill=GridBagConstraints.NONE;
       layout.setConstraints(buttonsPanel, c);
       textInput.add( buttonsPanel);

       // Input that is empty or a single newline is cleared without sending; other text gets a
       // trailing newline, so "hi" goes out as "hi\n".
       sendButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {

			try {
                boolean gbControlEnterCombination = false;
                String str = textField.getText();
                if(str.equals("") || str.equals("\n")) {
                    textField.setText("");
                    return;
                }

                if (! str.endsWith("\n")) str = str + "\n";  
                // In a panel not titled with the Private string every message is sent; its final
                // flag is false while the table or supervision button is enabled and true
                // otherwise, so the Send button never passes on the Ctrl+Enter state.
                if (!title.equals(RS.getString("Private"))) {
                boolean ifTableIsOpen = ((RemoteUser) m_remoteUser).mainWindow.table.button.isEnabled();
                boolean ifSupervisorIsOpen = ((RemoteUser) m_remoteUser).mainWindow.supervision.button.isEnabled();
                if(ifTableIsOpen || ifSupervisorIsOpen) {
                    gbControlEnterCombination = false;
                }else {
                    gbControlEnterCombination = true;
                }
                m_remoteUser.send(new ChatMessage(str, pMessageType, pMsgRecipient, m_remoteUser , gbControlEnterCombination));
                textField.setText("");
                }else {
                // In the Private panel only text starting with "/" is sent.
                if (str.startsWith("/")) {
                boolean ifTableIsOpen = ((RemoteUser) m_remoteUser).mainWindow.table.button.isEnabled();
                boolean ifSupervisorIsOpen = ((RemoteUser) m_remoteUser).mainWindow.supervision.button.isEnabled();
                if(ifTableIsOpen || ifSupervisorIsOpen) {
                    gbControlEnterCombination = false;
                }else {
                    gbControlEnterCombination = true;
                }
			        m_remoteUser.send(new ChatMessage(str, pMessageType, pMsgRecipient, m_remoteUser, gbControlEnterCombination));
                    textField.setText("");
                    return;
                }
                // Other private text is not sent: the input becomes the NotUser string, ": " and
                // the text without its trailing newline, so "hello\n" turns into that prefix
                // followed by ": hello".
                if((str.endsWith("\n"))) str = str.substring(0,str.length()-1);
                textField.setText(RS.getString("NotUser")+": "+str);
                    }
			} catch (Exception e1) {
				e1.printStackTrace();
			}
           }});
       
      textField.addKeyListener(new KeyAdapter()
      { 
          @Override
          public void keyPressed(KeyEvent e)
          {
           // Trimmed, so history browsing and Tab completion treat whitespace-only input as empty.
           final String str = textField.getText().trim();
           final int mnemo = e.getKeyCode();
           // Recomputed on every press, so any other key pressed after Ctrl+Enter clears the flag
           // again.
           controlEnterCombination = (mnemo == KeyEvent.VK_ENTER && e.isControlDown()) ? true: false;
           if (mnemo == KeyEvent.VK_ESCAPE) {
               textField.setText("");
               textField.requestFocus();
	           e.consume();
		  }
          if (mnemo == KeyEvent.VK_DELETE && e.isShiftDown()) {
              textField.cut();
		  } 
          if (mnemo == KeyEvent.VK_INSERT && e.isControlDown()) {
              textField.copy();
		  }
          if (mnemo == KeyEvent.VK_INSERT && e.isShiftDown()) {
              textField.paste();
		  }
          // Up and Down rotate one of four histories held by the chat window's ClientChat and show
          // the last entry.
          if (mnemo == KeyEvent.VK_DOWN || mnemo == KeyEvent.VK_UP){
            ClientChat chat = ((RemoteUser) m_remoteUser).mainWindow.chatWindow.clientChat;
            // Alt: nick history, Ctrl: group history, Shift: outgoing, otherwise incoming
            final Vector<String> copyOfLog = e.isAltDown() ?  chat.getDifficultNickHistory() :
                    e.isControlDown() ? chat.getGroupHistory() : e.isShiftDown() ?
                            chat.getHistoryOut() : chat.getHistoryIn();
            final int history_size = copyOfLog.size();
            if (history_size == 0) return;
            // Rotates only when the input is empty, or is a "/" command whose untrimmed text ends
            // in ": ", so typed text is not overwritten.
            if (str.length() == 0 || (str.startsWith("/") && textField.getText().endsWith(": ")))  {
               // Up moves the last entry to the front and Down moves the first to the back, both
               // in the vector the getter returned; with [a,b,c], Up gives [c,a,b] and shows b,
               // and Down gives [b,c,a] and shows a.
               if (mnemo == KeyEvent.VK_UP){
               final Object last = copyOfLog.lastElement();
               copyOfLog.remove(history_size-1);
               copyOfLog.add(0, (String) last);
               }
               if (mnemo == KeyEvent.VK_DOWN){
               final Object first = copyOfLog.firstElement();
               copyOfLog.remove(0);
               copyOfLog.add((String) first);
               }
               textField.setText((String) copyOfLog.lastElement());
            }
          }
          // Tab without Alt completes names, and every branch consumes the press; the checks run
          // from the longest prefix down, because "///" also starts with "//" and "//" also starts
          // with "/".
          if (mnemo == KeyEvent.VK_TAB && !e.isAltDown() && tabPermissionButton){
           if (str.startsWith("///"))  {
               e.consume();
               return;
           }
          if (str.startsWith("//"))  {
             // "//" toggles the groups panel and, when that leaves its button unselected,
             // refreshes the group list with the text after "//".
             final GroupsPanel gp = (GroupsPanel)getChangingPanel(GROUP_PANEL);
             gp.changeButtonStatus();
             if (!gp.getButton().isSelected())
                 gp.updateGroupsList(str.substring(2));
             e.consume();
             return;
          }
          // Otherwise one leading "/" is dropped and the users panel is toggled; when its button
          // ends up unselected, a user-list request built from the title and that text is sent, so
          // "/ann" uses "ann".
          String s = str;
          if (str.startsWith("/")) s = str.substring(1);
          final UsersPanel up = (UsersPanel)getChangingPanel(USERS_PANEL);
          up.changeButtonStatus();
             if (!up.getButton().isSelected()){
                 try {
     			    m_remoteUser.send(UsersPanel.updateUsersList(title, s));
                 } catch (Exception e1) {
					e1.printStackTrace();
				}
		     }
           e.consume();
                 }
          }
          });

      // Enter is handled on release, after the press has already put a newline into the text area,
      // so an otherwise empty input reads as "\n".
      textField.addKeyListener(new KeyAdapter()
      {
	    @Override
          public void keyReleased(KeyEvent e)
          {
            String str = textField.getText();
            final int mnemo = e.getKeyCode();
 
            if((mnemo == KeyEvent.VK_ENTER) && permissionToEnterMessage)
            {
            if(str.equals("") || str.equals("\n")) {
            	textField.setText("");
            }else{
			try {
                // All newlines are removed and one is appended: "a\nb\n" becomes "ab\n".
                str = str.replaceAll("\n", "") + "\n";
                if (!title.equals(RS.getString("Private"))) {
                boolean gbControlEnterCombination = false;
                boolean ifTableIsOpen = ((RemoteUser) m_remoteUser).mainWindow.table.button.isEnabled();
                boolean ifSupervisorIsOpen = ((RemoteUser) m_remoteUser).mainWindow.supervision.button.isEnabled();
                if(ifTableIsOpen || ifSupervisorIsOpen) {
                    // Unlike the Send button, Enter passes on the Ctrl+Enter state while the table
                    // or supervision button is enabled; otherwise the flag is true.
                    gbControlEnterCombination = controlEnterCombination;
                }else {
                    gbControlEnterCombination = true;
                }
			        m_remoteUser.send(new ChatMessage(str, messageType, pMsgRecipient, m_remoteUser , gbControlEnterCombination));
                    textField.setText("");
                }else {
                    
                    if (str.startsWith("/")) {
                    boolean ifTableIsOpen = ((RemoteUser) m_remoteUser).mainWindow.table.button.isEnabled();
                    boolean ifSupervisorIsOpen = ((RemoteUser) m_remoteUser).mainWindow.supervision.button.isEnabled();
                    boolean gbControlEnterCombination = false;
                    if(ifTableIsOpen || ifSupervisorIsOpen) {
                        gbControlEnterCombination = controlEnterCombination;
                    }else {
                        gbControlEnterCombination = true;
                    }

                        m_remoteUser.send(new ChatMessage(str, messageType, pMsgRecipient, m_remoteUser, gbControlEnterCombination));
                        textField.setText("");
                    }else {
                    if((str.endsWith("\n"))) str = str.substring(0,str.length()-1);
                    textField.setText(RS.getString("NotUser")+": "+str);
                    // This branch returns before the reset at the end, so it clears the Ctrl+Enter
                    // state itself.
                    if ( mnemo != KeyEvent.VK_CONTROL ) controlEnterCombination = false;
                        return;
                    }
                    
                    
                }
			} catch (Exception e1) {
				e1.printStackTrace();
		}
                 }
            } else permissionToEnterMessage = true;
            
            
            // Releasing Control alone keeps the flag, so letting go of Ctrl before Enter still
            // leaves Ctrl+Enter set when Enter is released.
            if ( mnemo != KeyEvent.VK_CONTROL ) controlEnterCombination = false;
          }
       }
      );

       bottomBox.add(textInput);
       add(bottomBox, BorderLayout.SOUTH);
  }

}
