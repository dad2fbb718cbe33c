/*
 * Exception that carries a Table together with the exception it wraps; printStackTrace prints the
 * wrapped trace first, then its own.
 */
package com.aldetor.server;

import com.aldetor.client.table.Table;

public class TableCreatedException extends Exception
{
    private final Table table;
    private final Exception except;

    public TableCreatedException(Table table, Exception basedOn)
    {
        this.table = table;
        except = basedOn;
    }

    public Table getTable()
    {
        return table;
    }

    public void printStackTrace()
    {
        except.printStackTrace();
        super.printStackTrace();
    }
}
