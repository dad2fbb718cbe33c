/*
 * Startup window shown while the client connects. It opens a LightweightConnection over the
 * proxy-configured Connection and installs a processor that waits for a NewVersionMessage. Only
 * after that does it send an UpdateVersionMessage. When the reply arrives, it decompresses the
 * registration info, builds the MainFrame and disposes the splash; any setup failure waits 3 s and
 * exits.
 */
package com.aldetor.client;

import com.aldetor.client.connection.Connection;
import com.aldetor.client.connection.InnerIOException;
import com.aldetor.client.connection.ProxyConfigurator;
import com.aldetor.client.messages.UpdateVersionMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.MainFrame;
import com.aldetor.server.gamesave.compression.ZIPCompressor;
import com.aldetor.server.messages.NewVersionMessage;

import java.util.Map;

import javax.swing.JWindow;

public class Splash extends JWindow {

    public MainFrame window;

    public Splash(String ip, int port) {
        setVisible(true);
        try {

            Connection conn = ProxyConfigurator.getProxifiedConnection();
            // Subclassed so that every restore attempt first plays the disconnect sound.
            LightweightConnection lc = new LightweightConnection(ip, port, conn) {
                public void tryRestoreConnection() throws ServerConnectionClosedException, InnerIOException {
                    SoundPlayer.play("sound.disconnect");
                    super.tryRestoreConnection();
                }
            };
            lc.setProcessor(new MessageProcessor() {
                public void process(Object message) throws Exception {

                    // Any other message type is ignored by this processor.
                    if (message instanceof NewVersionMessage) {
                        NewVersionMessage ver = (NewVersionMessage) message;

                        ver.process();

                        // The compressed field is expected to decompress into a Map; anything else
                        // fails the cast, and processMessage logs it.
                        Map m_registrationInfo = (Map) ZIPCompressor.createDecompressedObject(ver.m_compressedInfo);
                        window = new MainFrame(lc, ver.m_version, ver.m_serverRuntimeStats, ver.m_news, m_registrationInfo);
                        dispose();
                    }
                }});
            // Sent last, so the processor is already in place when the reply arrives.
            lc.send(new UpdateVersionMessage(RS.getCurrentLocale().getLanguage()));

        } catch (Exception e) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
            }
            e.printStackTrace();
            dispose();
            System.exit(0);
        }
    }
}
