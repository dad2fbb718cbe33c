/*
 * Per-player Glicko working values, filled in stages by GlikoRatingCounter, on top of the base
 * rating record.
 */
package com.aldetor.server.rating;

public class GlikoRatingInfo extends RatingInfo
{
  public static final double T = 1.0;
  public final double Q = Math.log(10) / 400.0;
  public static final double R = 1500.0;
  
  public double C;
  public double RD_old;
  public double Gi;
  public double Ei;
  public double R_old;
  public double S;
  public double D;
}
