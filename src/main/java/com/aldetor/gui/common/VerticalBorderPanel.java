package com.aldetor.gui.common;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

final class VerticalBorderPanel extends BorderPanel {
  /**
   * c fills the center, and n and s take the top and bottom edges.
   */
  VerticalBorderPanel(LayoutManager man, ResizingBorder c, ResizingBorder n,
                      ResizingBorder s) {
    super(man, c, n, s);

    add(c, BorderLayout.CENTER);
    add(n, BorderLayout.NORTH);
    add(s, BorderLayout.SOUTH);
  }

}
