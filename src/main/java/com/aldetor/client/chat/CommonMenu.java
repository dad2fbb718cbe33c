package com.aldetor.client.chat;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.gui.common.PopupListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

/**
 * Popup menu with a fixed bold Tahoma font, plus static factories for items and menus whose label
 * is one image combining icons and strings.
 */
public final class CommonMenu extends FormPopupMenu {

	public static final Color DEFAULT_FOREGROUND_COLOR = new Color(231, 203, 206);

	public static final Color OTHER_FOREGROUND_COLOR = Color.BLACK;

	public static final Color FOREGROUND = new Color(255, 231, 156);

	/**
	 * шрифт, которым отображаются все текстовые вкладки формы
	 */
	private static final Font COMMON_MENU_FONT = new Font("tahoma", Font.BOLD, 11);

	/**
	 * шрифт, которым отображаются надписи в таблицах
	 */
	private static final Font DEFAULT_TABLE_FONT = new Font("tahoma", Font.PLAIN, 11);

	/**
	 * высота картинки для отображения пункта меню.
	 * на основе этого параметра высчитывается
	 * видимая высота кнопки
	 */
	private static final int HEIGHT = 16;

	/**
	 * пропуск между надписью пункта меню и иконкой и границами пункта меню
	 */
	private static final int SDVIG = 2;

	/**
	 * пропуск между частями составного пункта меню
	 */
	private static final int SPACES = 3;

	/**
	 * если нет массива, то создаем просто надпись
	 * и объект станет просто меню
	 */
	public CommonMenu() {
		super();
		setFont(COMMON_MENU_FONT);
	}

	/**
	 * если нет массива, то создаем просто надпись
	 * и объект станет просто меню
	 */
	public CommonMenu(String label) {
		super(label);
		setFont(COMMON_MENU_FONT);
	}

	/**
	 * Returns the number of child components, not a width in pixels.
	 */
	public final int getMenuWidth() {
		return getComponentCount();
	}

	/**
	 * создает кнопку меню с обычной надписью
	 * @param text - надпись меню
	 */
	public static final JMenuItem createMenuItem(String text) {
		return new JMenuItem(text);
	}

	/**
	 * создает кнопку меню с иконкой
	 * @param icon - отображаемая иконка
	 */
	public static final JMenuItem createMenuItem(Icon icon) {
		return new JMenuItem(icon);
	}

	/**
	 * создает кнопку меню с иконкой и надписью
	 * @param parts - массив отображаемых элементов иконка/надпись
	 */
	public static final JMenuItem createMenuItem(Vector parts) {
		// Needs at least two parts, each an Icon or a String; otherwise getDifficultIcon throws
		// IllegalArgumentException.
		return createMenuItem(getDifficultIcon(parts));
	}

	/**
	 * создает кнопку/список меню с обычной надписью
	 * @param text - надпись меню
	 */
	public static final JMenu createMenu(String text) {
		JMenu menu = new JMenu();
		menu.setText(text);
		return menu;
	}

	/**
	 * создает кнопку/список меню с иконкой
	 * @param icon - отображаемая иконка
	 */
	public static final JMenu createMenu(Icon icon) {
		JMenu menu = new JMenu();
		menu.setIcon(icon);
		return menu;
	}

	/**
	 * создает кнопку/список меню с иконкой и надписью
	 * @param parts - массив отображаемых элементов иконка/надпись
	 */
	public static final JMenu createMenu(Vector parts) {
		// Same rules for parts as createMenuItem(Vector).
		return createMenu(getDifficultIcon(parts));
	}

