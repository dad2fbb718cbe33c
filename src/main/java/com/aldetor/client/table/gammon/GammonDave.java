/*
 * Clickable Dave component whose cipher doubles on each raise; its image table covers 2, 4 and so
 * on up to 64. Clicks are reported to the BackgammonDaveAcceptor given at construction. The cipher
 * and a caller-chosen position index select the image, and a cipher of 1 always shows the centre
 * image.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class GammonDave extends JComponent implements GammonDaveInt {
  public static final Dimension SIZE = new Dimension(37, 41);
  private static final Image[][] IMAGE;
  static final Image IMAGE_CENTER;
  private static final Map ValuesToIndex;


  private int m_position = -1;
  private int m_cipher = 1;
  private int m_maxDoubleTo;

  static {
    IMAGE = new Image[6][5];
    IMAGE_CENTER = PropertyUtils.getImage("sys/Nardi/kubik/cube_log.png");
    ValuesToIndex = new HashMap(6);
    for(int i = 0; i < IMAGE.length; i++) {
      Image[] images = IMAGE[i];
      // 2<<i maps rows 0 to 5 to ciphers 2, 4, 8, 16, 32 and 64; each row holds five images
      // indexed by position.
      int value = 2<<i;
      ValuesToIndex.put(new Integer(value), new Integer(i));
      images[0] = PropertyUtils.getImage("sys/Nardi/kubik/cube_log_" + value + ".png");
      images[2] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "np.png");
      images[1] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "vl.png");
      images[4] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "nl.png");
      images[3] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "vp.png");
    }
  }

  public GammonDave(int pCipher, BackgammonDaveAcceptor pAcceptor) {
    m_cipher = pCipher;
    setSize(SIZE);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        pAcceptor.triedDave(GammonDave.this);
      }
    });
    // A limit of 65 lets canDoubleTo accept every cipher up to 64.
    m_maxDoubleTo = 65; //fairly big
  }

  public GammonDave(int pCipher, BackgammonDaveAcceptor pAcceptor, int maxDoubleTo) {
    this(pCipher, pAcceptor);
    // Stored one higher so that maxDoubleTo itself passes the strict check in canDoubleTo. With
    // 16, ciphers up to 16 pass and 32 fails.
    m_maxDoubleTo = maxDoubleTo + 1;
  }

  public int getCipher() {
    return m_cipher;
  }

  public int getPosition() {
    return m_position;
  }

  public void paint(Graphics g) {
    if(m_cipher == 1) {
      g.drawImage(IMAGE_CENTER, 0, 0, this);
      return;
    }
    try {
      g.drawImage(IMAGE[((Number)ValuesToIndex.get(new Integer(m_cipher))).intValue()][m_position], 0, 0, this);
    }catch(Exception e){
      // no image for this cipher or position; nothing is drawn
    }
  }

  /**
   * Stores both values without repainting.
   */
  public void setCipher(int pCipher, int pPosition) {
    m_position = pPosition;
    m_cipher = pCipher;
  }

  public int getDoubledCipher(int pCipher) {
    return pCipher << 1;
  }

  public boolean canDoubleTo(int pWantedCipher) {
    return pWantedCipher < m_maxDoubleTo;
  }

  public JComponent getComponent() {
    return this;
  }
}
