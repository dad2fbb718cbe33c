/*
 * Builds a vertical list of per-player money lines from MoneyTransferRecord objects: each line
 * shows the login, the total returned and, in brackets, this game's gain or loss colored by sign.
 * main shows three sample records in a frame.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotScoreTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MoneyTransferRecordPanel
{
  private static JPanel getOneResultPanel(MoneyTransferRecord rec, boolean isBelotBackground)
  {
    JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pan.setOpaque(false);

    // The total is the bet plus match result times game price, rounded to cents: for user1, 50 +
    // (-5 × 2) gives 40.
    double total = Math.round((rec.getBet() + rec.getMatchResult() * rec.getGamePrice())*100)/100.0;
    JLabel lab1 = new JLabel(rec.getLogin() + " - " + RS.getString(
      "money return") + " " + MoneyFormat.format(total) + " (");
    if (isBelotBackground)
    {
      lab1.setForeground(BelotScoreTable.BELOT_COLOR);
    }
    lab1.setFont(BelotScoreTable.BELOT_FONT);
    pan.add(lab1);

    JLabel l = new JLabel();
    l.setFont(BelotScoreTable.BELOT_FONT);
    // This game's amount alone, shown with a plus for gains: user3's 8 × 2 shows as +16.00, and
    // user1's -10 shows as -10.00.
    double thisGame = Math.round(rec.getMatchResult()*rec.getGamePrice()*100)/100.0;
    l.setText(MoneyFormat.format(thisGame,true));

    // Zero and gains are red and losses blue whatever the background flag, which recolors only the
    // surrounding labels.
    if (thisGame>=0)
    {
      l.setForeground(Color.RED);
    } else
    {
      l.setForeground(Color.BLUE);
    }
    pan.add(l);

    JLabel lab2 = new JLabel(")");
    if (isBelotBackground)
    {
      lab2.setForeground(BelotScoreTable.BELOT_COLOR);
    }
    lab2.setFont(BelotScoreTable.BELOT_FONT);
    pan.add(lab2);
    return pan;
  }

  public static JPanel getResultPanel(Vector v, boolean isBelotBackground)
  {
    JPanel pan=new JPanel();
    pan.setOpaque(false);
    pan.setLayout(new BoxLayout(pan,BoxLayout.Y_AXIS));
    // Every element of v must be a MoneyTransferRecord, or the cast throws.
    for (int i=0; i<v.size(); i++)
    {
      MoneyTransferRecord rec = (MoneyTransferRecord)(v.get(i));
      pan.add(getOneResultPanel(rec, isBelotBackground));
    }
    return pan;
  }

  public static void main(String[] args)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    Container pane = f.getContentPane();
    pane.setLayout(new BorderLayout());
    Vector v = new Vector();
    v.add(new MoneyTransferRecord("user1",50,-5.0,2.0));
    v.add(new MoneyTransferRecord("user2",60,-3.0,2.0));
    v.add(new MoneyTransferRecord("user3",40,8.0,2.0));
    pane.add(getResultPanel(v, false));
    f.pack();
    f.setVisible(true);
  }
}
