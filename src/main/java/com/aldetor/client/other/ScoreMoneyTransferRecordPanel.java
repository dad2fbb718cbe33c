/*
 * Displays a per-player results table with a login column, a score column, an optional total-score
 * column and, for money games, optional proschet and money-win columns, followed by a status area.
 * The constructor's flags fix the layout once: buildTable and buildStatusInfo add every component,
 * and no later call adds or removes any. After that, callers only change text, either by row
 * position or by searching the login column for an exact text match. Rows must therefore be given
 * logins before the login-based setters can find them.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.NormalGridLayout;
import com.aldetor.gui.common.PainterTexturedBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ScoreMoneyTransferRecordPanel extends JPanel
{
    private final static boolean SHOW_TOTAL_SCORE = true;
    private final static boolean SHOW_PROSCHET = true;
    private final static boolean SHOW_MONEY_WIN = true;
    
    /**
     * Border insets: header cells get 3 pixels of padding left and right. Player cells get 2 above
     * and below and 3 at each side. Login cells get the same, but with no left padding.
     */
    private static final Border HEADER_BORDER = new CompoundBorder(new PainterTexturedBorder(false,true,false,false),new EmptyBorder(0,3,0,3));
    private static final Border PLAYER_ROW_BORDER = new CompoundBorder(new PainterTexturedBorder(true,true,false,false),new EmptyBorder(2,3,2,3));
    private static final Border PLAYER_LOGIN_BORDER = new CompoundBorder(new PainterTexturedBorder(true,false,false,false),new EmptyBorder(2,0,2,3));
    private final boolean m_isMoneyGame;
    private final boolean m_inProcess;
    private int m_playerCount = -1;
    private final boolean m_withTotal;
    private final boolean m_withProschet;
    private final boolean m_withPlayed;
    private final boolean m_withDescription;
    private final JTextArea[] m_login;
    private final JLabel[] m_score;
    private final JLabel[] m_finalScore;
    private final JLabel[] m_proschet;
    private final JLabel[] m_win;
    private final JPanel m_tablePanel;
    private final JPanel m_statusPanel;
    private final JLabel m_played;
    private final JLabel m_total;
    private final JTextArea m_description;
    /**
     * The flag fields must be assigned before buildTable runs, because getActiveColsCount and the
     * row builders read them. A negative playerCount makes the array allocations throw, and zero
     * gives a table with only its header row. The table sits above the status area because both go
     * into a vertical BoxLayout in that order.
     */
    public ScoreMoneyTransferRecordPanel(int playerCount, boolean isMoneyGame, boolean inProcess, boolean withTotal, boolean withPlayed, boolean withDescription, boolean withProschet)
    {
        m_playerCount = playerCount;
        m_isMoneyGame = isMoneyGame;
        m_inProcess = inProcess;
        m_withTotal = withTotal;
        m_withPlayed = withPlayed;
        m_withDescription = withDescription;
        m_withProschet = withProschet;
        m_login = new JTextArea[m_playerCount];
        m_score = new JLabel[m_playerCount];
        m_finalScore = new JLabel[m_playerCount];
        m_proschet = new JLabel[m_playerCount];
        m_win = new JLabel[m_playerCount];
        m_tablePanel = new JPanel();
        m_statusPanel = new JPanel();
        setLayout(new BoxLayout(this,BoxLayout.PAGE_AXIS));
        add(m_tablePanel);
        add(m_statusPanel);
        m_played = new JLabel("0");
        m_total = new JLabel("0");
        m_description = new JTextArea();
        m_description.setFont(BelotScoreTable.BELOT_FONT);
        m_description.setForeground(BelotScoreTable.BELOT_COLOR)    ;
        setOpaque(false);
        buildTable();
        buildStatusInfo();
    }
    private void buildStatusInfo()
    {
        m_statusPanel.setOpaque(false);
        m_statusPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,3));
        JPanel pan = new JPanel();
        pan.setOpaque(false);
        pan.setLayout(new BoxLayout(pan,BoxLayout.Y_AXIS));
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setOpaque(false);
        JLabel lab = new JLabel(RS.getString("Sigranno")+": ");
        lab.setFont(BelotScoreTable.BELOT_FONT);
        lab.setForeground(BelotScoreTable.BELOT_COLOR)    ;
        p.add(lab);
        // The -5 insets offset FlowLayout's default 5-pixel gaps, so the label pair sits flush
        // with the panel edges.
        p.setBorder(new EmptyBorder(-5,-5,-5,0));
        m_played.setFont(BelotScoreTable.BELOT_FONT);
        m_played.setForeground(BelotScoreTable.BELOT_COLOR)    ;
        p.add(m_played);
        // The played-games row is added only when withTotal is set and no description is shown.
        // The total row below depends on withPlayed in the same way. With withDescription set,
        // neither count row appears and the description takes their place.
        if(m_withTotal && !m_withDescription)
            pan.add(p);
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p1.setOpaque(false);
        JLabel lab1 = new JLabel(RS.getString("Total")+": ");
        lab1.setFont(BelotScoreTable.BELOT_FONT);
        lab1.setForeground(BelotScoreTable.BELOT_COLOR)    ;
        p1.add(lab1);
        p1.setBorder(new EmptyBorder(-5,-5,-5,0));
        m_total.setFont(BelotScoreTable.BELOT_FONT);
        m_total.setForeground(BelotScoreTable.BELOT_COLOR)    ;
        p1.add(m_total);
        if(m_withPlayed && !m_withDescription)
            pan.add(p1);
        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p2.setOpaque(false);
        p2.setBorder(new EmptyBorder(-2,-5,0,0));
        // The preferred size keeps this area at 190 by 40 pixels in the FlowLayout, whatever the
        // description text holds.
        p2.setPreferredSize(new Dimension(190,40));
        m_description.setEditable(false);
        m_description.setOpaque(false);
        m_description.setFont(BelotScoreTable.BELOT_FONT);
        m_description.setForeground(BelotScoreTable.BELOT_COLOR)    ;
        p2.add(m_description);
        if(m_withDescription)
            pan.add(p2);
        m_statusPanel.add(pan);
        
    }
    private void buildTable()
    {
        m_tablePanel.setOpaque(false);
        // getActiveColsCount counts the same conditional cells that buildHeader and buildPlayerRow
        // add, so the header and every player row contribute equally many cells to the grid.
        m_tablePanel.setLayout(new NormalGridLayout(getActiveColsCount()));
        buildHeader();
        for(int i = 0;i<m_playerCount;i++)
            buildPlayerRow(i);
    }

    /**
     * All five components of a row are created even when their column is hidden, so the update
     * methods can write to any array slot without null checks. Only the visible ones are added to
     * the grid, in the same order as the header cells.
     */
    private void buildPlayerRow(int pos)
    {
        // A JTextArea is used so that a login containing line breaks shows on several lines.
        m_login[pos] = new JTextArea();
        m_score[pos] = new JLabel("");
        m_finalScore[pos] = new JLabel("");
        m_proschet[pos] = new JLabel("");
        m_win[pos] = new JLabel("");
        m_login[pos].setOpaque(false);
        m_login[pos].setEditable(false);
        m_score[pos].setOpaque(false);
        m_finalScore[pos].setOpaque(false);
        m_proschet[pos].setOpaque(false);
        m_win[pos].setOpaque(false);
        m_login[pos].setFont(BelotScoreTable.BELOT_FONT);
        m_login[pos].setForeground(BelotScoreTable.BELOT_COLOR)    ;
        m_score[pos].setFont(BelotScoreTable.BELOT_FONT);
        m_score[pos].setForeground(BelotScoreTable.BELOT_COLOR)    ;
        m_finalScore[pos].setFont(BelotScoreTable.BELOT_FONT);
        m_finalScore[pos].setForeground(BelotScoreTable.BELOT_COLOR)    ;
        m_proschet[pos].setFont(BelotScoreTable.BELOT_FONT);
        m_proschet[pos].setForeground(BelotScoreTable.BELOT_COLOR)    ;
        m_win[pos].setFont(BelotScoreTable.BELOT_FONT);
        m_win[pos].setForeground(BelotScoreTable.BELOT_COLOR)    ;
        m_login[pos].setBorder(PLAYER_LOGIN_BORDER);
        m_tablePanel.add(m_login[pos]);
        m_score[pos].setBorder(PLAYER_ROW_BORDER);
        m_score[pos].setHorizontalAlignment(JLabel.CENTER);
        m_tablePanel.add(m_score[pos]);
        if(m_withTotal)
        {
            m_finalScore[pos].setBorder(PLAYER_ROW_BORDER);
            m_finalScore[pos].setHorizontalAlignment(JLabel.CENTER);
            m_tablePanel.add(m_finalScore[pos]);
        }
        if(m_isMoneyGame)
        {
            if(m_withProschet)
            {
                m_proschet[pos].setBorder(PLAYER_ROW_BORDER);
                m_proschet[pos].setHorizontalAlignment(JLabel.CENTER);
                m_tablePanel.add(m_proschet[pos]);
            }
            if(!m_inProcess)
            {
                m_win[pos].setBorder(PLAYER_ROW_BORDER);
                m_win[pos].setHorizontalAlignment(JLabel.CENTER);
                m_tablePanel.add(m_win[pos]);
            }
        }
    }

    private void buildHeader()
    {
         // An empty transparent panel fills the header cell above the login column.
         JPanel pan = new JPanel();
         pan.setOpaque(false);
         m_tablePanel.add(pan);
         JLabel score = new JLabel(RS.getString("Score"));
         score.setFont(BelotScoreTable.BELOT_FONT);
         score.setForeground(BelotScoreTable.BELOT_COLOR)    ;
         score.setBorder(HEADER_BORDER);
         m_tablePanel.add(score);
         if(m_withTotal)
         {
             JLabel score1 = new JLabel(RS.getString("Total score"),JLabel.CENTER);
             score1.setFont(BelotScoreTable.BELOT_FONT);
             score1.setForeground(BelotScoreTable.BELOT_COLOR)    ;
             score1.setBorder(HEADER_BORDER);
             m_tablePanel.add(score1);
         }
         if(m_isMoneyGame)
         {
             if(m_withProschet)
             {
                 JLabel score1 = new JLabel(RS.getString("Proschet"));
                 score1.setFont(BelotScoreTable.BELOT_FONT);
                 score1.setForeground(BelotScoreTable.BELOT_COLOR)    ;
                 score1.setBorder(HEADER_BORDER);
                 m_tablePanel.add(score1);
             }
             if(!m_inProcess)
             {
                 JLabel score1 = new JLabel(RS.getString("Money win"));
                 score1.setFont(BelotScoreTable.BELOT_FONT);
                 score1.setForeground(BelotScoreTable.BELOT_COLOR)    ;
                 score1.setBorder(HEADER_BORDER);
                 m_tablePanel.add(score1);
             }
         }
    }

    /**
     * Two fixed columns (login and score), plus one per enabled option. Example: withTotal, a
     * money game, withProschet and not in process give 2+1+1+1 = 5. The same money game while in
     * process drops the money-win column, giving 4.
     */
    private int getActiveColsCount()
    {
        int cnt = 2;
        if(m_withTotal)
            cnt++;
        if(m_isMoneyGame)
        {
            if(m_withProschet)
                cnt++;
            if(!m_inProcess)
                cnt++;
        }
        return cnt;
    }
    /**
     * Writes every field of the record into row pos, including columns that are hidden. pos must
     * lie within 0..playerCount-1 or the array access throws.
     */
    public void updateOneRecord(int pos, ScoreMoneyTransferRecord rec)
    {
        m_login[pos].setText(rec.getLogin());
        m_score[pos].setText(""+rec.getScore());
        m_finalScore[pos].setText(""+rec.getFinalScore());
        m_proschet[pos].setText(MoneyFormat.format(rec.getProschet()));
        m_win[pos].setText(MoneyFormat.format(rec.getWin()));
        // Positive winnings turn red and negative ones blue. Zero leaves whatever colour an
        // earlier update set.
        if(rec.getWin() > 0)
            m_win[pos].setForeground(Color.RED);
        if(rec.getWin() < 0)
            m_win[pos].setForeground(Color.BLUE);
    }
    
    /**
     * Fills rows in vector order, up to the smaller of the vector size and the player count. Extra
     * records are ignored, and rows past the vector's end keep their old text. Every element must
     * be a ScoreMoneyTransferRecord or the cast throws.
     */
    public void updateAllRecords(Vector recs)
    {
        for(int i = 0;i < Math.min(recs.size(),m_playerCount);i++)
            updateOneRecord(i,(ScoreMoneyTransferRecord)recs.get(i));
        repaint();
    }
    
    public void setNewLogin(int pos, String login)
    {
        m_login[pos].setText(login);
    }

    public void setNewScore(int pos, int score)
    {
        m_score[pos].setText(""+score);
    }
    /**
     * Finds the first row whose displayed login equals login exactly: case-sensitive, and the
     * whole text including any line breaks. An unmatched login leaves the table unchanged. A null
     * login makes equals return false for every row, so it is also a no-op.
     */
    public void setNewScore(String login, int score)
    {
        int pos = -1;
        for(int i = 0;i < m_playerCount;i++)
            if(m_login[i].getText().equals(login))
            {
                pos = i;
                break;
            }
        if(pos != -1)
            setNewScore(pos,score);
    }
    /**
     * Uses the same login lookup as setNewScore, then writes the total-score cell.
     */
    public void setNewTotalScore(String login, int score)
    {
        int pos = -1;
        for(int i = 0;i < m_playerCount;i++)
            if(m_login[i].getText().equals(login))
            {
                pos = i;
                break;
            }
        if(pos != -1)
            setNewTotalScore(pos,score);
    }
    public void setNewTotalScore(int pos, int score)
    {
        m_finalScore[pos].setText(""+score);
    }
    
    public void setNewTotalStatus(int total)
    {
        m_total.setText(""+total);
    }

    public void setNewPlayedStatus(int played)
    {
        m_played.setText(""+played);
    }

    public void setNewDescription(String s)
    {
        m_description.setText(s);
    }

    public void setNewProschet(int pos, double d)
    {
        m_proschet[pos].setText(MoneyFormat.format(d));
    }

    /**
     * Uses the same login lookup as setNewScore; the amount is formatted by MoneyFormat.
     */
    public void setNewProschet(String login, double d)
    {
        int pos = -1;
        for(int i = 0;i < m_playerCount;i++)
            if(m_login[i].getText().equals(login))
            {
                pos = i;
                break;
            }
        if(pos != -1)
            m_proschet[pos].setText(MoneyFormat.format(d));
    }

    /**
     * A pos of -1, the not-found value of the login lookups, is ignored, but any other
     * out-of-range pos throws. Colours follow the same rule as updateOneRecord.
     */
    public void setNewMoneyWin(int pos, double d)
    {
        if(pos != -1)
        {
            m_win[pos].setText(MoneyFormat.format(d));
            if(d > 0)
                m_win[pos].setForeground(Color.RED);
            if(d < 0)
                m_win[pos].setForeground(Color.BLUE);
        }
    }
    /**
     * Login-based form with the same lookup and the same red/blue colouring as the positional
     * form.
     */
    public void setNewMoneyWin(String login, double d)
    {
        int pos = -1;
        for(int i = 0;i < m_playerCount;i++)
            if(m_login[i].getText().equals(login))
            {
                pos = i;
                break;
            }
        if(pos != -1)
        {
            m_win[pos].setText(MoneyFormat.format(d));
            if(d > 0)
                m_win[pos].setForeground(Color.RED);
            if(d < 0)
                m_win[pos].setForeground(Color.BLUE);
        }
    }
    
    /**
     * Returns the text currently shown in the login cell of row pos.
     */
    public String getLogin(int pos)
    {
        return m_login[pos].getText();
    }
    
    /**
     * Standalone demo: a two-player, finished money game with every option on. Three records are
     * passed, so updateAllRecords fills only the first two rows. Because the description is
     * enabled, the played and total rows are hidden.
     */
    public static void main(String [] args)
    {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Vector v = new Vector();
        // Each ternary has a literal true condition, so its first operand is always the one used.
        v.add(new ScoreMoneyTransferRecord("player1\nplayer4", true ? 3 : 5,true ? 7 : -3,2,true ? 3 : -5));
        v.add(new ScoreMoneyTransferRecord("player2",true ? 2 : 3,true ? 6 : -5,2,true ? -2 : -1));
        v.add(new ScoreMoneyTransferRecord("player3",true ? 5 : 6,true ? 8 : 200,4.5,true ? 3 : 5));
        ScoreMoneyTransferRecordPanel pan = new ScoreMoneyTransferRecordPanel(2,true,false,true,true,true,true);
        pan.setNewDescription("dfhsjfhsdjhsjd\nfdhjfdskfkjsdhkds");
        pan.updateAllRecords(v);
        pan.setOpaque(false);
        f.getContentPane().add(pan);
        f.pack();
        f.setVisible(true);
    }
}
