/*
 * A SimpleButton whose preferred width comes from the form.button.width property, or from
 * setWidth, while its height stays whatever the superclass computes. main shows a single button in
 * a frame.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JFrame;

public class FormButton extends SimpleButton
	{
	/**
	 * Read once per button, when it is created.
	 */
	private int m_width = PropertyUtils.getIntProperty("form.button.width");

	public void setWidth(int pWidth)
		{
		m_width = pWidth;
		}

	public Dimension getPreferredSize()
		{
		return new Dimension(m_width, super.getPreferredSize().height);
		}

	public FormButton(String text)
		{
		super(text);
		}

	public FormButton(String text, boolean enabled)
		{
		this(text);
		setEnabled(enabled);
		}

	public static void main(String[] args)
		{
		// Initialises the look and feel before any component is built.
		GS_LookAndFeel.init();
		JFrame frame = new JFrame();
		frame.setSize(200, 200);
		frame.setLocation(200, 200);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(new FormButton("123456789"));
		box.add(Box.createHorizontalGlue());
		frame.getContentPane().add(box);
		frame.pack();
		frame.setVisible(true);
		}

	}
