/*
 * Represents a rekontra answer to a numbered bid. It wraps the base NumberOrder and dispatches to
 * processRekontra. For table display it marks the base order as rekontra and returns that order's
 * label, so a kapo shows the Rekontra prefix ahead of its own text. It reports both value and
 * tricks as -1.
 */
package com.aldetor.server.belot;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.AnsweringOrder;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.VistStep;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class RekontraOrder extends Order implements AnsweringOrder {
        private NumberOrder baseOrder;
        public RekontraOrder(NumberOrder baseOrder) {
                this.baseOrder = baseOrder;
        }

        public int value() {
                return -1;
        }
        public boolean isRekontra() {
                return true;
        }
        public String toXML(boolean noName) {
                // Writes only the type marker; the base order is not included in the XML.
                String s = "";
                if (!noName)
                        s = "<option name=\"type\" value=\"rekontra_order\" />";
                return s;
        }

        public void fromXML(XMLElement e) {
        }
        public void process(GameState s, TrickGameUser u,GameParty game) throws Exception {
                BelotGameState pass = (BelotGameState) s;
                BelotGameUser user = (BelotGameUser) u;
                pass.processRekontra(user);
        }
        public int getTricks() {
                return -1;
        }
        public JComponent getLabel(boolean forTable) {
                if (forTable) {
                        // This changes the base order itself. Because KapoOrder checks rekontra
                        // first, this prefix wins even if kontra was set earlier.
                        baseOrder.setRekontra();
                        return baseOrder.getLabel(true);
                }
                JLabel ret = new FormLabel(RS.getString("Rekontra"));
                ret.setHorizontalAlignment(SwingConstants.CENTER);
                return ret;
        }
        public JLabel getLabelForHeadPanel() {
                // Relies on the base order's table label being a JLabel.
                return (JLabel) getLabel(true);
        }

        public VistStep getVistStep(VistStep prewVist) throws Exception {
                throw new Exception("incorrect");
        }
        public String toString() {
                return RS.getString("Rekontra");
        }

        public boolean isPas() {
                return false;
        }

}
