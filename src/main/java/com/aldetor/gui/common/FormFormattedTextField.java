/*
 * Formatted text input whose look comes from the shared property store: the constructor installs
 * the given formatter, a text-input border, and the colours, font face and size read from input.*
 * keys. A small main method shows the field in a frame with a four-group digit mask.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.text.MaskFormatter;

/**
 * FormFormattedTextField
 */
public class FormFormattedTextField extends JFormattedTextField {
	/**
	 * Constructor
	 * @param factory
	 */
	public FormFormattedTextField(AbstractFormatter factory) {
		super(factory);
		
		setFormatter(factory);
		setBorder(new TextInputBorder());
		setBackground(PropertyUtils.getColorProperty("input.color"));
		setForeground(PropertyUtils.getColorProperty("input.font.color"));
		// The font style is always plain; only the face and point size come from properties.
		setFont(new Font(PropertyUtils.getStringProperty("input.font.face"), Font.PLAIN, PropertyUtils.getIntProperty("input.font.size")));
		
		setMargin(new Insets(3,3,3,3));
	}
	
	
	public static void main(String args[]) throws ParseException {
		JFrame frame = new JFrame();
		Container container = frame.getContentPane();
		// Each # accepts one character and setValidCharacters narrows those to decimal digits, so
		// the field takes four dot-separated groups of three digits.
		MaskFormatter formatter = new MaskFormatter("###.###.###.###");
		formatter.setValidCharacters("0123456789");
		container.add(new FormFormattedTextField(formatter));
		frame.pack();
		frame.setVisible(true);
	}
	
}
