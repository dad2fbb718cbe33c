/*
 * Builds the dialog shown at a game table before play, which works out how much money the player
 * must move to the table bank and sends that transfer to the server. The constructor turns the
 * convention's options into a multiplier on the game price, checks the available money and the
 * surcharge to see whether the player can afford the game, blocks the table and builds the dialog.
 * For a PrefConvention game the player types a count of vists within a min/max range, and a label
 * shows the resulting amount as they type; any other game transfers the price times the
 * multiplier. Confirming sends a server message that records the transfer, stores every non-Bolvan
 * player's transferred sum in the convention and pushes it to all users. Cancelling either reopens
 * the convention window for an affordable creator or takes the user off the table.
 */
package com.aldetor.client.convention;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.MaxScoreMatch;
import com.aldetor.server.gammon.NumPartiesMatch;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.Bolvan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The money figures and flags are all assigned in the constructor before doConstruct is called.
 */
public class ProschetWindow extends AskChoice {
    private long m_gameId;
    private RemoteUser m_remoteUser;
    /**
     * Game price rounded to the text MoneyFormat produces and parsed back, so later products start
     * from that rounded price.
     */
    private double m_stavka;
    private double m_toClub;
    /**
     * For non-pref games m_stavka*m_multiplicator is the whole transfer; for pref games it is the
     * price of one vist.
     */
    private double m_multiplicator;

    private double m_totalMoney;
    private boolean m_isPrefGame;
    /**
     * Smallest allowed vist count, read from PREF_PROSCHET; stays 0 for non-pref games.
     */
    private double m_minProschet;
    private final boolean m_isCreator;
    private Convention m_convention;
    /**
     * True when the money left after the required amount and the surcharge is not negative; it
     * picks the buttons and the panel shown.
     */
    private final boolean m_canPlayWithSuchBets;

    // сколько окон о неверной ставке сейчас открыто
    private int m_invalidBetWindowCount=0;

    /**
     * Created only for pref games, and only read when m_isPrefGame is set.
     */
    private JTextField m_vistCount;
    private FormLabel m_moneyTransferLabel;
    private FormLabel m_moneyLeftLabel;

    // типы игр преферанса; индекс совпадает со строкой в PREF_PROSCHET
    private static final int[] PREF_GAME_NAMES= new int[] {1, 7, 2, 3, 4, 5, 6, 8, 19, 26, 27, 28};

    // минимальный проскет в вистах для 2, 3 и 4 игроков
    public final static int[][] PREF_PROSCHET=new int[][] {
      {400,400,0},
      {0,200,250},
      {0,300,400},
      {0,400,500},
      {0,600,750},
      {3000,3000,4000},
      {3000,3500,4500},
      {0,5000,6000},
      {5000, 5000, 0},
      {0, 700, 700},
      { 0, 200, 250 },
      {0,200,750}
    };

