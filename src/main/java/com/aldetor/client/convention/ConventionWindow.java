/*
 * Hosts a sequence of replaceable step panels under a shared header in a modal dialog centered
 * over its parent. The selector supplies the first panel, and later panels arrive through
 * replacePanel. The step and convention methods all forward to the ConventionInvisibleOptions
 * stored by setType, so setType must be called before any of them. Hall and room ids are kept both
 * in this window and in the RemoteUser, and the glass pane is shown and hidden together with the
 * window.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.FormHeader;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ConventionWindow extends ModalWindow
{
	/**
	 * Both ids stay -1 unless the constructor that takes them is used.
	 */
	public long hallId;
	public long roomId;

    private JPanel visiblePanel = null;

    private final FormHeader header = new FormHeader();
    private final JPanel root;
    private final JDialog dialog;
    /**
     * Null until setType is called; all the delegating methods need it set, and only dispose
     * checks for null.
     */
    private ConventionInvisibleOptions type;
    private ElementSelector selector = null;
    final Component glass;
    private RemoteUser remoteUser;

    /**
     * Constructs dialog window. dialog is a parent frame
     */
    public ConventionWindow(ElementSelector selector,
                            ConventionInvisibleOptions[] conv,
                            ConventionActionInitializer initializer,
                            JDialog dialog,
                            Component glass,
                            ModalWindowHolder holder,
                            RemoteUser remoteUser)
    {
        // The header is added to root first, so the first panel replacePanel adds takes the center
        // area below it.
        super( dialog, "", holder, glass );

        this.dialog = dialog;
        this.glass = glass;
        this.remoteUser = remoteUser;
        this.selector = selector;

        header.setBorder( new EmptyBorder( 5, 7, 6, 6 ) );
        root = new JPanel( new BorderLayout() );
        getContentPane().setLayout( new BorderLayout() );
        root.add( header, BorderLayout.NORTH );

        // Runs before setSize and relocate, so the first panel is in root before root joins the
        // content pane.
        replacePanel( selector.getFirstPanel( this, selector, initializer, this, conv ) );

        setSize( 360, 600 );
        relocate();
        // Set after replacePanel, so the first panel runs while the ids are still at their Java
        // default of zero.
        hallId = -1;
        roomId = -1;
    }

    public ConventionWindow(ElementSelector selector,
                            ConventionInvisibleOptions[] conv,
                            ConventionActionInitializer initializer,
                            JDialog dialog,
                            Component glass,
                            ModalWindowHolder holder,
                            RemoteUser remoteUser,
                            long roomId,
                            long hallId ){

        this( selector, conv, initializer, dialog, glass, holder, remoteUser );
        this.roomId = roomId;
        this.hallId = hallId;

        // The ids are also pushed into the shared RemoteUser, which is where the getRemoteUser
        // methods read them.
        this.remoteUser.m_gameHallId = hallId;
        this.remoteUser.m_gameRoomId = roomId;
    }

    /**
     * Reads the RemoteUser, not this window's field, so it shows any later change other code makes
     * there.
     */
    public long getRemoteUserHallId(){
    	return this.remoteUser.m_gameHallId;
    }

    public long getRemoteUserRoomId(){
    	return this.remoteUser.m_gameRoomId;
    }


    /**
     * Centers the window over the parent dialog and attaches root to the content pane. Example: a
     * dialog at (100, 50) sized 800x700 and a 360x600 window gives (100 + 220, 50 + 50) = (320,
     * 100).
     */
    public final void relocate()
    {
        Point own = dialog.getLocation();
        Dimension dims = dialog.getSize();
        setLocation( own.x + ( dims.width - getWidth() ) / 2, own.y + ( dims.height - getHeight() ) / 2 );

        getContentPane().add( root, BorderLayout.CENTER );
    }

    /**
     * Notifies the incoming panel before it is shown, then calls validate and repaint so the
     * layout picks up the swap. The outgoing panel is only removed, with no callback.
     */
    public void replacePanel( ReplaceablePanel step2 )
    {
        if ( visiblePanel != null )
            root.remove( visiblePanel );
        step2.panelBeingReplaced();
        root.add( step2, BorderLayout.CENTER );
        visiblePanel = step2;

        validate();
        repaint();
    }

    public void fillConvention( Convention conv  ) {
        this.type.fillConvention( conv );
    }

    public Convention getConvention() {
        return this.type.getConvention();
    }

    public Convention getStaticConvention() {
        return this.type.getStaticConvention();
    }

    public ReplaceablePanel getFirstStep(Convention conv,
                                             ElementSelector selector,
                                             ConventionActionInitializer initializer,
                                             ConventionInvisibleOptions prefConventionInvisibleOptions){

      // Needs setType to have been called; otherwise this throws NullPointerException, as do the
      // other delegating methods.
      return this.type.getFirstStep( conv,
                                     selector,
                                     initializer,
                                     prefConventionInvisibleOptions );
    }

    public ReplaceablePanel getSecondStep(Convention conv_old,
                                                 ElementSelector selector,
                                                 ConventionActionInitializer initializer,
                                                 ConventionInvisibleOptions prefConventionInvisibleOptions){

      // The strategy gets this window, the user and the glass pane so the step it builds can open
      // dialogs and replace panels.
      return this.type.getSecondStep( conv_old,
                                      selector,
                                      initializer,
                                      this,
                                      remoteUser,
                                      glass );
    }

    public ReplaceablePanel getThirdStep(Convention conv,
                                               ElementSelector selector,
                                               ConventionActionInitializer initializer,
                                               ConventionInvisibleOptions prefTypeWindow ){

      return this.type.getThirdStep( conv,
                                     selector,
                                     initializer,
                                     this,
                                     this.remoteUser,
                                     this.glass );
    }

    public void setFirstPanel(TypeWindow prefTypeWindow){
      this.type.setFirstPanel( prefTypeWindow );
    }

    public int getPlayersNumber(){
      return selector.getPlayersNumber( this );
    }

    /**
     * Keeps the glass overlay in step with the dialog so input outside it is blocked only while it
     * is showing.
     */
    public final void setVisible( boolean b )
    {
        glass.setVisible( b );
        super.setVisible( b );
    }

    /**
     * Lets the options object drop its reference to this window and hides the glass before the
     * dialog is destroyed.
     */
    public final void dispose()
    {
        if (type != null)
            type.clearConventionWindow();
        glass.setVisible( false );
        super.dispose();
    }

    public final void setHeaderName( String text )
    {
        header.setHeaderName( text );
    }

    public final void setPlayersNumber( int playersNumber )
    {
        header.setPlayersNumber(playersNumber);
    }

    public final void setConventionName( String name )
    {
        header.setConventionName( name );
    }

    public final void clearHeaderInfo()
    {
        header.clearHeaderInfo();
    }

    public final void setHeaderInfo( String header, int players, boolean changed )
    {
        this.header.setHeaderInfo( header, players, changed );
    }

    public void setType(ConventionInvisibleOptions type) {
        this.type = type;
    }

    public ConventionInvisibleOptions getSelectedItem() {
        return this.type;
    }
}
