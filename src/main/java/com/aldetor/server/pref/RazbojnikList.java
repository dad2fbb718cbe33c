/*
 * Builds the list of orders a razbojnik player may still choose: number orders, mizers (five when
 * extended, else one) and ANY when the convention allows any game. checkOrders removes what the
 * player has already played, then merges any remaining mizers into a single final mizer.
 */
package com.aldetor.server.pref;

import java.util.Iterator;
import java.util.Vector;

final class RazbojnikList extends FirstTradingListOfGames {
	
	private final boolean anyGame;
	private final boolean malij;
	private final boolean extended;
	
	public RazbojnikList(PrefParty party, boolean malij, boolean extended) {
		super(party);
		anyGame = convention.anyGame;
 		this.malij = malij;
		this.extended = extended;
		addNumberOrdersToList();
		addMizersToList();
		addAnyToList();
	}
	
	/**
	 * A null vector returns at once, so the mizers are not merged either.
	 */
	public final void checkOrders(Vector razbojnikParties) {
		if (razbojnikParties == null) return;
		Iterator i = razbojnikParties.iterator();
		while (i.hasNext()) {
			NumberOrder order = (NumberOrder)i.next();
			if(order.getAnyGameFlag()){
				list.remove("ANY");
			}else if (extended) {
				if (order.isMizer()) {
					String identificator = ((MizerOrder)order).getIdentificator();
					if (identificator.startsWith("M")) {
						// The digit after M picks the mizer key, so "M3" removes "M3".
						int index = Integer.parseInt(identificator.substring(1, 2));
						list.remove("M"+index);
					}
				}
				else
					removeNumberOrderFromList(order.number, order.suit);
			} else {
				if (order.isMizer()) {
					list.remove("M1");
				}
				else {
					// Not extended: a 6 removes only its suit, a 7 removes its whole row when
					// malij, and 8 to 10 always remove the row.
					boolean deleteRow = false; 
					switch (order.number) {
							case 6 :
								deleteRow = false;
							break;
							case 7 :
								deleteRow = malij;
							break;
							case 8 :
							case 9 :
							case 10 :
								deleteRow = true;
							break;
					}
					if (deleteRow)
						removeNumberOrdersFromList(order.number);
					else
						removeNumberOrderFromList(order.number, order.suit);
				}
			}
		}
		replaceFinalMizer();
		// ANY still being present means no played order had the any-game flag. The list is then
		// rebuilt with all number orders and the final mizer, dropping the removals made above.
		if(list.contains("ANY")){
			list.clear();
			addNumberOrdersToList();
			addFinalMizer();
		}
	}
	
	private final void addMizersToList() {
		for (int i = 0; i < (extended? 5 : 1); i++) {
			list.add("M"+(i+1));
		}
	}
	
	private final void addAnyToList() {
		if(anyGame) list.add("ANY");
	}
	
	/**
	 * M1 to M5 are removed, and the single final mizer is added only if at least one of them was
	 * there.
	 */
	private final void replaceFinalMizer() {
		boolean isMizer = false;
		for (int i = 1; i < 6; i++) {
			String key = "M"+i;
			if (list.contains(key)) {
				list.remove(key);
				isMizer = true;
			}
		} 
		if (isMizer)
			addFinalMizer();
	}
}
