/*
 * Abstract sub-window that shows a LoadableDataComponent inside an InnerBorderWithUpperLine, and
 * takes its minimum size from that component's preferred size. Subclasses supply recreateContent.
 * setData throws away the current component and builds a fresh one before loading, so no state
 * from earlier data remains.
 */
package com.aldetor.client.other;

import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;

import javax.swing.JButton;

public abstract class InfoSubWindow extends SubWindow {

    protected final InnerBorderWithUpperLine inner = new InnerBorderWithUpperLine();
    protected LoadableDataComponent content;
    protected final RemoteUser m_remoteUser;

    protected int getMinHeight() {
        return content != null ? content.getPreferredSize().height : super.getMinHeight();
    }

    protected int getMinWidth() {
        return content != null ? content.getPreferredSize().width : super.getMinWidth();
    }

    public InfoSubWindow(MainWindow f, JButton button, String caption, RemoteUser pRemoteUser) {
        super(f, button, caption, pRemoteUser);
        m_remoteUser = pRemoteUser;
        inner.setOpaque(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(inner, BorderLayout.CENTER);
        // recreateContent runs inside the superclass constructor, before any subclass field
        // initializers have run.
        content = recreateContent();
        inner.add(content, BorderLayout.CENTER);
    }

    public void setData(Object data) {
        // Replaces the component before loading, so every load starts from a newly created one.
        resetChild();
        content.loadData(data);
    }

    protected void resetChild() {
        inner.remove(content);
        content = recreateContent();
        inner.add(content, BorderLayout.CENTER);
    }

    protected abstract LoadableDataComponent recreateContent();
}
