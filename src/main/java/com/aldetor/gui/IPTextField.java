/*
 * Text field that lets the user build only a dotted four-part address. The document model filters
 * each insertion one character at a time, judging it by the text after the last dot. The caret
 * ignores the mouse except for taking focus on press, and getActions supplies only the
 * delete-previous action. isCorrectIP checks the finished text.
 */
package com.aldetor.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IPTextField extends JTextField {
	private static final int LIMIT = 256;
	private static final String DIGITS = "0123456789.";
	private static final String ZERO = "0";
	private static final String DOT = ".";
	
	public IPTextField() {
		super();
		init();
	}
	public IPTextField(String text) {
		super(text);
		init();
	}
	public IPTextField(int columns) {
		super(columns);
		init();
	}
	public IPTextField(String text, int columns) {
		super(text, columns);
		init();
	}
	public IPTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		init();
	}
	private void init() {
		setUI(new BasicTextFieldUI() {
			final protected Caret createCaret() {
				return new BasicTextUI.BasicCaret() {
					public void mouseClicked(MouseEvent e) {
					}
					public void mouseReleased(MouseEvent e) {
					}
					public void mouseEntered(MouseEvent e) {
					}
					public void mouseExited (MouseEvent e) {
					}
					public void mouseMoved(MouseEvent e) {
					}
					public void mouseDragged(MouseEvent e) {
					}
					// Pressing only requests focus, so the mouse never moves the caret or selects
					// text.
					public void mousePressed(MouseEvent e) {
						IPTextField.this.requestFocus(true);
					}
				};
			}
		});
	}
	/**
	 * Returns null if no delete-previous action is found.
	 */
	final public Action[] getActions() {
		Action[] actions = super.getActions();
		for (int i=0; i<actions.length; i++) {
			Action action = actions[i];
			if (action.getValue(Action.NAME).equals("delete-previous"))
				return new Action[] {action};
		}
		return null;
	}
	protected final Document createDefaultModel() {
		return new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null)
					return;

				// Text with more than one character is entered one character at a time.
				if (str.length() != 1) {
					for (int i=0; i<str.length(); i++)
						insertString(getLength(), str.substring(i, i+1), a);
					return;
				}
				
				// Rejects anything but digits and dots, and rejects 0 or a dot as the first
				// character.
				if (DIGITS.indexOf(str)==-1) 
					return;
				else
					if ((str.equals(DOT) || str.equals(ZERO)) && getLength()==0) 
						return;
					else {
						String text = IPTextField.this.getText();
						int pos = text.lastIndexOf(DOT);
						String lastText = text.substring(pos==(-1)?0:pos+1).trim();
						// A dot is accepted only after a complete part, meaning "0" or a number
						// without a leading zero, and only while there are fewer than four parts,
						// so "1.." and a fifth part are refused.
						if (str.equals(DOT)) {
							if (lastText.equals(ZERO) ||
								(lastText.length()>0 && !lastText.startsWith(ZERO))) {
								if (new StringTokenizer(text, DOT).countTokens()<4) 
									super.insertString(offs, str, a);
							}
						}
						else {
							// A part that is exactly 0 takes no more digits.
							if (lastText.equals(ZERO)) return;
							// Example: "19" plus 2 gives 192, which is below 256 but can't take
							// another digit (1920 > 256), so "2." goes in while there are fewer
							// than four parts; "25" plus 6 gives 256 and is refused; "2" plus 5
							// gives 25 and inserts just 5.
							int result = Integer.parseInt(lastText+str);
							if (result<LIMIT) {
								if (result*10>LIMIT)
									if (new StringTokenizer(text, DOT).countTokens()<4) 
										super.insertString(offs, str+DOT, a);
									else
										super.insertString(offs, str, a);
								else
									super.insertString(offs, str, a);
							}
						}
					}
			}
		};
	}
	
	public boolean isCorrectIP() {
		String currentIP = getText();
		if (currentIP==null)
			return false;
		if (currentIP.length()==0)
			return false;
		if (currentIP.endsWith(DOT))
			return false;
		return new StringTokenizer(currentIP, DOT).countTokens()==4;
	}	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setSize(200,200);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(null);
		IPTextField field = new IPTextField();
		field.setSize(150, 20);
		field.setLocation(25, 20);
		panel.add(field);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setVisible(true);
	}
}
