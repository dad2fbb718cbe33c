/*
 * Builds an undecorated dialog that draws its own frame: resizable border strips on all four
 * sides, a Title bar, and an inner panel for the caller's content. create lays these out in the
 * dialog's real content pane, then swaps the contentPanel field so that the overridden
 * getContentPane hands out the inner panel instead. Callers therefore add their components below
 * the title bar, inside the drawn frame.
 */
package com.aldetor.gui.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class DecoratedWindow extends JDialog
	{

	/**
	 * Starts as the dialog's real content pane and is replaced in create by the inner panel;
	 * getContentPane returns whatever this field holds.
	 */
	Container contentPanel = null;
	protected Title title = null;
	// component for right and left border resizing
	protected BorderPanel rightBorder;
	protected BorderPanel leftBorder;

	protected BorderPanel topBorder;
	protected BorderPanel bottomBorder;

	public DecoratedWindow(JDialog window, boolean modal, String caption)
		{
		super(window, modal);
		create(caption, false);

		// empty listener so the glass pane swallows mouse events
		super.getGlassPane().addMouseListener(new MouseAdapter(){});
		}

	public DecoratedWindow(Frame window, boolean modal, String caption)
		{
		super(window, modal);
		create(caption, false);
		}

	/**
	 * Same as the other Frame constructor, except that create receives true.
	 */
	public DecoratedWindow(Frame window, boolean modal, String caption, boolean dummy)
		{
		super(window, modal);
		create(caption, true);
		}

	public Title getTitleBar()
		{
		return title;
		}

	private void create(String caption, boolean mode)
		{
		setUndecorated(true);

		// Pointing the field at the real content pane first makes the getContentPane calls below
		// reach the dialog's own pane, until the field is replaced further down.
		contentPanel = super.getContentPane();
		getContentPane().setLayout(new BorderLayout());

		title = new Title(caption);

		rightBorder = getRightBorder();
		leftBorder = getLeftBorder();
		topBorder = getTopBorder();
		bottomBorder = getBottomBorder();

		getContentPane().add(topBorder, BorderLayout.NORTH);
		getContentPane().add(bottomBorder, BorderLayout.SOUTH);
		getContentPane().add(rightBorder, BorderLayout.EAST);
		getContentPane().add(leftBorder, BorderLayout.WEST);

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(title, BorderLayout.NORTH);

		getContentPane().add(titlePanel, BorderLayout.CENTER);

		// From here on, getContentPane returns this inner panel, so components callers add later
		// land under the title.
		contentPanel = new JPanel();
		titlePanel.add(contentPanel, BorderLayout.CENTER);

		contentPanel.setBackground(new Color(132, 60, 57));
		// get preferred size of the form
		Dimension contentDim = contentPanel.getPreferredSize();

		Dimension titleDim = titlePanel.getPreferredSize();
		Dimension topBorderDim = topBorder.getPreferredSize();
		Dimension bottomBorderDim = bottomBorder.getPreferredSize();
		Dimension rightBorderDim = rightBorder.getPreferredSize();
		Dimension leftBorderDim = leftBorder.getPreferredSize();
		// Combines the preferred sizes of the parts to estimate the window size; setSize then adds
		// fixed margins on top.
		double width = contentDim.getWidth() + rightBorderDim.getWidth() + leftBorderDim.getWidth() + titleDim.getHeight();
		double height = contentDim.getHeight() + topBorderDim.getHeight() + bottomBorderDim.getHeight() + titleDim.getHeight();

		setSize((int)width + 200, (int)height + 150);
		}


	private static BorderPanel getRightBorder()
		{
		ResizingBorder rightBorderMiddle = new RightBorder();
		ResizingBorder rightBorderTop = new RightBorder();
		ResizingBorder rightBorderBottom = new RightBorder();


		// The middle, top and bottom pieces all use the same RightBorder type.
		BorderPanel rightBorder = new VerticalBorderPanel(new BorderLayout(), rightBorderMiddle, rightBorderTop, rightBorderBottom);

		return rightBorder;
		}



	private static BorderPanel getLeftBorder()
		{
		ResizingBorder rightBorderMiddle = new LeftBorder();
		ResizingBorder rightBorderTop = new LeftBorder();
		ResizingBorder rightBorderBottom = new LeftBorder();


		BorderPanel rightBorder = new VerticalBorderPanel(new BorderLayout(), rightBorderMiddle, rightBorderTop, rightBorderBottom);

		return rightBorder;
		}




	private static BorderPanel getTopBorder()
		{
		ResizingBorder rightBorderMiddle = new TopBorder();
		ResizingBorder rightBorderLeft = new TopBorder();
		ResizingBorder rightBorderRight = new TopBorder();


		BorderPanel rightBorder = new HorizontalBorderPanel(new BorderLayout(), rightBorderMiddle, rightBorderLeft, rightBorderRight);

		return rightBorder;
		}



	private static BorderPanel getBottomBorder()
		{
		ResizingBorder rightBorderMiddle = new BottomBorder();
		// Unlike the other sides, the bottom strip has distinct corner pieces.
		ResizingBorder rightBorderLeft = new BottomLeftBorder();
		ResizingBorder rightBorderRight = new BottomRightBorder();


		BorderPanel rightBorder = new HorizontalBorderPanel(new BorderLayout(), rightBorderMiddle, rightBorderLeft, rightBorderRight);

		return rightBorder;
		}


	/**
	 * Overridden so callers get the panel stored in contentPanel rather than the dialog's root
	 * content pane.
	 */
	public final Container getContentPane()
		{
		return contentPanel;
		}

	// release border references
	public void dispose()
		{
		rightBorder = null;
		leftBorder = null;
		topBorder = null;
		bottomBorder = null;
		super.dispose();
		}


	} //DecoratedWindow
