/*
 * Tournament part of the table-creation console, with a combo box of tournaments and a field for
 * the tour number. Picking a tournament sends a ServerMessage that reads that tournament's room id
 * from gs_turnirs. The server answers with a ClientMessage, which selects the matching private
 * room in the room combo box of the ConsoleCreatingTables panel. getTournamentId and getTourNumber
 * let callers read the choices.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.TournamentShortInfo;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ConsoleSelectedPlayersTableModePanel extends JPanel {
	private RemoteUser m_remoteUser;
	private FormComboBox m_cmbTournament;
	private FormTextField m_tfTourNumber;
	private ConsoleCreatingTables m_consoleCreatingTables;

	public ConsoleSelectedPlayersTableModePanel(final RemoteUser pRemoteUser, Map tournamentMap,
	        ConsoleCreatingTables consoleCreatingTables) {
		super(new BorderLayout());
		m_remoteUser = pRemoteUser;
		m_consoleCreatingTables = consoleCreatingTables;
		this.setBorder(new ConsoleTitleBorder(RS.getString("Tournament choosing")));
		// Items follow the iteration order of the map's values.
		m_cmbTournament = new FormComboBox(convertMap2Vector(tournamentMap));
		m_cmbTournament.setRenderer(new BasicComboBoxRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			        boolean cellHasFocus) {
				JLabel lab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// TournamentShortInfo items show their name; anything else keeps the default text.
				if (value != null && value instanceof TournamentShortInfo)
					lab.setText(((TournamentShortInfo) value).getName());
				return lab;
			}
		});
		m_cmbTournament.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each selection makes one round trip to the server, and a failure to send is only
				// printed.
				long tournamentId = ((TournamentShortInfo) m_cmbTournament.getSelectedItem()).getNr();
				try {
					m_remoteUser.send(gettingTournamentPrivateRoomId(tournamentId));
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		m_tfTourNumber = new FormTextField(3);
		Box b = Box.createVerticalBox();
		Box h = Box.createHorizontalBox();
		h.add(new FormLabel(RS.getString("Tournament:")));
		h.add(m_cmbTournament);
		b.add(h);
		Box h1 = Box.createHorizontalBox();
		h1.add(new FormLabel(RS.getString("Tour number:")));
		h1.add(m_tfTourNumber);
		b.add(h1);
		add(b);
	}

	private static ServerMessage gettingTournamentPrivateRoomId(final long tournamentId) {
		return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				long pRoomId = 0;
				TableObjectBridge tob = new TableObjectBridge() {
					public Object rowToClass(ResultSet pRs) throws SQLException {
						return new Integer(pRs.getInt("turnir_room_id"));
					}
				};
				tob.setFields("turnir_room_id");
				tob.setTable("gs_turnirs");
				// The row is found by turnir_id, and only turnir_room_id is read.
				tob.setWhere(new String[][] { { "turnir_id", String.valueOf(tournamentId) } });
				tob.disableIndexField();
				// The int room id widens to long for the reply.
				pRoomId = ((Integer) tob.getOne()).intValue();
				connection.send(setPrivateRoomCmb(pRoomId));
			}
		};
	}

	private static ClientMessage setPrivateRoomCmb(final long proomId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				FormComboBox fcb = ((ConsoleCreatingTables) remoteUser.mainWindow.consoleInfo.consolePanel
				        .getConsoleManagementPanel().getConsoleOptionPanel(10)).consoleSelectingRoomPanel.privateRoomComboBox;
				int itemCount = fcb.getItemCount();
				for (int i = 0; i < itemCount; i++) {
					ConsoleCreatingTables.PrivateRoomsInfo pr = (ConsoleCreatingTables.PrivateRoomsInfo) fcb
					        .getItemAt(i);
					// The loop does not stop at a match, so if ids repeat the last one ends up
					// selected. With no match the selection is left alone.
					if (pr.roomId == proomId) {
						fcb.setSelectedIndex(i);
					}
				}
			}
		};
	}

	private Vector convertMap2Vector(Map map) {
		Vector v = new Vector();
		v.addAll(map.values());
		return v;
	}

	public long getTournamentId() {
		// Needs a selected tournament, since the selected item is cast and getNr is called on it
		// directly.
		return ((TournamentShortInfo) m_cmbTournament.getSelectedItem()).getNr();
	}

	public int getTourNumber() {
		try {
			return Integer.parseInt(m_tfTourNumber.getText());
		}
		catch (NumberFormatException e) {
			// Empty or non-numeric text gives -1.
			return -1;
		}
	}
}
