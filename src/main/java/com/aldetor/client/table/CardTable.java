/*
 * Builds the Swing table for card games: a fixed-size drop area for played cards, a trump and deck
 * pane, a side panel, and the hand panels of the local player (gameUser) and the opponents
 * (players). Most calls go to gameUser when the user id equals the local id, and to players
 * otherwise. Played cards are placed at configured slots indexed by cardsOnTable and kept both in
 * dropArea and in the inherited table vector. clearTable schedules a delayed flush, and showCard
 * runs any pending flush before it places a new card. Locally dropped cards are shown first and
 * then sent to the server as CardLeadMessage.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.CardLeadMessage;
import com.aldetor.client.other.BelotDebercDavePanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.BlockCardsElement;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.UserData;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.durak.DragHandler;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.CardLead;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefGame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * This is a table with cards layer manipulations (drag'n'drop for
 * example)
 */

public class CardTable extends Table implements DragHandler {
    /**
     * Loaded once when the class loads and shared by every table; the constructor passes them to
     * TableLevel as background images.
     */
    public static final Image m_Lampa = PropertyUtils.getImage("sys/lampa.jpg");
    public static final Image m_sponsorLogo = PropertyUtils
            .getImage("sys/table_logo.gif");

    protected String gameName = "card";

    boolean chopVisible = false;

    /**
     * Local participant; nearly every method below uses it, so it must be non-null from
     * construction onwards.
     */
    protected CardPlayerInterface gameUser = null;

    /**
     * Stays null until createOpponents runs; methods that use players need that call to have
     * happened first.
     */
    protected CardOpponents players = null;

    /**
     * Keyed by Long user id; holds the last card each user put on the table, with the time it was
     * placed, and a newer card replaces the user's entry.
     */
    private HashMap lockedCards = new HashMap();

    /**
     * Six slots read from properties in customizeDesign; a played card's slot is its index among
     * cards placed since the last clear.
     */
    public final Vector tableCardLocations = new Vector();

    JLayeredPane trumpPane = null;
    
    /**
     * Next z-order layer in dropArea; it increases for each added card, so a later card paints
     * above earlier ones.
     */
    private int lastCardLayer = 1;

    /**
     * Starts as a no-op task so cancelFlushTask always has a task to cancel; clearTable replaces
     * it with a task that really flushes.
     */
    private TimerTask flushCardsTask = new TimerTask() {
        public void run() {
        }
    };

    /**
     * Cards placed since the last removeCardsFromTable; used as the index into tableCardLocations.
     */
    int cardsOnTable = 0;

    /**
     * Holds the played card pictures at absolute positions; it sits inside supDropArea, which
     * getTableCard has to allow for.
     */
    protected final JLayeredPane dropArea = new JLayeredPane();

    public final JPanel supDropArea = new JPanel();
    
    /**
     * Cards this client dropped itself; returnLead only takes a picture off the table when its
     * card is listed here.
     */
    public final Vector droppedCards = new Vector();

    public final BelotDebercDavePanel davePanel = new BelotDebercDavePanel(this);

    protected Dimension m_dropAreaDimension;

    /**
     * Set when a clear is requested; flushCards removes cards only while it is true, and
     * cancelFlushTask resets it.
     */
    private boolean clearTableFlag = false;

    /**
     * Chooses the suffix from the user's card size setting: ".big" for big cards, no suffix
     * otherwise.
     */
    public final String getCardSizePrefix() {
        if (RemoteUser.getCardSize().isBig()) {
            return ".big";
        } else
            return "";
    }

    public void processMouseDrag(MouseEvent e, int x, int y) {
    }

