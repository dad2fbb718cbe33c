/*
 * Shows the back of a face-down card. The image path comes from the remote user's card look plus 1
 * for small cards or 2 otherwise, and a rotated copy is made next to it. The two factories first
 * reload both images into shared static fields, then wrap the plain or the rotated image in a
 * JLabel. Because the fields are static, each load replaces the images for every later card.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.RotatedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BackCardPicture extends CardPicture {
    private int layer = 0;
    private static ImageIcon BACK;
    private static ImageIcon newIcon;

    /**
     * Loads the back icon and its rotated version into static fields so that create() and
     * createRotated() can use them. Until some constructor or factory has run, both fields are null.
     */
    protected BackCardPicture() {
        String path = RemoteUser.getCardLook().getPath();
        int id = (RemoteUser.getCardSize().isSmall() ? 1
                : 2);
        BACK = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/rbshk.gif");
         newIcon = RotatedImage.getRotatedImage(BACK);

    }

    /**
     * loadIcons must run first: BACK is read as the argument before the constructor body reloads
     * it, so on the first call the argument would otherwise be null.
     */
    public static BackCardPicture create() {
        loadIcons();
        return new BackCardPicture(BACK);
    }

    private static void loadIcons() {
        String path = RemoteUser.getCardLook().getPath();
        int id = (RemoteUser.getCardSize().isSmall() ? 1
                : 2);
        BACK = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/rbshk.gif");
        newIcon = RotatedImage.getRotatedImage(BACK);
    }

    /**
     * Reloads both static icons again, then shows the icon it was given, which was chosen before
     * this reload. It sizes itself to the label's preferred size.
     */
    private BackCardPicture(ImageIcon icon) {
        String path = RemoteUser.getCardLook().getPath();
        int id = (RemoteUser.getCardSize().isSmall() ? 1
                : 2);
        BACK = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/rbshk.gif");
        newIcon = RotatedImage.getRotatedImage(BACK);
        add(new JLabel(icon));
        setSize(getPreferredSize());
    }

    public static BackCardPicture createRotated() {
        loadIcons();
        return new BackCardPicture(newIcon);
    }

    /**
     * Fixed values that every card back returns, whatever its image.
     */
    public int getAbsolute() {
        return -154;
    }

    public int getSuit() {
        return 4;
    }

    /**
     * Only stored here; it starts at 0.
     */
    public void setLayer(int i) {
        layer = i;
    }

    public int getLayer() {
        return layer;
    }

    public void fixLocation(int x, int y) {
        setLocation(x, y);
    }

}
