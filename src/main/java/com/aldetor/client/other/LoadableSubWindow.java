/*
 * Sub-window whose content pane holds one inner bordered panel, and setData places a single data
 * component at that panel's center.
 */
package com.aldetor.client.other;

import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class LoadableSubWindow extends SubWindow
{
  /**
   * Remembers the component now shown so the next setData can remove it before adding another.
   */
  JComponent dataPanel = null;
  protected JPanel inner =new InnerBorderWithUpperLine();

  public LoadableSubWindow(MainWindow f,JButton cont,String title, RemoteUser pUser)
  {
    super(f, cont, title, pUser);
    // Transparent so the window background shows through.
    inner.setOpaque(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(inner, BorderLayout.CENTER);
  }

  /**
   * Replaces any earlier content; passing null leaves the inner panel without content while still clearing
   * dataPanel.
   */
  public void setData(JComponent pDataPanel)
  {
    if (dataPanel != null)
    {
      inner.remove(dataPanel);
    }
    dataPanel = pDataPanel;
    if (pDataPanel != null)
    {
      inner.add(pDataPanel, BorderLayout.CENTER);
    }
  }
}
