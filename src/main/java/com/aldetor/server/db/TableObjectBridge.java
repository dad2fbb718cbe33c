package com.aldetor.server.db;

import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Maps the rows of a table (or of a custom select) to objects and back. The SQL is built from
 * setTable/setFields/setWhere/...; every value goes in as a statement parameter. get() returns the
 * objects made by rowToClass, keyed by the index field (selected as MY_INDEX_FIELD) or, with the
 * index field disabled, by the row number.
 */
public class TableObjectBridge {
	private static final String INDEX_ALIAS = "MY_INDEX_FIELD";

	private String m_tables;
	private String m_fields = "*";
	private String m_indexField;
	private String m_indexSequence;
	private String m_customSelectSQL;
	private String m_customWhere;
	private final Map m_where = new LinkedHashMap();
	private final Map m_links = new LinkedHashMap();

	/** Rows changed by the last update, delete, AlterRow or executeCustom. */
	protected int m_affectedRows;

	public void setTable(String pTable) {
		m_tables = pTable;
	}

	public void setTables(String pTables) {
		m_tables = pTables;
	}

	public void setTables(String[] pTables) {
		m_tables = StringUtils.implode(pTables, ",");
	}

	public void setFields(String pFields) {
		m_fields = pFields;
	}

	public void setFields(String[] pFields) {
		m_fields = StringUtils.implode(pFields, ",");
	}

	public void setIndexField(String pIndexField) {
		m_indexField = pIndexField;
	}

	public void disableIndexField() {
		m_indexField = null;
	}

	public void setIndexSequence(String pSequence) {
		m_indexSequence = pSequence;
	}

	/**
	 * Adds the condition pField = pValue, or pField pValue where the field ends with an operator
	 * ("BankID>"); a field set again gets the new value.
	 */
	public void setWhere(String pField, String pValue) {
		m_where.put(pField, pValue);
	}

	/** Replaces all field conditions by the {field, value} pairs given; null drops them. */
	public void setWhere(String[][] pWhere) {
		m_where.clear();
		if (pWhere != null)
			for (int i = 0; i < pWhere.length; i++)
				m_where.put(pWhere[i][0], pWhere[i][1]);
	}

	/** An SQL condition added as it is to the others. */
	public void setCustomWhere(String pWhere) {
		m_customWhere = pWhere;
	}

	/** Joins two columns: pField1 = pField2. */
	public void setLink(String pField1, String pField2) {
		m_links.put(pField1, pField2);
	}

	/** A select run in place of the built one; the conditions are appended to it. */
	public void setCustomSelectSQL(String pSQL) {
		m_customSelectSQL = pSQL;
	}

	/** Called with each select before it runs. */
	public void printSelectQuery(String pQuery) {
	}

	/** Makes an object of the current row. */
	public Object rowToClass(ResultSet pRs) throws SQLException {
		return null;
	}

	/** The columns and values written for an object. */
	Map ClassToRow(Object pClass) {
		return new LinkedHashMap();
	}

	/** Receives the id that the index sequence gave an inserted object. */
	void storeID(Object pClass, long pId) {
	}

	String buildSelect() {
		StringBuffer sql = new StringBuffer();
		if (m_customSelectSQL != null) {
			sql.append(m_customSelectSQL);
		} else {
			sql.append("SELECT ");
			if (m_indexField != null)
				sql.append(m_indexField).append(" AS ").append(INDEX_ALIAS).append(", ");
			sql.append(m_fields).append(" FROM ").append(m_tables);
		}
		String where = buildWhere(null, true);
		if (where.length() > 0)
			sql.append(" WHERE ").append(where);
		return sql.toString();
	}

	/**
	 * The conditions: index field (if pIndex), field conditions; for a select also the links and the
	 * custom where (written as they are, last: it may end in LIMIT). Writes use the first two only.
	 */
	private String buildWhere(String pIndex, boolean pSelect) {
		List parts = new ArrayList();
		if (pIndex != null)
			parts.add(pIndex + " = ?");
		for (Iterator i = m_where.keySet().iterator(); i.hasNext();) {
			String field = ((String) i.next()).trim();
			// a field may end with its own operator, e.g. "BankID>"
			parts.add(field + ("<>=!".indexOf(field.charAt(field.length() - 1)) >= 0 ? " ?" : " = ?"));
		}
		if (!pSelect)
			return StringUtils.implode(parts.toArray(), " AND ");
		for (Iterator i = m_links.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			parts.add(e.getKey() + " = " + e.getValue());
		}
		if (m_customWhere != null && m_customWhere.trim().length() > 0)
			parts.add(m_customWhere);
		return StringUtils.implode(parts.toArray(), " AND ");
	}

