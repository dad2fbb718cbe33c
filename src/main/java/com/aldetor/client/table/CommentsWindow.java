/*
 * Dialog where the user writes a comment about another user in a game, in a text area whose
 * document is a MaxLengthDocument built with 100. The given button opens it and stays disabled
 * while it is visible. The constructor sends a RequestCommentsMessage for the game and user, and
 * setComment loads text into the area. Submitting sends a SetCommentMessage and closes; cancelling
 * restores the last submitted text.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.RequestCommentsMessage;
import com.aldetor.client.messages.SetCommentMessage;
import com.aldetor.client.other.MaxLengthDocument;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

public class CommentsWindow extends AskChoice
{
    private final RemoteUser m_remoteUser;
    private final JButton m_button;
    private final long m_gameId;
    private JTextArea m_textArea;
    /**
     * Last text sent, or loaded by setComment; cancel puts it back into the area.
     */
    private String submitedText;
    private final long userId;

    public CommentsWindow(RemoteUser pRemoteUser,
                          final JButton pButton,
                          String title,
                          long userId,
                          long pGameId,
                          GameMainWindow pMainWindow)
    {
      super(pMainWindow,title,new JLabel(),ModalWindowHolder.SELF);

      m_remoteUser = pRemoteUser;
      m_button = pButton;
      this.userId = userId;
      m_gameId = pGameId;
      
      m_button.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          open();
        }
      });
      
      doConstruct();
      
      try
      {
        // A failed request is only printed, and the window is still built.
        pRemoteUser.send(new RequestCommentsMessage(pGameId, userId));
      } 
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      
    }

  public Box setupSelector()
  {
    Box b = new Box(BoxLayout.PAGE_AXIS);
    JLabel l = new JLabel(RS.getString("Add comment for user"));
    l.setFont( l.getFont().deriveFont(Font.BOLD) );
    l.setBorder(new EmptyBorder(3,5,3,0));
    l.setOpaque(false);

    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p.setOpaque(false);
    p.add(l);
    b.add(p);
 
    // This is the only place m_textArea is created, so setupSelectorValue's returner,
    // processSelect and setComment need setupSelector to have run first.
    m_textArea = new JTextArea(){
      protected Document createDefaultModel(){
        return new MaxLengthDocument(100);
      }
    };
    m_textArea.setWrapStyleWord(true);
    m_textArea.setLineWrap(true);
    m_textArea.setEditable(true);
    m_textArea.setEnabled(true);

    FormScrollPane pane = new FormScrollPane(m_textArea);
    pane.setPreferredSize(new Dimension(200,100));
    b.add(pane);
    return b;
  }
  
  public ValueReturner setupSelectorValue()
  {
      return new ValueReturner(){
        public Object returnValue()
        {
          return m_textArea.getText();
        }};
  }
    
    
  public Box setupButtons()
  {
    return createButtons(RS.getString("Add comment"),RS.getString("Discard comment"), null,null);
  }
  
  public boolean processSelect(Object selectorID, Object buttonID)
  {
    // Null-safe comparison against the cancel id.
    if( buttonID == null ? BUTTON_CANCEL == null : buttonID.equals(BUTTON_CANCEL) ){
    	m_textArea.setText(submitedText);
    	close();
      return false;
    }
    
    // The stored text changes before sending, so if the send throws, the window stays open and a
    // later cancel restores this unsent text.
    submitedText = m_textArea.getText();
    try
        {
            m_remoteUser.send(new SetCommentMessage(m_gameId, userId, submitedText));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    //just close current window;
    close();
    
    return false;
  }
  
  public boolean processButtonSelect(Object buttonID)
  {
    return false;
  }
  
  /**
   * Does nothing when already hidden. Listeners get windowClosed directly, because hiding with
   * setVisible(false) does not fire that event in AWT.
   */
  void close(){
    if(isVisible())
    {
      m_button.setEnabled(true);
    	setVisible(false);
    	
      WindowListener[] listeners = getWindowListeners();
      WindowEvent windowEvent = new WindowEvent(this, 100);
      
      for( int i=0; i<listeners.length; i++ ){
        listeners[i].windowClosed(windowEvent);
      }
    }

  }
  
  /**
   * Mirror of close: disabling the button stops it from opening the window twice, and windowOpened
   * is called on each listener here.
   */
  void open(){
  	if(!isVisible())
  	{
      m_button.setEnabled(false);
    	setVisible(true);
    	
      WindowListener[] listeners = getWindowListeners();
      WindowEvent windowEvent = new WindowEvent(this, 100);
      
      for( int i=0; i<listeners.length; i++ ){
        listeners[i].windowOpened(windowEvent);
      }
  	}

  }
  
  public void setComment(String pComment)
  {
    submitedText = pComment;
    m_textArea.setText(pComment);
    m_textArea.setEditable(true);
  }
}
