/*
 * A kapo variant with number 50 that writes its own XML type marker, dispatches to
 * processKapoSRuki, and prefixes its labels with the KR resource string instead of Kapo.
 */
package com.aldetor.server.belot;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.pref.AnsweringOrder;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.VistStep;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class KapoSRukiOrder extends KapoOrder implements AnsweringOrder {
        public KapoSRukiOrder() {
                // KapoOrder's constructor has already set number to KAPO_VALUE; this overwrites it
                // with KAPO_S_RUKI_VALUE, 50.
                number = KAPO_S_RUKI_VALUE;
        }
        public String toXML(boolean noName) {
                String s = "";
                if (!noName)
                        s = "<option name=\"type\" value=\"kapo_one_hand_order\" />";
                // KapoOrder.toXML(true) adds the NumberOrder XML without the kapo_order marker, so
                // only kapo_one_hand_order appears.
                return super.toXML(true) + s;
        }
        public boolean isKapo() {
                return true;
        }
        public boolean isKapoSRuki() {
                return true;
        }
        public void process(GameState s, TrickGameUser u) throws Exception {
                BelotGameState pass = (BelotGameState) s;
                BelotGameUser user = (BelotGameUser) u;
                pass.processKapoSRuki(user);
        }
        public int getTricks() {
                return -1;
        }
        public JComponent getLabel(boolean forTable) {
                if (forTable)
                        return getLabelForHeadPanel();
                // getSupergetLabel reaches NumberOrder's label directly, skipping KapoOrder's Kapo
                // prefix, so the text carries only the KR prefix.
                FormLabel ret = (FormLabel) getSupergetLabel(forTable);
                ret.setText(RS.getString("KR") + " " + ret.getText());
                return ret;
        }
        public JLabel getLabelForHeadPanel() {
                // With the default number this gives the KR string followed by 50, preceded by
                // Rekontra or Kontra when those flags are set.
                String s = RS.getString("KR") + String.valueOf(number);
                if (rekontra)
                        s = RS.getString("Rekontra") + " " + s;
                else if (kontra)
                        s = RS.getString("Kontra") + " " + s;
                FormLabel n = new FormLabel(s, new ImageIcon(TorgOptionButton.suits[suit]));
                n.setHorizontalAlignment(SwingConstants.RIGHT);
                return n;
        }
        public VistStep getVistStep(VistStep prewVist) throws Exception {
                throw new Exception("incorrect");
        }
        public String toString() {
                // Uses NumberOrder's text for the same reason getLabel bypasses KapoOrder.
                return RS.getString("KR") + " " + getSupertoString();
        }
        public boolean isPas() {
                return false;
        }
}
