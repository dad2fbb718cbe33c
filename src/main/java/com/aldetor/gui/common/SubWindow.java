package com.aldetor.gui.common;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.MainWindow;
import com.aldetor.server.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * A window tied to a toolbar button. The button is disabled while the window is open and enabled
 * again when it closes.
 */
public abstract class SubWindow extends ButtonlessSubWindow {
  private JButton button;

  private MainWindow mainWindow;

  private String buttonText;

  public RemoteUser remoteUser;

  public SubWindow(MainWindow f, JButton cont, String title, RemoteUser pUser) {
    super(f, title);
    mainWindow = f;
    buttonText = title;
    remoteUser = pUser;
    // The button must be set before the listeners below call getButton().
    setButton(cont);

    addWindowListener(new WindowAdapter() {
      public void windowClosing() {
        Logger.log(4, "windowClosing");
        getButton().setSelected(false);
        setVisible(false);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
      }

      public void windowClosed() {
        Logger.log(4, "windowClosed");
        getButton().setSelected(false);
        setVisible(false);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
      }
    });

    getButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        open();
      }
    });
  }

  public MainWindow getMainWindow() {
    return mainWindow;
  }

  public void setButton(JButton pButton) {
    this.button = pButton;
  }

  /**
   * Does nothing if the window is already visible. Otherwise it disables the button, shows the
   * window and then calls windowOpened on every registered listener itself.
   */
  public void open() {
    if (!isVisible()) {
      getButton().setEnabled(false);
      setVisible(true);

      // Each listener is called directly with the same event, in registration order.
      WindowListener[] listeners = getWindowListeners();
      WindowEvent windowEvent = new WindowEvent(this, 100);
      for (int i = 0; i < listeners.length; i++)
        listeners[i].windowOpened(windowEvent);

      validate();
      repaint();
    }
  }

  /**
   * Only a visible window changes the button state, so calling this twice is harmless.
   */
  public void close() {
    if (isVisible()) {
      getButton().setEnabled(true);
      getButton().setSelected(false);
      super.close();
    }
  }

  public AbstractButton getButton() {
    return button;
  }

  public void showByPrefs() {
    super.showByPrefs();
    // After prefs are applied, the button is enabled exactly when the window is hidden.
    getButton().setEnabled(!isVisible());
  }
}