    /**
     * Sets up the three panels and their sizes, then adds tableLevel at layer 1. customizeDesign
     * runs before initialize, so trumpPane and the card slots exist before any player or card is
     * shown.
     */
    public CardTable(long gameId, RemoteUser user, Convention conv,
            Vector playerList, CardPlayerInterface gameUser, long creator,
            Component glass) throws Exception {
        super(gameId, user, conv, creator, glass);
        this.gameUser = gameUser;

        m_dropAreaDimension = new Dimension(PropertyUtils
                .getIntProperty("table.battle.width"), PropertyUtils
                .getIntProperty("table.battle.height"));

        // A null layout is needed because showCard positions each card picture itself with
        // setLocation.
        dropArea.setLayout(null);
        dropArea.setOpaque(false);
        dropArea.setSize(m_dropAreaDimension);
        dropArea.setPreferredSize(dropArea.getSize());

        davePanel.setLayout(new RelativeLayout());
        davePanel.setOpaque(false);
        davePanel.setSize(m_daveDimension);
        davePanel.setPreferredSize(davePanel.getSize());
        davePanel.setVisible(false);

        supDropArea.setOpaque(false);
        supDropArea.setLayout(new RelativeLayout());
        supDropArea.setSize(m_dropAreaDimension);
        supDropArea.setPreferredSize(supDropArea.getSize());
        // Because dropArea is nested here, coordinates inside dropArea are offset by supDropArea's
        // position on tableLevel.
        supDropArea.add(dropArea, "");

        tableLevel = new TableLevel(PropertyUtils.getImageProperty("table.bg.img"), m_Lampa, m_sponsorLogo);
		tableLevel.setLayout(new RelativeLayout());
		tableLevel.add(supDropArea, "");
		// The side panel is anchored to the east edge and stays hidden until it is shown
		// elsewhere.
		tableLevel.add(davePanel, "east70;");

		setLayout(layout);
		setLayer(tableLevel, 1);
		add(tableLevel, "Center");

        customizeDesign();
        initialize(playerList);
    }

    public void setConvention(Convention newConvention) {
        super.setConvention(newConvention);
    }

    /**
     * Reads the six table.battle.N.x/y property pairs in order 1 to 6. At most six cards can be
     * placed between clears, because getCardLocation indexes this vector directly.
     */
    private void customizeDesign() {
    	trumpPane = new JLayeredPane(); 
    	
        tableCardLocations.add(new Point(PropertyUtils
                .getIntProperty("table.battle.1.x"), PropertyUtils
                .getIntProperty("table.battle.1.y")));

        tableCardLocations.add(new Point(PropertyUtils
                .getIntProperty("table.battle.2.x"), PropertyUtils
                .getIntProperty("table.battle.2.y")));

        tableCardLocations.add(new Point(PropertyUtils
                .getIntProperty("table.battle.3.x"), PropertyUtils
                .getIntProperty("table.battle.3.y")));

        tableCardLocations.add(new Point(PropertyUtils
                .getIntProperty("table.battle.4.x"), PropertyUtils
                .getIntProperty("table.battle.4.y")));

        tableCardLocations.add(new Point(PropertyUtils
                .getIntProperty("table.battle.5.x"), PropertyUtils
                .getIntProperty("table.battle.5.y")));

        tableCardLocations.add(new Point(PropertyUtils
                .getIntProperty("table.battle.6.x"), PropertyUtils
                .getIntProperty("table.battle.6.y")));
    }

    /**
     * Both overloads put the "Dumaju" message on the given users and mark them as adding through
     * setUserAddWithoutUnset.
     */
    public void setDoomaju(Vector userId, String userName) {

        setMessageForUsers(userId, "Dumaju");
        setUserAddWithoutUnset(userId);
    }

    public void setDoomaju(Vector userId) {

        setMessageForUsers(userId, "Dumaju");
        setUserAddWithoutUnset(userId);
    }

    /**
     * Clears the adding flag on every opponent and on the local player.
     */
    public void clearAddings() {

        getOpponents().clearUserAdd();
        getPlayer().setUserAdd(false);
    }

