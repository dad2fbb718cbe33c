/*
 * Builds the fixed-size strip under a table tile: an eye icon, a money icon and a rating icon,
 * then a panel taken from the table's convention descriptor. The constructor reads the TableData
 * once through the kept TableDataVisual. updateVisual reads it again later and refreshes the same
 * label objects in place, swapping in a new descriptor panel only when a descriptor exists.
 * getStatusBox builds the same three labels as a standalone box, without the descriptor panel or
 * the footer's border and colour.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.ConventionDescriptor;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.RoomTableLabel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class TablePanelFooter extends JPanel {
	/**
	 * Shared by every footer: a one-pixel line on the top and left edges only, coloured from
	 * room.footer.highlight; these properties are read once when the class loads.
	 */
	private static final Border BORDER = BorderFactory.createMatteBorder(1, 1, 0, 0, 
		PropertyUtils.getColorProperty("room.footer.highlight"));
	private static final Color BGCOLOR = PropertyUtils.getColorProperty("room.footer.bgcolor");
	
	/**
	 * The three labels are kept so updateVisual can change their text and icon without rebuilding
	 * the row; statusPanel must always point at the child currently added, because updateVisual
	 * removes it by that reference.
	 */
	RoomTableLabel money;  
	RoomTableLabel eye;  
	RoomTableLabel rating;  
	JPanel statusPanel;  
	
	/**
	 * Both the constructor and updateVisual fetch the TableData through this object on every read
	 * rather than caching it.
	 */
	private TableDataVisual m_visual;
	
	public TablePanelFooter(TableDataVisual pVisual) {
		m_visual = pVisual;
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		setOpaque(true);
		setBackground(BGCOLOR);
		setBorder(BORDER);

		// The individual check comes first, so when it and either other flag are true the
		// individual eye icon wins; with none set the disabled icon is shown.
		if (pVisual.getTableData().isIndividualnoeNabljudenie()) {
			eye = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.eye.individual"));
		} else 
		if (pVisual.getTableData().isOtkritoeNabljudenie() || pVisual.getTableData().isZakritoeNabljudenie()) {
			eye = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.eye"));
		} else {
			eye = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.eye.disabled"));
		}
		
		// Only a positive price shows a number; zero or negative shows the disabled icon with no
		// text. Here the price is concatenated raw, so 250 gives "250", while updateVisual and
		// getStatusBox pass it through MoneyFormat.
		if (pVisual.getTableData().getPrice() > 0) {
			money =
				new RoomTableLabel(
					"" + pVisual.getTableData().getPrice(),
					PropertyUtils.getImageIconProperty("room.icon.money"), SwingConstants.LEFT);
		} else {
			money = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.money.disabled"));
		}
		
		// Three outcomes: a rating limit shows its value beside the rating icon, so a limit of
		// 1500 reads "1500"; isIgraNaReiting alone shows the icon without text; neither shows the
		// disabled icon.
		if (pVisual.getTableData().isRatingLimited() || pVisual.getTableData().isIgraNaReiting()) {
			if (pVisual.getTableData().isRatingLimited()) {
				rating =
					new RoomTableLabel(
						"" + pVisual.getTableData().getRatingLimitValue(),
						PropertyUtils.getImageIconProperty("room.icon.rating"));
			} else {
				rating = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.rating"));
			}
		} else {
			rating = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.rating.disabled"));
		}
		
		// Without a descriptor an empty transparent panel holds the slot, so the add below and a
		// later remove in updateVisual always have a component to act on.
		if (pVisual.getTableData().getDescriptor() != null) {
			ConventionDescriptor descr = 
				pVisual.getTableData().getDescriptor(); 
			statusPanel = descr.getDescriptionForFooterPanel();
		} else {
			statusPanel = new JPanel();
			statusPanel.setOpaque(false);
		}
		
		// BoxLayout places children in add order: a 3-pixel left margin, the three icons split by
		// 1-pixel struts, then glue that pushes the status panel to the right end after another
		// 3-pixel gap.
		add(Box.createHorizontalStrut(3));
		add(eye);
		add(Box.createHorizontalStrut(1));
		add(money);
		add(Box.createHorizontalStrut(1));
		add(rating);
		add(Box.createHorizontalGlue());
		add(Box.createHorizontalStrut(3));
		// The negative top inset shifts the panel's content 2 pixels upward.
		statusPanel.setBorder(new EmptyBorder(-2, 0, 0, 0));
		add(statusPanel);
		
		// Preferred and maximum size are both 154 by 19, so a BoxLayout parent cannot stretch the
		// footer past that.
		setPreferredSize(new Dimension(154, 19));
		setMaximumSize(new Dimension(154, 19));
	}
	
	/**
	 * Returns a new box on each call, built directly from pTableData with the same icon rules as
	 * the constructor; the row is wrapped in a vertical box whose 2-pixel strut lowers it by 2
	 * pixels.
	 */
	public static Box getStatusBox(TableData pTableData) {
		RoomTableLabel eye;  
		RoomTableLabel money;  
		RoomTableLabel rating;  
		if (pTableData.isIndividualnoeNabljudenie()) {
			eye = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.eye.individual"));
		} else 
		if (pTableData.isOtkritoeNabljudenie() || pTableData.isZakritoeNabljudenie()) {
			eye = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.eye"));
		} else {
			eye = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.eye.disabled"));
		}
		
		if (pTableData.getPrice() > 0) {
			money = new RoomTableLabel(
				MoneyFormat.format(pTableData.getPrice(), false, false), 
				PropertyUtils.getImageIconProperty("room.icon.money"), SwingConstants.LEFT);
		} else {
			money = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.money.disabled"));
		}
		
		if (pTableData.isRatingLimited() || pTableData.isIgraNaReiting()) {
			if (pTableData.isRatingLimited()) {
				rating = new RoomTableLabel(
					"" + pTableData.getRatingLimitValue(), 
					PropertyUtils.getImageIconProperty("room.icon.rating"));
			} else {
				rating = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.rating"));
			}
		} else {
			rating = new RoomTableLabel(PropertyUtils.getImageIconProperty("room.icon.rating.disabled"));
		}
		
		Box	box = Box.createHorizontalBox();
		box.add(eye);
		box.add(Box.createHorizontalStrut(1));
		box.add(money);
		box.add(Box.createHorizontalStrut(1));
		box.add(rating);	

		Box box2 = Box.createVerticalBox();
		box2.add(Box.createVerticalStrut(2));
		box2.add(box);
		return box2;
	}
	
	/**
	 * Call after the table's data changes; the labels are updated in place, so their positions in
	 * this panel stay the same.
	 */
	public void updateVisual() {
		if (m_visual.getTableData().getPrice() > 0) {
			money.update(
				MoneyFormat.format(m_visual.getTableData().getPrice(), false, false), 
				PropertyUtils.getImageIconProperty("room.icon.money"));
		} else {
			money.update(
				null, 
				PropertyUtils.getImageIconProperty("room.icon.money.disabled"));
		}
		
		if (m_visual.getTableData().isIndividualnoeNabljudenie()) {
			eye.update(PropertyUtils.getImageIconProperty("room.icon.eye.individual"));
		} else 
		if (m_visual.getTableData().isOtkritoeNabljudenie() || m_visual.getTableData().isZakritoeNabljudenie()) {
			eye.update(PropertyUtils.getImageIconProperty("room.icon.eye"));
		} else {
			eye.update(PropertyUtils.getImageIconProperty("room.icon.eye.disabled"));
		}
		
		if (m_visual.getTableData().isRatingLimited() || m_visual.getTableData().isIgraNaReiting()) {
			if (m_visual.getTableData().isRatingLimited()) {
				rating.update(
					"" + m_visual.getTableData().getRatingLimitValue(), 
					PropertyUtils.getImageIconProperty("room.icon.rating"));
			} else {
				rating.update(PropertyUtils.getImageIconProperty("room.icon.rating"));
			}
		} else {
			rating.update(PropertyUtils.getImageIconProperty("room.icon.rating.disabled"));
		}
		
		// Only a present descriptor replaces the status panel; when it is null the previous panel
		// stays. The old one is removed first, and the new one gets the same -2 top inset and is
		// added last, which keeps it after the glue at the right end.
		if (m_visual.getTableData().getDescriptor() != null) {
			remove(statusPanel);
			ConventionDescriptor descr = 
				m_visual.getTableData().getDescriptor(); 
			statusPanel = descr.getDescriptionForFooterPanel();
			statusPanel.setBorder(new EmptyBorder(-2, 0, 0, 0));
			add(statusPanel);
		}
		
		// revalidate is needed because a child may have been swapped; repaint shows the changed
		// icons.
		revalidate();
		repaint();
	}
	
	/**
	 * Returns the text of the status panel's first child, so that child must exist and be a
	 * JLabel; the empty fallback panel from the constructor has no children, and getComponent
	 * would throw on it.
	 */
	public String getStatusPanel() {
		return ((JLabel)statusPanel.getComponent(0)).getText();
	}
}
