/*
 * Models a kapo bid as a NumberOrder. It writes its own XML type marker, hands processing to the
 * belot state, and builds labels prefixed with the Kapo resource string and any kontra or rekontra
 * mark. During bazar it takes the suit of the previous order and the number of the highest one.
 * Package-private helpers expose the NumberOrder label and text, so a subclass can skip this
 * class's prefixes.
 */
package com.aldetor.server.belot;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.pref.AnsweringOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.VistStep;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class KapoOrder extends NumberOrder implements AnsweringOrder {
        public final static int KAPO_VALUE = 25;
        public final static int KAPO_S_RUKI_VALUE = 50;
        public KapoOrder() {
                super(-1, KAPO_VALUE, false);
        }
        public String toXML(boolean noName) {
                String s = "";
                if (!noName)
                        s = "<option name=\"type\" value=\"kapo_order\" />";
                // Super is called with noName true, so only this class's type option is emitted,
                // after the NumberOrder XML.
                return super.toXML(true) + s;
        }

        public void process(GameState s, TrickGameUser u) throws Exception {
                BelotGameState pass = (BelotGameState) s;
                BelotGameUser user = (BelotGameUser) u;
                pass.processKapo(user);
        }

        public int getTricks() {
                return -1;
        }

        public JComponent getLabel(boolean forTable) {
                if (forTable)
                        return getLabelForHeadPanel();
                FormLabel ret = (FormLabel) super.getLabel(forTable);
                ret.setText(RS.getString("Kapo") + " " + ret.getText());
                return ret;
        }

        protected JComponent getSuperLabelForHeadPanel() {
                return super.getLabelForHeadPanel();
        }

        public JLabel getLabelForHeadPanel() {
                String s = "K" + String.valueOf(number);
                // Rekontra is checked before kontra, so if both flags are set only the rekontra
                // prefix is shown.
                if (rekontra)
                        s = RS.getString("Rekontra") + " " + s;
                else if (kontra)
                        s = RS.getString("Kontra") + " " + s;
                // suit indexes TorgOptionButton.suits and must lie within its range.
                FormLabel n = new FormLabel(s, new ImageIcon(TorgOptionButton.suits[suit]));
                n.setHorizontalAlignment(SwingConstants.RIGHT);
                return n;
        }
        Component getSupergetLabel(boolean forTable) {
                return super.getLabel(forTable);
        }
        public VistStep getVistStep(VistStep prewVist) throws Exception {
                throw new Exception("incorrect");
        }
        public String toString() {
                return RS.getString("Kapo") + " " + super.toString();
        }

        String getSupertoString() {
                return super.toString();
        }

        public boolean isKapo() {
                return true;
        }

        public boolean isPas() {
                return false;
        }

  public Order getBazarOrder(Order prewOrder, Order highestOrder) {
    if (prewOrder != null) {
      // The previous order must be a NumberOrder or this cast throws; with no previous order the
      // current suit is kept.
      suit = ((NumberOrder) prewOrder).suit;
    }
    NumberOrder oo = (NumberOrder) highestOrder.getBazarOrder(prewOrder, null);
    // This instance is changed and returned: if highestOrder yields number 16, this kapo takes
    // number 16. A null highestOrder throws.
    number = oo.number;
    return this;
  }

}
