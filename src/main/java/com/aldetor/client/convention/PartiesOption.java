/*
 * A serializable count of parties whose string form is just the number.
 */
package com.aldetor.client.convention;

import java.io.Serializable;

public final class PartiesOption implements Serializable {
  public final int value;

  public PartiesOption(int parties) {
    value = parties;
  }

  public final String toString() {
    return String.valueOf(value);
  }
}
