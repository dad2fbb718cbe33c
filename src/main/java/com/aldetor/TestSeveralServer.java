package com.aldetor;

import com.aldetor.client.Splash;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.resource.RS;

public class TestSeveralServer {

    public static void main(String[] args) {
        try {
            // Starts the server on its own thread, then waits two seconds before any client
            // connects.
            TestServer.main(new String[] {});
            Thread.sleep(2000);
            // Same argument layout as TestSeveral: host in args[0], then four login and password
            // pairs in args[1] to args[8]; all clients use port al.port (443).
            Splash frame1 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
            Splash frame2 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
            Splash frame3 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));
            Splash frame4 = new Splash(args[0], Integer.parseInt(System.getProperty("al.port", "443")));

            // a window is there once its client has the server's version
            while (frame1.window == null || frame2.window == null || frame3.window == null || frame4.window == null) Thread.sleep(1000);
            frame1.window.send(new LoginMessage(args[1], args[2], false, RS.getCurrentLocale()
                    .getLanguage()));
            frame2.window.send(new LoginMessage(args[3], args[4], false, RS.getCurrentLocale()
                    .getLanguage()));
            frame3.window.send(new LoginMessage(args[5], args[6], false, RS.getCurrentLocale()
                    .getLanguage()));
            frame4.window.send(new LoginMessage(args[7], args[8], false, RS.getCurrentLocale()
                    .getLanguage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