    /**
     * Besides computing the figures, it resets the table's buttons to their start state and blocks
     * the table; only the OK path in processSelect unblocks it.
     */
    public ProschetWindow(JDialog owner, Component glass, ModalWindowHolder holder, long gameId, RemoteUser remoteUser, Convention conv, double totalMoneyAvail, boolean isCreator, double pSurcharge) {
        super(owner, glass, holder);
        m_gameId=gameId;
        m_remoteUser=remoteUser;
        m_isPrefGame=(conv instanceof PrefConvention);
        m_totalMoney=totalMoneyAvail;
        m_stavka=Double.parseDouble(MoneyFormat.format(conv.gamePrice(), false, false));
        m_remoteUser.getStatusId();
        m_toClub = pSurcharge;
        m_isCreator=isCreator;
        m_convention=conv;
        // множитель - сколько умножаем на ставку
        boolean smarsom=false;
        boolean skoksom=false;
        boolean sudvoeniem=false;
        int maxdoubleto=1;
        double mult=1;
        // moneyGameType 1 drops all extras; 2 drops them and multiplies by the party count unless
        // the match is single games; 3 multiplies by parties for a NumPartiesMatch, or by
        // max_score with extras off for a MaxScoreMatch.
        if (conv instanceof GammonConvention) {
            GammonConvention gConv=(GammonConvention)conv;
            smarsom=gConv.smarsom;
            skoksom=gConv.skoksom;
            sudvoeniem=gConv.sudvoeniem;
            maxdoubleto=(gConv.maxdouble? gConv.maxdoubleto : 1);
            if (gConv.moneyGameType==1) {
                smarsom=false;
                skoksom=false;
                sudvoeniem=false;
            }
            else if (gConv.moneyGameType==2) {
                smarsom=false;
                skoksom=false;
                sudvoeniem=false;
                if (gConv.match_type.isSingleGames()) {
                    mult=1;
                }
                else {
                    // умножаем на количество партий
                    mult=gConv.parties.value;
                }
            }
            else if (gConv.moneyGameType==3) {
                if (gConv.match_type instanceof NumPartiesMatch) {
                    // домножаем на количество партий в фиксированном матче
                    mult=gConv.parties.value;
                }
                else if (gConv.match_type instanceof MaxScoreMatch) {
                    // матч до максимального количества очков
                    smarsom=false;
                    skoksom=false;
                    sudvoeniem=false;
                    mult=gConv.max_score;
                }
            }
            // для этого типа игры - 15 партий
            if (gConv.type.getGameTypeId()==16) {
                mult=15.0;
            }
        }
        // Starts from the match count; types 1 and 2 clear mars and dave, and type 1 also resets
        // the multiplier to 1.
        if (conv instanceof BelotConvention) {
            BelotConvention bConv=(BelotConvention)conv;
            smarsom=bConv.mars;
            sudvoeniem=bConv.dave;
            maxdoubleto=bConv.maxDoubleTo;
            mult=bConv.matches.value;
            if (bConv.moneyGameType==1 || bConv.moneyGameType==2) {
                smarsom=false;
                sudvoeniem=false;
                if (bConv.moneyGameType==1) {
                    mult=1;
                }
            }
        }
        // No extras; match type 0 gives 1, type 1 gives the party count, any other type keeps the
        // starting 1.
        if (conv instanceof DurakConvention) {
            DurakConvention dConv = (DurakConvention) conv;
            smarsom=false;
            skoksom=false;
            sudvoeniem=false;
            if (dConv.getMatchType() == 0) {
                mult=1;
            } else if (dConv.getMatchType() == 1) {
                mult = dConv.getPartiesCount().value;
            }
        }
        // Uses the larger of the two convention values, with dave doubling up to getMaxDave.
        if (conv instanceof BuraConvention) {
            BuraConvention bConv = (BuraConvention) conv;
            smarsom=false;
            skoksom=false;
            sudvoeniem= bConv.isDave();
            maxdoubleto = bConv.getMaxDave();
            mult = Math.max(bConv.getTuzovajaBura(), bConv.getWrongDoezd());
        }
        // Type 1 gives 1 and type 3 a fixed 298, both without doubling; type 2 uses the party
        // count and doubles up to the dave limit only when dave is on.
        if (conv instanceof YahtzeeConvention) {
            YahtzeeConvention yConv = (YahtzeeConvention)conv;
            smarsom=false;
            skoksom=false;
            if (yConv.getMoneyGameType()==1) {
        	sudvoeniem=false;
        	mult=1;
            } else if (yConv.getMoneyGameType()==3) {
                sudvoeniem=false;
                mult = 298.0;
            } else if (yConv.getMoneyGameType()==2) {
        	mult= yConv.getPartiesCount().value;
        	if (yConv.isDave()) {
        	    sudvoeniem = true;
        	    maxdoubleto = yConv.getDaveLimit();
        	} else
        	    maxdoubleto=1;
            }
        }
        // skoksom triples and plain smarsom doubles: with 3 parties, smarsom and skoksom, mult
        // becomes 9.
        if (smarsom) {
            if (skoksom)
                mult*=3.0d;
            else
                mult*=2.0d;
        }
        if (sudvoeniem) {
            // A limit of 0 is treated as 1 so the product is not zeroed: mult 2 with maxdoubleto 4
            // gives 8.
            if (maxdoubleto==0) maxdoubleto=1;
            mult*=maxdoubleto;
        }
        m_multiplicator=mult;
        m_minProschet=0;
        // The game type's position in PREF_GAME_NAMES picks the row, playersNumber-2 the column;
        // for 3 players in type 7 that is row 1, column 1, 200 vists, so with a price of 0.5 and a
        // surcharge of 1 the player needs at least 101.
        if (conv instanceof PrefConvention) {
            PrefConvention pConv=(PrefConvention)conv;
                int gameType=pConv.type.getGameTypeId();
                int index=-1;
                for (int i=0; i< PREF_GAME_NAMES.length; i++) {
                    if (PREF_GAME_NAMES[i]==gameType) {
                        index=i;
                        break;
                    }
                }
                m_minProschet= PREF_PROSCHET[index][pConv.playersNumber-2];
            m_canPlayWithSuchBets=(m_totalMoney-m_minProschet*m_stavka-pSurcharge)>=0;
        }
        else {
            // With price 2, multiplier 3 and surcharge 0.5 the player needs at least 6.5.
            m_canPlayWithSuchBets=(m_totalMoney-m_multiplicator*m_stavka-pSurcharge)>=0;
        }
        Table table=m_remoteUser.getTable(m_gameId);
        table.getButtonPanel().showButtonsAtStart();
        table.block();
        doConstruct();
    }

