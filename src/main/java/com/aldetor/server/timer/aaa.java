/*
 * Declares an empty public class with no members.
 */
package com.aldetor.server.timer;

public class aaa{
}
