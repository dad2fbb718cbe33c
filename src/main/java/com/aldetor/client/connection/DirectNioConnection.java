/*
 * Declares an empty public class with no fields or methods.
 */
package com.aldetor.client.connection;

public class DirectNioConnection {
}
