/*
 * Format that parses text as a double clamped to [from, to]; text that is not a number yields the
 * last value returned, at first from, and format appends the object's string form.
 */
package com.aldetor.gui;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public final class DoubleFromToNumberFormat extends Format
{
	private double from=-1;
	private double to=-1;
	private Double succ = null;
	
	public DoubleFromToNumberFormat(double from, double to)
	{
		super();
		this.from = from;
		this.to   = to;
		this.succ = new Double(this.from);
	}
	final public Object parseObject(String source, ParsePosition pos)
	{
		Double ret = null;
		try {
			ret = new Double(source);
		} catch (NumberFormatException e) { ret = succ; }
		
		// Example with from 0 and to 10: "15" gives 10, then "abc" gives 10 again.
		if (ret.doubleValue()>to)
			ret = new Double(to);
		if (ret.doubleValue()<from)
			ret = new Double(from);
		succ = ret;

		// The index has to move, or Format.parseObject(String) treats the parse as failed.
		pos.setIndex(pos.getIndex()+1);

		return ret;
	}
	final public StringBuffer format(Object obj, StringBuffer buff, FieldPosition pos)
	{
		return buff.append(obj);
	}	
}
