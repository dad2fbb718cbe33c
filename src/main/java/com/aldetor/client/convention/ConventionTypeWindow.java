/*
 * A marker type with no members, so implementing it adds no methods.
 */
package com.aldetor.client.convention;

public interface ConventionTypeWindow {

}
