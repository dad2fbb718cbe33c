package com.aldetor.gui.common;

import com.aldetor.client.resource.RS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal dialog with an optional selector area above a row of up to four buttons. The action
 * command of each button is its index, which is handed to processSelect or processButtonSelect.
 */
public abstract class AskChoice extends ModalWindow {
	// кнопки
	public static final Integer BUTTON_1 = new Integer(0);

	public static final Integer BUTTON_2 = new Integer(1);

	protected static final Integer BUTTON_3 = new Integer(2);

	protected static final Integer BUTTON_4 = new Integer(3);

	/**
	 * Button 2 doubles as the No/Cancel answer, so a two-button dialog puts the negative choice
	 * second.
	 */
	private static final Integer BUTTON_NO = BUTTON_2 ;

	public static final Integer BUTTON_CANCEL = BUTTON_NO;

	protected static final String aOK = RS.getString("OK");

	protected static final String aCANCEL = RS.getString("DISAGREE");

	protected static final String aYES = RS.getString("YES");

	protected static final String aNO = RS.getString("NO");

	/**
	 *часть, которая содержит область для определенного выбора.
	 */
	private Box selectorPane;

	/**
	 * возвращает выбранное значение.
	 */
	private ValueReturner selectorPaneValue;

	/**
	 * часть, которая содержит кнопки управления.
	 */
	public Box buttonPane;

	public JButton button1;
	public JButton button2;
	public JButton button3;
	public JButton button4;

	public AskChoice(Frame owner, Component glass, ModalWindowHolder holder) {
		this(owner, "", glass, holder);
	}

	protected AskChoice(Frame window, String caption, Component glass, ModalWindowHolder holder) {
		super(window, caption, holder, glass);
	}

	public AskChoice(JDialog owner, Component glass, ModalWindowHolder holder) {
		this(owner, "", glass, holder);
	}

	protected AskChoice(JDialog window, String caption, Component glass, ModalWindowHolder holder) {
		super(window, caption, holder, glass);
	}

