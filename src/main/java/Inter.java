/**
 * One interval between a low and a high key, with the partial numbers of its Interval row:
 * getHint() is the low key's partial and getLint() the high key's, 4 and 1 for a double octave.
 */
public class Inter
{
	private int lkey,hkey;
	private int hint,lint;

	public Inter(int lkey,int hkey,int inte)
	{
		Interval interval=new Interval();
		this.lkey=lkey;
		this.hkey=hkey;
		hint=interval.getHint(inte);
		lint=interval.getLint(inte);
	}

	public int getLkey()
	{
		return lkey;
	}
	public int getHkey()
	{
		return hkey;
	}
	public int getHint()
	{
		return hint;
	}
	public int getLint()
	{
		return lint;
	}
}