    /**
     * Stacks the face-up trump under a rotated deck back in a small layered pane. Example: with a
     * deck width of 100 and a trump width of 70, the pane is 100 by 120, the trump sits at x 15, y
     * 0, and the deck is anchored to the pane's bottom. Because the deck has the higher layer, it
     * covers the lower part of the trump. removeAll clears any earlier pictures, so a second call
     * replaces the shown trump.
     */
    public void showTrump(Card card) {
    	trumpPane.setVisible(true);
        trumpPane.setOpaque(false);
        trumpPane.setLayout(null);
        
        LockedCardPicture lockedTrump = new LockedCardPicture(card);
        CardPicture trump = lockedTrump;
 
        BackCardPicture deck = BackCardPicture.createRotated();
        deck.setSize(deck.getPreferredSize());
        
        trump.setSize(trump.getPreferredSize());

        //out is a big hack to get ride off two-card-length absence
        //when cards big and table designed for them to fit
        int out = 20;
        trumpPane.setSize(deck.getWidth(), deck.getWidth() + out);
        trumpPane.setPreferredSize(trumpPane.getSize());

        deck.setLocation(0, trumpPane.getHeight() - deck.getHeight());
        trump.setLocation((deck.getWidth() - trump.getWidth()) / 2, 0);
        
        trumpPane.removeAll();
        trumpPane.setLayer(trump, 0);
        trumpPane.setLayer(deck, 1);
        trumpPane.add(trump);
        trumpPane.add(deck);
        
 
        // With y 10 and x 30 in the properties, this yields "south10;east30;" for RelativeLayout.
        String trumpCoordinates = "south"
                + PropertyUtils.getIntProperty("table.trump.pos.y")+";"               
                + "east" + PropertyUtils.getIntProperty("table.trump.pos.x")
                + ";";


    	tableLevel.add(trumpPane, trumpCoordinates);

        deck.setVisible(true);
        trump.setVisible(true);
    };

    public final void addGusarik() throws Exception {

        players.updatePlayersNumber(gameUser, 3);
        players.addPlayer(remoteUser, getGameId(), new CompleteClientGameUser(
                -1, RS.getString("Bolvan"), 2, true,
                new UserData.StatusData(), false), false, true, gameUser);
    }

    public void activate() {

        super.activate();
    }

    public void deactivate() {

        super.deactivate();
    }

    /**
     * Stores the local seat, orders the players starting after the local user, shows them, and
     * clears opponent hands only when asked.
     */
    public final void relocatePlayers(Vector playerList, boolean removeCards) {

        updatePlayerPosition(playerList);
        //raspredeliayem igrokov po stolu
        TreeMap sortedUsers = sortPlayersAfterMe(playerList);
        showRelocatedPlayers(sortedUsers);

        if (removeCards) {
            players.clearAllHands();
        }
    }

    /**
     * Scans every entry; only the one matching the local id changes gameUser's position, so with
     * no match the position stays as it was.
     */
    private void updatePlayerPosition(Vector playerList) {

        ClientGameUser user;

        for (int i = 0; i < playerList.size(); i++) {
            user = (ClientGameUser) playerList.elementAt(i);
            if (user.getUserId() == remoteUser.getId()) {
                gameUser.setPosition(user.pos);
            }
        }
    }

    /**
     * Deals the seat-selection cards one at a time and blocks the calling thread 200 ms per card;
     * for example, four cards take about 800 ms. Hand panels are resized first so the dealt cards
     * fit.
     */
    public void showPlayerSelection(SeatSelection ss)
            throws InterruptedException {

        resizeCardHands();
        Card card;

        for (int i = 0; i < ss.getCards().size(); i++) {
            card = (Card) ss.getCards().elementAt(i);
            giveCardToUser(card);
            Thread.sleep(200);
        }
    }

    private void resizeCardHands() {

        if (gameUser != null) {
            gameUser.reinitPanelSize();
        }
        players.reinitPanelSize();
    }

    /**
     * Fixed order: hide the kick and convention buttons, play the start sound, store the local
     * seat, animate the deal, show the location dialog, and let the selection relocate players
     * only when the local participant is a Player. After that, opponent hands are cleared and
     * gameUser is told relocation is done.
     */
    public void relocatePlayers(SeatSelection pl) throws Exception {

        removeKickButton();
        removeChangeConventionButton();
        SoundPlayer.play("sound.start_game");
        updatePlayerPosition(pl.getPlayers());
        showPlayerSelection(pl);
        showPlayerLocation(pl);
        if (getPlayer() instanceof Player) {
        	pl.relocatePlayers(this);
        }
        players.clearAllHands();
        gameUser.relocationDone(this);
    }

    public void showRelocatedPlayers(TreeMap sortedUsers) {

        players.showPlayers(sortedUsers.values().iterator(), gameUser);
    }

    /**
     * Opens an info dialog with the seated players, owned by the main window's dialog.
     */
    public void showPlayerLocation(SeatSelection pl) throws Exception {

        PlayerLocationInfo info = new PlayerLocationInfo(remoteUser, pl
                .getPlayers(), ((RemoteUser) remoteUser).mainWindow.dialog);
        info.setVisible(true);
    }