	/**
	 * Распределение событий на эти кнопки.
	 */
	public void activateKeyListener(final AbstractButton enterButton, final AbstractButton escButton) {
		setFocusableWindowState(true);
		setFocusable(true);
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (enterButton != null) enterButton.doClick();
				} else
				    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				        if (escButton != null) escButton.doClick();
				    }
			}
		});
	}

	protected final void doUnConstruct() {
		JPanel cp = (JPanel) getContentPane();
		cp.removeAll();
	}

	/**
	 * Subclass hooks run in order: selector first, then its value reader, then buttons. When
	 * setupButtons returns null, OK and Cancel buttons are used.
	 */
	public final void doConstruct() {
		JPanel cp = (JPanel) getContentPane();
		cp.setLayout(new BoxLayout(cp, BoxLayout.PAGE_AXIS));

		selectorPane = setupSelector();
		selectorPaneValue = setupSelectorValue();

		buttonPane = setupButtons();

        if (selectorPane != null) cp.add(selectorPane);
        if (buttonPane == null)
            buttonPane = okCancelButtons();
        buttonPane.setBorder(UIManager.getBorder("Choicer.buttonBorder"));
        cp.add(buttonPane);

        // Packs the dialog before positioning it, because centring needs the final size. The
        // dialog is centred on the owner and shifted 85 pixels down.
        pack();
        Point own = getOwner().getLocation();
        Dimension dims = getOwner().getSize();
        setLocation(own.x + (dims.width - getWidth()) / 2, own.y + (dims.height - getHeight()) / 2 + 85);
	}
	
	/**
	 * Builds the same layout as doConstruct. The boolean argument is ignored.
	 */
	protected final void doConstuct(boolean dummy) {
        JPanel cp = (JPanel) getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.PAGE_AXIS));

        selectorPane = setupSelector();
        selectorPaneValue = setupSelectorValue();

        buttonPane = setupButtons();

        if (selectorPane != null) cp.add(selectorPane);
        if (buttonPane == null)
            buttonPane = okCancelButtons();
        buttonPane.setBorder(UIManager.getBorder("Choicer.buttonBorder"));
        cp.add(buttonPane);

        pack();
        Point own = getOwner().getLocation();
        Dimension dims = getOwner().getSize();
        setLocation(own.x + (dims.width - getWidth()) / 2, own.y + (dims.height - getHeight()) / 2 + 85);
    }

	public void setUsualLocation() {
	 	final Point own = getOwner().getLocation();
	 	final Dimension dims = getOwner().getSize() ;
	 	// Centres horizontally. The vertical offset is divided by 2.2 instead of 2, which places
	 	// the dialog slightly above centre.
	 	setLocation( own.x + ( dims.width - getWidth() ) / 2, (int)( own.y + ( dims.height - getHeight() ) / 2.2));
	}	


	/**
	 *
	 * Вернуть Box, который содержит сборку для выбора
	 */
	public abstract Box setupSelector();

	/**
	 * вернуть реализацию интерфейса, которая извлекает значения из формируемой структурированной сборки
	 * (возвращаемой методом setupSelector);
	 */
	public abstract ValueReturner setupSelectorValue();

	/**
	 * вернуть Box, который содержит сборку для настройки кнопок
	 */
	public abstract Box setupButtons();

	protected Box okCancelButtons() {
		return createButtons(aOK, aCANCEL, null, null);
	}

	/**
	 * A null title leaves that button out. Glue and a 4-pixel blank come before every button
	 * except the first.
	 */
	protected final Box createButtons(final String b1, final String b2, final String b3,
			final String b4) {
		
		Box b = new Box(BoxLayout.LINE_AXIS);

		button1 = setupButton(b1, String.valueOf(BUTTON_1));
		button2 = setupButton(b2, String.valueOf(BUTTON_2));
		button3 = setupButton(b3, String.valueOf(BUTTON_3));
		button4 = setupButton(b4, String.valueOf(BUTTON_4));

		if (button1 != null) b.add(button1);
		if (button2 != null) {
			b.add(Box.createHorizontalGlue());
			b.add(GS_LookAndFeel.Blank(4));
			b.add(button2);
		}
		if (button3 != null) {
			b.add(Box.createHorizontalGlue());
			b.add(GS_LookAndFeel.Blank(4));
			b.add(button3);
		}
		if (button4 != null) {
			b.add(Box.createHorizontalGlue());
			b.add(GS_LookAndFeel.Blank(4));
			b.add(button4);
		}

		// Keys are bound only for one- or two-button layouts. With a single button, both Enter and
		// Escape click it.
		if ((button1 != null) && (button3 == null) && (button4 == null)) {
			if (button2 == null)
				activateKeyListener(button1, button1);
			else
				activateKeyListener(button1, button2);
		}

		return b;
	}

	/**
	 * The action command holds the button index as a string, and Integer.decode turns it back into
	 * the index when the button is clicked.
	 */
	private FormButton setupButton(String pTitle, String pButtonNum) {
		if (pTitle == null) return null;
		FormButton b = new FormButton(pTitle);
		b.setActionCommand(pButtonNum);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				defaultButtonActionListener(e, pTitle);
			}
		});
		return b;
	}

	/**
	 * Метод вызывается, когда кнопка была нажата для того, чтобы продолжить или закрыть диалоговое окно.
	 * Если кнопка является частью созданной структуры с выбором, то она возвращает (Object)
	 * хранимый selectorPaneValue, согласно selectorPaneValue.returnValue(). После этого, заданный метод
	 * processSelect вызывается для того, чтобы решить, продолжать ли дальше.
	 *
	 * Если у данного диалогового окна нет области, которая содержит сборку для выбора,
	 * то он хранит значение выбранной кнопки. После этого вызывается метод processButtonSelect для того, чтобы
	 * решить, продолжать ли дальше.
	 */
	protected void defaultButtonActionListener(java.awt.event.ActionEvent e, String pTitle) {
		buttonPressed(Integer.decode(e.getActionCommand()));
	}

	/**
	 * Whether the dialog closes is decided by processSelect when a selector value reader exists,
	 * otherwise by processButtonSelect. A false result keeps the dialog open.
	 */
	protected void buttonPressed(Integer ButtonValue) {
		boolean isSuccess;

		if (selectorPaneValue != null) {
			isSuccess = processSelect(selectorPaneValue.returnValue(), ButtonValue);
		} else {
			isSuccess = processButtonSelect(ButtonValue);
		}

		if (isSuccess) {
			dispose();
		}
	}

	/**
	 * If we have a select, pressing a button will return true to close.
	 *
	 * @returns must close dialog
	 */
	public abstract boolean processSelect(Object selectValue, Object buttonValue);

	/**
	 * If no select, these are the simplified responses when a button is pressed.
	 *
	 * @returns must close dialog
	 */
	public abstract boolean processButtonSelect(Object buttonValue);

	/**
	 * Allows implementor to return whatever value is held in the Select area.
	 */
	public interface ValueReturner {
		public Object returnValue();
	}
}