    /**
     * Always returns 0 for non-pref games, since m_minProschet stays 0.
     */
    private int getMinVistCount() {
        double dlow=m_minProschet;
        return (int)Math.ceil(dlow);
    }

    private int getMaxVistCount() {
        // How many vists the available money covers, rounded down: 100 with price 0.5 and
        // multiplier 1 gives 200.
        double dhigh=m_totalMoney/(m_stavka*m_multiplicator);
        return (int)Math.floor(dhigh);
    }

    /**
     * Any plain button only hides the dialog.
     */
    public boolean processButtonSelect(Object buttonID) {
        setVisible(false);
        return false;
    }

    /**
     * The cancel button leaves or goes back; any other button confirms. Invalid vist input returns
     * false with no transfer sent and the table still blocked.
     */
    public boolean processSelect(Object selectorID, Object buttonID) {
        if (buttonID==null ? BUTTON_CANCEL==null : buttonID.equals(BUTTON_CANCEL)) {
            // Matches setupButtons: only an affordable creator gets "Back to convention", everyone
            // else, including a creator who cannot pay, gets "Leave table".
            if (m_isCreator && m_canPlayWithSuchBets) {
                // создатель возвращается к параметрам игры
                Table gameTable=m_remoteUser.getTable(m_gameId);
                ConventionWindow convWind=m_convention.getModificationWindow(m_gameId, m_remoteUser, -1, gameTable);
                convWind.setVisible(true);
            }
            else {
                // выход из окна проскета означает выход из-за стола
                Table gameTable=m_remoteUser.getTable(m_gameId);
                if (gameTable!=null) {
                    // The user is removed locally first; a failed send is only printed and does
                    // not restore them.
                    gameTable.destroyUser(m_remoteUser.getId());
                    m_remoteUser.removeGame(gameTable);
                    try {
                        m_remoteUser.send(removeUserFromGame(m_gameId, m_remoteUser.getId()));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                m_remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
            }
        } else {
            double moneyAmount=0.0;
            if (m_isPrefGame) {
                // Called only to recolor the vist field red or black; the returned text is
                // dropped.
                buildTransferMoneyLabel();
                int vistCount;
                try {
                    // Parsed again here because buildTransferMoneyLabel silently clamps; here an
                    // empty, non-numeric or out-of-range count rejects the confirmation.
                    vistCount=Integer.parseInt(m_vistCount.getText());
                }
                catch (NumberFormatException e) {
                    showBadBetLevelWindow();
                    return false;
                }
                if (vistCount<getMinVistCount() || vistCount>getMaxVistCount()) {
                    showBadBetLevelWindow();
                    return false;
                }
                // 300 vists at price 0.5 and multiplier 1 transfers 150.
                moneyAmount=vistCount*m_stavka*m_multiplicator;
            }
            else {
                moneyAmount=m_stavka*m_multiplicator;
            }
            try {
                // A send failure is only printed; the ready button still appears and the table is
                // unblocked.
                m_remoteUser.send(performMoneyTransfer(m_gameId, m_remoteUser.getId(), moneyAmount));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            Table table=m_remoteUser.getTable(m_gameId);
            if (table!=null && table.getButtonPanel()!=null)
                table.getButtonPanel().showReadyButton();
            table.unblock();
        }
        return true;
    }

    private final void showBadBetLevelWindow() {
        // The counter keeps at most one warning open; closing it lowers the counter again.
        m_invalidBetWindowCount++;
        if (m_invalidBetWindowCount>1) return; // ограничим количество окон максимум одним!
        ButtonChoice b=new ButtonChoice(m_remoteUser.mainWindow, RS.getString("Not valid bet"), m_remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
            public void sendMessage(boolean success) throws Exception {
                setVisible(false);
                m_invalidBetWindowCount--;
            }
            public Box setupButtons() {
                return createButtons(aOK, null, null, null);
            }
        };
        b.setUsualLocation();
        b.setVisible(true);
    }

    public Box setupButtons() {
        if (m_canPlayWithSuchBets) {
            if (m_isCreator)
                return createButtons(RS.getString("OK"), RS.getString("Back to convention"), null, null);
            else
                return createButtons(RS.getString("OK"), RS.getString("Leave table"), null, null);
        }
        // Without enough money only the leave button is offered, so the player cannot confirm.
        return createButtons(null, RS.getString("Leave table"), null, null);
    }

    /**
     * For pref games the typed count is clamped into the min/max range and the field turns red
     * when the text is missing, non-numeric or out of range: with a range of 200-300, typing 500
     * shows the amount for 300 in red.
     */
    private final String buildTransferMoneyLabel() {
        int low=getMinVistCount();
        int high=getMaxVistCount();
        double proschet;
        if (!m_isPrefGame) {
            proschet=m_stavka*m_multiplicator;
        }
        else {
            boolean bad=false;
            int vistCount;
            try {
                vistCount=Integer.parseInt(m_vistCount.getText());
            }
            catch (Exception e) {
                vistCount=low;
                bad=true;
            }
            if (vistCount<low) {vistCount=low; bad=true;};
            if (vistCount>high) {vistCount=high; bad=true;};
            if (bad)
                m_vistCount.setForeground(Color.red);
            else
                m_vistCount.setForeground(Color.black);
            proschet=vistCount*m_stavka*m_multiplicator;
         }
         return MessageFormat.format(RS.getString("Money transfer to bank: {0}"), new String[] {MoneyFormat.format(proschet)});
    }


    /**
     * When the player cannot afford the game, the main panel is replaced by the header and an
     * insufficient-funds note.
     */
    public Box setupSelector() {
        Box result=new Box(BoxLayout.PAGE_AXIS);
        JPanel mainPan=new JPanel();
        mainPan.setLayout(new BoxLayout(mainPan, BoxLayout.Y_AXIS));

        JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel header=new JLabel(RS.getString("Proschet"));
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        panel.add(header);
        panel.setBorder(new EmptyBorder(0, 10, 5, 0));
        mainPan.add(panel);

        JPanel pan=new JPanel();
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.setBorder(new EmptyBorder(10, 10, 10, 10));
        mainPan.add(pan);

        JPanel stavkaPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        stavkaPanel.add(new FormLabel(MessageFormat.format(RS.getString("Game bet: {0}"), new String[] {MoneyFormat.format(m_stavka)})));
        pan.add(stavkaPanel);

        // The surcharge line appears only when it is not zero.
        if (m_toClub!=0) {
            JPanel toClub=new JPanel(new FlowLayout(FlowLayout.LEFT));
            toClub.add(new FormLabel(MessageFormat.format(RS.getString("Surcharge for game: {0}"), new String[] {MoneyFormat.format(m_toClub)})));
            pan.add(toClub);
        }
        if (m_isPrefGame) {
            JPanel vistCountPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
            vistCountPanel.add(new FormLabel(RS.getString("Vist count for lose:")+" "));
            // документ поля пропускает только цифры
            m_vistCount=new JTextField(7) {
                class NumberDocument extends PlainDocument {
                    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                        if (str == null) {
                            return;
                        }
                        // The limit is the digit count of the maximum vist count: 200 gives
                        // floor(log10 200)+1 = 3. An insert is dropped once the text is already
                        // longer than that.
                        int maxStrLength=(int)Math.floor(Math.log(getMaxVistCount())/Math.log(10))+1;
                        if (getLength()>maxStrLength) return;
                        boolean ok=false;
                        // The loop strips every non-digit from the inserted text; it runs exactly
                        // once.
                        while (!ok) {
                            for (int i=0; i<str.length(); i++) {
                                char ch=str.charAt(i);
                                if (ch<'0' || ch>'9') {
                                    String s1=str.substring(0, i);
                                    String s2=str.substring(i+1);
                                    str=s1+s2;
                                    // Stepping back re-checks the character that moved into
                                    // position i after the removal.
                                    i--;
                                }
                            }
                            ok=true;
                        }
                        super.insertString(offs, new String(str), a);
                        // The label is null during the setText that prefills the field, because it
                        // is created later in setupSelector.
                        if (m_moneyTransferLabel!=null)
                            m_moneyTransferLabel.setText(buildTransferMoneyLabel());
                    }

                    public void remove(int offs, int len) throws BadLocationException {
                        super.remove(offs, len);
                        if (m_moneyTransferLabel!=null)
                            m_moneyTransferLabel.setText(buildTransferMoneyLabel());
                    }
                }
                protected Document createDefaultModel() {
                    return new NumberDocument();
                }
            };
            vistCountPanel.add(m_vistCount);
            // Prefilled with the minimum, so the first label shows the smallest allowed transfer.
            m_vistCount.setText(""+getMinVistCount());
            m_vistCount.setEditable(true);
            m_vistCount.setEnabled(true);
            vistCountPanel.add(new FormLabel(" ("+getMinVistCount()+"-"+getMaxVistCount()+")"));
            pan.add(vistCountPanel);
        }

        JPanel bottomPanel=new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));

        JPanel moneyLeftPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        moneyLeftPanel.add(m_moneyLeftLabel=new FormLabel(MessageFormat.format(RS.getString("Money amount left: {0}"), new String[] {MoneyFormat.format(m_totalMoney)})));
        bottomPanel.add(moneyLeftPanel);

        JPanel transferPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Built after the field is filled, so the first text already reflects the prefilled
        // minimum.
        transferPanel.add(m_moneyTransferLabel=new FormLabel(buildTransferMoneyLabel()));
        bottomPanel.add(transferPanel);

        JPanel warningPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel warning=new JLabel(RS.getString("Alers will be send after all answered ready"));
        warning.setBorder(new EmptyBorder(15, 0, 0, 0));
        warning.setFont(warning.getFont().deriveFont(Font.BOLD));
        warningPanel.add(warning);
        bottomPanel.add(warningPanel);

        pan.add(bottomPanel);

        if (!m_canPlayWithSuchBets) {
            JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Adding the header to this panel moves it out of the unused main panel.
            p.add(header);
            result.add(p);
            JPanel cantPlayPanel=new JPanel();
            cantPlayPanel.add(new FormLabel(RS.getString("Insufficient funds")));
            cantPlayPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            result.add(cantPlayPanel);
        }
        else {
            result.add(mainPan);
        }

        result.add(new Delimiter());
        return result;
    }

