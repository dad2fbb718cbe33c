package com.aldetor.gui.common;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * FromToNumberFormat accepts numbers from the range between a lower and an upper bound
 */
public final class FromToNumberFormat extends Format {
	/* i_from, i_to, succ*/
	private int i_from = -1, i_to = -1;
	private Integer i_succ = null;

	/* d_from, d_to, succ*/
	private double d_from = -1, d_to = -1;
	private Double d_succ = null;
		
	final private int type;
	/* constants*/
	final private static int FOR_INTEGERS = 0;
	final private static int FOR_DOUBLES = 1;
	
	/**
	 * Constructor
	 */
	public FromToNumberFormat(int i_from, int i_to) {
		super();
		this.i_from = i_from;
		this.i_to = i_to;
		// set up initial value
		i_succ = new Integer(i_from);
		type = FOR_INTEGERS;
	}
	
	/**
	 * Constructor
	 * @param d_from
	 * @param d_to
	 */
	public FromToNumberFormat(double d_from, double d_to) {
		super();
		this.d_from = d_from;
		this.d_to = d_to;
		// set up initial value
		d_succ = new Double(d_from);
		type = FOR_DOUBLES;
	}	
		
	/**
	 * parseObject
	 * @param s
	 * @param p
	 * @return
	 */
	public final Object parseObject(String s, ParsePosition p) {
		// The type chosen by the constructor decides whether int or double bounds apply.
		return (type == FOR_INTEGERS) ? parseInteger(s, p) : parseDouble(s, p);
	}
	
	// integers
	private final Object parseInteger(String s, ParsePosition p) {
		Integer ret;
		// parse integer
		try {
			// Text that does not parse falls back to the last accepted value, which starts as the
			// lower bound.
			ret = new Integer(s);
		} catch (NumberFormatException e ) {
			ret = i_succ;
		}
		// correct if necessary
		if (ret.intValue() > i_to)
			ret = new Integer(i_to);
		if (ret.intValue() < i_from)
			ret = new Integer(i_from);
	
		// The clamped result becomes the fallback for the next unparseable input.
		i_succ = ret;
	
		// The index moves forward by one character whatever the text length, so the parse always
		// counts as successful.
		p.setIndex(p.getIndex()+1);
		return ret;
	}	
	
	// doubles
	private final Object parseDouble(String s, ParsePosition p) {
		Double ret;
		// parse double
		try {
			ret = new Double(s);
		} catch (NumberFormatException e ) {
			ret = d_succ;
		}
		// correct if necessary
		if (ret > d_to)
			ret = new Double(d_to);
		if (ret < d_from)
			ret = new Double(d_from);
	
		d_succ = ret;
	
		p.setIndex(p.getIndex()+1);
		return ret;
	}	
	
	
	/**
	 * format
	 * @param o
	 * @param b
	 * @param fp
	 * @return
	 */
	public final StringBuffer format(Object o, StringBuffer b, FieldPosition fp) {
		// The value is written out with its toString form.
		return b.append(o);
	}
}
