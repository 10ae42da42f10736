/**
 * Formula of straight mode. The target inharmonicity [cent] is a straight line in log through key
 * 49 (index 48), mirrored at the last wound key, and the tuning curve lets every double octave
 * beat at the given rate against that inharmonicity. Keys are indexed 0..87.
 */
public class TuningFormula2
{
	private final int KB=88;						//number of keys.鍵数
	private final int A37=36;
	private final int A49=48;
	private final int A61=60;
	private final int OCT2=24;
	private final double CENT=1200.0;
	private final double P4=16.0;					// 4th partial: inharmonicity grows with rank squared
	private double grade,pitch;
	private int wound;
	private LeastSquares lsq=new LeastSquares();		// for its number format and key frequencies

	public TuningFormula2()
	{
	}

	public void setGrade(double g)
	{
		grade=g;
	}
	public void setPitch(double p)
	{
		pitch=p;
	}
	public void setWound(int w)
	{
		wound=w;
	}

	/**
	 * Above the wound key pitch*exp(grade*(i-48)); from the wound key down the same slope rises
	 * again into the bass, pitch*exp(grade*(2*wound-i-48)).
	 */
	public double[] getInha()
	{
		double[] I=new double[KB];
		for(int i=0;i<KB;i++)
		{
			int n=i>wound ? i-A49 : 2*wound-i-A49;
			I[i]=pitch*Math.exp(grade*n);
		}
		return I;
	}

	/**
	 * Cents with key 49 at 0. A37..A61 lie on a straight line; each treble key is set against the
	 * key two octaves below and each bass key against the key two octaves above, so that the high
	 * key's fundamental lies beat [Hz] above the low key's 4th partial.
	 */
	public double[] getCurve(double beat)
	{
		double[] I=getInha();
		double[] f=new double[KB];
		double[] c=new double[KB];
		double ln2=Math.log(2.0);
		for(int i=0;i<KB;i++) f[i]=lsq.getFreq(i);

		double d=(CENT*Math.log(Math.pow(2.0,P4*I[A37]/CENT)+beat/f[A61])/ln2-I[A61])/OCT2;
		for(int i=A37;i<=A61;i++) c[i]=d*(i-A49);
		for(int i=A61+1;i<KB;i++)
		{
			double l=Math.pow(2.0,(c[i-OCT2]+P4*I[i-OCT2])/CENT);
			c[i]=CENT*Math.log(l+beat/f[i])/ln2-I[i];
		}
		for(int i=A37-1;i>=0;i--)
		{
			double h=Math.pow(2.0,(c[i+OCT2]+I[i+OCT2])/CENT);
			c[i]=CENT*Math.log(h-beat/f[i+OCT2])/ln2-P4*I[i];
		}
		return c;
	}

	public String toString()
	{
		return "grade:"+lsq.dform(grade)+" pitch:"+lsq.dform(pitch);
	}
}
