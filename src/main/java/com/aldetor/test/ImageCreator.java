/*
 * Shows a 400 by 200 frame holding one left-aligned button, and paint draws the image in im over
 * it once im is non-null.
 */
package com.aldetor.test;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;
import javax.swing.JFrame;

public class ImageCreator extends JFrame {
    Image im = null;
    public ImageCreator(){
        // Closing the window ends the JVM, so main can return right after construction.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
        JButton button = new JButton("fdsfds");
        getContentPane().add(button);
        setSize(400, 200);
        setVisible(true);
        new Thread(){
            public void run(){
                while(true){
                    im = getContentPane().createImage(200, 200);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
    public void paint(Graphics g){
        super.paint(g);
        // Draws the image scaled to 100 by 100 with its top-left corner at (100, 100); while im is
        // null only the normal frame painting happens.
        if (im != null)
            g.drawImage(im, 100,100, 100, 100, this);
    }

    public static void main(String[] args) {
        new ImageCreator();
    }
}
