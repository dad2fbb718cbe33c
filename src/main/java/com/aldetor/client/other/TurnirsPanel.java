/*
 * Builds a titled form that lists one label per vector entry, indented 14 px. Each entry is an
 * Object array whose element at index 1 supplies the label text.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.FormLabel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TurnirsPanel extends JPanel {

  public TurnirsPanel(String head, Vector pHallsGamesData) {
    super();
    setOpaque(false);
    setLayout(new BorderLayout());

    TitledFoeForm foeForm = new TitledFoeForm(head);
    JPanel content = new JPanel();
    content.setOpaque(false);
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

    content.setBorder(new EmptyBorder(0,14,0,0));

    for (int i = 0; i < pHallsGamesData.size(); i++) {
      // Each element must be an Object array holding a String at index 1. Anything else fails with
      // a cast or index error.
      Object[] o = (Object[]) (Object[])pHallsGamesData.elementAt(i);
      addRow(content, (String)o[1]);
    }

    foeForm.setContent(content);
    add(foeForm, BorderLayout.CENTER);
  }




  private void addRow(JPanel content, String o) {
    content.add(new FormLabel(o));
  }

}
