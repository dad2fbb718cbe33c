/*
 * Represents a kontra answer to a numbered bid. It wraps the base NumberOrder and hands processing
 * to processKontra. For table display it marks the base order as kontra and returns the base
 * order's own label. It reports both value and tricks as -1, and startWithNewLevel returns true.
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

public class KontraOrder extends Order implements AnsweringOrder {
        private NumberOrder baseOrder;
        public KontraOrder(NumberOrder baseOrder) {
                this.baseOrder = baseOrder;
        }
        public int value() {
                return -1;
        }
        public void process(GameState s, TrickGameUser u, GameParty game) throws Exception {
                BelotGameState pass = (BelotGameState) s;
                BelotGameUser user = (BelotGameUser) u;
                pass.processKontra(user);
        }
        public String toXML(boolean noName) {
                // Only the type marker is written; nothing about the base order goes into this
                // XML.
                String s = "";
                if (!noName)
                        s = "<option name=\"type\" value=\"kontra_order\" />";
                return s;
        }
        public void fromXML(XMLElement e) {
        }
        public int getTricks() {
                return -1;
        }
        public JComponent getLabel(boolean forTable) {
                if (forTable) {
                        // This modifies the base order object itself before its table label is
                        // built.
                        baseOrder.setKontra();
                        return baseOrder.getLabel(true);
                }
                JLabel ret = new FormLabel(RS.getString("Kontra"));
                ret.setHorizontalAlignment(SwingConstants.CENTER);
                return ret;
        }
        public JLabel getLabelForHeadPanel() {
                // The cast holds only when the base order's table label is a JLabel, as
                // KapoOrder's head-panel label is.
                return (JLabel) getLabel(true);
        }
        public boolean isKontra() {
                return true;
        }

        public VistStep getVistStep(VistStep prewVist) throws Exception {
                throw new Exception("incorrect");
        }
        public String toString() {
                return RS.getString("Kontra");
        }

        public boolean isPas() {
                return false;
        }

  public Order getBazarOrder(Order prewOrder, Order highestOrder) {
    // Returns itself unchanged, whatever the previous and highest orders are.
    return this;
  }

  public boolean startWithNewLevel() {
    return true;
  }


}
