/*
 * Upper-section scoring combination for one face value, held in number and expected to be 1 to 6.
 * It scores the dice showing that face and gives the maximum and a type index. It saves and
 * restores the face through an XML option. It also builds a small caption panel with that face's
 * icon.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.yahtzee.YahtzeeScorePanel;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class YahtzeeNumberCombination extends YahtzeeCombination {
    private int number;

    public YahtzeeNumberCombination(int number) {
        this.number = number;
    }

    public void fromXML(XMLElement parsed) {
        super.fromXML(parsed);
        // Scans every attribute for a nested option element named number. When several match, the
        // last one wins; when none matches, the constructor value stays.
        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement xel = (XMLElement) o;
                if (xel.getTagName().equals("option") && xel.getAttribute("name").equals("number")) {
                    number = ObjectToScalar.toInt(xel.getAttribute("value"));
                }
            }
        }
    }

    public String toXML(boolean fromSuper) {
        String xml = "";
        // The face option is written ahead of the base class XML, and fromXML reads the superclass
        // part first before scanning for it.
        xml += "<option " + "name=\"number\" " + "value=\"" + number + "\" />";
        return xml + super.toXML(true);
    }

    public int getPoints(int[] dices) {
        // Any hand that does not have exactly five dice scores zero.
        if (dices.length != 5) {
            return 0;
        }
        int sum = 0;
        // Example: with number 3 and dice 3,1,3,6,3, three matches each add 3, giving 9.
        for (int i = 0; i < dices.length; i++) {
            if (dices[i] == number) {
                sum += number;
            }
        }
        return sum;
    }

    public int getMaxPoints() {
        // All five dice show the face, for example 30 for sixes.
        return number * 5;
    }

    public int getType() {
        // Maps faces 1 to 6 onto indices 0 to 5; any other value gives -1.
        switch (number) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 2;
        case 4:
            return 3;
        case 5:
            return 4;
        case 6:
            return 5;
        default:
            return -1;
        }
    }

    public JPanel getCaptionPanel(YahtzeeTable table) {
        JPanel pan = new JPanel(null);
        pan.setBorder(new EmptyBorder(0, 0, 0, 0));
        pan.setOpaque(false);

        // Icons are indexed from zero, so face 1 uses diceIcons[0]; the face must be 1 to 6 to
        // index the array.
        JLabel diceValue = new JLabel(YahtzeeScorePanel.diceIcons[number - 1]);
        // The tool tip is looked up by a key built from the face, for example "All thrown 4s sum"
        // for fours.
        diceValue.setToolTipText(RS.getString("All thrown " + number + "s sum"));
        diceValue.setBorder(new EmptyBorder(-1, 0, -1, 0));
        // The panel has a null layout, so location and size are set by hand; both the label and
        // the panel are 18 by 19.
        diceValue.setLocation(0, 0);
        diceValue.setSize(18, 19);
        diceValue.setOpaque(false);
        pan.add(diceValue);
        pan.setSize(18, 19);

        return pan;
    }

    protected int getVerticalShift() {
        return 0;
    }

    public YahtzeeCombination copy() {
        return new YahtzeeNumberCombination(number);
    }

}
