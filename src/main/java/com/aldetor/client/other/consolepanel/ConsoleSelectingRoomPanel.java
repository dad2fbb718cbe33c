/*
 * Lets the user pick either a hall and a room or a private room, through two mutually exclusive
 * radio buttons, each heading one row of the panel. Each combo box is filled from the values of
 * its map and renders entries by their Russian-name field. actionPerformed enables the row whose
 * radio is on and disables the other. getHallId and getRoomId read the same radio state to decide
 * which combo box answers, so callers get values that match what is enabled.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormRadioButton;
import com.aldetor.server.HallsGamesData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ConsoleSelectingRoomPanel extends JPanel implements ActionListener {
	private final JLabel hall;
	private final FormComboBox hallComboBox;
	private final JLabel room;
	private final FormComboBox roomComboBox;
	private final JLabel privateRoom;
	public final FormComboBox privateRoomComboBox;
	/**
	 * Index 0 selects the hall-and-room row and index 1 the private-room row; the ButtonGroup
	 * keeps exactly one of them on.
	 */
	private final FormRadioButton[] radioButtons;
	public ConsoleSelectingRoomPanel(Map halls, Map rooms, Map privateRooms){
		super(new GridLayout(2, 1, 0, 0));
		ButtonGroup group = new ButtonGroup();
		radioButtons = new FormRadioButton[2];
		JPanel firstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		{
			radioButtons[0] = new FormRadioButton("", false);
			radioButtons[0].addActionListener(this);
			radioButtons[0].setPreferredSize(new Dimension(20, 20));
			group.add(radioButtons[0]);
			firstPanel.add(radioButtons[0]);

			hall = new JLabel(RS.getString("Hall") + ":");
			hall.setPreferredSize(new Dimension(25, 20));
			firstPanel.add(hall);
			// The number passed to FormComboBox differs from the preferred width set on the next
			// line.
			hallComboBox = new FormComboBox(150);
			hallComboBox.setPreferredSize(new Dimension(115, 20));
			// The hall and room boxes are filled once from separate maps and do not update each
			// other when either selection changes.
			hallComboBox.setModel(new DefaultComboBoxModel(convertMap2Vector(halls)));
			hallComboBox.setRenderer(new BasicComboBoxRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					JLabel lab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value != null && value instanceof HallsGamesData.Hall)
						lab.setText(((HallsGamesData.Hall) value).hallNameRu);
					return lab;
				}
			});
			firstPanel.add(hallComboBox);

			room = new JLabel(RS.getString("Room") + ":");
			room.setPreferredSize(new Dimension(50, 20));
			firstPanel.add(room);
			roomComboBox = new FormComboBox(150);
			roomComboBox.setPreferredSize(new Dimension(115, 20));
			roomComboBox.setModel(new DefaultComboBoxModel(convertMap2Vector(rooms)));
			roomComboBox.setRenderer(new BasicComboBoxRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					JLabel lab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value != null && value instanceof HallsGamesData.Room)
						lab.setText(((HallsGamesData.Room) value).roomNameRu);
					return lab;
				}
			});
			firstPanel.add(roomComboBox);
		}
		this.add(firstPanel);
		JPanel secondPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		{
			// Private-room mode is on at start, so the hall and room controls begin disabled once
			// actionPerformed runs below.
			radioButtons[1] = new FormRadioButton("", true);
			radioButtons[1].addActionListener(this);
			radioButtons[1].setPreferredSize(new Dimension(20, 20));
			group.add(radioButtons[1]);
			secondPanel.add(radioButtons[1]);
			privateRoom = new JLabel(RS.getString("Private room"));
			privateRoom.setPreferredSize(new Dimension(105, 20));
			secondPanel.add(privateRoom);

			privateRoomComboBox = new FormComboBox();
			privateRoomComboBox.setPreferredSize(new Dimension(210, 20));
			privateRoomComboBox.setModel(new DefaultComboBoxModel(convertMap2Vector(privateRooms)));
			privateRoomComboBox.setRenderer(new BasicComboBoxRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					JLabel lab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value != null && value instanceof ConsoleCreatingTables.PrivateRoomsInfo)
						lab.setText(((ConsoleCreatingTables.PrivateRoomsInfo) value).roomNameRu);
					return lab;
				}
			});
			secondPanel.add(privateRoomComboBox);
		}
		this.add(secondPanel);

		this.setBorder(new ConsoleTitleBorder(RS.getString("Choosing room")));
		// The event argument is never read, so null is enough to apply the enabled state that
		// matches the initial radio selection.
		actionPerformed(null); // setting first selection

	}
	/**
	 * Copies only the map's values in iteration order; the keys are dropped, and an empty map
	 * gives an empty combo.
	 */
	public Vector convertMap2Vector(Map map){
		Vector v = new Vector();
		v.addAll(map.values());
		return v;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Radio 0 being selected means hall mode: for example, with radio 1 on, selected is false,
		// so the hall and room controls are disabled and the private-room controls are enabled.
		boolean selected = radioButtons[0].isSelected(); // hall selected
		this.hall.setEnabled(selected);
		this.hallComboBox.setEnabled(selected);
		this.room.setEnabled(selected);
		this.roomComboBox.setEnabled(selected);
		this.privateRoom.setEnabled(!selected);
		this.privateRoomComboBox.setEnabled(!selected);
	}
	public long getHallId() {
		boolean selected = radioButtons[0].isSelected(); // hall selected
		// -1 marks private-room mode, where no hall applies.
		return selected ? ((HallsGamesData.Hall) hallComboBox.getSelectedItem()).hallId : -1;
	}
	public long getRoomId() {
		boolean selected = radioButtons[0].isSelected(); // hall selected
		// In hall mode the id comes from the room combo; otherwise it comes from the private-room
		// combo. Either cast assumes that box has a selected item of the expected type.
		return selected ? ((HallsGamesData.Room) roomComboBox.getSelectedItem()).roomId : ((ConsoleCreatingTables.PrivateRoomsInfo)privateRoomComboBox.getSelectedItem()).roomId;
	}
}
