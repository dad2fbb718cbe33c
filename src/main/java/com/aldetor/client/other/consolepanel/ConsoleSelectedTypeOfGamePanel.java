/*
 * Shows a game-type choice panel: a read-only label echoing the current choice sits above a combo
 * box filled from the values of the given map. The combo's action listener copies the selection's
 * text into the label, and a custom renderer lists sub-type elements by their nameRu.
 * getGameSubtypeId reads the id of whichever sub-type element is selected.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.server.HallsRoomsDispatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ConsoleSelectedTypeOfGamePanel extends JPanel {
	private final JLabel typeOfGame = new JLabel("");
	private final FormComboBox box;
	public ConsoleSelectedTypeOfGamePanel(Map gameSubTypes){
		super(new BorderLayout());
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// The negative top inset pulls the label row up by 6 pixels so it sits closer to the
		// titled border.
		p1.setBorder(new EmptyBorder(-6, 0, 0, 0));
		p1.add(new JLabel(RS.getString("Type of game:")));
		p1.add(typeOfGame);
		add(p1, BorderLayout.CENTER);

		JPanel p2 = new JPanel(new BorderLayout());
		box = new FormComboBox();
		// Items appear in the map's value iteration order, so the first value becomes the initial
		// selection.
		box.setModel(new DefaultComboBoxModel<>(convertMap2Vector(gameSubTypes)));
		box.setPreferredSize(new Dimension(100, 20));
		// The listener is attached after the model is set, so the label stays empty until the
		// selection changes.
		box.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The label shows toString of the item, while the drop-down list shows nameRu from
				// the renderer below.
				typeOfGame.setText(box.getSelectedItem().toString());
				revalidate();
				repaint();
			}
		});
		box.setRenderer(new BasicComboBoxRenderer(){
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel lab = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
				// Items of any other type fall back to the default rendering, which is their
				// toString.
				if(value != null && value instanceof HallsRoomsDispatcher.GameSubNameElement)
					lab.setText(((HallsRoomsDispatcher.GameSubNameElement)value).nameRu);
				return lab;
			}
		});
		p2.add(box, BorderLayout.CENTER);
		p2.setBorder(new EmptyBorder(0, 10, 0, 10));
		add(p2, BorderLayout.SOUTH);

		this.setBorder(new ConsoleTitleBorder(RS.getString("Type of game choosing")));
	}
	private Vector convertMap2Vector(Map map){
		Vector v = new Vector();
		v.addAll(map.values());
		return v;
	}
	/**
	 * Assumes the selected item is a GameSubNameElement; an empty combo yields null here and the
	 * field access throws.
	 */
	public long getGameSubtypeId() {
		return ((HallsRoomsDispatcher.GameSubNameElement) this.box.getSelectedItem()).id;
	}
}
