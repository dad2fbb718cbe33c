/*
 * Holds a card picture together with the creation time it was built with; neither value changes
 * after construction.
 */
package com.aldetor.client.table;

public class PlayerCardsLayers {
	private final LockedCardPicture lockedCardPicture;
	private final long timeOfCreating;

	public PlayerCardsLayers(LockedCardPicture lockedCardPicture, long timeOfCreating) {
		this.lockedCardPicture = lockedCardPicture;
		this.timeOfCreating = timeOfCreating;
	}

	public LockedCardPicture getLockedCardPicture() {
		return lockedCardPicture;
	}

	public long getTimeOfCreating() {
		return timeOfCreating;
	}
}
