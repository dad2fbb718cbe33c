/*
 * Chat special panel that shows one borderless button for each smiley stored in
 * ClientChat.hashSmiles. Clicking a button appends that smiley's key, wrapped in "::", to the chat
 * text field and gives the field focus back. execute builds the panel and hands it to the
 * inherited pressedSpecialPane; the data argument is not used.
 */
package com.aldetor.client.chat;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.SimpleButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Эта специальная панель - smile panel.
 */
class SmilePanel extends ChangingPanel
{  
   public SmilePanel(Vector buttons, ChatPanel chatPane, Icon backgroundImage, boolean backgroundImageFill)
   {
      super(buttons, chatPane, backgroundImage, backgroundImageFill);
   }
   
   protected JComponent getAdditionalPanel(Vector data)
   {
      // создание панели для показа смайликов
      JPanel smiles = new JPanel(new MyFlowLayout(chatPanel.getWidth()));
      // Background matches chat.bg.color so the buttons blend into the chat area.
      smiles.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
        
      // Button order follows the map's key enumeration, not a sorted order.
      Enumeration enumer = ClientChat.hashSmiles.keys();
        
      while(enumer.hasMoreElements())
      {
         // The map key is both the action command and the text inserted into the chat.
         final String actionCommand = (String)enumer.nextElement();
         JButton button = new SimpleButton((Icon)ClientChat.hashSmiles.get(actionCommand));
        
         button.setIconTextGap(0);
            
         button.setOpaque(false); 
         button.setBorder(BorderFactory.createEmptyBorder());
         button.setMargin(new Insets(1, 1, 1, 1));

         button.setActionCommand(actionCommand);
         button.addActionListener(new ActionListener() 
         {
            public void actionPerformed(ActionEvent actionEvent) 
            {
               // For the key "smile" this appends "::smile::" to whatever text is already typed.
               chatPanel.getTextField().append("::" + actionEvent.getActionCommand() + "::"); 
               chatPanel.getTextField().grabFocus();
            } 
         });
         
         smiles.add(button);
      }
      
      return smiles;
   }    
   
   protected void execute()
   {
      // Passes null because getAdditionalPanel here ignores its data.
      pressedSpecialPane(getAdditionalPanel(null));
   }   
}