	/**
	 * Renders icons and strings side by side into one 16-pixel-high transparent image, in the
	 * order given. Fewer than two parts, or a part that is neither Icon nor String, throws
	 * IllegalArgumentException.
	 */
	private static final Icon getDifficultIcon(Vector parts) {

		// A single part is rejected as well, so the combined label always has at least two pieces.
		if (parts == null || parts.size() == 0 || parts.size() == 1) {
			throw new IllegalArgumentException();
		}

		// создаем заготовку для определения размеров результирующей картинки
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

		// строим грфический контекст
		Graphics2D graphics = image.createGraphics();

		// определяем ширину фигни
		int commonSize = 0;

		// This first pass only measures. The 1x1 image exists just to get a Graphics2D for font
		// metrics.
		for (int i = 0; i < parts.size(); i++) {

			// анализируем. либо картинка, либо строка
			Object part = parts.get(i);
			// Any Icon counts toward the width here, but the drawing pass below casts it to
			// ImageIcon.
			if (part instanceof Icon) {
				// если картинка, то учитываем ее ширину
				commonSize += ((Icon)part).getIconWidth();
			} else if (part instanceof String) {
				// если строка, то тоже учитываем ее ширину при заданном шрифте
				commonSize += graphics.getFontMetrics(COMMON_MENU_FONT).stringWidth((String)part);
			} else {
				// непонятное чего-то, а не строка-иконка
				throw new IllegalArgumentException();
			}
		}
		
		// чтобы между составляющими конструкции был пропуск
		commonSize += SPACES * (parts.size() - 1);
		
		// создаем реальную заготовку нужного размера для рисования
		image = new BufferedImage(commonSize, HEIGHT, BufferedImage.TYPE_INT_ARGB);

		// замещаем графический контекст
		graphics = image.createGraphics();

		// делаем пустой фон
		graphics.setColor(new Color(0,0,0,0));
		// The ARGB image with an alpha of 0 keeps the background transparent, so the menu's own
		// background shows through.
		graphics.fillRect(0,0,commonSize, HEIGHT);

		// задаем нужные параметры
		graphics.setFont(COMMON_MENU_FONT);
		// The text colour is fixed for menus; only the table variants take a colour.
		graphics.setColor(FOREGROUND);

		// pos advances by each part's width plus SPACES, matching the width measured above. The
		// gap added after the last part lies past the image edge. For example, a 16-pixel icon and
		// a 40-pixel string give 16 + 40 + 3 = 59 pixels.
		int pos = 0;
		for (int i = 0; i < parts.size(); i++) {

			Object part = parts.get(i);
			if (part instanceof Icon) {

				// Icons are drawn at y = SDVIG + 3 = 5. String baselines are at HEIGHT - SDVIG =
				// 14.
				graphics.drawImage(((ImageIcon) part).getImage(), pos, SDVIG + 3, null);
				pos += ((Icon)part).getIconWidth();
				
			}

			if (part instanceof String) {

				final int length = graphics.getFontMetrics(COMMON_MENU_FONT).stringWidth((String)part);
				graphics.drawString((String) part, pos, HEIGHT - SDVIG);
				pos += length;
			}
			
			// считаем пустой разделитель
			pos += SPACES;
		}

		// создаем иконку, на нее все нанесено
		ImageIcon icon = new ImageIcon(image);

		return icon;
	}

	/**
	 * Table variant. Parts and errors are the same as for getDifficultIcon, but it uses the plain
	 * table font, draws icons at y = SDVIG = 2 and string baselines at 16 - 2 - 3 = 11. A null
	 * colour falls back to DEFAULT_FOREGROUND_COLOR.
	 */
	public static final Icon getDifficultIconForTable(Vector parts, Color color) {

		if (parts == null || parts.size() == 0 || parts.size() == 1) {
			throw new IllegalArgumentException();
		}

		// создаем заготовку для определения размеров результирующей картинки
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

		// строим грфический контекст
		Graphics2D graphics = image.createGraphics();

		// определяем ширину фигни
		int commonSize = 0;

		for (int i = 0; i < parts.size(); i++) {

			// анализируем. либо картинка, либо строка
			Object part = parts.get(i);
			if (part instanceof Icon) {
				// если картинка, то учитываем ее ширину
				commonSize += ((Icon)part).getIconWidth();
			} else if (part instanceof String) {
				// если строка, то тоже учитываем ее ширину при заданном шрифте
				commonSize += graphics.getFontMetrics(DEFAULT_TABLE_FONT).stringWidth((String)part);
			} else {
				// непонятное чего-то, а не строка-иконка
				throw new IllegalArgumentException();
			}
		}
		
		// чтобы между составляющими конструкции был пропуск
		commonSize += SPACES * (parts.size() - 1);
		
		// создаем реальную заготовку нужного размера для рисования
		image = new BufferedImage(commonSize, HEIGHT, BufferedImage.TYPE_INT_ARGB);

		// замещаем графический контекст
		graphics = image.createGraphics();

		// делаем пустой фон
		graphics.setColor(new Color(0,0,0,0));
		graphics.fillRect(0,0,commonSize, HEIGHT);

		// задаем нужные параметры
		graphics.setFont(DEFAULT_TABLE_FONT);
		// A null colour means DEFAULT_FOREGROUND_COLOR.
		graphics.setColor(color == null ? DEFAULT_FOREGROUND_COLOR : color);

		int pos = 0;
		for (int i = 0; i < parts.size(); i++) {

			Object part = parts.get(i);
			if (part instanceof Icon) {

				graphics.drawImage(((ImageIcon) part).getImage(), pos, SDVIG, null);
				pos += ((Icon)part).getIconWidth();
				
			}

			if (part instanceof String) {

				final int length = graphics.getFontMetrics(DEFAULT_TABLE_FONT).stringWidth((String)part);
				// Baseline 11, three pixels higher than in the console variant's 12 and the menu's
				// 14.
				graphics.drawString((String) part, pos, HEIGHT - SDVIG - 3);
				pos += length;
			}
			
			// считаем пустой разделитель
			pos += SPACES;
		}

		// создаем иконку, на нее все нанесено
		ImageIcon icon = new ImageIcon(image);

		return icon;
	}

