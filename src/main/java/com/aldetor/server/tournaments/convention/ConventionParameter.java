/*
 * Maps numeric option ids to objects that write one tournament setting into a Convention. A static
 * list holds one anonymous subclass per id, and each overrides updateConvention to copy its int
 * value into a field or setter of Convention, PrefConvention, BelotConvention, BuraConvention or
 * GammonConvention, casting as needed. Callers look an entry up with getParameter, set its value,
 * then call updateConvention on a convention of the matching type. getParameter hands out the
 * list's own objects, so a value set after one lookup is still there on the next.
 */
package com.aldetor.server.tournaments.convention;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PartiesOption;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.server.gammon.GammonConvention;

import java.util.Vector;

/**
 * Extends the constants class so the initializer below can name option ids without qualifying
 * them; the class is abstract, and the entries here are anonymous subclasses.
 */
public abstract class ConventionParameter extends ConventionOptionsConstants
{
	/**
	 * Registry of the entries built in the static block, filled once at class initialization and
	 * searched linearly by getParameter; as a raw Vector its elements must be cast on read.
	 */
	private final static Vector allParameters=new Vector();

	/**
	 * Runs once when the class is initialized, so the list is complete before any getParameter
	 * call; insertion order matters because lookup returns the first entry with a matching id.
	 */
	static
	{
		allParameters.add(new ConventionParameter(OPEN_SUPERVISION)
		{
			// Flag pattern used by most entries: a value of 1 sets the field true, and any other
			// value, including the default 0 or 2, sets it false.
			public void updateConvention(Convention conv)
			{
				conv.otkritoeNabljudenie=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(INDIVID_SUPERVISION)
		{
			public void updateConvention(Convention conv)
			{
				conv.individualjnoeNabljudenie=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(CLOSED_SUPERVISION)
		{
			public void updateConvention(Convention conv)
			{
				conv.zakritoeNabljudenie=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(MOVE_TIME)
		{
			public void updateConvention(Convention conv)
			{
				// Copies the raw value, so an entry never given a value writes 0 into hodLimit.
				conv.hodLimit=getValue();
			}
		});

		allParameters.add(new ConventionParameter(TIME_LIMIT)
		{
			// Empty body: the id resolves, but applying it leaves the convention unchanged.
			public void updateConvention(Convention conv)
			{
			}
		});

		allParameters.add(new ConventionParameter(PULJA_LENGTH)
		{
			// This and the Pref entries after it cast conv to PrefConvention with no type check,
			// so passing any other Convention subclass throws ClassCastException.
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).dlinaVista=getValue();
			}
		});

		allParameters.add(new ConventionParameter(SHOW_SCORE)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).shot=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(BP_GAMES)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).mizerBP=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(PRIKUP_V_MORDU)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).vmordu=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(FAST_TRICKS)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).bistrie=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(WIDOW_MIZER_OPEN)
		{
			public void updateConvention(Convention conv)
			{
			}
		});

		allParameters.add(new ConventionParameter(MIZER_12)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).mizerPopolam=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(ZHLOBSKIJ_VIST)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).vistZhlobskij=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(LONG_VIST)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).vistDlinnij=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(STALINGRAD)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).stalingrad=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(DESJATERNAJA)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).desjaternaja=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(OTVETSTVENNIJ)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).otvetstv2oj=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(PRIKUPNOJ_ZA_0)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).za0=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(NONVISTED_EXIT_PASS)
		{
			// The three exit entries and EXIT_PASS_WON_MIZER call setters on the raspas object
			// instead of writing fields, so raspas must be non-null when they run.
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).raspas.setVihodNevistovannoj(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(EXIT_PASS_ANY_PLAYED)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).raspas.setVihodLjuboj(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(EXIT_PASS_6_7)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).raspas.setVihod6oj(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(HILL_DIVIDE_2)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).goraNa2=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(WIDOW_PASS_OPEN)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).prikupNaRaspasah=(getValue()==1);
			}
		});

		// Numeric entries like this one store the value unchanged instead of turning it into a
		// flag.
		allParameters.add(new ConventionParameter(SEMESTR)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).semestr=getValue();
			}
		});

		allParameters.add(new ConventionParameter(EXIT_PASS_WON_MIZER)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).raspas.setMizerVihod(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(BEZ3H)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).bez3h=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(BONUSI)
		{
			public void updateConvention(Convention conv)
			{
				((PrefConvention)conv).bonusi=getValue();
			}
		});

		// Entries from DOEZD to CONSTR_VIST cast conv to BelotConvention and write its fields.
		allParameters.add(new ConventionParameter(DOEZD)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).doezd=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(VIEZD)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).viezd=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(POLUBAIT)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).polubait=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(RAMKI_7)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).ramki7=(getValue()==1);
			}
		});

		// Copies the raw value into beru rather than testing it against 1.
		allParameters.add(new ConventionParameter(BERU)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).beru=getValue();
			}
		});

		allParameters.add(new ConventionParameter(PASS_4_REDIAL)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).pas3=getValue();
			}
		});

		allParameters.add(new ConventionParameter(MAX_POINTS)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).debercMaxScore=getValue();
			}
		});

		allParameters.add(new ConventionParameter(KAPO)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).kapo=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(CLEAN)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).cleanGame=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(RAMKI_8)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).ramki8=getValue();
			}
		});

		allParameters.add(new ConventionParameter(PASSES)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).pas3=getValue();
			}
		});

		allParameters.add(new ConventionParameter(VK)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).vk=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(VK_START)
		{
			// Builds a new PartiesOption from the value on every call, replacing whatever vkRange
			// held before.
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).vkRange=new PartiesOption(getValue());
			}
		});

		allParameters.add(new ConventionParameter(CONSTR_VIST)
		{
			public void updateConvention(Convention conv)
			{
				((BelotConvention)conv).vistKonstr=(getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(GAME_TYPE_GAMMON)
		{
			public void updateConvention(Convention conv)
			{
				// do nothing
			}
		});

		// Entries from FISHER_CLOCK_ON to DAVE_PROGRESSION, except MARS, cast conv straight to
		// GammonConvention.
		allParameters.add(new ConventionParameter(FISHER_CLOCK_ON)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).fisher_clock = (getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(FISHER_CLOCK)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).fisher_clock_value = getValue();
			}
		});

		allParameters.add(new ConventionParameter(MARS)
		{
			public void updateConvention(Convention conv)
			{
				// The only entry that checks the runtime type: it writes mars for a
				// BelotConvention or smarsom for a GammonConvention, and leaves any other
				// convention unchanged without a cast error.
				if( conv instanceof BelotConvention )
					((BelotConvention)conv).mars = (getValue()==1);
				else if( conv instanceof GammonConvention )
					((GammonConvention)conv).smarsom = (getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(KOKS)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).skoksom = (getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(DOUBLE)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).sudvoeniem = (getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(MAX_DOUBLE)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).maxdoubleto = getValue();
			}
		});

		allParameters.add(new ConventionParameter(AUTO_DOUBLE)
		{
			// autodouble is true for every value except 1, and the same value also goes into
			// maxautodouble; for example, 4 gives autodouble true and maxautodouble 4, while 1
			// gives false and 1.
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).autodouble = (getValue()!=1);
				((GammonConvention)conv).maxautodouble = getValue();
			}
		});

		allParameters.add(new ConventionParameter(BIVER)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).biver = (getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(DAVE_PROGRESSION)
		{
			public void updateConvention(Convention conv)
			{
				((GammonConvention)conv).daveprogression_arithmetic = (getValue()==1);
			}
		});

		allParameters.add(new ConventionParameter(GAME_TYPE_OTHERS)
		{
			public void updateConvention(Convention conv)
			{
				// do nothing
			}
		});

		// The Bura entries go through setters: setMolodkaOutOfTurn receives a flag, while the two
		// after it receive the raw value.
		allParameters.add(new ConventionParameter(MOLODKA)
		{
			public void updateConvention(Convention conv)
			{
				((BuraConvention)conv).setMolodkaOutOfTurn(getValue() == 1);
			}
		});

		allParameters.add(new ConventionParameter(TUZOVAJA_BURA)
		{
			public void updateConvention(Convention conv)
			{
				((BuraConvention)conv).setTuzovajaBura(getValue());
			}
		});

		allParameters.add(new ConventionParameter(WRONG_DOEZD)
		{
			public void updateConvention(Convention conv)
			{
				((BuraConvention)conv).setWrongDoezd(getValue());
			}
		});

		allParameters.add(new ConventionParameter(DAVE)
		{
			public void updateConvention(Convention conv)
			{
				//do nothing
			}
		});

		allParameters.add(new ConventionParameter(DAVE_LIMIT)
		{
			public void updateConvention(Convention conv)
			{
				//do nothing
			}
		});

	}

	/**
	 * Key that getParameter compares with ==; the value is fixed at construction.
	 */
	private final long id;
	/**
	 * Current setting, starting at 0; because lookups return this same object, the value persists
	 * until setValue is called again.
	 */
	private int value=0;

	/**
	 * Starts the value at 0 by delegating to the two-argument constructor.
	 */
	protected ConventionParameter(long id)
	{
		this(id,0);
	}

	protected ConventionParameter(long id,int value)
	{
		this.id=id;
		this.value=value;
	}

	public long getId()
	{
		return id;
	}

	/**
	 * Must be called before updateConvention, which reads this value; nothing checks its range.
	 */
	public void setValue(int value)
	{
		this.value=value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Each entry writes getValue into its own target on conv, which must be of the subclass that
	 * entry casts to.
	 */
	public abstract void updateConvention(Convention conv);

	/**
	 * Scans the list in insertion order and returns the list's own object, not a copy, or null for
	 * an id no entry has, such as 0 or 400. An id that several entries share, such as 1
	 * (OPEN_SUPERVISION, GAME_TYPE_OTHERS, MOLODKA, TUZOVAJA_BURA, WRONG_DOEZD, DAVE, DAVE_LIMIT),
	 * resolves to the first one added, OPEN_SUPERVISION.
	 */
	public static ConventionParameter getParameter(long typeId)
	{
		for (int i=0;i<allParameters.size();i++)
		{
			ConventionParameter parameter=(ConventionParameter)allParameters.elementAt(i);
			if (parameter.getId()==typeId)
				return parameter;
		}
		return null;
	}
}
