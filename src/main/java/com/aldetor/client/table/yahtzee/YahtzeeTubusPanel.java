/*
 * Shows the current throw number above a column of buttons for the dice table, laid out as a
 * vertical box of two transparent rows. The constructor builds the button column through
 * overridable hooks (getButtonsCount, addThrowButton, addAdditionalButton, getButtonLabel), so a
 * subclass can add buttons and relabel the throw button without redoing the layout. Because these
 * hooks run from the superclass constructor, an override sees its own class's fields before their
 * initializers have run. The throw button calls throwDicesAgain on the table passed in, and the
 * table later drives the panel through setButtonEnabled and the throw number accessors.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class YahtzeeTubusPanel extends JPanel {

  protected GreenButton throwButton;
  protected YahtzeeTubus tubus;

  public YahtzeeTubusPanel(final YahtzeeTable table) {
    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel pan;
    pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pan.setOpaque(false);
    tubus = new YahtzeeTubus();
    pan.add(tubus);
    add(pan);

    // The row count is read before any button exists, so an override that adds a button in
    // addAdditionalButton should return 2; with 1 row and 2 buttons GridLayout would place them
    // side by side in 2 columns.
    pan = new JPanel(new GridLayout(getButtonsCount(), 1, 3, 3));
    pan.setOpaque(false);
    addThrowButton(pan, table);
    addAdditionalButton(pan, table);
    add(pan);
  }

  protected void addThrowButton(final JPanel pan, final YahtzeeTable table) {
    throwButton = new GreenButton(getButtonLabel());
    throwButton.setPreferredSize(new Dimension(130, 20));
    throwButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        table.throwDicesAgain();
      }
    });
    pan.add(throwButton);
  }

  protected int getButtonsCount() {
    return 1;
  }

  /**
   * Empty hook; the base panel has only the throw button.
   */
  protected void addAdditionalButton(final JPanel pan, final YahtzeeTable table) {
  }

  protected String getButtonLabel() {
    return RS.getString("Throw dices");
  }

  public void setButtonEnabled(boolean b) {
    throwButton.setEnabled(b);
  }

  /**
   * could be a zero
   */
  public void setThrowNumber(int number) {
    // Zero hides the label, because paint draws only positive numbers.
    tubus.setThrowNumber(number);
  }

  public int getThrowNumber() {
    return tubus.getThrowNumber();
  }

  protected static class YahtzeeTubus extends JComponent {

    /**
     * Starts at 1, so the label shows "Throw 1" before the table sets any value.
     */
    private int throwNumber = 1;

    public YahtzeeTubus() {
      setSize(130, 25);
      setPreferredSize(getSize());
    }

    public void setThrowNumber(int throwNumber) {
      this.throwNumber = throwNumber;
      repaint();
    }

    public int getThrowNumber() {
      return throwNumber;
    }

    @Override
    public void paint(Graphics g) {
      if (throwNumber > 0) {
        String s = MessageFormat.format(RS.getString("Throw {0}"), new String[]{String.valueOf(throwNumber)});

        g.setFont(new Font("tahoma", Font.BOLD, 12));
        g.setColor(Color.WHITE);
        FontMetrics metrics = g.getFontMetrics();
        Rectangle2D r = metrics.getStringBounds(s, g);
        int px = (int) (getWidth() - r.getWidth()) / 2;
        // drawString takes a baseline y, so the centred top is shifted down by 16; for example,
        // height 25 and text height 15 give 5 + 16 = 21.
        int py = (int) (getHeight() - r.getHeight()) / 2 + 16;
        g.drawString(s, px, py);
      }
    }
  }
}
