package com.aldetor.server.pref;

/**
 * One step of the answering sequence after a contract: it tells whether the sequence is over and
 * which step follows a pass, a vist or a half-vist.
 */
public interface VistStep {
	public boolean isNextPolvista();
	public boolean isLast();
	public VistStep getPasStep() throws Exception;
	public VistStep getVistStep();
	public VistStep getPolvistaStep();
	public boolean isNormalStep();
	public boolean isPas();
}
