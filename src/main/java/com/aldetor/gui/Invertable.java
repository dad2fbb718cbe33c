/*
 * Declares lock and unlock calls that each take an inversion flag.
 */
package com.aldetor.gui;

public abstract interface Invertable
{
	public void lockInversion(boolean inversion);
	public void unlockInversion(boolean inversion);
}
