/*
 * A preference sub-window showing table information: the constructor wraps one ViewTableInfo view
 * in a FormScrollPane and installs it as the window content, and each update call reloads that
 * same view from a TableInfo message.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.table.ViewTableInfo;
import com.aldetor.gui.WindowWithTabbedPanel;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.server.messages.TableInfo;

import javax.swing.JButton;

public class TableInfoSubWindow extends PrefSpecialSubWindow {

    private final ViewTableInfo info = new ViewTableInfo();

    public TableInfoSubWindow(GameMainWindow pMainWindow, WindowWithTabbedPanel main, JButton butt, String title, String windowID) {
        super(pMainWindow, main, butt, title, windowID);
        FormScrollPane scroll = new FormScrollPane(info);
        setData(scroll);
    }

    public void update(TableInfo inf) {
        info.loadData(inf);
    }

}
