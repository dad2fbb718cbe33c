/*
 * Runs the same threaded load as StressTest.main2, but both host and port come from the system
 * properties al.host and al.port, with the port defaulting to 443. main starts as many threads as
 * the first argument says. Each thread opens its own connection, sends a version update and then a
 * login, and idles forever, while main also loops forever.
 */
package com.aldetor.server;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.connection.ProxyConfigurator;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.UpdateVersionMessage;
import com.aldetor.client.resource.RS;

/**
 * Стресс-тест сервера.
 */
public class StressTest2 implements Runnable {

    static int thCount = 0;

    private static final MessageProcessor m_roc =
            new MessageProcessor() {
        public void process(Object message) throws Exception {
            message = null;
        }
    };

    public static void main(String[] args) throws Exception {
        // Integer.parseInt throws NumberFormatException if al.port is not a number, which stops
        // main before any thread starts.
        LightweightConnection c = new LightweightConnection(System.getProperty("al.host", "192.168.1.201"), Integer.parseInt(System.getProperty("al.port", "443")), ProxyConfigurator.getProxifiedConnection());
        c.setProcessor(new MessageProcessor() {
            public void process(Object message) throws Exception {
                message = null;
            }
        });

        int n = 0;
        int count = Integer.parseInt(args[0]);
        // The post-increment comparison runs the body exactly count times.
        while (n++ < count) {
            Thread th = new Thread(new StressTest2());
            th.start();
            Logger.log(Logger.COMMON, thCount++);
        }

        while (true) {
            Thread.sleep(200);
        }
    }

    public void run() {
        try {
            // Each thread parses the port again, so an exception here lands in the catch below and
            // ends only that thread.
            LightweightConnection c = new LightweightConnection(System.getProperty("al.host", "192.168.1.201"), Integer.parseInt(System.getProperty("al.port", "443")), ProxyConfigurator.getProxifiedConnection());
            c.setProcessor(m_roc);
            c.send(new UpdateVersionMessage(RS.getCurrentLocale().getLanguage()));
            c.send(new LoginMessage("tester", "PASSWORD", false, RS.getCurrentLocale().getLanguage()));
            while (true) {
                Thread.sleep(5000);
            }
        } catch (Exception e) {
        }
    }
};
