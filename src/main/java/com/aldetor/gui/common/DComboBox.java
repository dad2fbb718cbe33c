/*
 * Shows a combo box whose entries come from a Map: the list displays the map's values, while
 * callers select and read by key. DictionaryModel keeps the map and a parallel Vector of its keys,
 * so a list index maps to a key through that vector and to a value through the map. The outer key
 * methods cast the inherited dataModel to DictionaryModel, so they rely on setData or a Map
 * constructor having installed one.
 */
package com.aldetor.gui.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
  * This class is a JCombobox replacement, which contains
  * not a list of keys(objects), but a data dictionary {"String" , Object}
  */
public final class DComboBox extends FormComboBox
	{

    public DComboBox()
	    {
		super(-1);
	    }

    public DComboBox(int extendedLength)
	    {
		super(extendedLength);
	    }

    public DComboBox(Map pData)
	    {
		this(pData,-1);
	    }

    public DComboBox(Map pData, int extendedLength)
	    {
		super(extendedLength);
		setData(pData);
	    }

    /**
     * Pins preferred, minimum and maximum size to the same dimension so layout managers can
     * neither stretch nor shrink the box.
     */
    public final void setFixedSize(int width, int height)
		{
		setSize(width, height);
		setPreferredSize(getSize());
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		}

    public static class DictionaryModel extends AbstractListModel implements MutableComboBoxModel, Serializable
	    {

		Map data = new HashMap();
		Object selectedObject;
		/**
		 * Index i in this vector is list row i, which is how getElementAt and removeElementAt turn
		 * a row into a map entry.
		 */
		private Vector dataKeys = new Vector();

		public DictionaryModel(Map pData)
			{
		    data = pData;
			dataKeys = new Vector(data.size());
			// Rows follow the map's own key iteration order, so a HashMap gives no predictable row
			// order.
			dataKeys.addAll(data.keySet());
		    dataKeys.add("");
			}

	    public final Object getSelectedItem()
			{
	        return selectedObject;
			}

	    public final void setSelectedItem(Object anObject)
			{
	        // Fires a change only when the selection really differs by equals, so reselecting an
	        // equal object notifies nobody.
	        if(((selectedObject != null) && !selectedObject.equals(anObject)) || ((selectedObject == null) && (anObject != null)))
				{
				selectedObject = anObject;
	            fireContentsChanged(this, -1, -1);
				}
			}

		//implements javax.swing.ListModel
	    public final int getSize()
			{
	        return data.size();
			}

	    public Object getElementAt(int index)
			{
			return data.get(dataKeys.get(index));
			}

		public final void removeElementAt(int index)
			{
	        // If the removed value is the selected one, the selection moves to the previous row,
	        // or to the next row when row 0 is removed; removing the only row clears it.
	        if(getElementAt(index) == selectedObject)
				{
	            if(index == 0)
	                setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));
				else
	                setSelectedItem(getElementAt(index - 1));
			    }

			// The key is dropped from both the map and the key vector so that indexes stay
			// aligned.
			data.remove(dataKeys.get(index));
			dataKeys.remove(index);
	        fireIntervalRemoved(this, index, index);
			}

	    public final void addElement(Object key)
			{
			// Bare elements are rejected because every row needs a key; rows come only from the
			// map passed to the constructor.
			throw new RuntimeException("Please use syntax with key and object");
			}

	    public final void removeElement(Object key)
			{
		    int index = dataKeys.indexOf(key);
		    if(index != -1)
			    {
		        removeElementAt(index);
			    }
			}

		public final void insertElementAt(Object obj, int index)
			{
			throw new RuntimeException("Please use syntax with key and object");
			}


		private Object getKeyAt(int index)
			{
			return dataKeys.get(index);
			}

		public int getKeyIndex(Object pKey)
			{
			return dataKeys.indexOf(pKey);
			}

	    }

	public final Object getSelectedKey(int index)
		{
		// -1 is the index a combo box reports when nothing is selected, so it yields null instead
		// of a key.
		if(index!=-1)
			{
			return(((DictionaryModel)dataModel).getKeyAt(index));
			}
		else
			{
			return null;
			}
		}

	public final Object getSelectedKey()
		{
		int index = getSelectedIndex();
		if(index!=-1)
			{
			return(((DictionaryModel)dataModel).getKeyAt(index));
			}
		else
			{
			return null;
			}
		}

	public Object getValueAtKey(Object key)
		{
		return(((DictionaryModel)dataModel).data.get(key));
		}

	public final void setData(Map data)
		{
		setModel(new DictionaryModel(data));
		}

	public void setSelectedKey(Object pKey)
		{
		// An unknown key gives index -1, which JComboBox treats as clearing the selection.
		setSelectedIndex(((DictionaryModel)dataModel).getKeyIndex(pKey));
		}

	} // Class DComboBox
