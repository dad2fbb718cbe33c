/*
 * The first convention panel, where the user picks a convention type from a list. The constructor
 * sorts the given options by GAME_ORDER, fills the list, and keeps the selector's invisible
 * options in step with the selection. Next clears the chosen type's window state, gives the type
 * to the owning window, registers this panel as the window's first panel, and runs the type's next
 * action on its initial convention. The cancel button comes from the initializer, so table and
 * create flows can differ.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TypeWindow extends ReplaceablePanel
{

  /**
   * The selected item here is the single source for getInvisibleOptions, updateConvention and the
   * Next action.
   */
  final PrefConventionListOption conventionName;
  private final JPanel buttonPanel;

  private final ElementSelector selector;
  private final ConventionWindow window;

  // display order of game type ids
  private static int[] GAME_ORDER = {1, 2, 3, 4, 26, 5, 6, 19, 7, 27, 28, 8, 9, 10, 11, 12, 13, 14, 15, 16, 21, 22,
    17, 23, 18, 20, 24, 25};


  public TypeWindow(final ElementSelector selector,
                    ConventionInvisibleOptions[] conv,
                    final ConventionActionInitializer initializer, final ConventionWindow window)
  {
    this.selector = selector;
    this.window = window;

    //сортируем в соответствии с заданным порядком
    for (int i = 0; i < conv.length - 1; i++)
    for (int j = i+1; j < conv.length; j++)
    if (conv[i] != null && conv[j] != null &&
        posAtGameOrder(conv[i].getGameTypeId()) > posAtGameOrder(conv[j].getGameTypeId()))
    {
      // Exchange sort by position in GAME_ORDER; null entries are never moved. An id missing from
      // GAME_ORDER gets -1 and sorts first. For example, ids 26 and 4 have positions 4 and 3, so 4
      // ends up before 26.
      ConventionInvisibleOptions tmp = conv[i];
      conv[i] = conv[j];
      conv[j] = tmp;
    }

    conventionName = new PrefConventionListOption(1);
    for (int i = 0; i < conv.length; i++)
    {
      conventionName.add(conv[i]);
    }
    conventionName.increaceSize(20);
    // Gives the selector options before any selection event fires, so conv must have at least one
    // element.
    selector.setInvisibleOptions(conv[0]);

    conventionName.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        selector.setInvisibleOptions(conventionName.getSelectedItem());
      }
    });

    setLayout(new BorderLayout());
    setOpaque(false);

    JPanel optionGroups = new JPanel();
    optionGroups.setOpaque(false);
    optionGroups.setLayout(new BorderLayout());

    JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
    cont.setOpaque(false);

    JPanel rows = new JPanel();
    rows.setOpaque(false);
    rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
    cont.add(rows);

    optionGroups.add(cont, BorderLayout.CENTER);
    // The selector decides whether the list's static panel is shown.
    rows.add(selector.getPresentation(conventionName));

    optionGroups.add(new Delimiter(), BorderLayout.SOUTH);

    buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    buttonPanel.setOpaque(false);
    buttonPanel.setBorder(BUTTONPANEL_BORDER);

    JPanel panelsPanel = new JPanel();
    panelsPanel.setOpaque(false);
    panelsPanel.setLayout(new BorderLayout());

    panelsPanel.add(optionGroups, BorderLayout.CENTER);
    panelsPanel.add(buttonPanel, BorderLayout.SOUTH);

    // Clears anything already added to this panel before adding the single composed panel.
    removeAll();
    add(panelsPanel, BorderLayout.CENTER);

    JButton okButton = FixedSizeButton.create(RS.getString("NEXT"));

    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConventionInvisibleOptions type = conventionName.getSelectedItem();

        // Cleared before it becomes the window's type, so the next step starts without leftover
        // state.
        type.clearConventionWindow();

        TypeWindow.this.window.setType(type);
        TypeWindow.this.window.setFirstPanel(TypeWindow.this);

        type.getNextFirstAction(type.getInitialConvention(), selector, initializer, TypeWindow.this.window).
            actionPerformed(e);
      }
    });

    buttonPanel.add(okButton);
    buttonPanel.add(Box.createHorizontalStrut(5));

    JButton cancelButton = initializer.getCancelButton(window, selector);
    buttonPanel.add(cancelButton);
  }

  /**
   * Linear search that returns the index in GAME_ORDER, or -1 when the id is absent.
   */
  private int posAtGameOrder(int gameSubtypeId)
  {
    for (int i = 0; i < GAME_ORDER.length; i++)
      if (GAME_ORDER[i] == gameSubtypeId)
        return i;
    return -1;
  }

  /**
   * Shows the owning window, whatever value b has.
   */
  public void setVisible(boolean b)
  {
    window.setVisible(true);
  }

  public final void panelBeingReplaced()
  {
    window.setHeaderName(RS.getString("Please select convention"));
  }


  public final ConventionInvisibleOptions getInvisibleOptions()
  {
    ConventionInvisibleOptions ops = conventionName.getSelectedItem();
    return ops;
  }

  /**
   * Writes the selected type, and its string form as the name, into the convention.
   */
  public final void updateConvention(Convention conv)
  {
    conv.type = conventionName.getSelectedItem();
    conv.conventionName = conv.type.toString();
  }

  /**
   * Standalone launch that opens a ConventionWindow with a static selector and every pref
   * convention type.
   */
  public static void main(String[] args)
  {
    final JDialog dialog = new JDialog();
    RemoteUser remoteUser = new RemoteUser();
    try
    {
      PrefConvention conv = new PrefConvention();
      conv.type = new PiterConventionOptions();

      ConventionWindow convention = new ConventionWindow(new StaticElementSelector(-1, remoteUser, 3, conv.type, null),
          PrefConventionInvisibleOptions.getAllPref(), new CreateConventionInitializer(),
          dialog, new JLabel(), ModalWindowHolder.SELF, remoteUser);
      convention.setVisible(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
