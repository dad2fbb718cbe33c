package com.aldetor.client.table;

import com.aldetor.server.Card;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/** A vector of 5 vectors of BackCardPicture, narrowed by suit, sorted by importance.
    @see BackCardPicture#getAbsolute()
 */
public class SortedCards
	{
	Vector unsorted=null;
	/** These are BackCardPictures. **/
	public Vector[] suits=new Vector[5];
	//A single vector to sort them.
	Vector allSorted=new Vector();
	/**
	 * The hand is sorted once, here; later changes to the hand vector do not reorder suits or
	 * allSorted.
	 */
	public SortedCards(Vector hand)
		{
	    for(int i=0;i<suits.length;i++)
		{
		suits[i]=new Vector();
		}
	    unsorted=hand;
		sortHandCards(unsorted);
		}
	private void sortHandCards(Vector hand)
	{
	// The comparator never returns 0, so equal keys never collide; as a side effect get or remove
	// by key can never find an entry.
	TreeMap sortedCards=new TreeMap(new Comparator()
		{
		public int compare(Object o1,Object o2)
			{
			Integer intArg1=(Integer)o1;
			Integer intArg2=(Integer)o2;
			int ret=intArg1.compareTo(intArg2);
			// never report equality, so cards with equal keys are all kept
			if(ret==0) ret=-1;
			return ret;
			}
		}
		);
	for(Enumeration e=hand.elements();e.hasMoreElements();)
		{
		BackCardPicture bc=(BackCardPicture)e.nextElement();
	    // The key is negated so the ascending map yields the highest getAbsolute first, e.g. 33,
	    // 23, 13, 3.
	    sortedCards.put(new Integer(-bc.getAbsolute()),bc);
		}
	for(Iterator iter=sortedCards.values().iterator();iter.hasNext();)
		{
		BackCardPicture bc=(BackCardPicture)iter.next();
		allSorted.add(bc);
		// getSuit must fall in 0 to 4, the range of suits.
		suits[bc.getSuit()].add(bc);
		}
	}
	public static void main(String[] arg)
		{
		Vector vec=new Vector();
		vec.add(new LockedCardPicture(new Card(23)));
		vec.add(new LockedCardPicture(new Card(33)));
		vec.add(new LockedCardPicture(new Card(3)));
		vec.add(new LockedCardPicture(new Card(13)));

		}

	}
