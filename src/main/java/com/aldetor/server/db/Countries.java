/*
 * Immutable record of a country id with a name and a name_ru value, all set once in the
 * constructor; Cities extends it with a city id.
 */
package com.aldetor.server.db;

public class Countries {

  private final long countryId;
  private final String name;
  private final String name_ru;

  public Countries(long countryId, String name, String name_ru) {
    this.countryId = countryId;
    this.name = name;
    this.name_ru = name_ru;
  }

  public long getCountryId() {
    return countryId;
  }

  public String getName() {
    return name;
  }

  public String getNameRu() {
    return name_ru;
  }
}
