/*
 * Builds a side panel of link buttons inside a titled form, each opening a web page in the system
 * browser when pressed. getOneLink appends a relative path to a fixed site base address, while
 * getCommonLink joins a separate host and path, and both wrap the button in a transparent
 * left-aligned panel.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.UndecoratedButton;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LinksPanel extends JPanel
{
  public LinksPanel()
  {
    super();
    setOpaque(false);
    setLayout(new BorderLayout());
    // Width is capped at 140 pixels while height is unbounded, so an enclosing box layout can
    // stretch it only vertically.
    setMaximumSize(new Dimension(140,Integer.MAX_VALUE));
    TitledFoeForm linksForm=new TitledFoeForm(RS.getString("Links"));
    JPanel linksPanel=new JPanel();
    linksPanel.setLayout(new BoxLayout(linksPanel,BoxLayout.Y_AXIS));
    linksPanel.setOpaque(false);
    linksPanel.setBorder(new EmptyBorder(0,10,0,0));
    linksPanel.add(getOneLink(RS.getString("Forgot password"),"?id=100"));
    linksPanel.add(getOneLink(RS.getString("Homepage"),"?id=112"));
    // Forum and mail links share one row, with a comma label between them and trailing glue
    // keeping both packed to the left.
    Box b=Box.createHorizontalBox();
    b.add(getOneLink(RS.getString("Forum"),"forum/"));
    b.add(new JLabel(","));
    // An empty path makes the opened address exactly the given host.
    b.add(getCommonLink(RS.getString("Mail"),"http://www.mail.ru/",""));
    b.add(Box.createHorizontalGlue());
    linksPanel.add(b);
    linksPanel.add(getOneLink(RS.getString("Photogallery"),"?id=86"));
    linksPanel.add(getOneLink(RS.getString("Game archives"),"for_players/?id=194"));
    linksPanel.add(getOneLink(RS.getString("Program description"),"support/?id=167"));
    linksForm.setContent(linksPanel);
    add(linksForm,BorderLayout.CENTER);
  }

  private JPanel getOneLink(String caption,final String webID)
  {
    final AbstractButton button=UndecoratedButton.createButton(caption);
    button.setAlignmentX(Box.LEFT_ALIGNMENT);
    button.setCursor(new Cursor(Cursor.HAND_CURSOR));
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The id is appended with no separator, so each webID begins with its own query or path
          // text, such as "?id=100" or "forum/".
          Browser.displayURL("http://www.club.example/"+webID);
        }
        catch (Exception e1)
        {
          // A browser launch failure is only printed, so the click then has no visible effect.
          e1.printStackTrace();
        }
      }
    });
    JPanel pan=new JPanel();
    pan.setOpaque(false);
    // Negative insets pull the wrapper in past FlowLayout's default gaps so stacked links sit
    // close together.
    pan.setBorder(new EmptyBorder(-6,-5,-2,-26));
    pan.setLayout(new FlowLayout(FlowLayout.LEFT));
    pan.add(button);
    return pan;
  }

  private JPanel getCommonLink(String caption,final String host, final String webID)
  {
    final AbstractButton button=UndecoratedButton.createButton(caption);
    button.setAlignmentX(Box.LEFT_ALIGNMENT);
    button.setCursor(new Cursor(Cursor.HAND_CURSOR));
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          Browser.displayURL(host+webID);
        }
        catch (Exception e1)
        {
          e1.printStackTrace();
        }
      }
    });
    JPanel pan=new JPanel();
    pan.setOpaque(false);
    // No left or right inset is removed here, since this link sits inline after the comma.
    pan.setBorder(new EmptyBorder(-6,0,-2,0));
    pan.setLayout(new FlowLayout(FlowLayout.LEFT));
    pan.add(button);
    return pan;
  }
}
