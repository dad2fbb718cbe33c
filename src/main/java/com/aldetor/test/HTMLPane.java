package com.aldetor.test;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

public class HTMLPane extends JFrame {

    public HTMLPane() {
        super();

        Container p = getContentPane();
        JTextPane pane = new JTextPane();
        // Setting the HTML content type and an HTMLDocument first makes setText parse the string
        // as HTML rather than plain text.
        pane.setContentType("text/html");
        pane.setStyledDocument(new HTMLDocument());
        pane.setText("<html><a>aaaa</a></html>");
        p.add(pane);
        pack();
    }

    public static void main(String[] args) {
        HTMLPane p = new HTMLPane();
        p.setDefaultCloseOperation(EXIT_ON_CLOSE);
        p.setVisible(true);
    }
}
