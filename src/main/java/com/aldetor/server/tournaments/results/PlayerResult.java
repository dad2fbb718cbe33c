/*
 * Declares a player result type with no fields or methods, so its instances carry no state.
 */
package com.aldetor.server.tournaments.results;

public class PlayerResult {
}
