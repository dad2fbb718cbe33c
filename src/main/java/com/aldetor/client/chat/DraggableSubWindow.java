/*
 * Makes a tabbed chat sub-window whose tab button can be dragged out of the parent window to
 * float, or dragged back in to dock. Drag events on the button turn the pointer into screen
 * coordinates and compare them with the parent's bounds. setStateOver then hides the floating
 * window when the point is inside, or shows it when outside. A button release outside removes the
 * tab button, and closing the window restores it. All displayed content lives in one
 * ChatTabbedFrame that the window and the tab share.
 */
package com.aldetor.client.chat;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.LoadableSubWindow;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.gui.WindowWithTabbedPanel;
import com.aldetor.gui.common.HorizontalButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class DraggableSubWindow extends LoadableSubWindow implements TabbedFrame
{
	WindowWithTabbedPanel parentWindow;
	
	protected ChatTabbedFrame m_contentPane = null;

	/**
	 * True while the window counts as docked inside the parent; it starts docked and is reset to
	 * docked when the window closes.
	 */
	private boolean m_stateIsOver = true;

	public DraggableSubWindow(GameMainWindow pMainWindow, JButton button,
			String title, WindowWithTabbedPanel tabbedPanel)
	{
		super(pMainWindow, button, title, pMainWindow.remoteUser);
		parentWindow = tabbedPanel;
		remoteUser = pMainWindow.remoteUser;

		final WindowWithTabbedPanel finalTabPane = tabbedPanel;

		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public final void windowClosed(WindowEvent e) {
                m_stateIsOver = true;
                parentWindow.restoreButton(DraggableSubWindow.this);
			}
		});

		// вызвали перемещение окна
		getButton().addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent event)
			{
				// A docked window may only start floating if the tabbed pane allows it; once
				// floating, it keeps following the drag without asking again.
				if (m_stateIsOver && !finalTabPane.canDragOutWindow(DraggableSubWindow.this))
					return;

				try
				{
					// определяем отопсительные координаты места перетаскивания кнопки
					Point rel = event.getPoint();
					Component comp = event.getComponent();
					// getLocationOnScreen throws IllegalComponentStateException when the button is
					// not showing, which the catch below absorbs by skipping this drag step.
					Point location = comp.getLocationOnScreen();

					// абсолютные координаты
					Point abs = new Point(rel.x + location.x, rel.y + location.y);

					// осуществляем проверку на возможность иметь именно такую позицию
					Rectangle parentAbsolute = new Rectangle(parentWindow.getLocationOnScreen(), parentWindow.getSize());
					// Example: parent at (100,100) sized 400x300 contains (250,200), so the window
					// docks; (600,200) lies outside, so it floats and is moved there.
					if (parentAbsolute.contains(abs))
					{
						setStateOver(true);
					}
					else
					{
						setStateOver(false);
					}
					setLocation(abs);
				}
				catch (IllegalComponentStateException ise) {
					// компонент не отображается на экране - перемещение пропускаем
				}
			}
		});

		// отпустили кнопку
		getButton().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent event)
			{
				// Only a release outside the parent detaches the tab; releasing inside leaves the
				// button in the panel.
				if (!m_stateIsOver)
				{
					DraggableSubWindow.this.parentWindow.removePanelButton(DraggableSubWindow.this.getButton());
				}
			}
		});
		m_contentPane = new ChatTabbedFrame(new BorderLayout(), (HorizontalButton) this.getButton());
		super.setData(m_contentPane);

		ActionListener[] list = this.getButton().getActionListeners();
		// Drops the first action listener that the superclass installed, so a click activates the
		// panel instead; this needs at least one listener to be present.
		this.getButton().removeActionListener(list[0]);

		this.getButton().addActionListener(new ActionListener()
		{
			// показали окно
			public void actionPerformed(ActionEvent event) {
				// делаем панель активной
				parentWindow.makePanelActive(DraggableSubWindow.this);
			}
		});
	}

	public void setStateOver(boolean isOver)
	{
		// Repeated drag events with an unchanged state return here, so the window is not hidden or
		// shown again on every mouse move.
		if (isOver == m_stateIsOver)
			return;

		m_stateIsOver = isOver;

		// стала свободной
		if (isOver)
		{	
			setVisible(false);
		}
		// стала закрепленной
		else
		{
			if (isActive())
			{
				// An active docked panel is hidden in the parent before the same content pane is
				// installed into this window.
				parentWindow.hidePanel(this);
			}
			super.setData(m_contentPane);
			setVisible(true);
		}
	}

	public void activate()
	{
		m_contentPane.activate();
	}

	public void deactivate()
	{
		m_contentPane.deactivate();
	}

	@Override
	public String getHelpUrl()
	{
		return "";
	}

	public Container getPanel()
	{
		return m_contentPane.getPanel();
	}

	public boolean isActive()
	{
		return m_contentPane.isActive();
	}

	@Override
	public void setSelected(boolean b)
	{
		m_contentPane.setSelected(b);
	}

	public boolean getStateOver()
	{
		return m_stateIsOver;
	}

	@Override
	public void setData(JComponent pDataPanel) {
		m_contentPane.removeAll();
		m_contentPane.add(pDataPanel);
		m_contentPane.repaint();
		m_contentPane.validate();
	}
}
