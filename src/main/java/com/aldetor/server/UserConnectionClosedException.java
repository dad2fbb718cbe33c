/*
 * Checked exception that only forwards its message to Exception.
 */
package com.aldetor.server;

class UserConnectionClosedException extends Exception
{
    public UserConnectionClosedException(String message) {
        super(message);
    }
}
