/*
 * Same click handling, size and centre image as GammonDave. Its image table has five rows, indexed
 * by cipher minus 2, and positions 3 and 4 reuse the images of positions 1 and 2.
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

/**
 * GammonDave whose cipher grows by one on each doubling, from 2 up to 6.
 */
public class GammonDaveArithmetic extends JComponent implements GammonDaveInt {
  public static final Dimension SIZE = new Dimension(37, 41);
  private static final Image[][] IMAGE;
  private static final Image IMAGE_CENTER;
  private static final Map ValuesToIndex;
  private int m_position = -1;
  private int m_cipher = 1;
  private int m_maxDoubleTo;

  static{
    IMAGE = new Image[5][5];
    IMAGE_CENTER = GammonDave.IMAGE_CENTER;
    ValuesToIndex = new HashMap(6);
    for(int i = 0; i < IMAGE.length; i++) {
      int value = i + 2;
      Image[] images = IMAGE[i];
      ValuesToIndex.put(new Integer(value), new Integer(i));
      images[0] = PropertyUtils.getImage("sys/Nardi/kubik/cube_log_" + value + ".png");
      images[2] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "np.png");
      images[1] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "vl.png");
      images[4] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "np.png");
      images[3] = PropertyUtils.getImage("sys/Nardi/kubik/" + value + "vl.png");
    }// for

  }

  public GammonDaveArithmetic(int pCipher, BackgammonDaveAcceptor pAcceptor) {
    m_cipher = pCipher;
    setSize(SIZE);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        pAcceptor.triedDave(GammonDaveArithmetic.this);
      }
    });
    // The default of 7 makes canDoubleTo accept ciphers up to 6, the last row of the image table.
    m_maxDoubleTo = 7;
  }

  public GammonDaveArithmetic(int pCipher, BackgammonDaveAcceptor pAcceptor, int maxDoubleTo) {
    this(pCipher, pAcceptor);
    // The loop counts the binary digits of maxDoubleTo and uses that count as the limit. For 64 it
    // halves to 32, 16, 8, 4, 2, 1 and 0 in seven steps, giving 7 and ciphers up to 6. For 8 it
    // gives 4, so ciphers up to 3. Zero or a negative value gives 0, and canDoubleTo then refuses
    // every cipher.
    int cnt = 0;
    while(maxDoubleTo > 0){
      cnt++;
      maxDoubleTo /= 2;
    }
    m_maxDoubleTo = cnt;
  }

  public int getCipher() {
    return m_cipher;
  }

  public void paint(Graphics g) {
    if(m_cipher == 1) {
      g.drawImage(IMAGE_CENTER, 0, 0, this);
      return;
    }
    // The cipher picks the row through ValuesToIndex, and the position picks the column.
    g.drawImage(IMAGE[((Number)ValuesToIndex.get(new Integer(m_cipher))).intValue()][m_position], 0, 0, this);
  }

  public void setCipher(int pCipher, int pPosition) {
    m_position = pPosition;
    m_cipher = pCipher;
  }

  public int getDoubledCipher(int pCipher) {
    return pCipher + 1;
  }

  public boolean canDoubleTo(int pWantedCipher) {
    return pWantedCipher < m_maxDoubleTo;
  }

  public JComponent getComponent() {
    return this;
  }


  public int getPosition() {
    return m_position;
  }
}
