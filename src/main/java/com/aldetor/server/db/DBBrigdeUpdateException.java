/*
 * Checked exception that carries an error code along with its message. The two codes defined here
 * are ER_DUPLICATE (1) and ER_GENERAL (2).
 */
package com.aldetor.server.db;

import java.io.Serializable;

public class DBBrigdeUpdateException
    extends Exception implements Serializable{
  public final static int ER_DUPLICATE = 1;
  public final static int ER_GENERAL = 2;

  private int ErrorCode;

  public DBBrigdeUpdateException(String message,int pErrorCode) {
    super(message);
    ErrorCode = pErrorCode;
  }

  public int getErrorCode(){
    return ErrorCode;
  }
}