	/**
	 * The WHERE of a write: the index field = pKey (if pByKey and the index is on) and the field
	 * conditions, their values added to pValues.
	 */
	private String writeWhere(boolean pByKey, Object pKey, List pValues) {
		String index = pByKey ? m_indexField : null;
		if (index != null)
			pValues.add(pKey);
		pValues.addAll(m_where.values());
		String where = buildWhere(index, false);
		return where.length() > 0 ? " WHERE " + where : "";
	}

	private int bindWhere(PreparedStatement pStmt, int pIndex) throws SQLException {
		for (Iterator i = m_where.values().iterator(); i.hasNext();)
			bind(pStmt, pIndex++, i.next());
		return pIndex;
	}

	private static void bind(PreparedStatement pStmt, int pIndex, Object pValue) throws SQLException {
		if (pValue == null)
			pStmt.setNull(pIndex, Types.NULL);
		else if (pValue instanceof String)
			// untyped, so that the server reads it as the column's type
			pStmt.setObject(pIndex, pValue, Types.OTHER);
		else if (pValue instanceof java.util.Date && !(pValue instanceof java.sql.Date) && !(pValue instanceof Timestamp))
			pStmt.setTimestamp(pIndex, new Timestamp(((java.util.Date) pValue).getTime()));
		else
			pStmt.setObject(pIndex, pValue);
	}

	private static Object toKey(Object pKey) {
		return (pKey instanceof Number) ? (Object) new Long(((Number) pKey).longValue()) : pKey;
	}

	public Map get() {
		Map res = new LinkedHashMap();
		select(res, false);
		return res;
	}

	/** The object of the first row, or null. */
	public Object getOne() {
		Map res = new LinkedHashMap();
		select(res, true);
		return res.isEmpty() ? null : res.values().iterator().next();
	}