    /**
     * For each opponent entry, shows the last selection card dealt to that user as a NumberOrder
     * on their head panel. The local user's own head panel is used when the local id appears in
     * the table. Example: for cards A(u1), B(u2), C(u1), u1 shows C and u2 shows B. The user of
     * the first listed player gets the "sdatchik" text. After a blocking 3-second pause, every
     * text is cleared.
     */
    public void showPlayerSdatchikCards(SeatSelection ss) throws Exception {

        setCardsGap(PropertyUtils.getIntProperty("op.cards.offset"));
        ((CardOpponents) getOpponents()).reinitPanelSize();
        Opponent info;

        for (Enumeration e = getOpponents().getOpponentHashtable().elements(); e
                .hasMoreElements();) {

            info = (Opponent) e.nextElement();
            PlayerHeadPanel panel;
            if (info.getUserId() == remoteUser.getId()) {
                panel = getPlayer().getHeadPanel();
            } else {
                panel = info.getHeadPanel();
            }

            Card lastCard = null;

            // firstElement throws if the player list is empty, so the selection must list at least
            // one player whenever opponents exist.
            long sdatchikId = ((ClientGameUser) ss.getPlayers().firstElement())
                    .getUserId();

            for (int i = 0; i < ss.getCards().size(); i++) {
                Card card = (Card) ss.getCards().elementAt(i);
                if (card.userId == info.getUserId()) {
                    lastCard = card;
                }
            }

            if (lastCard != null) {
                panel.setOrder(new NumberOrder(lastCard, true));
                if (lastCard.userId == sdatchikId) {
                    panel.setText(RS.getString("sdatchik"));
                }
            }
        }

        Thread.sleep(3000);

        for (Enumeration e = getOpponents().getOpponentHashtable().elements(); e
                .hasMoreElements();) {

            info = (Opponent) e.nextElement();

            PlayerHeadPanel panel;

            if (info.getUserId() == remoteUser.getId()) {
                panel = getPlayer().getHeadPanel();
            } else {
                panel = info.getHeadPanel();
            }

            panel.setText("");
            panel.reshapeMessageBox(true);
        }
    }

    /**
     * Local cards go through gameUser. Other cards are appended to the owning opponent without
     * sorting, which keeps the dealt order; every non-local card owner needs an entry in
     * playerInfo, or the lookup returns null.
     */
    private void giveCardToUser(Card card) {
        if (card.userId == remoteUser.getId()) {
            gameUser.showMyCard(card, this);
        } else {
            CardOpponent info;
            info = (CardOpponent) players.playerInfo
                    .get(new Long(card.userId));
            info.addCardWithoutArrange(card);
            info.cardsHand.arrangeWithoutSort();
        }
    }

    /**
     * Passes the card to both the local player and the opponents together with userId, without
     * checking which of them owns that user.
     */
    public void removeCard(Card card, long userId) {

        gameUser.removeFromHand(card, userId, this);
        players.removeFromHand(card, userId);

    }

    public void setCardsGap(int offset) {

        gameUser.setCardsGap(offset);
        players.setCardsGap(offset);
    }

    /**
     * Remote leads count as dragged, so the card is taken out of the owner's hand before it is
     * drawn on the table.
     */
    public final void showCard(CardLead lead) {

        showCard(lead.card, lead.cover, lead.userId, true);
    }

    public void showCard(Card c, Card cover, long userId, boolean dragged) {
        showCard(c, cover, userId, dragged, false);
    }

