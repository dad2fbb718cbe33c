/*
 * Public-field holder pairing a user id with a java.sql.Date, a short month count and a double
 * amount.
 */
package com.aldetor.server;

import java.sql.Date;

public class AbonementTerm {
    public long userid;
    public Date termdt;
    public short termmonth;
    public double summa;
}
