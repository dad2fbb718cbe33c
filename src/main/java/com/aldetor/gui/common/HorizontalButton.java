/*
 * Builds tab-style buttons by rendering four state images from text through the inherited
 * drawButton and passing them to the constructor. create renders the up, down, disabled and
 * pressed images, then also sets the text on the button. The draw methods differ only in the
 * property group that supplies the edge images, body image, font and colours: main.tabs.1 for up,
 * 0 for down, 2 for disabled and -1 for pressed. offset is passed unchanged to drawButton.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Font;
import java.awt.Image;

public class HorizontalButton extends ChangingButton{
    /**
     * All four images are drawn from the same text t and offset off before the button exists, and
     * the same t also becomes the button text.
     */
    public static final HorizontalButton create(final String t, final int off){
        Image du = drawUp(t, off);
        Image dd = drawDown(t, off);
        Image ddis = drawDisabled(t, off);
        Image pressed = drawPressed(t, off);
        HorizontalButton horizontalButton = new HorizontalButton(du, dd, ddis, pressed);
        horizontalButton.setText(t);
        return horizontalButton;
    }

    /**
     * Up state reads the main.tabs.1 group, and the first drawButton argument is null as in the
     * other three draw methods.
     */
    protected static Image drawUp(final String tt, final int offset){
        return drawButton(null, tt, PropertyUtils.getStringProperty("main.tabs.1.img.left"), PropertyUtils.getStringProperty("main.tabs.1.img.right"), PropertyUtils.getStringProperty("main.tabs.1.img.body"), new Font(PropertyUtils.getStringProperty("main.tabs.1.font.face"), Font.BOLD, PropertyUtils.getIntProperty("main.tabs.1.font.size")), PropertyUtils.getColorProperty("main.tabs.1.font.shadowcolor"), PropertyUtils.getColorProperty("main.tabs.1.font.color"), offset);
    }

    protected static Image drawDown(final String tt, final int offset){
        return drawButton(null, tt, PropertyUtils.getStringProperty("main.tabs.0.img.left"), PropertyUtils.getStringProperty("main.tabs.0.img.right"), PropertyUtils.getStringProperty("main.tabs.0.img.body"), new Font(PropertyUtils.getStringProperty("main.tabs.0.font.face"), Font.BOLD, PropertyUtils.getIntProperty("main.tabs.0.font.size")), PropertyUtils.getColorProperty("main.tabs.0.font.shadowcolor"), PropertyUtils.getColorProperty("main.tabs.0.font.color"), offset);
    }

    protected static Image drawDisabled(final String tt, final int offset){
        return drawButton(null, tt, PropertyUtils.getStringProperty("main.tabs.2.img.left"), PropertyUtils.getStringProperty("main.tabs.2.img.right"), PropertyUtils.getStringProperty("main.tabs.2.img.body"), new Font(PropertyUtils.getStringProperty("main.tabs.2.font.face"), Font.BOLD, PropertyUtils.getIntProperty("main.tabs.2.font.size")), PropertyUtils.getColorProperty("main.tabs.2.font.shadowcolor"), PropertyUtils.getColorProperty("main.tabs.2.font.color"), offset);
    }

    /**
     * The pressed image uses the main.tabs.-1 corner image for both edges, but takes its font and
     * colours from the disabled group main.tabs.2.
     */
    protected static Image drawPressed(final String tt, final int offset){
        return drawButton(null, tt, PropertyUtils.getStringProperty("main.tabs.-1.img.corner"), PropertyUtils.getStringProperty("main.tabs.-1.img.corner"), PropertyUtils.getStringProperty("main.tabs.-1.img.body"), new Font(PropertyUtils.getStringProperty("main.tabs.2.font.face"), Font.BOLD, PropertyUtils.getIntProperty("main.tabs.2.font.size")), PropertyUtils.getColorProperty("main.tabs.2.font.shadowcolor"), PropertyUtils.getColorProperty("main.tabs.2.font.color"), offset);
    }

    public HorizontalButton(final Image up, final Image down, final Image disabled, final Image pressed){
        super(up, down, disabled, pressed);
    }

    /**
     * Constructors taking fewer images; ChangingButton decides what stands in for the states not
     * given.
     */
    public HorizontalButton(final Image up, final Image down, final Image disabled){
        super(up, down, disabled);
    }

    public HorizontalButton(final Image up, final Image down){
        super(up, down);
    }
    /**
     * Repaints straight after the state change so the image for the new enabled state is drawn at
     * once.
     */
    public void setEnabled(final boolean b){
        super.setEnabled(b);
        repaint();
    }
}
