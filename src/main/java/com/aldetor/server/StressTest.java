/*
 * Load driver with two entry points. main builds a local Server, registers a dummy user with id 1,
 * then initializes that player's data as many times as the first argument says, and exits. main2
 * starts that many threads, and each runs run(): it opens its own connection, sends a version
 * update and then a login, and keeps the connection open by sleeping forever. Incoming messages go
 * to a processor that discards them.
 */
package com.aldetor.server;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.connection.ProxyConfigurator;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.UpdateVersionMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.UserDataDB;

/**
 * Стресс-тест сервера.
 */
public class StressTest implements Runnable {

    static int thCount = 0;

    /**
     * Shared by every thread's connection; drops each incoming message unread.
     */
    private static final MessageProcessor m_roc =
            new MessageProcessor() {
        public void process(Object message) throws Exception {
            message = null;
        }
    };

    public static void main(String[] args) throws Exception {

        // инициализация драйвера поставщика JDBC
        Class.forName("org.postgresql.Driver");


        // the player data is read through a server of this process, with player 1 among its users
        Server server = new Server();
        server.m_connections.getUsersById().put(new Long(1), new UserDataDB().createDummyUserWithoutPassword(1, server));
        int count = Integer.parseInt(args[0]);
        for (int n = 0; n < count; n++) {
            // One dot per ten iterations as a progress mark; count 25 prints three dots, at n = 0,
            // 10 and 20.
            if (n % 10 == 0) {
                System.out.print(".");
            }
            PlayerDataDB.InitializePlayerData(1, "", server);
        }
        System.exit(0);
    }

    public static void main2(String[] args) throws Exception {
        LightweightConnection c = new LightweightConnection(System.getProperty("al.host", "192.168.1.201"), 443, ProxyConfigurator.getProxifiedConnection());
        c.setProcessor(new MessageProcessor() {
            public void process(Object message) throws Exception {
                message = null;
            }
        });

        int n = 0;
        int count = Integer.parseInt(args[0]);
        // n++ < count compares before incrementing, so exactly count threads start; count 0 starts
        // none.
        while (n++ < count) {
            Thread th = new Thread(new StressTest());
            th.start();
            Logger.log(Logger.COMMON, thCount++);
        }

        // Keeps main2 running indefinitely; the process has to be stopped from outside.
        while (true) {
            Thread.sleep(200);
        }
    }

    public void run() {
        try {
            LightweightConnection c = new LightweightConnection(System.getProperty("al.host", "192.168.1.201"), 443, ProxyConfigurator.getProxifiedConnection());
            c.setProcessor(m_roc);

            c.send(new UpdateVersionMessage(RS.getCurrentLocale().getLanguage()));
            c.send(new LoginMessage("tester", "PASSWORD", false, RS.getCurrentLocale().getLanguage()));
            // Sleeping forever holds this connection open, so the server carries count
            // simultaneous connections at once.
            while (true) {
                Thread.sleep(5000);
            }
        } catch (Exception e) {
        }
    }
};
