/*
 * Lists news headers as clickable labels inside a titled form; clicking one opens that news item's
 * web page in the system browser.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NewsPanel extends JPanel
{
  public NewsPanel(Map pNews)
  {       
    super();         
    setOpaque(false);
    setLayout(new BorderLayout());
    setMaximumSize(new Dimension(140,Integer.MAX_VALUE));
    TitledFoeForm foeForm=new TitledFoeForm(RS.getString("Club News:"));
    JPanel newsContentPanel = new JPanel();
    newsContentPanel.setLayout(new BoxLayout(newsContentPanel,BoxLayout.Y_AXIS));
    newsContentPanel.setOpaque(false);
    newsContentPanel.setBorder(new EmptyBorder(0,10,0,0));
    
    // Keys must be Long and values NewsData; labels follow the map's key iteration order.
    Iterator iterator = pNews.keySet().iterator();
    int i=0;

    while( iterator.hasNext() )
    {
      i++;
      // Final locals let each click handler capture its own item's id.
      final Long newsID = (Long) iterator.next();
      final NewsData newsData = (NewsData) pNews.get(newsID);
      JLabel area=new JLabel(newsData.header);

      area.setCursor(new Cursor(Cursor.HAND_CURSOR));
      area.addMouseListener( new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          // The news id is appended to a fixed page address; only IOException is caught, and it is
          // printed.
          try { Browser.displayURL("http://www.club.example/news/?id=105&NewsID=" + newsID.longValue()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
        }
      });
      newsContentPanel.add(area);
    }
    // Height grows 15 pixels per item on a base of 30, so four items give 90.
    setPreferredSize(new Dimension(100, 30 + 15 * i));
    foeForm.setContent(newsContentPanel);
    add(foeForm,BorderLayout.CENTER);
  }
}
