/*
 * Wraps a bit mask of staff roles. Each constant is a distinct bit, so one value can carry several
 * roles. Each single-role query tests its own bit, and each grouped check is true when any role in
 * its group is set. For example, type 9 (BASIC_ARBITER | BASIC_JUDGE) gives true for isArbiter and
 * isJudge, and false for isManager.
 */
package com.aldetor.server;

import java.io.Serializable;

public class PersonalType implements Serializable
{
	public static final int	BASIC_ARBITER		= 1;
	public static final int	ADVANCED_ARBITER	= 1 << 1;
	public static final int	EXPERT_ARBITER		= 1 << 2;
	public static final int	BASIC_JUDGE			= 1 << 3;
	public static final int	EXPERT_JUDGE		= 1 << 4;
    public static final int BASIC_MANAGER       = 1 << 5;
    public static final int EXPERT_MANAGER      = 1 << 6;
    public static final int HELP_DESK           = 1 << 7;
    public static final int CONSOLE      		= 1 << 8;
    public static final int DEALER_1    		= 1 << 9;
    public static final int DEALER_2    		= 1 << 10;
	
	private final int type;

	public PersonalType(int type)
	{
		this.type = type;
	}
	
	private boolean isFlag(int flag)
	{
		// This is a nonzero test, so a flag argument holding several bits would match when any one
		// of them is set.
		return (type & flag) != 0;
	}
	
	public boolean isBasicArbiter()
	{
		return isFlag(PersonalType.BASIC_ARBITER);
	}
	
	public boolean isAdvancedArbiter()
	{
		return isFlag(PersonalType.ADVANCED_ARBITER);
	}
	
	public boolean isExpertArbiter()
	{
		return isFlag(PersonalType.EXPERT_ARBITER);
	}
	
	public boolean isBasicJudge()
	{
		return isFlag(PersonalType.BASIC_JUDGE);
	}
	
	public boolean isExpertJudge()
	{
		return isFlag(PersonalType.EXPERT_JUDGE);
	}
	
	public boolean isBasicManager()
	{
		return isFlag(PersonalType.BASIC_MANAGER);
	}
	
	public boolean isExpertManager()
	{
		return isFlag(PersonalType.EXPERT_MANAGER);
	}
	
	public boolean isHelpDesk()
	{
		return isFlag(PersonalType.HELP_DESK);
	}
	
	public boolean isConsole()
	{
		return isFlag(PersonalType.CONSOLE);
	}

	public boolean isDealer1()
	{
		return isFlag(PersonalType.DEALER_1);
	}

	public boolean isDealer2()
	{
		return isFlag(PersonalType.DEALER_2);
	}
	
	/**
	 * Any arbiter level counts here; the levels are independent bits, not ranks that include each
	 * other.
	 */
	public boolean isArbiter()
	{
		return isBasicArbiter() || isAdvancedArbiter() || isExpertArbiter();
	}
	
	public boolean isJudge()
	{
		return isBasicJudge() || isExpertJudge();
	}
	
	public boolean isManager()
	{
		return isBasicManager() || isExpertManager();
	}
	
	public boolean isDealer()
	{
		return isDealer1() || isDealer2();
	}
	
	public int getType()
	{
		return type;
	}
}
