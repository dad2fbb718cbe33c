package com.aldetor.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A database connection lent by ConnectionPool: close() gives it back to the pool, invalidate()
 * drops it so that close() does not return it.
 */
public class PooledConnection {
	private final ConnectionPool m_pool;
	private final Connection m_connection;
	private boolean m_invalid = false;

	PooledConnection(ConnectionPool pPool, Connection pConnection) {
		m_pool = pPool;
		m_connection = pConnection;
	}

	public Statement createStatement() throws SQLException {
		return m_connection.createStatement();
	}

	public PreparedStatement prepareStatement(String pSql) throws SQLException {
		return m_connection.prepareStatement(pSql);
	}

	public void invalidate() {
		m_invalid = true;
		try {
			m_connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (!m_invalid) {
			m_pool.returnConnection(this);
		}
	}
}
