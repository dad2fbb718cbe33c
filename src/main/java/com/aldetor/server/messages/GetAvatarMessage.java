/*
 * Downloads a user's avatar on a background thread and puts it on a label as a 34 by 34 picture.
 * The constructor starts the thread at once. The thread makes up to three attempts, ten seconds
 * apart, to reach and read the image, then frames it and sets the result on the label.
 */
package com.aldetor.server.messages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GetAvatarMessage implements ImageObserver{
    /**
     * The user id is appended to this base address, which the avatars.url system property can
     * override.
     */
    private static final String address = System.getProperty("avatars.url", "http://www.avatars.example/users_photos/avt_");
	private static final Color FRAME = new Color(30, 59, 25);
	private static final Color BACKGROUND = new Color(74, 134, 57);
	private static final int WIDTH = 34;
	private static final int HEIGHT = 34;
	private static final int ATTEMPTS_COUNT = 3;
	private static final int ATTEMPT_TIMEOUT = 10000;
    private BufferedImage oldImage;
	private BufferedImage newImage;
	private Graphics2D graphics;
	private boolean fileIsExists;
	private boolean connectionClosed;

	public GetAvatarMessage(final long userId, final JLabel avatar){
		new Thread("GetAvatarMessage - Thread"){
            public void run(){
                // An attempt counts only if both the plain connection and the ImageIO read
                // succeed; an attempt that fails either one sleeps ATTEMPT_TIMEOUT ms before the
                // next try.
                for (int i = 0; i < ATTEMPTS_COUNT; i++){
                    try {
	                    new URL(address + userId).openConnection().getInputStream();
                        fileIsExists = true;
                    } catch (IOException e) {
	                    fileIsExists = false;
                    }
                    try {
	                    oldImage = ImageIO.read(new URL(address + userId));
	                    connectionClosed = true;
	                } catch (IOException e) {
                        connectionClosed = false;
                    }
					if (fileIsExists && connectionClosed)   break;
	                else                                    try{Thread.sleep(ATTEMPT_TIMEOUT);}catch(InterruptedException e){}
                }
			    if (fileIsExists && connectionClosed)       createPicture();
				// If no download succeeded, getImageIcon returns null and the label keeps its
				// current icon.
				if (getImageIcon() != null)                 avatar.setIcon(getImageIcon());
		    }
		}.start();
	}

	/**
	 * Fills the canvas with the frame colour and draws the avatar at offset (1, 1), so one frame
	 * pixel stays along the top and left edges. It then paints pixels (0,0), (0,33), (33,0) and
	 * (33,33), the four corners, in the background colour.
	 */
	private void createPicture(){
		newImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		graphics = newImage.createGraphics();

		graphics.setColor(FRAME);
		graphics.fillRect(0,0,WIDTH,HEIGHT);
		graphics.drawImage(oldImage,1,1,this);

		graphics.setColor(BACKGROUND);
		drawPixel(0,0);
		drawPixel(0,WIDTH-1);
		drawPixel(HEIGHT-1,0);
		drawPixel(HEIGHT-1,WIDTH-1);
	}

	private void drawPixel(int x, int y){
		graphics.drawLine(x,y,x,y);
	}

	public Icon getImageIcon(){
		return fileIsExists && connectionClosed ? new ImageIcon(newImage) : null;
	}

	/**
	 * Returning false tells AWT that no further updates of the image are wanted; ImageIO.read
	 * already returns a fully loaded image.
	 */
	public boolean imageUpdate(java.awt.Image img, int infoflags, int x, int y, int width, int height) {
		return false;
	}
}
