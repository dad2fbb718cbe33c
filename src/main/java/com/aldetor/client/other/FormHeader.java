/*
 * Builds a header panel with a bold title area above a plain description area, optionally with a
 * logo at the right, all inside a HeaderBorder and a colored inner box. Colors, font face and font
 * size come from PropertyUtils keys. The title text comes from setHeaderName, and the other
 * setters all rewrite the shared description area.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.HeaderBorder;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class FormHeader extends JPanel
{
    private JTextArea mainHeader;
    private JTextArea descHeader;

    public FormHeader()
    {
        // Defaults to showing the logo.
        this( true );
    }

    public FormHeader( boolean withLogo )
    {
        super();
        setOpaque( false );
        setLayout( new BorderLayout() );

        JPanel boxContPanel = new JPanel( new BorderLayout() );
        boxContPanel.setBorder( new HeaderBorder() );
        JPanel boxPanel = new JPanel( new BorderLayout() );
        boxContPanel.add( boxPanel, BorderLayout.CENTER );
        // Inner padding of 5 pixels top and bottom and 10 pixels left and right around the logo
        // and text.
        boxPanel.setBorder( new EmptyBorder( 5, 10, 5, 10 ) );
        if ( withLogo )
            boxPanel.add( new JLabel( PropertyUtils.getImageIconProperty( "form.logo" ) ), BorderLayout.EAST );

        JPanel headerText = new JPanel( new BorderLayout() );
        headerText.setOpaque( false );
        mainHeader = createTextArea( Font.BOLD );
        headerText.add( mainHeader, BorderLayout.NORTH );
        descHeader = createTextArea( Font.PLAIN );
        headerText.add( descHeader, BorderLayout.CENTER );
        // The 10-pixel strut on the west keeps the text away from the box's left edge.
        headerText.add( Box.createHorizontalStrut( 10 ), BorderLayout.WEST );

        boxPanel.add( headerText, BorderLayout.CENTER );
        boxPanel.setBackground( PropertyUtils.getColorProperty( "form.header.bg" ) );

        add( boxContPanel, BorderLayout.CENTER );
    }

    private static JTextArea createTextArea( int type )
    {
        JTextArea textField = new JTextArea();
        textField.setMargin( new Insets( 0, 0, 0, 0 ) );
        // The area is disabled so the user cannot focus or edit it, so the disabled text color
        // must also be set to the header color. Otherwise the look and feel's grayed disabled
        // color would be used.
        textField.setEnabled( false );
        textField.setOpaque( false );
        textField.setDisabledTextColor( PropertyUtils.getColorProperty( "form.header.font.color" ) );
        textField.setForeground( PropertyUtils.getColorProperty( "form.header.font.color" ) );
        textField.setFont( new Font( PropertyUtils.getStringProperty( "form.header.font.face" ),
                type, PropertyUtils.getIntProperty( "form.header.font.size" ) ) );
        // Long text wraps within the panel width instead of widening the header.
        textField.setLineWrap( true );
        return textField;
    }

    public void setHeaderName( String text )
    {
        mainHeader.setText( text );
    }

    public void setPlayersNumber( int playersNumber )
    {
        // setPlayersNumber, setConventionName and setHeaderInfo all overwrite the same description
        // area, so the last call wins.
        descHeader.setText( RS.getString( "Players number: " ) + "" + playersNumber );
    }

    public void setConventionName( String name ) {
        descHeader.setText( RS.getString( "Igra:" ) + " " + name );
    }

    public void setHeaderInfo( String name, int playersNumber, boolean showPlayers )
    {
        // The name line always ends with a newline. For example, name "X" with 5 players and
        // showPlayers true gives two lines, the "Igra:" label with X and then the players label
        // with 5. With showPlayers false, only the first line and a trailing newline remain.
        String data = RS.getString( "Igra:" ) + " " + name + "\n";
        if ( showPlayers )
            data += RS.getString( "Players number:" ) + " " + playersNumber;
        descHeader.setText( data );
    }

    public void clearHeaderInfo()
    {
        // Only the description is cleared, and the title set by setHeaderName stays.
        descHeader.setText( "" );
    }
}
