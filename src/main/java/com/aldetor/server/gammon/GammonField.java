/*
 * Represents one board point by the colour of its chips and their count, where a count of zero
 * means empty.
 */
package com.aldetor.server.gammon;

import java.io.Serializable;

public final class GammonField implements Serializable, Cloneable {
  public boolean isWhite= true;
  public int num= 0; // 0 == зaнятых ячеек нет

  public GammonField() {

  }

  public final boolean isEmpty() {
    return num== 0;
  }

  public final void set(boolean pIsWhite, int i) {
    this.isWhite= pIsWhite;
    num= i;
  }

  public final void removeChip() {
    num--;
  }

  /**
   * Adding a chip gives the point the mover's colour. Removing a chip keeps isWhite, even when num
   * reaches zero.
   */
  public final void addChip(boolean pIsWhite) {
    this.num++;
    isWhite= pIsWhite;
  }

  public final String toString() {
    return "GammonField{" +
           (isWhite ? "White" : "Black") +
           ", num=" + num +
           '}';
  }

  public final Object clone() {
    try {
      // Both fields are primitives, so the shallow clone is fully independent of the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return new GammonField();
    }
  }
}