    /**
     * No value is returned; the choice is read from the vist field in processSelect.
     */
    public ValueReturner setupSelectorValue() {
        return new ValueReturner() {
            public Object returnValue() {
                return null;
            }
        };
    }

    /**
     * Runs on the server: if the game exists it records the transfer, then maps each non-Bolvan
     * GameUser's id to the money moved from them, stores that map in the convention and sends the
     * convention to every user.
     */
    private static ServerMessage performMoneyTransfer(final long gameId, final long userId, final double moneyAmount) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game=server.getGame(gameId);
                if (game==null) return;
                game.transferMoneyToBank(userId, moneyAmount);
                HashMap hm=new HashMap();
                Vector players=game.getPlayers();
                for (int i=0; i<players.size(); i++) {
                    // болванов не учитываем
                    Object o=players.get(i);
                    if (o instanceof GameUser) {
                        GameUser gUser=(GameUser)o;
                        if (!(gUser instanceof Bolvan))
                            hm.put(new Long(gUser.getUserId()), new Double(game.getMoneyTransferFrom(gUser.getUserId())));
                    }
                }
                Convention conv=game.getConvention();
                conv.setProscheti(hm);
                // сообщим об этом всем
                game.sendToAllUsers(refreshConventionSubWindowMessage(gameId, conv));
            }

            public long getGameId() {
                return gameId;
            }
        };
    }


    /**
     * On each client the table's convention is replaced by the one carried from the server.
     */
    private static ClientMessage refreshConventionSubWindowMessage(final long gameId, final Convention conv) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table=remoteUser.getTable(gameId);
                table.setConvention(conv);
            }
        };
    }


    /**
     * Runs on the server: takes the user out of the game and counts the GameUsers that remain,
     * deleting the game when none do; with 3 players and one removed, 2 remain and the game is
     * kept.
     */
    private static ServerMessage removeUserFromGame(final long gameId, final long userId) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game=server.getGame(gameId);

                // убираем игрока и считаем, сколько игроков осталось
                GameUser gUser=null;
                int userCount=0;
                for (int i=0; i<game.getPlayers().size(); i++) {
                    Object o=game.getPlayers().get(i);
                    if (o instanceof GameUser) {
                        userCount++;
                        gUser=(GameUser)o;
                        if (gUser.getUserId()==userId) {
                            game.removeUser(gUser);
                            // The removed user was already counted above, so the count is lowered
                            // to leave them out.
                            userCount--;
                        }
                    }
                }
                // игроков не осталось - удаляем игру
                if (userCount==0) {
                    server.deleteGame(game);
                }

            }

            public long getGameId() {
                return gameId;
            }
        };
    }

}
