/*
 * An empty serializable reply whose fixed serialVersionUID keeps both ends able to read it;
 * getInstance builds a new object on each call.
 */
package com.aldetor.server.messages;

import java.io.Serializable;

public class SetupConnectionReplyMessage implements Serializable {

    private static final long serialVersionUID = 4638234327843218320L;

    public static SetupConnectionReplyMessage getInstance() {
        return new SetupConnectionReplyMessage();
    }
}