	private void select(Map pRes, boolean pOne) {
		String sql = buildSelect();
		printSelectQuery(sql);
		PooledConnection conn = null;
		try {
			conn = Server.getConnection();
			PreparedStatement stmt = conn.prepareStatement(sql);
			bindWhere(stmt, 1);
			ResultSet rs = stmt.executeQuery();
			long row = 0;
			while (rs.next()) {
				Object key = (m_indexField != null && !pOne) ? toKey(rs.getObject(INDEX_ALIAS)) : new Long(row++);
				pRes.put(key, rowToClass(rs));
				if (pOne)
					break;
			}
			stmt.close();
		} catch (Exception e) {
			System.err.println(sql);
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	/** Runs pSQL with the parameters; gives the rows changed. */
	private int execute(String pSQL, List pValues) throws SQLException {
		PooledConnection conn = null;
		try {
			conn = Server.getConnection();
			PreparedStatement stmt = conn.prepareStatement(pSQL);
			for (int i = 0; i < pValues.size(); i++)
				bind(stmt, i + 1, pValues.get(i));
			boolean hasRows = stmt.execute();
			m_affectedRows = hasRows ? 1 : stmt.getUpdateCount();
			stmt.close();
			return m_affectedRows;
		} catch (com.aldetor.server.ConnectionPool.PoolCreateConnectionException e) {
			throw new SQLException(e.getMessage(), e);
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	private long nextId() throws SQLException {
		PooledConnection conn = null;
		try {
			conn = Server.getConnection();
			PreparedStatement stmt = conn.prepareStatement("SELECT nextval(?)");
			stmt.setString(1, m_indexSequence);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			long id = rs.getLong(1);
			stmt.close();
			return id;
		} catch (com.aldetor.server.ConnectionPool.PoolCreateConnectionException e) {
			throw new SQLException(e.getMessage(), e);
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	private static boolean hasColumn(Map pRow, String pColumn) {
		for (Iterator i = pRow.keySet().iterator(); i.hasNext();)
			if (pColumn.equalsIgnoreCase((String) i.next()))
				return true;
		return false;
	}

	/**
	 * Inserts one object. With an index sequence its next value becomes the index and goes back
	 * through storeID; else a key given and missing from the row becomes the index.
	 */
	private boolean insertRow(Object pKey, Object pData) throws SQLException {
		Map row = new LinkedHashMap(ClassToRow(pData));
		long id = 0;
		if (m_indexField != null && m_indexSequence != null) {
			id = nextId();
			row.put(m_indexField, new Long(id));
		} else if (m_indexField != null && pKey != null && !hasColumn(row, m_indexField)) {
			row.put(m_indexField, pKey);
		}
		List values = new ArrayList(row.values());
		String sql = "INSERT INTO " + m_tables + " (" + StringUtils.implode(row.keySet().toArray(), ",")
				+ ") VALUES (" + StringUtils.implode(java.util.Collections.nCopies(row.size(), "?").toArray(), ",") + ")";
		boolean done = execute(sql, values) > 0;
		if (m_indexSequence != null && m_indexField != null)
			storeID(pData, id);
		return done;
	}

	public boolean insertOne(Object pData) throws SQLException {
		return insertRow(null, pData);
	}

	/** Inserts every object of the map (key: a temporary or the real index value). */
	public void insert(Map pData) throws SQLException {
		if (pData == null)
			return;
		for (Iterator i = pData.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			insertRow(e.getKey(), e.getValue());
		}
	}

	public boolean updateOne(Long pKey, Object pData) throws SQLException, DBBrigdeUpdateException {
		return updateRow(pKey, pData) > 0;
	}

	private int updateRow(Object pKey, Object pData) throws SQLException {
		Map row = ClassToRow(pData);
		if (row.isEmpty())
			return 0;
		List values = new ArrayList(row.values());
		String sql = "UPDATE " + m_tables + " SET " + StringUtils.implode(row.keySet().toArray(), " = ?, ")
				+ " = ?" + writeWhere(true, pKey, values);
		return execute(sql, values);
	}

	/** Updates every object of the map, keyed by index value. */
	public void update(Map pData) throws SQLException {
		if (pData == null)
			return;
		for (Iterator i = pData.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			updateRow(e.getKey(), e.getValue());
		}
	}

	/** Deletes the row of pKey and inserts pData under that key. */
	public boolean replaceOne(Long pKey, Object pData) throws SQLException {
		deleteRow(pKey);
		return insertRow(pKey, pData);
	}

	private int deleteRow(Object pKey) throws SQLException {
		List values = new ArrayList();
		return execute("DELETE FROM " + m_tables + writeWhere(true, pKey, values), values);
	}

	public boolean deleteOne(Long pKey) {
		try {
			return deleteRow(pKey) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes every row that the conditions select. */
	public boolean deleteAll() {
		List values = new ArrayList();
		try {
			return execute("DELETE FROM " + m_tables + writeWhere(false, null, values), values) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes the rows of the keys given. */
	public void delete(Vector pKeys) throws SQLException {
		if (pKeys == null)
			return;
		for (int i = 0; i < pKeys.size(); i++)
			deleteRow(pKeys.get(i));
	}

	/** Adds each alteration's value to its field in the row of pKey. */
	void AlterRow(Long pKey, Alteration[] pAlterations) {
		StringBuffer set = new StringBuffer();
		List values = new ArrayList();
		for (int i = 0; i < pAlterations.length; i++) {
			if (i > 0)
				set.append(", ");
			set.append(pAlterations[i].field).append(" = ").append(pAlterations[i].field).append(" + ?");
			values.add(new Long(pAlterations[i].value));
		}
		try {
			execute("UPDATE " + m_tables + " SET " + set + writeWhere(true, pKey, values), values);
		} catch (SQLException e) {
			m_affectedRows = 0;
			e.printStackTrace();
		}
	}

	/** Runs an SQL statement as it is; false if it failed. */
	public boolean executeCustom(String pSQL) {
		try {
			execute(pSQL, new ArrayList());
			return true;
		} catch (SQLException e) {
			System.err.println(pSQL);
			e.printStackTrace();
			return false;
		}
	}
}
