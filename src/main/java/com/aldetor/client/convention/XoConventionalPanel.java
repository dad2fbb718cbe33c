/*
 * Builds the Swing form where a user composes an agreement for a two-player XO game, and moves its
 * choices into and out of an XoConvention. The constructor works out the money-game flag and bet
 * range from the selector type, hall id and bet levels. It then creates every option control once,
 * collects reservations from the incoming convention and calls generatePanel. generatePanel
 * rebuilds the whole layout from those same controls, including a new ReservationPanel, and runs
 * again when the money option fires or the panel is replaced. updateConvention writes the controls
 * into a convention; updateValues copies a convention back into them.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.BetLevelForGame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Форма составления соглашения для игры в ХО.</br>
 */
public class XoConventionalPanel extends ReplaceablePanel {

    /**
     * Supplies the player count and the user's hall id, and is handed to every ReservationPanel
     * built by generatePanel.
     */
    protected final ConventionWindow window;
    /**
     * Родительская панель.
     */
    protected XoConventionPane parent;
    /**
     * Ник пользователя.
     */
    private String userName;
    /**
     * Статус текущего пользователя.
     */
    protected final long statusId;
    /**
     * ID зала
     */
    protected final long hallId;
    /**
     * ID подтипа игры
     */
    protected final long subtype;
    /**
     * Ссылка на текущего пользователя.
     */
    protected final RemoteUser remoteUser;
    /**
     * Ссылка на стекло, в котором отображается игра.
     */
    protected final Component glass; // площадка, в которой отображается приложение.
    /**
     * Кол-во игроков
     */
    public static final int PLAYERS_NUMBER = 2;
    // --------------------------- INTERNAL FIELDS --------------------------
    /**
     * Является ли игра денежной, или нет
     */
    protected boolean isMoneyGame;
    // --------------------------- PANEL ELEMENTS ---------------------------
    /**
     * Количество игроков. (GUI)
     */
    private final ConventionLabelOption playersCount;
    /**
     * Fixed text rows: the game kind and the rating status are only displayed, never read back
     * into a convention.
     */
    private final ConventionLabelOption gameType;
    private final ConventionLabelOption neReitinguetsja;
    /**
     * Substitution choice; it is forced off and disabled whenever the game is a money game.
     */
    private final ConventionRadioOption zamena;
    private final ConventionRadioOption otkrito;
    /**
     * Возможность сохранять игру
     */
    private final ConventionRadioOption gameSave;
    /**
     * Per-seat user selectors; updateReservationValues toggles their visibility by seat index.
     */
    public ConventionUserSelector[] players;
    /**
     * ID игры.
     */
    public final long gameId;
    /**
     * Панель резервирования игроков.
     */
    ReservationPanel reservationPanel;
    /**
     * Размер игрового поля. GUI
     */
    private final ConventionRadioOption gameField;
    /**
     * Количество выигровших шашек. GUI
     */
    private final ConventionRadioOption gameWin;
    /**
     * Лимиты на партию. GUI
     */
    private final ConventionGammonLimits partyLimit;
    /**
     * Денежная игра. GUI
     */
    private final ConventionCombinedOptionWithTitle money_game;
    /**
     * Список зарезервированных пользователей
     */
    private Vector reserved;
    /**
     * Captured once from the window in the constructor and passed unchanged to every
     * ReservationPanel on each rebuild.
     */
    private int truePlayersNumber;
    /**
     * Минимальное и максимальное значение ставок.
     */
    private double gameLow = 0;
    /**
     * Both bounds stay 0 unless the constructor looks up a bet level; they set the price field's
     * allowed range and the lower clamp in updateConvention.
     */
    private double gameHigh = 0;
    /**
     * Селектор элементов соглашения.
     */
    protected final ElementSelector selector;

