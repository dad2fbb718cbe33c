/*
 * A Swing side panel lists the private rooms passed in as a map of room id to member data and lets
 * the user enter one, create or edit their own room, or continue it. Clicking a room switches the
 * client's room buttons into private-room mode (hall id -1) and sends two server messages. One
 * checks the user's betting rights; the other enters the room. Create/Modify requests are sent
 * through the message queue, and the matching AckModifyPrivateRoom reply comes back through
 * processReply, which opens the edit window. Nested server messages load or delete the owner's
 * room on the server and report the result back to clients as ClientMessage callbacks.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.messages.queue.QueueRegistrant;
import com.aldetor.client.messages.queue.SynchronousMessage;
import com.aldetor.client.messages.queue.SynchronousMessageReply;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.GreenScrollPane;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.UndecoratedButton;
import com.aldetor.gui.common.WiseFlowLayout;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.PrivateRoomMemberData;
import com.aldetor.server.Server;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.db.OwnersPrivateRoomDataDB;
import com.aldetor.server.db.PrivateRoomsDB;
import com.aldetor.server.messages.AckMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class PrivateRoomsPanel extends JPanel implements QueueRegistrant {
	/**
	 * The registrant id and the user's id are taken from this object; its main window's room
	 * buttons are also read and written from the click handlers.
	 */
	private final RemoteUser               m_remoteUser;
	private       ViewInfoSubWindow m_modifyPrivateRoomWindow;
	private       JPanel                   m_PrivateRoomPanel;
	private       TitledFoeForm            foeForm;
	private       GreenScrollPane          formScrollPane2;
	private final AbstractButton           createOwn;
	private final AbstractButton           continueOwn;
	private final JScrollPane       m_PrivateRoomTabel;
	/**
	 * Used by the Continue button; the Create/Modify handler uses a second id returned by another
	 * addRegistrant call in the constructor.
	 */
	private final Long                     m_registrantId;
	public        int                      privateRoomId;

	public              Map       m_privateRooms   = null;
	private             Timestamp m_privateRoomTerm = null;
	/**
	 * Snapshot of the room map's keys in iteration order, so that rooms can be read by position i
	 * in the loops; it is rebuilt whenever the map is replaced.
	 */
	private             Vector    PrivateRoomMapdataKeys;
	/**
	 * Maps each room id (as a Long) to its button; setPrivateRoom walks it to mark the current
	 * room, and updatePrivateRooms replaces it with a new map.
	 */
	private             Map       m_privateRoomIdToButton = new HashMap();
	/**
	 * Written only by the ClientMessage callbacks that DeletePrivateRoom sends back: false when
	 * the room still has tables, true when the user owns no room.
	 */
	private			    boolean   okDelete;

	public PrivateRoomsPanel(final RemoteUser pRemoteUser, String head, Map pPrivateRooms, Timestamp pPrivateRoomTerm) {
		m_remoteUser = pRemoteUser;
		m_privateRooms = pPrivateRooms;
		m_privateRoomTerm = pPrivateRoomTerm;
		m_registrantId = pRemoteUser.addRegistrant(this);
		final Long registrantId = m_remoteUser.addRegistrant(this);

		PrivateRoomMapdataKeys= CollectionUtils.getVector(m_privateRooms.keySet());

		setOpaque(false);
		setLayout(new BorderLayout());
    		foeForm = new TitledFoeForm(head);
		

		// The height is min(60, rooms*15) plus 55 for the title and buttons. For example, 3 rooms
		// give 45+55=100, and 6 rooms give 90, capped to 60, plus 55 = 115.
		foeForm.setPreferredSize(new Dimension(125 + 15 , (60 < pPrivateRooms.size()*15 ? 60 : pPrivateRooms.size()*15) + 55));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,2));
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(new EmptyBorder(0 , 4 , 0 , 0));
		buttonPanel.setMaximumSize(new Dimension(125 , 19));
		buttonPanel.setPreferredSize(new Dimension(125 , 19));

		JPanel content = new JPanel();
		content.setOpaque(false);
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		content.setBorder(new EmptyBorder(0 , 4 , 0 , 5));

		m_PrivateRoomTabel =  PrivateRoomScrollPane(pPrivateRooms);



		createOwn = new GreenButton(RS.getString("Create/Modify"));
		createOwn.setToolTipText(RS.getString("Create\\Edit private room"));

		createOwn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The label is set further down from whether the user owns a room, so matching
					// the localized "Create" text picks the create path; any other text means
					// modify.
					if(createOwn.getText().equals(RS.getString("Create"))){
						m_privateRoomTerm = null;
						// For this user type the create request goes straight to the server with 0
						// months and insert=true; otherwise the money check from PrivateRoomsUtils
						// is sent first with the INSERT mode.
						if (m_remoteUser.isAlerator()) {
							pRemoteUser.sendMessageOnBehalf(
									registrantId, new AskModifyPrivateRoom(pRemoteUser.getId(), new Integer(0), true));
						} else {
							pRemoteUser.send(PrivateRoomsUtils.getUserMoney(registrantId, true, PrivateRoomsUtils.INSERT));
						}
					}else {
						// Months null and insert=false ask the server for the existing room data
						// for editing. The reply arrives in processReply.
						pRemoteUser.sendMessageOnBehalf(registrantId, new AskModifyPrivateRoom(pRemoteUser.getId(), null, false));
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		

		continueOwn = new GreenButton(RS.getString("ToContinue"));
		continueOwn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					m_remoteUser.send(PrivateRoomsUtils.getUserMoney(m_registrantId, false, PrivateRoomsUtils.UPDATE_FROM_MAIN_WINDOW));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});

		// Scans every room for one whose creator is the current user; that decides the button
		// label and whether Continue is shown.
		boolean existOwnPrivateRoom = false;
		for (int i = 0; i < pPrivateRooms.size(); i++) {
			if(((PrivateRoomMemberData)pPrivateRooms.get(PrivateRoomMapdataKeys.get(i))).creatorId == m_remoteUser.getId())
				existOwnPrivateRoom = true;
		}
		if(existOwnPrivateRoom){
			createOwn.setText(RS.getString("Modify"));
			createOwn.setToolTipText(RS.getString("Edit private room"));
		} else {
			createOwn.setText(RS.getString("Create"));
			createOwn.setToolTipText(RS.getString("Make private room"));
		}
		continueOwn.setVisible(existOwnPrivateRoom);
		// Continue stays visible for owners but is disabled for users where isAlerator() is true.
		continueOwn.setEnabled(!m_remoteUser.isAlerator());

		buttonPanel.add(createOwn);
		buttonPanel.add(continueOwn);

		content.add(m_PrivateRoomTabel);
		content.add(buttonPanel);

		foeForm.setContent(content);
		add(foeForm, BorderLayout.CENTER);
	}

	public AbstractButton getContinueButton() {
		return continueOwn;
	}

	public Map getPrivateRooms() {
		return m_privateRooms;
	}

	public ViewInfoSubWindow getModifyWindow(){

		return  m_modifyPrivateRoomWindow;
	}



	public void setVisibleCreateButton(boolean visible) {
		createOwn.setVisible(visible);
	}

	public Timestamp getTerm() {
		return m_privateRoomTerm;
	}

	public void setTerm(Timestamp term) {
		m_privateRoomTerm = term;
	}

	/**
	 * Selects the button whose key equals pRoomId and clears all others. If one matched, the room
	 * title is set to its text. For example, pRoomId 7 with buttons 3 and 7 selects only 7.
	 */
	public void setPrivateRoom(long pRoomId){
		String roomName = "";
		for (Iterator i = m_privateRoomIdToButton.entrySet().iterator(); i.hasNext();) {
			final Map.Entry entry = (Map.Entry) i.next();
			((AbstractButton)entry.getValue()).setSelected(((Long)entry.getKey()).longValue() == pRoomId);
			if(((AbstractButton)entry.getValue()).isSelected())
				roomName = ((AbstractButton)entry.getValue()).getText();
		}
		// roomName still holds the initial literal when no button was selected, so in that case
		// the title is left unchanged.
		if(roomName != "")
			((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.setRoomTitle(roomName);
	}


	/**
	 * Builds the scrollable column of room buttons and stores both the inner panel and the scroll
	 * pane in fields, because updatePrivateRooms refills them later.
	 */
	private JScrollPane PrivateRoomScrollPane(Map pPrivateRooms) {
		m_PrivateRoomPanel = new JPanel(new WiseFlowLayout(0)){
			public Dimension getPreferredSize(){
				// The width is fixed at 130, while the height follows the layout, so the list
				// scrolls vertically and never horizontally.
				return new Dimension(130 , getLayout().preferredLayoutSize(this).height);
			}
		};

		m_PrivateRoomPanel.setOpaque(false);
		// Replaces the WiseFlowLayout given in the constructor; getPreferredSize asks whatever
		// layout is current.
		m_PrivateRoomPanel.setLayout(new BoxLayout(m_PrivateRoomPanel, BoxLayout.Y_AXIS));

		for (int i = 0; i < pPrivateRooms.size(); i++) {
			// The Russian name is shown when the current locale language is "ru"; otherwise the
			// default name is used.
			String roomName =
			                RS.getCurrentLocale().getLanguage().equals("ru") ? ((PrivateRoomMemberData) pPrivateRooms.get(PrivateRoomMapdataKeys.get(i))).name_ru :
			                ((PrivateRoomMemberData) pPrivateRooms.get(PrivateRoomMapdataKeys.get(i))).name;
			String creatorName = ((PrivateRoomMemberData) pPrivateRooms.get(PrivateRoomMapdataKeys.get(i))).creatorName;
			m_PrivateRoomPanel.add(addPrivateRoomButton(roomName , creatorName, ((Long)PrivateRoomMapdataKeys.get(i)).intValue()));
		}

		formScrollPane2= new GreenScrollPane(m_PrivateRoomPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		formScrollPane2.getViewport().setOpaque(false);
		formScrollPane2.setOpaque(false);
		// Shows up to four 15-pixel rows before scrolling: 2 rooms give 30, and 10 rooms are
		// capped at 60.
		formScrollPane2.setPreferredSize(new Dimension(125,60 < pPrivateRooms.size()*15 ? 60 :  pPrivateRooms.size()*15));
		formScrollPane2.setMaximumSize(new Dimension(125,60));

		formScrollPane2.setViewportBorder(BorderFactory.createEmptyBorder());
		formScrollPane2.setBorder(BorderFactory.createEmptyBorder(1,6,1,1));
		formScrollPane2.setVisible(true);
		return formScrollPane2;
	}


	/**
	 * Creates one room button, registers it in m_privateRoomIdToButton under id, and returns it
	 * for the caller to add to the panel.
	 */
	private AbstractButton addPrivateRoomButton(String name, String creatorName, final int id) {

		AbstractButton button = UndecoratedButton.createButton(name);

		button.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		button.setMinimumSize(new Dimension(button.getPreferredSize().width, 15));
		button.setToolTipText(name+ " ("+creatorName+")");

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Hall id -1 marks the current location as a private room; updatePrivateRooms
					// checks that value before reselecting the room.
					privateRoomId = id;
					((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.hallId = -1;
					((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.roomId = privateRoomId;
					// The betting-rights check is sent before the enter request, so the server can
					// update privateMoneyGame for this room.
					m_remoteUser.send(canPlayMoneyGameMessage(privateRoomId,m_remoteUser.getId()));
					
					m_remoteUser.send(HallsRoomsMessageFactory.createEnterPrivateRoomMessage(id));

				}
				catch( Exception ex ) {
					ex.printStackTrace();
				}
			}
		});

		m_privateRoomIdToButton.put(new Long(id),button);
		return button;
	}
	
	/**
	 * Runs on the server. It loads the room and, only if the user is among its players, sends the
	 * client a callback that sets privateMoneyGame to the result of canBet(). A missing room or
	 * non-member gets no reply, so the client flag keeps its old value.
	 */
	static private ServerMessage canPlayMoneyGameMessage( final long roomId, final long  userId ) {
		return new ServerMessage() {
			public void process( Server server, ConnectionWithClient connection) throws Exception {
				PrivateRoomData privRoomData = PrivateRoomsDB.createPrivateRoomData( roomId);
					if ( privRoomData != null && privRoomData.players.get( new Long( userId ) ) != null ) {
						HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights) privRoomData.players.get( new Long(  userId ) );
						if ( rights.canBet()  ) {
							server.send(connection, new ClientMessage() {
								public void process(RemoteUser remoteUser) throws Exception {
									remoteUser.mainWindow.room.roomButtons.privateMoneyGame = true;
								}
							});
						} else {
							server.send(connection, new ClientMessage() {
								public void process(RemoteUser remoteUser) throws Exception {
									remoteUser.mainWindow.room.roomButtons.privateMoneyGame = false;
								}
							});
						}
					}
			}
		};
	}

	/**
	 * Handles only AckModifyPrivateRoom replies. The edit window is built once, on first reply,
	 * and then reused; each reply loads new room data into it and shows it.
	 */
	public void processReply(final SynchronousMessageReply pReply) {
		
		if (pReply instanceof AckModifyPrivateRoom) {
			if(m_modifyPrivateRoomWindow == null){

				m_modifyPrivateRoomWindow = new ViewInfoSubWindow(((RemoteUser) m_remoteUser).mainWindow, RS.getString("Private room"), m_remoteUser) {
					protected LoadableDataComponent recreateContent() {
						return new CreateModifyPrivateRoomCard(m_remoteUser, this);
					}
					public String getHelpUrlId(){
						return "support/?id=245";
					}
				};
			}
			m_modifyPrivateRoomWindow.setData(((AckModifyPrivateRoom) pReply).m_roomData);
			m_modifyPrivateRoomWindow.setVisible(true);
		}
	}
	
	/**
	 * Replaces the room list with pPrivateRooms. It rebuilds the buttons, id map, sizes, button
	 * label and Continue visibility the way the constructor does, and then reselects the current
	 * room if the user is in a private room.
	 */
	public void updatePrivateRooms(Map pPrivateRooms){
		this.m_privateRooms = pPrivateRooms;

		PrivateRoomMapdataKeys= CollectionUtils.getVector(m_privateRooms.keySet());
		m_PrivateRoomPanel.removeAll();

		foeForm.setPreferredSize(new Dimension(140 , (60 < pPrivateRooms.size()*15 ? 60 : pPrivateRooms.size()*15) + 55));
		
		m_privateRoomIdToButton = new HashMap();
		boolean existOwnPrivateRoom = false;
		// The cap here is 59 rather than 60, so with five or more rooms the list is one pixel
		// shorter than the constructor's.
		int z = 59 < pPrivateRooms.size()*15 ?  59 : pPrivateRooms.size()*15;
		
		formScrollPane2.setPreferredSize(new Dimension(125 ,z ));
		
		for (int i = 0; i < PrivateRoomMapdataKeys.size(); i++) {
			m_PrivateRoomPanel.add(addPrivateRoomButton(
			               RS.getCurrentLocale().getLanguage().equals("ru") ? ((PrivateRoomMemberData) m_privateRooms.get(PrivateRoomMapdataKeys.get(i))).name_ru :
			               ((PrivateRoomMemberData) m_privateRooms.get(PrivateRoomMapdataKeys.get(i))).name,
			               ((PrivateRoomMemberData) m_privateRooms.get(PrivateRoomMapdataKeys.get(i))).creatorName,
			               ((Long)PrivateRoomMapdataKeys.get(i)).intValue()
			               ));
			// Reads the creator from pPrivateRooms, which is the same map just assigned to
			// m_privateRooms.
			if(((PrivateRoomMemberData)pPrivateRooms.get(PrivateRoomMapdataKeys.get(i))).creatorId == m_remoteUser.getId())
				existOwnPrivateRoom = true;
		}
		if(existOwnPrivateRoom)
			createOwn.setText(RS.getString("Modify"));
		else 
			createOwn.setText(RS.getString("Create"));
		
		continueOwn.setVisible(existOwnPrivateRoom);
		
		if(((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.hallId == -1)
			setPrivateRoom(((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.roomId);
			
		// The panel contents and preferred sizes changed after layout, so both containers need
		// revalidate and repaint to show the new list.
		formScrollPane2.revalidate();
		formScrollPane2.repaint();
		foeForm.revalidate();
		foeForm.repaint();
	}

	/**
	 * A queued request run on the server. It loads the caller's own room data, or builds a default
	 * one, and replies with an AckModifyPrivateRoom tagged with this message's queue id, so the
	 * reply reaches the sender's processReply.
	 */
	public static class AskModifyPrivateRoom extends SynchronousMessage.Adapter {
		private final long m_ownerId;
		/**
		 * Null on the modify path and 0 on the create path; it is copied into the room data sent
		 * back.
		 */
		private final Integer m_months;
		private final boolean m_insert;


		public AskModifyPrivateRoom(long pOwnerId, Integer months ,boolean insert) {
			m_ownerId = pOwnerId;
			m_months = months;
			m_insert = insert;
		}

		public void process(Server server, ConnectionWithClient connection) throws Exception {
			PrivateRoomData roomData = PrivateRoomsDB.createOwnersPrivateRoomData(connection.user.getId(), server);
			// A user without a room gets a fresh PrivateRoomData with both names set to their nick
			// plus "'s Private Room".
			if (roomData == null) {
				roomData = new PrivateRoomData();
				roomData.creatorId = connection.user.getId();
				roomData.name = (roomData.name_ru = connection.user.getNick() + "'s Private Room");
			}
			roomData.months = m_months;
			roomData.insert = m_insert;
			connection.send(new AckModifyPrivateRoom(QueueMessageID, roomData));
		}

	}

	/**
	 * A reply carrying the room data to show in the create/modify window; super() links it to the
	 * queued request.
	 */
	private static class AckModifyPrivateRoom extends AckMessage {
		public final PrivateRoomData m_roomData;

		public AckModifyPrivateRoom(Long pQueueMessageID, PrivateRoomData pRoomData) {
			super(pQueueMessageID);
			m_roomData = pRoomData;
		}

		public String toString() {
			return "AckModifyPrivateRoom{" +
			       "m_roomData=" + m_roomData +
			       '}';
		}
	}

	/**
	 * Runs on the server to delete the caller's own room. It refuses if the room still has tables;
	 * otherwise it tells the other online members, deletes the room in the database, then
	 * refreshes each online member's room list and moves anyone inside the room to the default
	 * room.
	 */
	private static class DeletePrivateRoom implements ServerMessage {
		public void process( Server pServer, final ConnectionWithClient pConnection) throws Exception {
			OwnersPrivateRoomDataDB ownersPrivateRoomDataDB = new OwnersPrivateRoomDataDB(pConnection.user.getId(), pServer);
			PrivateRoomData roomData = (PrivateRoomData)ownersPrivateRoomDataDB.getOne();
			if(roomData != null) {
				 		// Private rooms are looked up in hall -1 by the room's id; any open table
				 		// blocks deletion, and the user gets a dialog plus okDelete=false.
				 		if(pServer.getHallsRoomsDispatcher().getHall(-1).getRoom( roomData.roomId ).hasTables()) {
							pConnection.user.send(
							                          new ClientMessage() {
				                                    public void process( final RemoteUser pRemoteUser) throws Exception {
					                                    ButtonChoice bc = new ButtonChoice(pRemoteUser.mainWindow, "  " + RS.getString("Can't delete private room"),
									             pRemoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
							 		        public Box setupButtons() {
									                    return createButtons(RS.getString("OK"), null, null , null);
									             }
									        };
									        bc.setUsualLocation();
									        bc.setVisible(true);
				                    }
				    });
				    pServer.sendTo(pConnection.user.getId(),
						               new ClientMessage() {
							                public void process( final RemoteUser remoteUser) throws Exception {
						                        remoteUser.mainWindow.room.roomButtons.m_privateRooms.okDelete = false;
					                }
					            });
				   return;
				  }
				
					// Members are told before the database delete, while roomData still holds the
					// name and id to report. The owner is skipped because they started the
					// deletion.
					for( Iterator i = roomData.players.values().iterator(); i.hasNext(); ) {
						final HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights)i.next();
						if( rights.playerId != pConnection.user.getId() ) {
						  try{
						    if(pServer.isOnlineById(rights.playerId))
			  			      pServer.sendTo(rights.playerId, 
			  			      		            new DeletedPrivateRoomMessage(-1,roomData.roomId, roomData.name_ru));
						  } catch (Exception e ){
							  
						          e.printStackTrace();
						  }
					    }
					}
				  
			  // Runs the database procedure with the owner's id, so the room deleted is the one
			  // owned by the caller.
			  ownersPrivateRoomDataDB.executeCustom( "select * from prc_private_room_delete(" + pConnection.user.getId()+ ")" );

						// This loop runs after the delete, so getPrivateRooms returns each
						// member's list without the room. The owner is included here, and an error
						// for one member is printed without stopping the loop.
						for( Iterator i = roomData.players.values().iterator(); i.hasNext(); ) {
							final HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights)i.next();
							if(pServer.isOnlineById(rights.playerId))
						  try{
						    pServer.sendTo(rights.playerId, new UpdatePrivateRoomsMessage(pServer.getPrivateRooms(rights.playerId)));
							// Only members whose location is hall -1 with the deleted room's id
							// are moved to the default room.
							if(pServer.getUser(rights.playerId).isSameLocation(-1,roomData.roomId))
								pServer.moveToDefaultRoom(rights.playerId);
						  }
						  catch ( Exception e ){
						         e.printStackTrace();
						  }
					}
						
			} else {
				// When the user owns no room, the client is told okDelete=true.
				pServer.sendTo(pConnection.user.getId(),
				               new ClientMessage() {
					               public void process( final RemoteUser remoteUser) throws Exception {
						               remoteUser.mainWindow.room.roomButtons.m_privateRooms.okDelete = true;
					               }
				               });
			}
			
		}
	}

	/**
	 * Opens the panel in a 200 by 200 frame with a one-entry map and a new RemoteUser, to view the
	 * layout by hand.
	 */
	public static void main(String[] args) {
		GS_LookAndFeel.init();

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

		Container cont = frame.getContentPane();
		HashMap map = new HashMap();
		map.put(new Integer(1), "lsjdflsdkjflskdjf;lskj;flksjf;lksjldfjsldfls lksfj lskdfsdfs");

		PrivateRoomsPanel panel = new PrivateRoomsPanel(new RemoteUser(), "bla" , map , new Timestamp(System.currentTimeMillis()) );
		cont.add(panel);

		frame.setLocation(200, 200);
		frame.setSize(200, 200);
		frame.setVisible(true);
	}


}