    /**
     * On any exception it waits 10 ms and tries once more with retried set; if the second attempt
     * also fails, it prints the stack trace and stops.
     */
    private void showCard(Card c, Card cover, long userId, boolean dragged, boolean retried) {
        try {

            // Must come first: if a delayed clear is still pending, it runs now, so the 3-second
            // timer cannot later wipe the card being placed.
            cancelFlushTask();

            if (c == null)
                return;

            LockedCardPicture card = new LockedCardPicture(c);

            // When not dragged, the card has already left the hand through drag and drop, so only
            // the drop sound plays.
            if (dragged) {
                gameUser.removeFromHand(c, userId, this);
                players.removeFromHand(c, userId);
            } else {
                SoundPlayer.play("sound.drop_card");
            }

            // The base version picks the slot by count alone, so the first card after a clear goes
            // to table.battle.1.
            Point p = getCardLocation(cardsOnTable, userId);

            //add locked card first to card layers
            if (lockedCards.containsKey(new Long(userId))) {
                lockedCards.remove(new Long(userId));
            }
            lockedCards.put(new Long(userId), new PlayerCardsLayers(card, System
                    .currentTimeMillis()));

            card.setLocation(p.x, p.y);

            // Incremented before the add, so the next card takes the next slot even if
            // permissionToAdd refuses this picture.
            cardsOnTable++;   


            // The picture goes into both dropArea and the table vector; getCoverCard, getTableCard
            // and removeCardsFromTable read the vector.
            if (permissionToAdd(card)) {
                dropArea.setLayer(card, lastCardLayer++);
                dropArea.add(card);
                table.add(card);
                card.setVisible(true);
                dropArea.repaint();
            }

            Logger.logToFile(remoteUser.getNick(), "card dropped Nr"
                    + cardsOnTable + " " + c.toString());
        } catch (Exception ex) {

            //if there has changes on drop Area panel
            //another thread makes an error, sleep a little and try again
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retried) {
                ex.printStackTrace();
            } else {
                showCard(c, cover, userId, dragged, true);
            }
        }
    }


    /* Preverka na to chto card ne nahoditca v dropArea */
    private boolean permissionToAdd(Object card) {
        // Linear scan using equals; it returns false at the first equal component, and true when
        // none matches or dropArea is empty.
        Object object;
        for (int i = 0; i < dropArea.getComponentCount(); i++) {
            object = dropArea.getComponent(i);
            if (object.equals(card)) {
                return false;
            }
        }

        return true;
    }

    /**
     * TimerTask.cancel returns true only if it stopped a pending run. In that case the task runs
     * here so the clear still happens, while clearTableFlag is still true. Otherwise the task has
     * already run or was the initial no-op, and it is swapped for a fresh no-op. Resetting the
     * flag before the run would make flushCards take its logging branch and leave the cards on the
     * table.
     */
    protected synchronized void cancelFlushTask() {

        boolean wasNot = flushCardsTask.cancel();
        if (wasNot) {
            flushCardsTask.run();
        } else {
            flushCardsTask = null;
            flushCardsTask = new TimerTask() {
                public void run() {
                }
            };
        }
        clearTableFlag = false;
    }

    /**
     * Returns null for a null cover or one with absolute -1. Otherwise it returns the last table
     * picture whose card equals the cover.
     */
    protected LockedCardPicture getCoverCard(Card cover) {

        LockedCardPicture subCard = null;
        if (cover != null && cover.absolute != -1) {
            for (Enumeration e = table.elements(); e.hasMoreElements();) {
                LockedCardPicture onTable = (LockedCardPicture) e.nextElement();
                if (onTable.card.equals(cover)) {
                    subCard = onTable;
                }
            }
        }

        return subCard;
    }

    Point getCardLocation(int cardsOnTable, long userId) {

        return (Point) tableCardLocations.elementAt(cardsOnTable);
    }

    public final void showChop(int position) {
    }

    /**
     * The last argument is true when the user is not a real player.
     */
    protected final void addPlayer(RemoteUser remoteUser, long gameId,
            CompleteClientGameUser name) throws Exception {
        gameUser.addPlayer(remoteUser, gameId, name, this, !name.isRealPlayer());
    }

    /**
     * Marks the local Player as a substitute before adding; other participant types are added
     * unchanged.
     */
    protected void addSubstitutePlayer(RemoteUser remoteUser, long gameId,
            CompleteClientGameUser name) throws Exception {
        if (gameUser instanceof Player) {
            ((Player) gameUser).setIsSubstitute(true);
        }
        addPlayer(remoteUser, gameId, name);
    }

    /**
     * Returns false on both paths. If the card is still in the local hand, nothing happens;
     * otherwise the table card under it, if any, becomes the cover.
     */
    public boolean dropped(PlayerCardPicture card, boolean repaint,
            boolean flush) throws Exception {
        if (gameUser.handContains(card))
            return false;

        LockedCardPicture tableCard = getTableCard(card);
        Card coverCard = null;
        if (tableCard != null)
            coverCard = tableCard.card;

        processCardDrop(card, coverCard, card.userId);

        return false;
    }

    public final boolean containerContains(PlayerCardPicture card) {

        return gameUser.handContains(card);
    }

    /**
     * Order: draw locally (sound only), record the card in droppedCards so returnLead can find it,
     * then report the lead to the server.
     */
    protected void processCardDrop(PlayerCardPicture card, Card coverCard,long fromUser) throws Exception {
        showCard(card.card, coverCard, fromUser, false);        
        droppedCards.add(card.card);
        remoteUser.send(new CardLeadMessage(card.card, coverCard, getGameId(), fromUser));
    }

    /**
     * Converts the dragged card's position into each table card's own coordinates, subtracting
     * supDropArea's offset. Example: card at (150,80), supDropArea at (100,20), table card at
     * (30,40) gives contains(20,20). Since later matches overwrite earlier ones, the most recently
     * placed card under the pointer wins.
     */
    protected LockedCardPicture getTableCard(PlayerCardPicture card) {

        LockedCardPicture cover = null;
        LockedCardPicture tableCard;
        for (int i = 0; i < table.size(); i++) {
        	tableCard = (LockedCardPicture) table.elementAt(i);
        	if (tableCard.contains(card.getX() - tableCard.getX()- supDropArea.getX(), card.getY()
                    - tableCard.getY() - supDropArea.getY())) {
        		cover = tableCard;
            }
        }

        return cover;
    }

    /**
     * Removes both the table and the local participant's panels from the main window.
     */
    public void removeGameTable(GameMainWindow mainWindow) {

        super.removeGameTable(mainWindow);
        this.gameUser.removeGameTable(mainWindow);
    }

    public final Opponents getOpponents() {
        return players;
    }

    /**
     * The creator flag passed on is true when the local user created the game.
     */
    public Opponent createOpponent(RemoteUser remoteUser, long gameId,
            CompleteClientGameUser name, boolean realPlayer, boolean bolvan)
            throws Exception {
        Opponent info;
        info = new CardOpponent(remoteUser, gameId, name, realPlayer,
                gameUser.getOpponentStrategy(), remoteUser.getId() == creator,
                bolvan);

        return info;
    }

    /**
     * Sets the players field that most methods here use, as well as returning it.
     */
    protected final Opponents createOpponents(int[] ret, RemoteUser remoteUser,
            TabbedFrameAdapter table) {
        players = new CardOpponents(ret, remoteUser, this);
        return players;
    }

    /**
     * Card counts change hand widths, so the gap is recomputed from the main window after each
     * update.
     */
    public final void updateCardNumberInfo(long userId, int numberLeft) {

        players.updateCardNumberInfo(userId, numberLeft);
        setCardsGap(((RemoteUser) remoteUser).mainWindow.calculateCardsGap());

    }

    /**
     * The turn sound plays only when the local user starts adding and was not already adding. When
     * another user adds, local adding is switched off. The state is then sent to the server, and
     * any send error is printed and swallowed.
     */
    public final void setUserAdd(long userId, boolean isUserAdd) {
        players.setUserAdd(userId, isUserAdd);
        if (userId == remoteUser.getId()) {
            if (!gameUser.isAdding() && isUserAdd) {
                SoundPlayer.play("sound.your_turn");
            }
            gameUser.setUserAddingDone(players.playerInfo.size(), true);
            gameUser.setUserAdd(isUserAdd);
        } else {
            gameUser.setUserAdd(false);
        }

        try {
            remoteUser.send(saveAddingMessage(getGameId(), userId, isUserAdd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the server: it empties the game's addings map and stores the single user's flag.
     * Games that are neither PrefGame nor BelotGame are left untouched.
     */
    public static final ServerMessage saveAddingMessage(final long gameId,
            final long userId, final boolean isUserAdd) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection)
                    throws Exception {
                AbstractGame game = server.getGame(gameId);
                if (game instanceof PrefGame) {
                    ((PrefGame) game).addings.clear();
                    ((PrefGame) game).addings.put(new Long(userId), new Boolean(
                            isUserAdd));
                }

                if (game instanceof BelotGame) {
                    ((BelotGame) game).addings.clear();
                    ((BelotGame) game).addings.put(new Long(userId), new Boolean(
                            isUserAdd));
                }
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Same local update as setUserAdd, but it always plays the sound for the local user, logs at
     * level 4 and sends nothing to the server.
     */
    public final void setUserAdd1(long userId, boolean isUserAdd) {
        players.setUserAdd(userId, isUserAdd);
        if (userId == remoteUser.getId()) {
            gameUser.setUserAddingDone(players.playerInfo.size(), true);
            gameUser.setUserAdd(isUserAdd);

            SoundPlayer.play("sound.your_turn");
            Logger
                    .log(
                            4,
                            "DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN-DZIN");
        } else {
            gameUser.setUserAdd(false);
        }
    }

    /**
     * cancelFlushTask may already run a pending clear; setting the flag afterwards makes the
     * direct flush below remove whatever is left.
     */
    public final void clearTableImmediately() {

        cancelFlushTask();

        clearTableFlag = true;
        flushCards();
    }

    /**
     * The flush runs 3000 ms later on the inherited timer. If a card is shown before then,
     * showCard's cancelFlushTask performs the clear at once.
     */
    public void clearTable() {

        flushCardsTask = new TimerTask() {
            public void run() {
                flushCards();
            };
        };

        timer.schedule(flushCardsTask, 3 * 1000);
        clearTableFlag = true;
        Logger.logToFile(remoteUser.getNick(), "prepare to clear table");
    }

    /**
     * Synchronized like cancelFlushTask, so a timer-thread flush and a cancel cannot interleave.
     * It clears the table only while a clear is requested, and only logs otherwise.
     */
    private synchronized void flushCards() {

        if (clearTableFlag) {
            removeCardsFromTable();
            clearTableFlag = false;
            Logger.logToFile(remoteUser.getNick(), "table cleared");
        } else {
            Logger.logToFile(remoteUser.getNick(),
                    "table clear, could be problem!");
        }
    }

    public final PlayerInterface getPlayer() {
        return gameUser;
    }

    /**
     * Only a card this client dropped is taken off the table, and only the first matching picture
     * is removed. The card is then handed back to the local player or to the named opponent.
     */
    public void returnLead(Card card, long toUser) {
    	if (droppedCards.contains(card)) {
    		LockedCardPicture cc;
    		Component[] comps = dropArea.getComponents();
	    	for (int i = 0; i < comps.length; i++) {
	            Component c = comps[i];
	            if (c instanceof LockedCardPicture) {
	                cc = (LockedCardPicture) c;
		            if (cc.card.equals(card)) {
			            dropArea.remove(cc);
		            	table.remove(cc);
		            	cc.setVisible(false);
		            	dropArea.repaint();
		            	break;
		            }
	            }
	    	}
    		droppedCards.remove(card);
    	}
        if (toUser == remoteUser.getId()) {
            CardPlayer player = (CardPlayer) gameUser;
            player.returnLead(card);
        } else {
            players.returnLead(card, toUser);
        }
    }

    public final void removeTrump() {

    	trumpPane.setVisible(false);
    }

    public final void removeAllCards() {
        gameUser.removeAllFromHand();
        players.clearAllHands();
    }

    /**
     * validate and repaint refresh the layout after the hand empties.
     */
    public final void removeAllCardsFrom(long userId) {
        if (userId == remoteUser.getId()) {
            gameUser.removeAllFromHand();
        } else {
            players.removeAllCardsFrom(userId);
        }
        validate();
        repaint();
    }

    public final void hidePlayerCards(long forUser) {

        players.hidePlayerCards(forUser);
    }

    public final void hidePlayerCards() {

        players.hideAllCards();
    }

    public final void setLogNames(Vector logNames) {

    }

    public final void addStatistics(Vector vector) {
    }

    /**
     * gameUser must be a CardSupervisor here, and addCardsForPlayer below needs a CardPlayer; any
     * other type makes the cast throw.
     */
    public final void addCardsForUser(Vector cards, long toUser) {

        ((CardSupervisor) gameUser).addCards(cards, toUser, this);
    }

    public final void arrangeCardsForUser(long toUser) {
        gameUser.arrangeCards(toUser, this);
    }

    public final void addCardsForPlayer(Vector newCards) {
        ((CardPlayer) gameUser).addCards(newCards, this);
    }

    public final void clearAllMessages() {
        setAllMessages("");
    }

    /**
     * The local message is set directly and again through setUserMessage with the local head
     * panel's id, when a head panel exists.
     */
    public final void setAllMessages(String message) {

        gameUser.setMessage(message);
        Iterator it = players.getOpponentHashtable().values().iterator();
        while (it.hasNext()) {
            Opponent op = (Opponent) it.next();
            setUserMessage(op.getUserId(), message);
        }
        if (gameUser.getHeadPanel() != null) {
            setUserMessage(gameUser.getHeadPanel().getUserId(), message);
        }
    }

    /**
     * Ends the trading state for everyone as it sets the same order on every head panel.
     */
    public final void setAllOrders(Order order) {
        Iterator it = players.getOpponentHashtable().values().iterator();
        while (it.hasNext()) {
            Opponent op = (Opponent) it.next();
            setIsTradingState(op.getUserId(), false);

            setUserOrder(op.getUserId(), order);
        }
        if (gameUser.getHeadPanel() != null) {
            gameUser.setIsTradingState(false);
            gameUser.getHeadPanel().setOrder(order);
        }
    }

    public void setTricksLocations(CardTable table) {

        players.setTricksLocations(table);
    }

    /**
     * For a y property of 5 this yields "south5;west0;east0;", which anchors the hand to the
     * bottom across the full width.
     */
    final void addPlayerHand(Component comp) {
    	String playerPanelCoordinates = "south"
            + PropertyUtils.getIntProperty("table.player.pos.y") + ";" +
          "west" + 0 +	";" +
          "east" + 0 + ";";    	
		
		tableLevel.add(comp, playerPanelCoordinates);
    }

    /**
     * Resets cardsOnTable so the next card goes back to the first slot.
     */
    public void removeCardsFromTable() {
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            LockedCardPicture onTable = (LockedCardPicture) e.nextElement();
            dropArea.remove(onTable);
        }

        table.clear();
        cardsOnTable = 0;
        dropArea.repaint();
    }

    public void updateGusarikPlayersNumber() {

        gameUser.setPlayersNumber(3);
    }

    public void removeChangeConventionButton() {
        gameUser.removeChangeConventionButton();

    }

    protected final void disableAllCards() {

        gameUser.setCardsActive(false);

        for (Iterator e = getOpponents().getOpponentHashtable().values()
                .iterator(); e.hasNext();) {
            ((CardOpponent) e.next()).setCardsActive(false);
        }
    }

    /**
     * An id with no opponent entry is ignored.
     */
    private void enableCardsFor(long userId) {

        if (remoteUser.getId() == userId) {
            gameUser.setCardsActive(true);
        } else {
            CardOpponent opp = (CardOpponent) getOpponents()
                    .getOpponentHashtable().get(new Long(userId));
            if (opp != null) {
                opp.setCardsActive(true);
            }
        }
    }

    /**
     * Starts with every hand disabled, then enables only what the list allows. A Long enables that
     * user. A BlockCardsElement counts only when it concerns the local user, and then enables each
     * id in its canPlay list. A null list leaves every hand disabled, and other element types are
     * ignored.
     */
    public final void activateCards(Vector playersList) {
        disableAllCards();
        if (playersList == null) {
            playersList = new Vector();
        }
        for (Iterator it = playersList.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Long) {
                Long userId = (Long) o;
                enableCardsFor(userId.longValue());
            } else if (o instanceof BlockCardsElement) {
                BlockCardsElement element = (BlockCardsElement) o;
                if (element.getUserId() == remoteUser.getId()) {
                    for (int i = 0; i < element.getCanPlay().size(); i++) {
                        Long userId = (Long) element.getCanPlay().get(i);
                        enableCardsFor(userId.longValue());
                    }
                }
            }
        }
    }

	/**
	 * Returns the field itself, so callers see and change the same per-user map that showCard
	 * updates.
	 */
	public HashMap getLockedCardPictures() {
		return lockedCards;
	}

	public JLayeredPane getDropArea() {
		return dropArea;
	}

	/**
	 * Sets the layer the next card picture gets; showCard increases it after each add.
	 */
	public void setLastCardLayer(int lastCardLayer) {
		this.lastCardLayer = lastCardLayer;
	}


}
