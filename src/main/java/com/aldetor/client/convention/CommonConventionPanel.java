/*
 * Builds the panel for general table options: turn limit, rating game, rating limit, substitution
 * and, for money games only, game saving. The constructor first works out isMoneyGame and hallId
 * from the selector and the user's hall. It then creates the options, lays them out through the
 * selector and loads them with updateValues. updateConvention later copies the edited values back,
 * clamping the turn limit and keeping game saving off outside money games.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.CardConvention;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class CommonConventionPanel extends ReplaceablePanel
{
    private final ConventionTextOption hodLimit;
    private ConventionCombinedOption rating;
    private final ConventionRadioOption zamena;
    private final ConventionRadioOption igraNaRating;
    private final ConventionRadioOption gameSave;
    private long hallId;
    private boolean isMoneyGame;


    /**
     * Constructs the common-convention panel and initializes it with data.
     *
     * @param convention the convention providing the initial values
     * @param selector decides how the options are presented
     */
    public CommonConventionPanel(PrefConvention convention, ElementSelector selector, ConventionWindow parentWindow)
    {
        // Only a DynamicElementSelector looks at the user and hall; any other selector treats the
        // table as a money game.
        if (selector instanceof DynamicElementSelector)
        {
            RemoteUser remoteUser = selector.getRemoteUser();
            long statusId = remoteUser.getStatusId();
            hallId = parentWindow.getRemoteUserHallId();

            // With hall id -1, money play additionally requires the room's privateMoneyGame flag
            // to be set.
            if (hallId == -1)
            {
                long playerBetLevel = remoteUser.getBetLevelForPlayer(statusId);
                playerBetLevel = 2;
                if (playerBetLevel == 0)
                {
                    isMoneyGame = false;
                }
                else
                {
                    isMoneyGame = true;
                }

                isMoneyGame = isMoneyGame && remoteUser.mainWindow.room.roomButtons.privateMoneyGame;
            }
            else if (hallId != 1)
            {
                isMoneyGame = true;
            }
        }
        else
        {
            isMoneyGame = true;
        }

            igraNaRating = new ConventionRadioOption(RS.getString(
                    "Rating Game:"), RS.getString("Da"), RS.getString("Net"),
                    true, 35);

        rating = new ConventionCombinedOption(RS.getString(
                    "Ogranichenie po reitingu:"), "100", "(0-9999)", false,
                    new FromToNumberFormat(0, 9999),
                    32);

        // The text defaults to 5 and is paired with a FromToNumberFormat for the range 1 to 10.
        hodLimit = new ConventionTextOption(RS.getString("Limit na hod:"),
                "5", "(1-10)", 7, new FromToNumberFormat(1, 10));
        zamena = new ConventionRadioOption(RS.getString("Zamena:"),
                RS.getString("Da"), RS.getString("Net"), true,
                32);
        gameSave = new ConventionRadioOption(RS.getString("Game save:"),
                RS.getString("Da"),RS.getString("Net"), true, -1);

        setLayout(new BorderLayout());
        setOpaque(false);

        JPanel optionGroups = new JPanel();
        optionGroups.setLayout(new BoxLayout(optionGroups, BoxLayout.Y_AXIS));

        optionGroups.add(Box.createVerticalStrut(8));

        JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 1));
        cont.setOpaque(false);

        JPanel rows = new JPanel();
        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

        cont.add(rows);
        optionGroups.add(cont);

        rows.add(selector.getPresentation(this.hodLimit));
            rows.add(selector.getPresentation(this.igraNaRating));
        rows.add(selector.getPresentation(this.rating));
        rows.add(selector.getPresentation(this.zamena));

        // The game save row is only added for money games; in other games the option still exists
        // but is not shown, and updateConvention writes false for it.
        if (isMoneyGame)
        {
            rows.add(selector.getPresentation(this.gameSave));
            // In a hall with a dynamic selector, substitution is cleared and locked so the user
            // cannot turn it back on.
            if (hallId != -1 && selector instanceof DynamicElementSelector)
            {
                zamena.setSelected(false);
                zamena.setEnabled(false);
            }
        }

        JPanel panelsPanel = new JPanel();

        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BorderLayout());
        panelsPanel.add(optionGroups, BorderLayout.NORTH);

        removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        Dimension dim = getPreferredSize();

        dim.width = 330;
        setSize(dim);
        setPreferredSize(getSize());
        updateValues(convention, selector);
    }

    // substitution is forced off for money games created in a hall
    private void updateValues(CardConvention convention, ElementSelector selector)
    {
        // Numeric fields are shown as text, so the limits round-trip through String.valueOf here
        // and getInt in updateConvention.
        this.hodLimit.setText(String.valueOf(convention.hodLimit));
        this.igraNaRating.setSelected(convention.igraNaRating);
        this.rating.setSelected(convention.ratingLimit);
        this.rating.setText(String.valueOf(convention.ratingValue));

        if (isMoneyGame && hallId != -1 && selector instanceof DynamicElementSelector)
        {
            // This changes the passed convention itself, not just the checkbox, before the
            // checkbox is loaded from it.
            convention.zamena = false;
        }

        this.zamena.setSelected(convention.zamena);
        gameSave.setSelected(convention.isGameSave());
    }

    public final void panelBeingReplaced()
    {
        // while the other panels need to do something (save the relative
        // content) this does not have anything to do
    }

    public final void updateConvention(PrefConvention convention)
    {
        convention.hodLimit = hodLimit.getInt();

        // Values at or below 1 become 1, so an entry of 0 or -3 is stored as 1 while 5 is kept.
        if (convention.hodLimit <= 1)
        {
                convention.hodLimit = 1;
        }

        convention.ratingLimit = this.rating.isSelected();
        // The rating value is copied even when the rating limit is off.
        convention.ratingValue = this.rating.getInt();
        convention.zamena = this.zamena.isSelected();

        if (isMoneyGame && hallId != -1)
        {
        }

            convention.igraNaRating = this.igraNaRating.isSelected();
            // Stored as true only when the box is ticked and the table is a money game; for
            // example, a ticked box in a non-money game still saves false.
            convention.setGameSave(this.gameSave.isSelected() && isMoneyGame);
    }
}