    /**
     * The order of steps matters: the bet bounds must be known before money_game is built, because
     * its default text and number format use them, and selector, reserved and gameId must be set
     * before generatePanel runs.
     */
    public XoConventionalPanel(XoConventionPane parentPane,
                               XoConvention convention,
                               ElementSelector selector,
                               ConventionWindow window,
                               Component glass,
                               String userName) {

        this.window = window;
        this.parent = parentPane;
        this.glass = glass;
        this.userName = userName;
        this.truePlayersNumber = window.getPlayersNumber();

        remoteUser = selector.getRemoteUser();

        // Only a DynamicElementSelector leads to status, hall and subtype lookups; any other
        // selector takes the branch that sets all three to -1.
        if (selector instanceof DynamicElementSelector) {
            statusId = remoteUser.getStatusId();

            subtype = selector.getInvisibleOptions().getGameTypeId();

            hallId = window.getRemoteUserHallId();

            // Hall id -1 takes a bet range for a fixed level of 2 and the current subtype.
            if (hallId == -1) {

                long playerBetLevel = 2L;

                if (playerBetLevel == 0) {
                    isMoneyGame = false;
                } else {
                    BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);

                    gameLow = betLevel.getGameMin();
                    gameHigh = betLevel.getGameMax();

                    isMoneyGame = true;
                }
                // Money play also requires the privateMoneyGame flag of the room buttons reached
                // through the remote user's main window.
                isMoneyGame = isMoneyGame && ((RemoteUser) remoteUser).mainWindow.room.roomButtons.privateMoneyGame;

            } else {
                if (hallId == 1) {
                    // Предъявление вызова безденежное
                    isMoneyGame = false;
                } else {
                    // Any hall other than -1 and 1 gets its range from the user's status, the hall
                    // and the subtype together.
                    BetLevelForGame betLevel = remoteUser.getBetLevelForGameWithPlayer(statusId, hallId, subtype);

                    gameLow = betLevel.getGameMin();
                    gameHigh = betLevel.getGameMax();

                    isMoneyGame = true;
                }
            }
        } else {
            // Without a dynamic selector the game is assumed to be for money while gameLow and
            // gameHigh stay 0, so the price range is 0 to 0.
            hallId = -1L;
            statusId = -1L;
            subtype = -1L;

            isMoneyGame = true;
        }

        // Controls are created once here and kept across rebuilds, so user selections survive
        // every call to generatePanel.
        zamena = new ConventionRadioOption(RS.getString("Zamena:"), RS.getString("Da"), RS.getString("Net"), true, 32);

        neReitinguetsja = new ConventionLabelOption(RS.getString("Rating Game:") + " " + RS.getString("NeRatinguetsja"));

        otkrito =
                new ConventionRadioOption(RS.getString("Supervision:"), RS.getString("Da"), RS.getString("Net"), true, 9);

        gameSave =
                new ConventionRadioOption(RS.getString("Game save:"), RS.getString("Da"), RS.getString("Net"), true, -1);

        playersCount = new ConventionLabelOption(RS.getString("Player number:") + " " + RS.getString("2"));

        gameType = new ConventionLabelOption(RS.getString("Vid:") + " " + RS.getString("Single games"));

        // The field size is locked to its first choice; updateConvention maps that choice to a
        // side length of 30.
        gameField = new ConventionRadioOption(RS.getString("Game Field:"), RS.getString("30x30"), RS.getString("100x100"), true, -1);
        gameField.setEnabled(false);
        gameField.setSelected(true);

        // First choice means a winning sequence of 5 in updateConvention, second choice 6.
        gameWin = new ConventionRadioOption(RS.getString("Win:"), RS.getString("5 chips"), RS.getString("6 chips"), true, -1);

        // A single time-per-party option with default text "15", bounded by FromToNumberFormat(1,
        // 90).
        partyLimit = new ConventionGammonLimits(52, RS.getString("Time Limits"), 1, "15");
        partyLimit.
                add(new ConventionGammonLimits.Option(1, RS.getString("Time per party:"), " (5-90)", new FromToNumberFormat(1, 90), true));

        // The default price text is gameLow and the hint shows the formatted range; with gameLow 0
        // and gameHigh 0 both read as zero amounts.
        money_game =
                new ConventionCombinedOptionWithTitle(RS.getString("Money game"),
                        RS.getString("Party price:"),
                        MoneyFormat.format(gameLow, false, false),
                        " (" + MoneyFormat.format(gameLow) + "-" + MoneyFormat.format(gameHigh) + ")",
                        false,
                        new FromToNumberFormat(gameLow, gameHigh),
                        32);

