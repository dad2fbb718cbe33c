/*
 * Stacks button bars over a main area in one layered pane using RelativeLayout constraint strings,
 * with or without a right-hand bar.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.RelativeLayout;

import java.awt.Container;

import javax.swing.JLayeredPane;

public class MainGameArea extends JLayeredPane
{
  public void setAllComponents(Container topButtons, Container rightButtons, Container main)
  {
    setLayout(new RelativeLayout());

    // button bars are layered above the main area
    setLayer(topButtons, 3);
    setLayer(rightButtons, 3);
    setLayer(main, 1);

    add(topButtons, "north0;west0;east0;");
    add(rightButtons, "north0;south0;east0;");
    // With a right bar present, the main area's east constraint is 17 instead of 0.
    add(main, "north0;south0;east17;west0;");
  }

  public void setAllComponents(Container topButtons, Container main)
  {
    setLayout(new RelativeLayout());

    setLayer(topButtons, 3);
    setLayer(main, 1);

    add(topButtons, "north0;west0;east0;");
    add(main, "north0;south0;east0;west0;");
  }
}
