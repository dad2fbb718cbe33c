/*
 * A card in the local player's hand that the player can throw by clicking, and that lights up
 * (inverts) while the mouse is over it. A click with the configured count (one or two) passes the
 * card to the CardTable through dropped. Dragging, layer and position are handled by a
 * MovingContainer, which uses the CardTable as its drag handler. isInverted follows the hover
 * state, while lockedState, set by lockInversion, stops hovering from changing the picture. The
 * static canThrow flag is cleared during a click throw, so clicks on every instance are ignored
 * until dropped returns.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.Invertable;
import com.aldetor.server.Card;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;

/**
 * A card that can be moved by the user
 */
public class PlayerCardPicture extends LockedCardPicture implements Droppable, Invertable {

	/**
	 * Receives click throws through dropped and answers containerContains.
	 */
	public CardTable cardTable = null;

	MovingContainer moving = null;

	long userId = 0L;

	public static boolean canThrow = true;

	/**
	 * Hover flag that pairs enter with exit; it is updated even while lockedState keeps the
	 * picture unchanged.
	 */
	private boolean isInverted = false;

	/**
	 * True after lockInversion: hover and setEnabled then leave the picture alone until
	 * unlockInversion.
	 */
	private boolean lockedState = false;

	private final RemoteUser remoteUser;

	private Card thisCard;

	public PlayerCardPicture(final Card c, CardTable p, JLayeredPane per, long n, RemoteUser remoteUser) {
		super(c);
		userId = n;
		moving = new MovingContainer(p, per, -1, this, this, 5);
		moving.setDragHandler(p);
		cardTable = p;
		thisCard = c;
		this.remoteUser = remoteUser;
		
		
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if (!isEnabled())
					return;

				// Only a change from not hovered flips the picture. While the card is locked only
				// the flag moves, so the matching exit still resets it.
				if (!isInverted) {
					if (!lockedState) {
						setInverted(true);
					}

					isInverted = true;
				}
			}

			public void mouseExited(MouseEvent e) {
				if (!isEnabled())
					return;

				if (isInverted) {
					if (!lockedState) {
						setInverted(false);
					}
					isInverted = false;
				}
			}

			public void mouseClicked(MouseEvent event) {
				// Right and middle clicks return early; only the primary button can throw.
				if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
					return;
				// right button

				if ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
					return;
				// middle button

				if (!isEnabled())
					return;

				if (canThrow == false)
					return;

				// The count must match exactly. With "two" selected, the first click of a double
				// click (count 1) is ignored, and the second (count 2) throws with isDoubleClick
				// true.
				if (event.getClickCount() == getClickCount()) {
					// Disabling the parent and the card and clearing canThrow before the call
					// blocks further clicks during the drop. Both are re-enabled only when dropped
					// returns false, meaning the card stayed; the parent may be null by then.
					getParent().setEnabled(false);
					PlayerCardPicture.this.setEnabled(false);
					canThrow = false;
					try {
						if (!cardTable.dropped(PlayerCardPicture.this, (event.getClickCount() == 2), false)) {
							if (getParent() != null) {
								getParent().setEnabled(true);
							}
							PlayerCardPicture.this.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Reached after acceptance, refusal and exception alike, so throwing is always
					// unblocked again.
					canThrow = true;
				}
			}
		});
	}

	public PlayerCardPicture(Card c) {
		super(c);
		remoteUser = null;
	}

	public boolean isOpen() {
		return true;
	}

	/**
	 * Also clears the hover flag and, unless the card is locked, un-inverts it, so a card disabled
	 * under the mouse does not stay lit.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		isInverted = false;
		if (!lockedState) {
			setInverted(false);
		}
	}

	/**
	 * Maps the combo key "one" to 1 and "two" to 2. Any other key gives -1, which no click count
	 * equals, so clicks never throw.
	 */
	public int getClickCount() {
		
		String numberOfClicks = (String) remoteUser.mainWindow.playerInfo.card.cmbCardLay.getSelectedKey();
		int numOfClicks = -1;
		if (numberOfClicks.equals("one")) {
			numOfClicks = 1;
		}
		if (numberOfClicks.equals("two")) {
			numOfClicks = 2;
		}
		
		return numOfClicks;
	}
	
	public void returnCard() {
		moving.returnObject();
	}

	public void returnToHand() {
		moving.returnToHand();
	}

	public void setLayer(int i) {
		moving.layer = i;
	}

	public int getLayer() {
		return moving.layer;
	}

	public void fixLocation(int x, int y) {
		moving.fixLocation(x, y);
	}

	public boolean dropped(boolean isDoubleClick, boolean notDragged) throws Exception {
		return cardTable.dropped(this, isDoubleClick, notDragged);
	}

	public boolean containerContains() {
		return cardTable.containerContains(this);
	}

	/**
	 * Sets both the flag and the picture to the given state, so the next hover change starts from
	 * it.
	 */
	public void unlockInversion(boolean inInvertedState) {
		lockedState = false;
		isInverted = inInvertedState;
		invertCard(isInverted);
	}

	/**
	 * Shows the given state but leaves isInverted as it is, which keeps hover enter and exit
	 * paired.
	 */
	public void lockInversion(boolean inInvertedState) {
		lockedState = true;
		invertCard(inInvertedState);
	}

	private void invertCard(boolean inInvertedState) {
		setInverted(inInvertedState);
	}
}
