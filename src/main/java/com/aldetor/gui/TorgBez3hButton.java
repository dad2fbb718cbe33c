package com.aldetor.gui;

/**
 * A fixed-width button; all of its behaviour comes from TorgFixedButton.
 */
public class TorgBez3hButton extends TorgFixedButton {


	/**
	 * Конструктор 
	 * @param	text	Текст, отображаемый на кнопке
	 */
	public TorgBez3hButton(String text, int wid) {
		super (text,wid);
	}


}
