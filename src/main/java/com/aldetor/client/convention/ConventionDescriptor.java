/*
 * Holds a resource key and its message parameters, and produces text by looking the key up in RS
 * and filling the parameters with MessageFormat. getDescriptionForFooterPanel wraps that text in a
 * right-aligned label styled from room properties.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;

import java.awt.FlowLayout;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConventionDescriptor implements Serializable{

	private final String unformated;
	private final String[] parameters;

	public ConventionDescriptor(final String unformated, final String[] parameters) {
		super();
		this.parameters = parameters;
		this.unformated = unformated;
	}

	public final String getUnformated(){
		return this.unformated;
	}

	public final String getFormated(){
		// The key is resolved on every call. For example, if RS returns "Limit {0}" and parameters
		// is {"5"}, the result is "Limit 5".
		return MessageFormat.format(RS.getString(this.unformated), this.parameters);
	}

	public final JPanel getDescriptionForFooterPanel(){
		final JPanel pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pan.setOpaque(false);
		final JLabel lab = new JLabel(this.getFormated());
		lab.setFont(PropertyUtils.getFontProperty("room.icon"));
		lab.setForeground(PropertyUtils.getColorProperty("room.header.font.color"));
		lab.setOpaque(false);
		pan.add(lab);
		return pan;
	}

}
