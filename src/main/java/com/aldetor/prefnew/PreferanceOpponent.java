/*
 * Builds the Swing view of an opponent seat: a null-layout panel holding a button bar, the
 * player's head and a PreferanceCardPanel, positioned mostly from integer properties. The
 * constructor builds the panels once, relocatePanels rebuilds them from scratch, and setCards
 * pushes a hand and its display flags into the card panel, so it needs createAllPanels to have run
 * first.
 */
package com.aldetor.prefnew;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.OpponentStrategy;
import com.aldetor.client.table.gammon.BoardOpponent;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PreferanceOpponent extends BoardOpponent
{
	protected PreferanceTable		table;
	protected JPanel				panel;
	protected PreferanceCardPanel	preferanceCardPanel;
	
	public PreferanceOpponent(final RemoteUser pRemoteUser
                          , final long gameId
                          , final CompleteClientGameUser pClientGameUser
                          , final OpponentStrategy pStrategy
                          , final boolean isOnline
                          , final boolean isBotPlayer
                          , final PreferanceTable pTable) throws Exception
  {
    super(pRemoteUser, gameId, pClientGameUser, false, pStrategy, isBotPlayer);
    table = pTable;
    createAllPanels();
  }

  protected void createAllPanels()
	{
    setBorder(new EmptyBorder(0, 0, 0, 0));
    // Offsets added to every position and to the final size; all are zero, so positions come
    // straight from the properties.
    final int dx = 0;
    final int dy = 0;
    final int dw = 0;
    final int dh = 0;
    // Clears earlier children so that a rebuild from relocatePanels does not stack a second set of
    // panels.
    removeAll();
    // With no layout manager, each child shows only where setLocation and an explicit size put it,
    // which is why the card panel is given its preferred size below.
    panel = new JPanel(null);
    panel.setOpaque(false);
    add(panel, BorderLayout.CENTER);
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

    final JPanel buttons = this.getButtonPanel(3);
    buttons.setLocation(dx + 0, dy + PropertyUtils.getIntProperty("op.toolbar.y"));
    panel.add(buttons);
		
    head.setLocation(dx+0, dy+0);
    panel.add(head);

		preferanceCardPanel = createCardPanel();
		preferanceCardPanel.setLocation(
				dx + PropertyUtils.getIntProperty("op.cards.x"),
				dy + PropertyUtils.getIntProperty("op.cards.y"));
		preferanceCardPanel.setSize(preferanceCardPanel.getPreferredSize());
		panel.add(preferanceCardPanel);


    // Width is the larger of the head width and the card x offset, plus 100: a head of 120 and
    // op.cards.x of 80 give 220. Height stacks the head and the card panel, plus 20.
    double w = dw + dx + Math.max(head.getWidth(), PropertyUtils.getIntProperty("op.cards.x")) + 100;
    double h = dh + dy + head.getHeight() + preferanceCardPanel.getHeight() + 20;
    Dimension dim = getPanelDimension(w, h);
    panel.setSize(dim);
    panel.setPreferredSize(dim);
	}

  protected PreferanceCardPanel createCardPanel()
  {
    return new PreferanceCardPanel(table);
  }

  /**
   * Truncates both sizes to int; a subclass can override this to resize the panel.
   */
  protected Dimension getPanelDimension(double width, double height)
  {
    return new Dimension((int) width, (int) height);
  }

  public void recreate()
  {
  }

  public void relocatePanels(final int location)
  {
    createAllPanels();
  }
  /**
   * flags map in order to setAction, setOneLine and setOpened, so the array needs at least three
   * entries; arrangeCards runs last so the layout uses all three.
   */
  public void setCards(boolean flags[], Vector cards)
  {
    preferanceCardPanel.setCards(cards);
    preferanceCardPanel.setAction(flags[0]);
    preferanceCardPanel.setOneLine(flags[1]);
    preferanceCardPanel.setOpened(flags[2]);
    preferanceCardPanel.arrangeCards();
  }
}
