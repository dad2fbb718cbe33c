/*
 * Holds one user's ratings per game subtype in ratingsData, keyed by the subtype as a Long.
 * RatingInfo carries values for display, with wins, losses and draws as strings.
 */
package com.aldetor.server;

import com.aldetor.server.db.RatingsDB;

import java.io.Serializable;
import java.util.Map;

public class RatingsData implements Serializable
{
	public long userId;
	public Map ratingsData;
	
	public Rating getGameRatingData(long pGameSubtype)
	{
		// A missing subtype gets a clone of the default rating, and that clone is stored in the
		// map. Later edits then stay with this subtype and never change the shared default. The
		// clone is fully independent because every field is primitive.
		Rating rating = (Rating)ratingsData.get(new Long(pGameSubtype));
		if (rating == null)
		{
			rating = (Rating)RatingsDB.DEFAULT_EMPTY_RATING.clone();
			ratingsData.put(new Long(pGameSubtype), rating);
		}
		return rating; 
	}
	
	public static class Rating implements Serializable, Cloneable
	{
		public int rating;
		public int wins;
		public int losses;
		public int draws;
		public int won_points;
		public int lost_points;
		public int deals_count;
		public long experience;
		
        public Object clone()
	    {
	        try
	        {
	            // The class implements Cloneable, so this call does not throw and the null branch
	            // below is not reached.
	            return super.clone();
	        }
	        catch (CloneNotSupportedException e)
	        {
	            return null;
	        }
	    }
	}
	
	
	
	public static class RatingInfo implements Serializable, Cloneable
	{
		public String gameName;
		public String gameSubName;		
		public int rating;
		public String wins;
		public String loses;
		public String draws;
		public int wonPoints;
		public int lostPoints;
		public int dealsCount;
		
	    public Object clone()
	    {
	        try
	        {
	            return super.clone();
	        }
	        catch (CloneNotSupportedException e)
	        {
	            return null;
	        }
	    }
	}	
}
