/*
 * Holds one table's settings on the client and links them to the table's view. The constructor
 * copies every setting and works out once, by counting non-null player slots, whether the table is
 * full; later changes to the player list do not update that flag. createTablePanel creates the
 * view with the localized convention name and stores it, which select then relies on. Equality and
 * hash depend only on the game id, so two snapshots of the same table count as the same key.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.ConventionDescriptor;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonlessSubWindow;
import com.aldetor.server.CompleteClientGameUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TableDataImpl implements TableData {
    private final long m_gameId;
    private final long m_internalId;
    /**
     * One element per seat, where null means an empty seat; the list passed to the constructor is
     * stored as is, not copied.
     */
    public Vector m_playerNames = null;
    private final String m_conventionName;
    private boolean m_otkritoeNabljudenie;
    private boolean m_ratingLimited;
    private final boolean m_started;
    private float m_price;
    private boolean m_individualnoeNabljudenie;
    private boolean m_zakritoeNabljudenie;
    private final int m_playersCount;
    private boolean m_tablePacked;
    private TableDataVisual m_visual;
    public HashMap m_needSub = new HashMap();
    private int m_footerParameter;
    private final boolean isShowable;
    private int ratingLimitValue;
    private final boolean isIgraNaRating;
    private ConventionDescriptor descriptor;


    public TableDataImpl(long pGameId, long pIntId, ConventionDescriptor conv, String pConventionName, Vector pPlayerNames,
                         boolean pStarted, boolean pOtkritoeNabljudenie, boolean pIndividualnoeNabljudenie,
                         boolean pZakritoeNabljudenie, float pPrice, boolean pRatingLimited, int pRatingLimitValue,
                         boolean igraNaReiting, int pPlayersCount, boolean isShowable) {
        m_gameId = pGameId;
        m_internalId = pIntId;
        m_conventionName = pConventionName;
        m_playerNames = pPlayerNames;
        m_started = pStarted;
        m_otkritoeNabljudenie = pOtkritoeNabljudenie;
        m_individualnoeNabljudenie = pIndividualnoeNabljudenie;
        m_zakritoeNabljudenie = pZakritoeNabljudenie;
        m_price = pPrice;
        m_ratingLimited = pRatingLimited;
        m_playersCount = pPlayersCount;
        this.isShowable = isShowable;
        ratingLimitValue = pRatingLimitValue;
        isIgraNaRating = igraNaReiting;
        descriptor = conv;

        // set packed flag
        int activeCount = 0;
        for (int i = 0; i < pPlayerNames.size(); i++) {
            if (pPlayerNames.elementAt(i) != null) activeCount++;
        }

        // Full when the non-null slots equal the seat count; for example, 4 seats with slots [a,
        // null, b, c] give 3 active slots and not full, while [a, b, c, d] give full.
        m_tablePacked = (m_playersCount == activeCount);
    }

    public ConventionDescriptor getDescriptor() {
        return descriptor;
    }

    public void setConventionDescriptor(ConventionDescriptor conv) {
        descriptor = conv;
    }

    public long getInternalNumber() {
        return m_internalId;
    }

    public void setCanWatch(boolean individ, boolean open, boolean closed) {
        m_individualnoeNabljudenie = individ;
        m_otkritoeNabljudenie = open;
        m_zakritoeNabljudenie = closed;
    }

    public void setMoneyGame(float price) {
        m_price = price;
    }

    public void setRatingLimit(boolean b) {
        m_ratingLimited = b;
    }

    public void setRatingLimit(int value) {
        ratingLimitValue = value;
    }

    public boolean isTableFull() {
        return m_tablePacked;
    }

    /**
     * Needs a view to be set first through createTablePanel or setVisual, since m_visual is null
     * until then.
     */
    public void select() {
        m_visual.setSelected(true);
    }

    public void setVisual(TableDataVisual pVisual) {
        m_visual = pVisual;
    }

    public TableDataVisual getVisual() {
        return m_visual;
    }

    public TableDataVisual createTablePanel(RoomButtons pRoomButtons, RoomGroup pRoomPanel, RemoteUser pRemoteUser,
                                            ButtonlessSubWindow pInfoWindow) {
        // The view gets the convention name after RS.getString, while getName returns the name
        // unchanged.
        TableDataVisual tableDataVisual = new TableDataVisual(this, pRoomButtons, RS.getString(m_conventionName),
                pRoomPanel, pRemoteUser, pInfoWindow);
        setVisual(tableDataVisual);
        return tableDataVisual;
    }

    public boolean isIndividualnoeNabljudenie() {
        return m_individualnoeNabljudenie;
    }

    public boolean isZakritoeNabljudenie() {
        return m_zakritoeNabljudenie;
    }

    public boolean isRatingLimited() {
        return m_ratingLimited;
    }

    public int getRatingLimitValue() {
        return ratingLimitValue;
    }

    public boolean isStarted() {
        return m_started;
    }

    public boolean isShowable() {
        return isShowable;
    }

    public long getTableId() {
        return m_gameId;
    }

    public int getParameterForFooter() {
        return m_footerParameter;
    }

    public void setParameterForFooter(int parameter) {
        m_footerParameter = parameter;
    }

    public boolean isIgraNaReiting() {
        return isIgraNaRating;
    }

    public Vector getPlayers() {
        return m_playerNames;
    }

    public String getName() {
        return m_conventionName;
    }

    public float getPrice() {
        return m_price;
    }

    public boolean isOtkritoeNabljudenie() {
        return m_otkritoeNabljudenie;
    }

    public int getTotalPlayers() {
        return m_playersCount;
    }


    /**
     * Counts non-null slots, except objects whose direct superclass is CompleteClientGameUser,
     * compared by class string. A plain CompleteClientGameUser or a deeper subclass is counted,
     * but a direct subclass is not. For example, [A, null, B], where A's class directly extends
     * CompleteClientGameUser and B is a plain CompleteClientGameUser, gives 1. Every non-null slot
     * must be a CompleteClientGameUser or the cast throws.
     */
    public int getTakenSpacesCount() {
        int cnt = 0;
        for (Iterator it = m_playerNames.iterator(); it.hasNext();) {
            Object ob = it.next();
            if (ob == null) continue;
            CompleteClientGameUser u = (CompleteClientGameUser)ob;
            if (u.getClass().getSuperclass().toString().equals(CompleteClientGameUser.class.toString())) continue;
            cnt++;
        }
        return cnt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableDataImpl)) return false;

        final TableDataImpl tableData = (TableDataImpl)o;

        // Only the game id decides equality; every other field is ignored.
        if (m_gameId != tableData.m_gameId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, matching equals; for
        // example, id 5 gives 5.
        return (int)(m_gameId ^ (m_gameId >>> 32));
    }

    @Override
    public String toString() {
        // Shows only the convention name, players, seat count and full flag.
        return "TableDataImpl{" +
                "m_conventionName='" + m_conventionName + '\'' +
                ", m_playerNames=" + m_playerNames +
                ", m_playersCount=" + m_playersCount +
                ", m_tablePacked=" + m_tablePacked +
                '}';
    }
}
