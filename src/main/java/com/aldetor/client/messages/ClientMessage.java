package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;

import java.io.Serializable;

/**
 * интерфейс сообщений от сервера
 */
public interface ClientMessage extends Serializable
{
    /**
     * обработка сообщения
     * @param remoteUser RemoteUser
     * @throws Exception
     */
    public void process(RemoteUser remoteUser) throws Exception;
}
