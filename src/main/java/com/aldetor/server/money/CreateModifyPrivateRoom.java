/*
 * A client-side modal dialog where a player picks a private room term of 3, 6 or 12 months, each
 * labelled with its price from the player's status data. The constructor builds and shows the
 * dialog at once. On OK the selected term is checked against the money passed in. If the player
 * can afford it, the subclass's processUpdating receives the month count; otherwise an
 * "Insufficient funds" box is shown, and processUpdating gets null once that box is closed. Cancel
 * only closes the dialog.
 */
package com.aldetor.server.money;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.AskChoiceAdapter;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DecoratedWindow;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormRadioButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.UserData;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class
    CreateModifyPrivateRoom
        extends AskChoiceAdapter
{
    private final RemoteUser remoteUser;
    private final String title;
    private final double money;
    /**
     * Index 0, 1 and 2 stand for 3, 6 and 12 months (see getMonthCount); the array is rebuilt each
     * time getMoneyPanel runs.
     */
    private FormRadioButton[] buttons = new FormRadioButton[3];

    public CreateModifyPrivateRoom(DecoratedWindow owner, RemoteUser remoteUser,
                                          String title, double money)
    {
        super(owner, owner.getGlassPane(), ModalWindowHolder.SELF);

        this.remoteUser = remoteUser;
        this.title = title;
        this.money = money;

        doConstruct();
        setVisible(true);
    }

    public Box
        setupButtons()
    {
        // Only OK and Cancel are offered; processButtonSelect recognises Cancel as BUTTON_2 and
        // treats any other id as OK.
        return createButtons(aOK, aCANCEL, null, null);
    }

    public boolean
        processButtonSelect(Object buttonID)
    {
        // Any exception thrown while handling the choice makes the method return false instead of
        // true.
        try
        {
            //если нажата кнопка отмена
            if(buttonID != null && buttonID.equals(AskChoiceAdapter.BUTTON_2))
            {
                dispose();
                setVisible(false);
            }
            else
            //если ок то проверка денег и апгрейд если хватает иначе просто надпись
            {
                // The ButtonGroup allows at most one selected button, and button 0 starts
                // selected, so at most one term is sent to modifyPrivateRoom.
                for(int i = 0; i < 3; i++)
                   if(buttons[i].isSelected())
                       modifyPrivateRoom(getMonthCount(i));
            }
        }
        catch(Exception e)
        { return false; }

        return true;
    }

    public Box
        setupSelector()
    {
        // Stacks the term panel between two delimiter rows along the page axis.
        Box box = new Box(BoxLayout.PAGE_AXIS);

        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        p1.setOpaque(false);
        p1.add(new Delimiter());
        box.add(p1);

        box.add(getMoneyPanel());

        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        p2.setOpaque(false);
        p2.add(new Delimiter());
        box.add(p2);

        return box;
    }

    private JPanel
        getMoneyPanel()
    {
        JPanel panel = new JPanel();
        // Four rows hold the title label and the three term buttons; the height is fixed at 60
        // while the width keeps the panel's preferred width.
        panel.setLayout(new GridLayout(4, 1));
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 60));
        panel.setBorder(new EmptyBorder(0, 5, 0, 5));

        JLabel label = new JLabel(title);
        label.setFont(new Font("tahoma", Font.BOLD, 11));
        panel.add(label);

        buttons = new FormRadioButton[3];
        ButtonGroup group = new ButtonGroup();
        UserData.StatusData statusData = getStatusData();

        for(int i = 0; i < 3; i++)
        {
            // The resource key is built from the month count, for example index 1 gives
            // "private_room_6_months".
            String monthsNumber = RS.getString("private_room_" +
                                                       getMonthCount(i) + "_months");
            String costing = "";
            costing += "(";

            // The price is chosen per index from the status data and cast to int, so a fractional
            // price such as 149.9 is shown as 149.
            switch (i)
            {
                case 0 : costing += " " + (int)statusData.privateRoom_3 + " " +
                                                    RS.getString("AL") + " "; break;
                case 1 : costing += " " + (int)statusData.privateRoom_6 + " " +
                                                    RS.getString("AL") + " "; break;
                case 2 : costing += " " + (int)statusData.privateRoom_12 + " " +
                                                    RS.getString("AL") + " "; break;
                default: throw new IllegalArgumentException("No such index !!!!");
            }

            costing += ")";

            buttons[i] = new FormRadioButton(monthsNumber + " " + costing);
            buttons[i].setBorder(new EmptyBorder(0, 15, 0, 0));
            // The 3-month option starts selected, so OK always has a term to work with.
            buttons[i].setSelected(i == 0);
            panel.add(buttons[i]);
            group.add(buttons[i]);
        }

        return panel;
    }

    /**
     * Uses the same status-data prices as the labels to decide affordability, so the shown price
     * and the checked price agree.
     */
    private void
        modifyPrivateRoom(int months)
    {
        //если хватает денег передаём выбранный срок
        if(checkMoneyToModifyPrivateRoom(months, money, getStatusData()))
            processUpdating(new Integer(months));
        else //иначе окно
        {
            // The refusal box's dispose override calls processUpdating(null), so the subclass
            // learns of the refusal only after the player closes that box.
            final GameMainWindow window = remoteUser.mainWindow;

            ButtonChoice b = new ButtonChoice(window,
                                       RS.getString("Insufficient funds"),
                                       window.getGlassPane(), ModalWindowHolder.SELF)
            {
                public Box
                    setupButtons()
                {
                    return createButtons(aOK, null, null, null);
                }

                public void
                    dispose()
                {
                    super.dispose();
                    processUpdating(null);
                }
            };

            b.setUsualLocation();
            b.setVisible(true);
        }
    }

    protected abstract void
        processUpdating(Integer monthCount);

    private UserData.StatusData getStatusData()
    {
        return remoteUser.getStatus();
    }

    private int
        getMonthCount(int index)
    {
        // For index 0, 1 and 2 the shift gives 2, 4 and 8, so 3*2/2=3, 3*4/2=6 and 3*8/2=12
        // months.
        if(index >= 0 && index <= 3)
            return 3 * (2 << index) / 2;
        else
            throw new IllegalArgumentException("No such index !!!!");
    }

    /**
     * Maps 3, 6 and 12 months to the matching price in the status data; any other month count
     * throws IllegalArgumentException. It returns true when money is at least the price, for
     * example money 100 against a price of 100 gives true.
     */
    public static boolean
        checkMoneyToModifyPrivateRoom(int months, double money, UserData.StatusData statusData)
    {
        double costing;

        switch (months)
        {
            case 3  : costing = statusData.privateRoom_3; break;
            case 6  : costing = statusData.privateRoom_6; break;
            case 12 : costing = statusData.privateRoom_12; break;
            default :
                throw new IllegalArgumentException("No such index !!!!");
        }

        return money >= costing;
    }
}
