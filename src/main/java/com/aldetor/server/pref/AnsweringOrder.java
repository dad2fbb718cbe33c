/*
 * Answer to a contract: flags a vist and yields the next vist step.
 */
package com.aldetor.server.pref;

public interface AnsweringOrder {

    boolean isVist();

    VistStep getVistStep(VistStep step) throws Exception;

}