        // Toggling the money option rebuilds the form so the game-save row is added or dropped to
        // match the new selection.
        money_game.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                generatePanel();
                revalidate();
                repaint();
            }
        });

        this.selector = selector;
        reserved = new Vector();
        // Only Reservation entries are kept; a null players list leaves reserved empty, and the
        // same vector is reused by every ReservationPanel.
        if (convention.players != null) {
            for (int i = 0; i < convention.players.size(); i++) {
                if (convention.players.get(i) instanceof Reservation) {
                    reserved.add(convention.players.get(i));
                }
            }
        }

        gameId = selector.getGameId();

        this.setLayout(new BorderLayout());
        this.setOpaque(false);
        generatePanel();
        this.revalidate();
        this.repaint();
    }

    /*
   * Generate interface for this Panel.
   */
    protected void generatePanel() {
        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        this.removeAll();
        JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 1));
        cont.setOpaque(false);

        final JPanel rows = new JPanel();
        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

        rows.add(Box.createVerticalStrut(5));
        // ************************** filling *****************************
        rows.add(selector.getPresentation(playersCount));
        rows.add(selector.getPresentation(gameType));
        rows.add(selector.getPresentation(gameField));
        rows.add(selector.getPresentation(gameWin));
        rows.add(selector.getPresentation(partyLimit));

        // Если это связка на деньги
        if (isMoneyGame) {
            // In a money game the price row is always present, selected and locked, and
            // substitution is switched off and locked.
            rows.add(selector.getPresentation(money_game));
            money_game.setSelected(true);
            money_game.setEnabled(false);

            zamena.setSelected(false);
            zamena.setEnabled(false);
        }

        // Game saving is offered only while money play is selected; otherwise it is cleared so
        // updateConvention writes false.
        if (money_game.isSelected()) {
            rows.add(selector.getPresentation(gameSave));
        } else {
            gameSave.setSelected(false);
        }

        rows.add(selector.getPresentation(neReitinguetsja));
        rows.add(selector.getPresentation(zamena));
        rows.add(selector.getPresentation(otkrito));

        // A fresh ReservationPanel is built on every rebuild from the shared reserved vector, so
        // getPlayers always reads the latest one.
        reservationPanel =
                new ReservationPanel(remoteUser, gameId, selector, window, this, truePlayersNumber, reserved, glass, userName);
        rows.add(reservationPanel);
        // ********************************************************************
        rows.setBorder(new EmptyBorder(0, 15, 0, 0));

        final JPanel newrows = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 0));
        newrows.setOpaque(false);
        newrows.add(rows);

        final JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
        panelsPanel.add(newrows);

        this.add(panelsPanel, BorderLayout.CENTER);

        // Width is pinned to 330 while height follows the preferred size of the new layout.
        Dimension dim = this.getPreferredSize();
        dim.width = 330;
        this.setSize(dim);

        // Reservation values are refreshed only after the panel is in the rows, at the end of the
        // rebuild.
        reservationPanel.updateReservationValues();
    }

    /**
     * Rebuilds the form whenever this panel is swapped back into view.
     */
    public void panelBeingReplaced() {
        generatePanel();
    }

    /**
     * Обновить соглашение вместе с элементами зарезервированных игроков.
     */
    public void updateConvention(XoConvention convention) {
        convention.zamena = zamena.isSelected();

        // A price below gameLow is raised to gameLow before being stored; with gameLow 5 and an
        // entry of 2 the field shows 5 and the convention gets 5.
        if (money_game != null) {
            convention.setMoneyGame(money_game.isSelected());

            double min = 0.01;
            min = gameLow;

            if (money_game.getFloat() < min) {
                money_game.setText(MoneyFormat.format(min, false, false));
            }

            convention.setGamePrice(money_game.getFloat());
        } else {
            convention.setMoneyGame(false);
            convention.setGamePrice(0);
        }

        convention.setPartyTimeLimit(partyLimit.getInt());
        // Selected radio maps to the first choice: 30 for side length and, below, 5 for the
        // winning sequence.
        if (gameField.isSelected()) {
            convention.setGameSideLength(30);
        } else {
            convention.setGameSideLength(100);
        }
        if (gameWin.isSelected()) {
            convention.setWinningSequenceLength(5);
        } else {
            convention.setWinningSequenceLength(6);
        }
        convention.otkritoeNabljudenie = otkrito.isSelected();
        convention.setGameSave(gameSave.isSelected());
        // Player count is always written as 2, matching PLAYERS_NUMBER.
        convention.playersNumber = 2;
        convention.players = getPlayers();
    }

    /**
     * Reverse of updateConvention: side length 30 and sequence 5 select the first choices, and any
     * other value selects the second.
     */
    void updateValues(XoConvention convention) {
        money_game.setSelected(convention.isMoneyGame());
        partyLimit.setText(Integer.toString(convention.getPartyTimeLimit()));
        if (money_game != null) {
            money_game.setSelected(convention.isMoneyGame());
            money_game.setText(MoneyFormat.format(convention.gamePrice(), false, false));
        }
        gameField.setSelected(convention.getGameSideLength() == 30);
        gameWin.setSelected(convention.getWinningSequenceLength() == 5);
        otkrito.setSelected(convention.otkritoeNabljudenie);
        gameSave.setSelected(convention.isGameSave());
        zamena.setSelected(convention.zamena);
    }

    /*
	 * Update values for reservation fields.
	 * User selectors showing depends on several players specified.
	 */
    private void updateReservationValues() {

        // Hides every selector after index 0, then shows indexes 1 up to getPlayersNumber() minus
        // 1; with 2 players only index 1 ends up visible and index 0 is never touched.
        for (int i = 1; i < players.length; i++) {
            players[i].setVisible(false);
        }

        for (int i = 1; i < window.getPlayersNumber(); i++) {
            players[i].setVisible(true);
        }
    }

    /**
     * Delegates to the ReservationPanel built by the most recent generatePanel call.
     */
    private Vector getPlayers() {
        return reservationPanel.getPlayers();
    }
}
