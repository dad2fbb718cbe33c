package com.aldetor.gui.common;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.other.LobbyStatisticPanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Tab strip: buttons sit on the west side, and innerPanel holds the panel of the active tab. Every
 * tab is kept in allButtons.
 */
public final class TabbedPanel {

  public JPanel innerPanel = null;
  public JPanel buttons = null;

  private TabbedFrame activePanel = null;
  private TabbedFrame defaultPanel = null;
  public JPanel component = null;
  private final Vector allButtons = new Vector();
  private ExportableBackground backgroundSource = null;
  private RemoteUser pUser;
  private Object from;


  public TabbedPanel(Object from, RemoteUser remoteUser) {
    this.pUser = remoteUser;
    this.from = from;
    // The active tab's exported background is painted first, so the children draw over it.
    component = new JPanel(new BorderLayout()) {
      public void paint(Graphics g) {
        if (backgroundSource != null) backgroundSource.paintBackground(g);
        super.paint(g);
      }
    };

    component.setBorder(BorderFactory.createEmptyBorder(0, 0, PropertyUtils.getIntProperty("form.tpane.top.offset"), 0));
    component.setOpaque(false);

    buttons = new JPanel();
    buttons.setOpaque(false);
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));

    component.add(buttons, BorderLayout.WEST);

    innerPanel = new JPanel(new BorderLayout());
  }

  public TabbedFrame getActivePanel() {
    return activePanel;
  }

  /**
   * Must be called before any tab switch, because makePanelActive and replaceWithWindow read
   * activePanel.
   */
  public final void setActiveDefault(TabbedFrame m) {
    defaultPanel = m;
    innerPanel.add(defaultPanel.getPanel(), BorderLayout.CENTER);
    setActivePanel(m);
    defaultPanel.setSelected(true);
  }

  public final void addButton(TabbedFrame m) {
    addButton(m, -1);
  }

  /**
   * A position of -1 appends the button at the end of the strip.
   */
  public final void addButton(TabbedFrame m, int position) {
    buttons.add(m.getButton(), position);
    allButtons.add(m);
  }

  public final void restoreButton(AbstractButton but) {
    but.setVisible(true);
    buttons.revalidate();
    buttons.repaint();
  }


  /**
   * Precondition: activePanel is set. The button strip is hidden while the old panel is swapped
   * for the new one, then shown again.
   */
  public void makePanelActive(TabbedFrame frame, boolean isNeedToSendMessage) {

    buttons.setVisible(false);

    activePanel.setSelected(false);
    activePanel.deactivate();

    frame.setSelected(true);

    innerPanel.remove(activePanel.getPanel());
    innerPanel.add(frame.getPanel(), BorderLayout.CENTER);
    frame.activate();

    setActivePanel(frame);

    buttons.revalidate();
    buttons.repaint();

    innerPanel.revalidate();
    innerPanel.repaint();
    innerPanel.setSize(1024, 768);

    buttons.setVisible(true);


    // The chat location is only reported when the owner is a GameMainWindow and a chat client
    // exists. Otherwise the method returns early and skips the final repaint.
    if (isNeedToSendMessage) {
      try {
        if (from instanceof GameMainWindow) {
          if (((RemoteUser)pUser).mainWindow.chatWindow == null)
            return;

          if (((RemoteUser)pUser).mainWindow.chatWindow.clientChat == null)
            return;


          String name = frame.getButton().getText();

          // Tabs are matched by their localized caption, so a renamed resource string changes
          // which branch runs.
          if (name.equals(RS.getString("Tournaments"))) {
            long hallId = -2; // особый hallId для турниров
            long roomId = 0;
            ((RemoteUser)pUser).mainWindow.chatWindow.clientChat.setPlayerLocation(hallId, roomId);

            try {
              pUser.send(LobbyStatisticPanel.getStatisticInfoFromServer());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }


          else if (name.equals(RS.getString("Lobby"))) {
            long hallId = 0;
            long roomId = 0;

            ((RemoteUser)pUser).mainWindow.chatWindow.clientChat.setPlayerLocation(hallId, roomId);

            try {
              pUser.send(LobbyStatisticPanel.getStatisticInfoFromServer());
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            if (name.equals(RS.getString("Game table")))
              ((RemoteUser)pUser).mainWindow.chatWindow.clientChat.setGameStatus(1, true);
            if (name.equals(RS.getString("Supervision")))
              ((RemoteUser)pUser).mainWindow.chatWindow.clientChat.setGameStatus(2, true);

            // Other tabs report the hall and room currently chosen in the room buttons.
            long hallId = ((RemoteUser)pUser).mainWindow.room.roomButtons.hallId;
            long roomId = ((RemoteUser)pUser).mainWindow.room.roomButtons.roomId;
            ((RemoteUser)pUser).mainWindow.chatWindow.clientChat.setPlayerLocation(hallId, roomId);
          }
        }
      } catch (Exception e) {
        // ошибки клиента игнорируются
      }
    }

    buttons.revalidate();
    buttons.repaint();
  }

  public final void enable() {
    setButtonsEnabled(buttons, true);
  }

  public final void disable() {
    setButtonsEnabled(buttons, false);
  }

  public static void setButtonsEnabled(Container buttons, boolean b) {
    Component[] comp = buttons.getComponents();
    for (int i = 0; i < comp.length; i++) {
      Component component = comp[i];
      component.setEnabled(b);
    }
  }

  /**
   * Selection is moved to the new button in every case. The panel itself is only swapped when
   * toReplace is the active tab.
   */
  public final void replaceWithWindow(TabbedFrame toReplace,
                                      TabbedFrame newPanel) {
    toReplace.getButton().setSelected(false);
    newPanel.getButton().setSelected(true);

    if (activePanel == toReplace) {
      innerPanel.remove(activePanel.getPanel());
      innerPanel.add(newPanel.getPanel(), BorderLayout.CENTER);
      setActivePanel(newPanel);
    }
  }

  final void replaceActiveWith(TabbedFrame newPanel) {
    replaceWithWindow(activePanel, newPanel);
  }

  /**
   * An inactive tab only has its button hidden. For the active tab, the default tab takes over if
   * its button is visible; otherwise the first other visible tab does. If no tab qualifies,
   * nothing changes.
   */
  final void hidePanel(TabbedFrame window) {
    if (activePanel != window)
      window.getButton().setVisible(false);

    else if (defaultPanel != window 
        && defaultPanel.getButton().isVisible()) {
      replaceWithWindow(window, defaultPanel);
    } else {
      for (int i = 0; i < allButtons.size(); i++) {
        TabbedFrame tabbedFrame = (TabbedFrame) allButtons.elementAt(i);
        if (tabbedFrame != window && tabbedFrame.getButton().isVisible()) {
          replaceWithWindow(window, tabbedFrame);
          break;
        }
      }
    }
  }


  /**
   * Делает вкладку активной
   *
   * @param pFrame       панель вкладки
   * @param pButton - кнопка вкладки, делается видимой
   */
  public final void setActiveTab(TabbedFrame pFrame, JButton pButton, boolean isNeedMessageToServer) {

    TabbedFrame tabbedFrame;
    for (int i = 0; i < allButtons.size(); i++) {
      tabbedFrame = (TabbedFrame)(allButtons.elementAt(i));
      tabbedFrame.getButton().setSelected(false);
    }

    pButton.setVisible(true);

    /**
     * Показываем вкладку
     */
    makePanelActive(pFrame, isNeedMessageToServer);
  }

  /**
   * backgroundSource becomes the first ExportableBackground among the panel's direct children, or
   * null if there is none.
   */
  private void setActivePanel(TabbedFrame pActivePanel) {
    activePanel = pActivePanel;

    backgroundSource = null;
    for (int i = 0; i < activePanel.getPanel().getComponents().length; i++) {
      Component cp = activePanel.getPanel().getComponents()[i];
      if (cp instanceof ExportableBackground) {
        backgroundSource = (ExportableBackground) cp;
        break;
      }
    }

    innerPanel.validate();
    innerPanel.repaint();
  }

  /**
   * Every entry in allButtons is cast to DraggableSubWindow. Any other TabbedFrame here throws
   * ClassCastException.
   */
  public void repaintAllPanels() {
    for (int i = 0; i < allButtons.size(); i++) {
      DraggableSubWindow wnd = (DraggableSubWindow) allButtons.get(i);

      wnd.getPanel().validate();
      wnd.getPanel().repaint();

      wnd.validate();
      wnd.repaint();
    }
  }

  public Vector getAllButtons() {
    return allButtons;
  }

  public final void refresh() {
    repaintAllPanels();
    // Re-running setActivePanel picks up a background child that was added after activation.
    setActivePanel(activePanel);
  }

}
