/**
 * Table of the pure intervals that TuningKeyboard tunes by. Each row holds the interval's size in
 * keys and its two coinciding partial numbers: the low key's (the larger) and the high key's.
 */
public class Interval
{
	private final int KEYS=0;
	private final int HINT=1;
	private final int LINT=2;
	private final int table[][]=
			{
				{TuningKeyboard.OCT,  2, 1},	// octave 2:1
				{TuningKeyboard.OCT2, 4, 1}		// double octave 4:1
			};

	public Interval()
	{
	}

	/**
	 * Row index of the interval that spans the given number of keys, or -1 when no row does.
	 */
	public int getIinte(int keys)
	{
		for(int i=0;i<table.length;i++)
		{
			if(table[i][KEYS]==keys) return i;
		}
		return -1;
	}
	public int getIvalue(int inte)
	{
		return table[inte][KEYS];
	}
	public int getHint(int inte)
	{
		return table[inte][HINT];
	}
	public int getLint(int inte)
	{
		return table[inte][LINT];
	}
}
