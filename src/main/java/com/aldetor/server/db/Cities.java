/*
 * Immutable country record extended with a city id; the country id and both names are kept by the
 * Countries constructor.
 */
package com.aldetor.server.db;

public class Cities extends Countries {

  private final long cityId;

  public Cities(long cityId, long countryId, String name, String name_ru) {
    super(countryId, name, name_ru);
    this.cityId = cityId;
  }

  public long getCityId() {
    return cityId;
  }
}
