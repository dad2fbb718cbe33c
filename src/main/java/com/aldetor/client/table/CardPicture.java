/*
 * Base for card images: a vertical Box hidden when built, plus static pixel sizes for small (57 by
 * 80) and big (71 by 96) cards, chosen by a boolean flag.
 */
package com.aldetor.client.table;

import javax.swing.Box;
import javax.swing.BoxLayout;

public abstract class CardPicture extends Box {
  private static final int SMALL_CARD_WIDTH = 57;
  private static final int SMALL_CARD_HEIGHT = 80;
  private static final int BIG_CARD_WIDTH = 71;
  private static final int BIG_CARD_HEIGHT = 96;

  CardPicture() {
    super(BoxLayout.PAGE_AXIS);
    setVisible(false);//by default
  }

  public static int getCardWidth(boolean isSmall) {
    if (isSmall) {
      return SMALL_CARD_WIDTH;
    } else {
      return BIG_CARD_WIDTH;
    }
  }

  public static int getCardHeight(boolean isSmall) {
    if (isSmall) {
      return SMALL_CARD_HEIGHT;
    } else {
      return BIG_CARD_HEIGHT;
    }
  }
}
