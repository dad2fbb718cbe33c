/*
 * Keeps a running score as a current value (last) and an accumulated total (lastTotal), plus a
 * short history of recorded values, each flagged as most recent or not. summarize appends the
 * current value to the history when it has changed, startNewSemestr folds the current value into
 * the total and empties the history, and copy moves only the two counters. fromXML and toXML carry
 * the counters and the history as option and record elements. getText draws the history as a row
 * or column of labels and colours the flagged ones, and main shows three sample values in a frame.
 */
package com.aldetor.server.pref;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.PuljaHorizontalRecord;
import com.aldetor.client.table.PuljaRecord;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.awt.Color;
import java.awt.Container;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The raw Vector holds PuljaEntryElement objects, so every read casts them.
 */
@SuppressWarnings("unchecked")
public class PuljaEntry implements Serializable, XMLSaveable {
  /**
   * History of entries, oldest first; add drops index 0 before appending, so after any add it
   * holds at most three entries.
   */
  private final Vector values = new Vector();
  private int last = 0;
  /**
   * Sum of earlier semesters' values, grown by startNewSemestr.
   */
  private int lastTotal = 0;

  public PuljaEntry() {
  }

  public PuljaEntry(int value) {
    set(value);
  }

  /**
   * Only the history is cleared, so if an option is missing, last or lastTotal keeps its previous
   * value; child nodes that are not elements are skipped, and records keep their document order.
   */
  public void fromXML(XMLElement parsed) {
    values.clear();
    for(int i = 0; i < parsed.getAttributesCount(); i++){
      Object o = parsed.getAttribute(i);
      if(o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if(element.getTagName().equals("option")) {
          if(element.getAttribute("name").equals("last")) {
            last = ObjectToScalar.toInt(element.getAttribute("value"));
          } else if(element.getAttribute("name").equals("last_total")) {
            lastTotal = ObjectToScalar.toInt(element.getAttribute("value"));
          }
        } else if(element.getTagName().equals("values")){
          for(int j = 0; j < element.getAttributesCount(); j++) {
            Object o1 = element.getAttribute(j);
            if(o1 instanceof XMLElement){
              XMLElement record = (XMLElement)o1;
              if(record.getTagName().equals("record")){
                int val = ObjectToScalar.toInt(record.getAttribute("value"));
                boolean isLast = ObjectToScalar.toBoolean(record.getAttribute("is_last"));
                PuljaEntryElement el = new PuljaEntryElement(val, isLast);
                values.add(el);
              }
            }
          }
        }
      }
    }
  }

  /**
   * The flag is ignored, and no enclosing element is written, so the caller wraps the result; the
   * layout matches what fromXML reads back.
   */
  public java.lang.String toXML(boolean b) {
    String xml = "<option name=\"last\" value=\"" + last + "\" />" + "<option name=\"last_total\" value=\"" + lastTotal + "\" />";
    xml += "<values>";
    for(int i = 0; i < values.size(); i++) {
      PuljaEntryElement el = (PuljaEntryElement) values.get(i);
      xml += "<record value=\"" + el.getValue() + "\" is_last=\"" + el.isLast() + "\" />";
    }
    xml += "</values>";
    return xml;
  }

  /**
   * Example: with 10, 20, 25 stored, add(30) removes 10 and leaves 20, 25, 30 with 30 flagged;
   * older flags stay until summarize clears them.
   */
  private void add(int p) {
    if(values.size() > 2)
      values.remove(0);
    values.add(new PuljaEntryElement(p, true));
  }

  /**
   * Example: history [5] with last 5 adds nothing; with last 8 it becomes [5, 8] with 8 flagged,
   * and with clearLast true the 5 loses its flag first.
   */
  public void summarize(boolean clearLast) {
    if(clearLast)
      for(int i = 0; i < values.size(); i++)
        ((PuljaEntryElement)values.get(i)).setLast(false);
    if(values.isEmpty()) {
      // A zero value is skipped only while the history is empty; once entries exist, a return to 0
      // is recorded.
      if(last != 0)
        add(last);
    } else {
      if(isDifferentThanLast())
        add(last);
    }
  }

  /**
   * Same sum as getCommonLastTotal: last 4 and lastTotal 10 give 14.
   */
  public int getCommonLast() {
    return last + lastTotal;
  }

  /**
   * lastElement throws on an empty Vector, so this is only called after summarize has checked
   * isEmpty.
   */
  private boolean isDifferentThanLast() {
    PuljaEntryElement el = (PuljaEntryElement) values.lastElement();
    return el.getValue() != last;
  }

  /**
   * Example: last 4 and lastTotal 10 give "4(10)".
   */
  public String toString() {
    return "" + last + "(" + lastTotal + ")";
  }

  /**
   * Changes only the current value; the history is unchanged until summarize runs.
   */
  public void set(int value) {
    last = value;
  }

  /**
   * Example: last 4 and lastTotal 10 become lastTotal 14 and last 0, with the history emptied.
   */
  public void startNewSemestr() {
    values.clear();
    lastTotal += last;
    last = 0;
  }

  public int getLastTotal() {
    return lastTotal;
  }

  /**
   * A vertical record stacks the labels on the Y axis, otherwise they run along X; each value
   * except the final one gets a trailing period, so [10, 20, 25] shows "10." "20." "25".
   */
  public JPanel getText(PuljaRecord record) {
    boolean isVertical = record.isVertical();
    JPanel pan = new JPanel();
    pan.setLayout(new BoxLayout(pan, isVertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    pan.setOpaque(false);
    pan.setBorder(new EmptyBorder(-3, 0, -3, 0));
    for(int j = 0; j < values.size(); j++) {
      PuljaEntryElement el = (PuljaEntryElement) values.elementAt(j);
      String text = "" + el.getValue();
      if(j != values.size() - 1) {
        text += ".";
      }
      JLabel label = createLabel(text);
      if(el.isLast()) {
        // Flagged entries override the colour that createLabel set.
        label.setForeground(PropertyUtils.getColorProperty("shot.last.font.color"));
      }
      pan.add(label);
    }
    pan.revalidate();
    return pan;
  }

  /**
   * Builds a transparent label with the font and colour from the shot.font properties.
   */
  public static JLabel createLabel(String text) {
    JLabel label = new JLabel(text);
    label.setBorder(new EmptyBorder(0, 0, 0, 0));
    label.setOpaque(false);
    label.setFont(PropertyUtils.getFontProperty("shot.font.face", "shot.font.size"));
    label.setForeground(PropertyUtils.getColorProperty("shot.font.color"));
    label.setOpaque(false);
    return label;
  }

  public int getLast() {
    return last;
  }

  public void setLast(int last) {
    this.lastTotal = last;

  }

  /**
   * Copies only the two counters; this entry's history is left as it was.
   */
  public void copy(PuljaEntry pulja) {
    this.last = pulja.last;
    this.lastTotal = pulja.lastTotal;
  }

  public int getCommonLastTotal() {
    return last + lastTotal;
  }

  /**
   * Calls the private add directly, so all three values are flagged and drawn in the last-entry
   * colour.
   */
  public static void main(String args[]) {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    Container contentPane = frame.getContentPane();
    contentPane.setBackground(Color.GREEN);
    PuljaEntry entry = new PuljaEntry();
    entry.add(10);
    entry.add(20);
    entry.add(25);
    PuljaRecord record = new PuljaHorizontalRecord(1L, new Vector(), 1);
    contentPane.add(entry.getText(record));
    frame.setSize(200,200);
    frame.setVisible(true);
  }
}
