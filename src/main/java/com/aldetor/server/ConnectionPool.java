/*
 * Hands out PostgreSQL connections, reusing returned ones before opening new JDBC connections.
 * Pool access is synchronized on the pool object, and connections come back through
 * returnConnection.
 */
package com.aldetor.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConnectionPool {
    
    /**
     * Idle connections; because this is a HashSet, getConnection reuses them in no set order, and
     * no upper size is enforced.
     */
    Set pool = new HashSet();
    
    
    private final String url;
    private final String m_database;

    ConnectionPool(String pAddress, String pDatabase) {
    	Logger.log(Logger.SERVER, "Starting database pool "+pAddress+", "+pDatabase);
        url = pAddress;
        m_database = pDatabase;
    }
    
    public synchronized PooledConnection getConnection() throws PoolCreateConnectionException{
    	PooledConnection ret;
        if(!pool.isEmpty()) {
            Iterator iterator = pool.iterator();
            ret = (PooledConnection) iterator.next();
            iterator.remove();
        } else {
        	Connection connection = null;
			try {
				// A failure is printed and rethrown wrapped, so callers get a
				// PoolCreateConnectionException rather than the SQLException.
				connection = createConnection();
			} catch (SQLException e) {
				
				e.printStackTrace();
				throw new PoolCreateConnectionException(e);
			}
            ret = new PooledConnection(this, connection);
        }
        
        return ret;
    }
    
    public static class PoolCreateConnectionException extends Exception {

		public PoolCreateConnectionException(Throwable cause) {
			super(cause);
		}
		
    }
    
    private Connection createConnection() throws SQLException {
    	
        Connection conn = DriverManager.getConnection(
                "jdbc:postgresql://"+
                url+"/"+m_database+"?"+
                "ssl="+System.getProperty("db.ssl","true"),
                System.getProperty("db.user","<db-user>"),
                System.getProperty("db.password","<db-password>"));

        return conn;
    }
    
    synchronized void returnConnection(PooledConnection conn) {
        pool.add(conn);
    }
}
