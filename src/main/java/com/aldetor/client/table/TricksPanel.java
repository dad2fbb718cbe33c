/*
 * Fixed-size overlay that shows a trick count as a bold label over a background image. Its size
 * comes from the image and it uses absolute positioning, so setTricks places the label by hand
 * from configured offsets.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TricksPanel extends JPanel {
	
	JLabel tricks=null;
    final RemoteUser remoteUser;
    final long gameId;
    final CardOpponent opponent;

	TricksPanel(RemoteUser remoteUser, long gameId, CardOpponent opponent) {
        this.remoteUser = remoteUser;
        this.gameId = gameId;
        this.opponent = opponent;
		setOpaque(false);
		setLayout(null);
		
		
		ImageIcon bg=PropertyUtils.getImageIconProperty("vzjatki.img");
		
		
		this.setSize(bg.getIconWidth(),bg.getIconHeight());
		this.setPreferredSize(this.getSize());
		
		
		tricks=new JLabel("");
		
		Font font=PropertyUtils.getFontProperty("vzjatki.label.font.face","vzjatki.label.font.size").deriveFont(Font.BOLD);
		tricks.setFont(font);
		tricks.setForeground(PropertyUtils.getColorProperty("vzjatki.label.font.color"));
		tricks.setSize(tricks.getPreferredSize());
		
        JLabel bgLabel = new JLabel(bg);
        bgLabel.setSize(bgLabel.getPreferredSize());


        // The label is added before the background so it has the lower index and Swing paints it
        // on top.
        add(tricks);
        add(bgLabel);
        
	}

	public void setTricks(int val) {
		// Only makes the panel visible for a positive count; it never hides it.
		if(!isVisible()&&val>0) {
			setVisible(true);
		}
		
		tricks.setText(""+val);
		tricks.setSize(tricks.getPreferredSize());
		// The x offset is measured from the right edge, so the label's right side stays fixed as
		// the digit count grows. For example, width 80, offset 10 and label width 14 give x = 56.
		tricks.setLocation(
				this.getWidth()-PropertyUtils.getIntProperty("vzjatki.label.x")-tricks.getWidth(),
				PropertyUtils.getIntProperty("vzjatki.label.y")
		);
	}

	public int getTricks() {
		try {
			// Reads back the displayed text, so the initial empty label yields 0.
			return Integer.parseInt(tricks.getText());
		} catch(Exception e) {
			return 0;
		}
	}

}
