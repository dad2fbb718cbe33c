/*
 * Holds one seat of a table and lets the user reserve it for another player or leave it empty. The
 * constructor names the seat from its position and the table size and wires the cancel button.
 * Either getStaticContent (a read-only row) or getDynamicContent (a row with a button that opens a
 * nick chooser) must be called before isVisible or setVisible, since both build the panel those
 * methods use. The chooser callback and the cancel button flip the shared selection state, which
 * getUserReservation turns into a filled or empty reservation.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.PlayerNickSelector;
import com.aldetor.client.other.PlayerNickSelectorListener;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SelectableContent;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.server.UserData;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final
	class ConventionUserSelector
			implements SelectableContent,
			Serializable
{

	private ReplaceablePanel parentWindow;
	/**
	 * Defaults to -1 until the constructor stores the caller's option id.
	 */
	private int optionId = -1;
	private String currentPlayer;
	private final RemoteUser remoteUser;
	private final Component glass;
	private JPanel conventionNamePanel;
	private final JLabel playerNameLabel;
	public final FormLabel userName;

	/**
	 * True only between a pick in the nick chooser and a press of the cancel button; it decides
	 * which kind of reservation is built.
	 */
	public boolean userNameSelected = false;
	private int numberAtTable;
	/**
	 * Not reset by the cancel button, so it is read only while userNameSelected is true.
	 */
	public long userId = -1;
	public JButton cancelReservation;

	/**
	 * Row index is the table size minus two and column index is the seat number, so tables of 2 to
	 * 4 players are covered; the empty strings fill the unused seats.
	 */
	private String sidesOfWorld[][] = {
			{ "North",  "South", "",    ""},
			{ "North",  "East",  "West",""},
			{ "North",  "East",  "South", "West" },
	};

	/**
	 * Example: seat 1 after picking a user with UIN 42 gives a UserReservation(42, that nick, 1);
	 * after the cancel button it gives EmptyReservation(1).
	 */
	public Reservation getUserReservation(){
		if( userNameSelected ){
			return new UserReservation( userId, userName.getText(), numberAtTable );
		}
		else{
			return new EmptyReservation( numberAtTable );
		}
	}

	/**
	 * Throws NullPointerException if neither content method has run yet.
	 */
	public boolean isVisible(){
		return conventionNamePanel.isVisible();
	}

	ConventionUserSelector(final int optionId,
						   RemoteUser remoteUser,
						   int numberAtTable,
						   Component glass,
						   ReplaceablePanel parentWindow,
						   final int maxPlayers )
	{
		this.parentWindow = parentWindow;
		this.optionId = optionId;
		this.remoteUser = remoteUser;
		this.glass = glass;
		this.userName = new FormLabel(RS.getString("[no reservation]"));
		this.numberAtTable = numberAtTable;

		// Example: maxPlayers 3 and numberAtTable 2 read row 1, column 2, "West". A table size
		// outside 2 to 4 or a seat past the end of the row throws ArrayIndexOutOfBoundsException.
		currentPlayer = RS.getString(sidesOfWorld[maxPlayers-2][numberAtTable]);

		// MessageFormat still parses the text as a pattern, so quotes or braces in the translated
		// side name are treated as format syntax.
		playerNameLabel = new FormLabel(MessageFormat.format(currentPlayer +" :",
				new String[] {}));

		this.cancelReservation = new SimpleButton(RS.getString("Cancel reservation"));
		cancelReservation.setVisible( false );
		// Clearing the reservation restores the same placeholder text the constructor sets and
		// hides the button again.
		cancelReservation.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				userNameSelected = false;
				userName.setText(RS.getString("[no reservation]"));
				cancelReservation.setVisible(false);
			}
		});

	}

	/**
	 * Reuses the shared label components, so under Swing's one-parent rule they move out of any
	 * panel built by an earlier call.
	 */
	public final JPanel getStaticContent()
	{
		conventionNamePanel = new JPanel();
		conventionNamePanel.setLayout( new FlowLayout( FlowLayout.LEFT, 3, 3 ));
		conventionNamePanel.setOpaque( false );
		conventionNamePanel.add( playerNameLabel );
		conventionNamePanel.add( userName );

		return conventionNamePanel;

	}

	public final JComponent getDynamicContent()
	{
		// Replaces any panel an earlier call built, so setVisible affects only the latest one.
		this.conventionNamePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 5 ));
		this.conventionNamePanel.setOpaque( false );

		SimpleButton butt = new SimpleButton( RS.getString("Find user...") );
		butt.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){

				// check is there is already selected player with such name
				Vector<String> badLogins = new Vector<String>();
				badLogins.add( remoteUser.getNick() );
				if( parentWindow instanceof ReservationWindow ){
					for( int i = 1; i<((ReservationWindow)parentWindow).players.length; i++ )
						badLogins.add( new String(((ReservationWindow)parentWindow)
								.players[i].userName.getText()));
				}
				if( parentWindow instanceof BoardStep3PlayerSelectorPanel ){
					for( int i = 1; i<((BoardStep3PlayerSelectorPanel)parentWindow).playersNicks.length; i++ )
						badLogins.add( new String(((BoardStep3PlayerSelectorPanel)parentWindow)
								.playersNicks[i].userName.getText()));
				}

				PlayerNickSelector nickSelect =
						new PlayerNickSelector( ((RemoteUser)remoteUser).mainWindow, remoteUser,
								((RemoteUser)remoteUser).groups, new PlayerNickSelectorListener(){
							// Runs once the user picks a nick; it stores the nick and UIN and
							// shows the cancel button so the choice can be undone.
							public void PlayerSelected( UserData ud ){
								userNameSelected = true;
								userName.setText( ud.Nick );
								userId = ud.UIN;
								cancelReservation.setVisible( true );
							}
						},
								glass, badLogins );
				nickSelect.setVisible(true);
			}
		});

		JPanel pan = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ));
		pan.setOpaque( false );
		pan.add( GS_LookAndFeel.Blank(10));
		pan.add( userName );
		pan.add( GS_LookAndFeel.Blank(10));
		pan.add( butt );
		pan.add( GS_LookAndFeel.Blank(10));
		pan.add( cancelReservation );

		this.conventionNamePanel.add( playerNameLabel );
		this.conventionNamePanel.add( pan );

		return conventionNamePanel;

	}

	public final void setVisible( boolean visible )
	{
		conventionNamePanel.setVisible( visible );
	}

	public final int getOptionId()
	{
		return optionId;
	}
}
