/*
 * Serializable holder for a type code, FOR_ALL or FOR_SUB_LIST, and a list of substitutes. The
 * list is kept by reference, so later changes by the caller show through.
 */
package com.aldetor.client.substitutes;

import java.io.Serializable;
import java.util.Vector;

/**
 * класс для передачи данных о возможности подстановки уставшим
 */
public class SubstituteAvailableFor implements Serializable {

	public static final int FOR_ALL = 0;
	public static final int FOR_SUB_LIST = 1;
		
	private int m_type;
	private Vector m_subsList;
	
	
	public SubstituteAvailableFor(int type, Vector subsList) {
		m_type = type;
		m_subsList = subsList;
	}
	
	
	public int getType() {
		return m_type;
	}
	
	public Vector getSubsList() {
		return m_subsList;
	}
	
	
}