	/**
	 * Console table variant. It matches getDifficultIconForTable except that the string baseline
	 * is at 16 - 2 - 2 = 12.
	 */
	public static final Icon getDifficultIconForConsoleTable(Vector parts, Color color) {

		if (parts == null || parts.size() == 0 || parts.size() == 1) {
			throw new IllegalArgumentException();
		}

		// создаем заготовку для определения размеров результирующей картинки
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

		// строим грфический контекст
		Graphics2D graphics = image.createGraphics();

		// определяем ширину фигни
		int commonSize = 0;

		for (int i = 0; i < parts.size(); i++) {

			// анализируем. либо картинка, либо строка
			Object part = parts.get(i);
			if (part instanceof Icon) {
				// если картинка, то учитываем ее ширину
				commonSize += ((Icon)part).getIconWidth();
			} else if (part instanceof String) {
				// если строка, то тоже учитываем ее ширину при заданном шрифте
				commonSize += graphics.getFontMetrics(DEFAULT_TABLE_FONT).stringWidth((String)part);
			} else {
				// непонятное чего-то, а не строка-иконка
				throw new IllegalArgumentException();
			}
		}
		
		// чтобы между составляющими конструкции был пропуск
		commonSize += SPACES * (parts.size() - 1);
		
		// создаем реальную заготовку нужного размера для рисования
		image = new BufferedImage(commonSize, HEIGHT, BufferedImage.TYPE_INT_ARGB);

		// замещаем графический контекст
		graphics = image.createGraphics();

		// делаем пустой фон
		graphics.setColor(new Color(0,0,0,0));
		graphics.fillRect(0,0,commonSize, HEIGHT);

		// задаем нужные параметры
		graphics.setFont(DEFAULT_TABLE_FONT);
		graphics.setColor(color == null ? DEFAULT_FOREGROUND_COLOR : color);

		int pos = 0;
		for (int i = 0; i < parts.size(); i++) {

			Object part = parts.get(i);
			if (part instanceof Icon) {

				graphics.drawImage(((ImageIcon) part).getImage(), pos, SDVIG, null);
				pos += ((Icon)part).getIconWidth();
				
			}

			if (part instanceof String) {

				final int length = graphics.getFontMetrics(DEFAULT_TABLE_FONT).stringWidth((String)part);
				// Baseline 12; the plain table variant uses 11.
				graphics.drawString((String) part, pos, HEIGHT - SDVIG - 2);
				pos += length;
			}
			
			// считаем пустой разделитель
			pos += SPACES;
		}

		// создаем иконку, на нее все нанесено
		ImageIcon icon = new ImageIcon(image);

		return icon;
	}

	/**
	 * демонстрация возможностей класса.
	 * @param args - параметры, не важны
	 */
	public static void main(String args[]) {
		// Demo: right-clicking the text area opens a menu with one submenu. Its label combines
		// three strings and an icon, the icon being read from the "chat.private" property.
		JFrame frame = new JFrame();
		frame.setSize(200, 200);
		frame.setLocation(200, 200);
		frame.getContentPane().setLayout(new java.awt.BorderLayout());

		CommonMenu menu = new CommonMenu();

		Vector items = new Vector();
		items.add("AAAAAAAAA");items.add("BBBBBBBBB");
		items.add(PropertyUtils.getImageIconProperty("chat.private"));
		items.add("CCCCCCCCC");
		menu.add(createMenu(items));

		JTextArea area = new JTextArea();
		area.addMouseListener(new PopupListener(menu));
		frame.getContentPane().add(area, java.awt.BorderLayout.CENTER);

		frame.setVisible(true);
	}

}
