/*
 * Builds the vertical column of action buttons shown beside a card table, covering the durak-style
 * controls, the bura controls, the offer ("Predlozhenie") buttons and the belot components, with a
 * shared ButtonPanel at the bottom. Every button starts hidden, and the table then switches them
 * on and off through the setter methods as the game moves on. A click does one of three things: it
 * sends a message tagged with gameId through remoteUser, it looks up the BuraTable for gameId and
 * calls it, or it opens a window. Trick counts stored by setLeftTricks are handed to the offer
 * windows when they open.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.OtbojCardsMessage;
import com.aldetor.client.messages.StopMessage;
import com.aldetor.client.messages.TakeCardsMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.gui.common.BlinkingButton;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.GoldButton;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.bura.BuraGiveUpMessage;
import com.aldetor.server.bura.BuraSlovoSelection;
import com.aldetor.server.durak.DurakGiveUpMessage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

public class CardButtonPanel extends JPanel
{
     /**
      * Each button is created once in the constructor, and later only its visibility changes. The
      * offer buttons also pass themselves into the window their listener opens.
      */
     JButton takeButton, stopButton,otbojButton,
    durakGiveUpButton, buraStopButton, buraRollbackMoveButton, buraTellButton, buraGiveUpButton,
    raspasiButton,igrajuBeruButton,vistiBeruButton,mizerBeruButton,mizerOtdajomButton;
    BelotSlovo belotSlovo; BelotDoezd belotDoezd;
    /**
     * Holds the controls shared with other tables; several public methods below do nothing but
     * delegate to it.
     */
    ButtonPanel commonButtons = null;

    /**
     * Defaults stay in place until setLeftTricks runs. With them, an offer window receives 0 hand
     * tricks and a total of 0 + 10 = 10.
     */
    private int tricksLeft = 10;
    private int tricksHand = 0;

    /**
     * Shown and hidden together with otbojButton, so this 5-pixel gap appears only when that
     * button does.
     */
    private Component beruOtbojSeparator = Box.createVerticalStrut(5);

    /**
     * takeTimerTask, supervisors, convention and isMaster go only to the ButtonPanel. glass and
     * holder also reach the belot components and the offer windows.
     */
    public CardButtonPanel(final long gameId, final RemoteUser remoteUser, 
        TimerTask takeTimerTask, 
        Map supervisors, final Convention convention, final boolean isMaster, final Component glass, final ModalWindowHolder holder)
    {
        // With GridBagLayout and the shared constraints built at the end, every component stacks
        // in a single column.
        super(new GridBagLayout());
        setOpaque(false);
        commonButtons = new ButtonPanel(gameId, remoteUser, takeTimerTask, supervisors, convention, isMaster, glass, holder);

        // The blinking button is given both the gold and the green style prefixes, while the other
        // buttons here each get a single style class.
        otbojButton = new BlinkingButton(RS.getString("Otboj"), "GoldButton.", "GreenButton.");
        takeButton = new GoldButton(RS.getString("Take"));
        stopButton = new GoldButton(RS.getString("Stop"));
        durakGiveUpButton = new GreenButton(RS.getString("Resign"));

        // One label is shared by the five offer buttons and belotDoezd; they differ only in which
        // window their listener opens.
        String strPredlozhenie = RS.getString("Predlozhenie");

        raspasiButton = new GreenButton(strPredlozhenie);
        igrajuBeruButton = new GreenButton(strPredlozhenie);
        vistiBeruButton = new GreenButton(strPredlozhenie);
        mizerBeruButton = new GreenButton(strPredlozhenie);
        mizerOtdajomButton = new GreenButton(strPredlozhenie);
        belotSlovo = new BelotSlovo(RS.getString("Objavitj"), gameId, remoteUser, glass, holder);
        belotDoezd = new BelotDoezd(strPredlozhenie, gameId, remoteUser, glass, holder);
        

        
        // GridBagLayout skips invisible components, so hiding a button here also removes its space
        // from the column until it is shown again.
        otbojButton.setVisible(false);
        beruOtbojSeparator.setVisible(false);
        takeButton.setVisible(false);
        stopButton.setVisible(false);
        durakGiveUpButton.setVisible(false);

        buraStopButton = new GoldButton(RS.getString("Stop"));
        buraRollbackMoveButton = new GoldButton(RS.getString("Rollback move"));
        buraTellButton = new GoldButton(RS.getString("Objavitj"));
        buraGiveUpButton = new GoldButton(RS.getString("Resign"));

        buraStopButton.setVisible(false);
        buraRollbackMoveButton.setVisible(false);
        buraTellButton.setVisible(false);
        buraGiveUpButton.setVisible(false);
        
        // The table is cast to BuraTable, so a missing or non-bura table throws inside the try,
        // and that exception is only printed.
        buraStopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                    table.userStop();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        });
        
        // This handler has no catch, so a failed cast or lookup escapes the listener instead of
        // being printed.
        buraRollbackMoveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                table.rollbackMove();
            }
        });

        
        buraTellButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                // The selection dialog opens only for a non-null, non-empty construction list;
                // otherwise the click does nothing.
                if(table.getConstructionList() != null && table.getConstructionList().size() > 0)
                {
                    BuraSlovoSelection selec = new BuraSlovoSelection(remoteUser.mainWindow, gameId, remoteUser, table.getConstructionList(), remoteUser.mainWindow.getGlassPane(), table);
                    selec.setUsualLocation();
                    selec.setVisible(true);
                }
            }
        });
        
        buraGiveUpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // The button is hidden before sending, so a second click cannot send a second
                    // give-up. If send throws, the button stays hidden and the error is only
                    // printed.
                    buraGiveUpButton.setVisible(false);
                    remoteUser.send(new BuraGiveUpMessage(gameId));
                 
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        });
        
        
        raspasiButton.setVisible(false);
        igrajuBeruButton.setVisible(false);
        vistiBeruButton.setVisible(false);
        mizerBeruButton.setVisible(false);
        mizerOtdajomButton.setVisible(false);
        
        belotSlovo.setVisible(false);
        belotDoezd.setVisible(false);

        otbojButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // After sending, only takeButton is hidden; otbojButton stays visible until
                    // refreshButtons, hideAllButtons or setOtbojButtonVisible(false) changes it.
                    remoteUser.send(new OtbojCardsMessage(gameId));
                    takeButton.setVisible(false);
                     
                }
                catch (Exception e) {e.printStackTrace();}
        
                
            }
        });

        
        takeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // The button hides only after send returns. If sending throws, it stays
                    // visible so the player can click again.
                    remoteUser.send(new TakeCardsMessage(gameId));
                    takeButton.setVisible(false);
                } catch (Exception e) {e.printStackTrace();}
            }
        });
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    remoteUser.send(new StopMessage(gameId));
                    stopButton.setVisible(false);

                } catch (Exception e) { e.printStackTrace(); }
            }
        });
        durakGiveUpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The confirmation dialog sends DurakGiveUpMessage only when the answer is true.
                // Either way it then hides and disposes itself.
                ButtonChoice b = new ButtonChoice(
                    remoteUser.mainWindow,
                     RS.getString("Are you sure to lose this game?"), 
                    remoteUser.mainWindow.getGlassPane(), 
                    ModalWindowHolder.EMPTY)
                {
                    public void sendMessage(boolean b) throws Exception
                    {
                        if(b) remoteUser.send(new DurakGiveUpMessage(gameId));
                        setVisible(false);
                        this.dispose();
                    }
                };

                b.setUsualLocation();
                b.setVisible(true);
            }
        });
        
        

        
        raspasiButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Each offer window receives the button that opened it along with glass and
                // holder.
                RaspasiWindow wind = new RaspasiWindow(gameId, remoteUser, remoteUser.mainWindow,
                    raspasiButton, glass, holder);
                wind.setVisible(true);
            }
        }); 
        
        igrajuBeruButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            	System.err.println("11111111111111111111111111111111111111111111111111111111111");                          
            	System.err.println("111111111111111111111111111111111111111111 Tricks hand "+tricksHand);                          
            	System.err.println("111111111111111111111111111111111111111111 Tricks hand "+tricksLeft);                          
                 
				 
                    // The second count is the total of hand and remaining tricks. After
                    // setLeftTricks(3, 7) the window gets 3 and 3 + 7 = 10.
                    IgrokBeruSlovoWindow wind = new IgrokBeruSlovoWindow(remoteUser.mainWindow, tricksHand, tricksLeft+tricksHand, gameId, remoteUser,
                        igrajuBeruButton, glass, holder);                  
                    wind.setVisible(true);
                 
                
              
            }
        }); 
         
        vistiBeruButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                VistBeruSlovoWindow wind = new VistBeruSlovoWindow(remoteUser.mainWindow, tricksHand, tricksLeft+tricksHand, gameId, remoteUser,
                    vistiBeruButton, glass, holder);
                wind.setVisible(true);
            }
        }); 
        
        mizerBeruButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                MizerBeruSlovoWindow wind = new MizerBeruSlovoWindow(remoteUser.mainWindow, tricksHand, tricksLeft+tricksHand, gameId, remoteUser,
                    mizerBeruButton, glass, holder);
                wind.setVisible(true);
            }
        }); 
        
        mizerOtdajomButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                MizerOtdajomSlovoWindow wind = new MizerOtdajomSlovoWindow(remoteUser.mainWindow, tricksHand, tricksLeft+tricksHand, gameId, remoteUser,
                    mizerOtdajomButton, glass, holder);
                wind.setVisible(true);
            }
        }); 
         
        
        
        // gridy -1 is GridBagConstraints.RELATIVE, so each add lands below the previous one in
        // column 0. Horizontal fill with weightx 1.0 stretches every button to the panel width,
        // and the order of the add calls is the top-to-bottom order.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = -1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        
        add(buraGiveUpButton, c);
        add(buraStopButton, c);
        add(buraRollbackMoveButton, c);
        add(buraTellButton, c);
           
        add(belotSlovo, c); add(belotDoezd, c);

        add(raspasiButton, c);add(igrajuBeruButton, c);add(vistiBeruButton, c);add(mizerBeruButton, c);add(mizerOtdajomButton, c); 
        add(otbojButton, c);
        add(beruOtbojSeparator, c);
        add(takeButton, c);
        add(stopButton, c);
        // This 10-pixel strut is never hidden, so it always separates the resign button and the
        // common buttons from the game buttons above.
        add(Box.createVerticalStrut(10), c);
        add(durakGiveUpButton, c);
        add(commonButtons, c);
    }

    /**
     * Resets the common buttons and hides take, stop and otboj together with its gap. The resign,
     * bura, belot and offer buttons keep their current visibility.
     */
    public void refreshButtons()
    {
        commonButtons.refreshButtons();
        takeButton.setVisible(false);
        stopButton.setVisible(false);
        otbojButton.setVisible(false);
        beruOtbojSeparator.setVisible(false);
    }

    /**
     * Hides every game button in this panel except durakGiveUpButton; the common buttons are left
     * as they are.
     */
    public void hideAllButtons()
    {
        raspasiButton.setVisible(false);
        igrajuBeruButton.setVisible(false);
        vistiBeruButton.setVisible(false);
        mizerBeruButton.setVisible(false);
        mizerOtdajomButton.setVisible(false);
        
        
        belotSlovo.setVisible(false);
        belotDoezd.setVisible(false);
        takeButton.setVisible(false);
        stopButton.setVisible(false);
        otbojButton.setVisible(false);
        beruOtbojSeparator.setVisible(false);
        
        buraGiveUpButton.setVisible(false);
        buraStopButton.setVisible(false);
        buraRollbackMoveButton.setVisible(false);
        buraTellButton.setVisible(false);
    }

    public void setBuraGiveUpButtonVisible(boolean is) {buraGiveUpButton.setVisible(is);}
    public void setBuraStopButtonVisible(boolean is) {buraStopButton.setVisible(is);}
    public void setBuraRollbackMoveButtonVisible(boolean is) {buraRollbackMoveButton.setVisible(is);}
    public void setBuraTellButtonVisible(boolean is) {buraTellButton.setVisible(is);}
    
    /**
     * left is the number of tricks still to play; the offer windows receive hand and hand + left.
     */
    public void setLeftTricks(int hand, int left) { this.tricksHand = hand; this.tricksLeft = left; }
    
    /**
     * The take button and the durak resign button are always shown or hidden together.
     */
    public void setBeruButtonVisible(boolean is)
    {
        takeButton.setVisible(is);
        durakGiveUpButton.setVisible(is);
    }

    public void setStopButtonVisible(boolean is)
    {
        stopButton.setVisible(is);
    }
    
    public void setOtbojButtonVisible(boolean is)
    {
         
    	otbojButton.setVisible(is);
        
    	beruOtbojSeparator.setVisible(is);
      
    }

    /**
     * Clears every game button first, so only what the common panel shows at start remains
     * visible.
     */
    public void showButtonsAtStart()
    {
        hideAllButtons();
        commonButtons.showButtonsAtStart();
    }

    public void updateButtonConvention(Convention conv)
    {
        commonButtons.updateButtonConvention(conv);
    }


    public void removeChangeConventionButton()
    {
        commonButtons.removeChangeConventionButton();
    }

    public void removeReadyButton()
    {
        commonButtons.removeReadyButton();
    }


    public void removeCancelSubsButton(boolean unsub)
    {
        commonButtons.removeCancelSubsButton(unsub);
    }


    public ButtonPanel getCommonButtons()
    {
        return commonButtons;
    }


    private static class GoldButtonUI extends BasicButtonUI
    {
        protected String getPropertyPrefix() { return "GoldButton."; }
    };
}
