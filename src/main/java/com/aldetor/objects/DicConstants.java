/*
 * Immutable serializable value holding one constant: an id, an abbreviation, a double value and a
 * description, each set once by the constructor and read through getters.
 */
package com.aldetor.objects;

import java.io.Serializable;

public final class DicConstants implements Serializable {
  private final long constantId;
  private final String abbr;
  private final double value;
  private final String description;

  /**
   * Arguments are stored as given, with no null checks.
   */
  public DicConstants(long constantId, String abbr, double value, String description) {
    this.constantId = constantId;
    this.abbr = abbr;
    this.value = value;
    this.description = description;
  }

  public long getConstantId() {
    return constantId;
  }

  public String getAbbr() {
    return abbr;
  }

  public double getValue() {
    return value;
  }

  public String getDescription() {
    return description;
  }

}
