/*
 * Serializable record of one transaction log entry, held in public fields with no behaviour.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class PlayerTransactionLogData implements Serializable
{
    public PlayerTransactionLogData()
    {
    }
	public Double Nr;    
    public String Date;
    public double Summa;
    public String SummaCur;
    public String OperMethod;
    public String Basement;
    public String Comment;
    public int Confirm; 
}
