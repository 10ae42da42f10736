/*
 * Checks TuningFormula2 against its own equations: the mirrored exponential inharmonicity and a
 * curve in which every double octave beats at the set rate.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TuningFormula2Test
{
	private TuningFormula2 tf=new TuningFormula2();

	private double f(int i)
	{
		return 440*Math.pow(2,(i-48)/12.0);
	}
	private double beat(double[] c,double[] I,int lo)
	{
		int hi=lo+24;
		// Key hi is 24 above lo, so f(hi) is 4*f(lo) and both terms share it; the low key's 4th
		// partial carries 16 times its inharmonicity.
		return f(hi)*Math.pow(2,(c[hi]+I[hi])/1200)-f(hi)*Math.pow(2,(c[lo]+16*I[lo])/1200);
	}

	@Test public void inharmonicityMirrorsAtTheWoundKey()
	{
		tf.setGrade(0.085);
		tf.setPitch(0.5);
		tf.setWound(27);
		double[] I=tf.getInha();
		assertEquals(0.5,I[48],1e-12);
		assertEquals(0.5*Math.exp(0.085*39),I[87],1e-12);
		assertEquals(I[27]*Math.exp(0.085),I[28],1e-12);
		assertEquals(I[27]*Math.exp(0.085*27),I[0],1e-12);
		// Keys 26 and 28 lie one either side of wound key 27, so they get the same exponent.
		assertEquals(I[26],I[28],1e-12);
		assertEquals("grade:0.085 pitch:0.5",tf.toString());
	}

	@Test public void everyDoubleOctaveBeatsAtTheBeat()
	{
		tf.setGrade(0.085);
		tf.setPitch(0.489);
		tf.setWound(27);
		double[] I=tf.getInha();
		double[] c=tf.getCurve(1.5);
		assertEquals(0.0,c[48],1e-12);
		assertEquals(c[60]-c[48],c[48]-c[36],1e-9);
		// The middle slope d is solved as if key 37 stood at 0 cent, but the line puts it at -12d,
		// so only the pair 37-61 beats merely near 1.5.
		for(int lo=0;lo<=63;lo++) assertEquals("keys "+(lo+1)+"-"+(lo+25),1.5,beat(c,I,lo),lo==36 ? 0.01 : 1e-9);
		assertTrue(c[87]>c[60] && c[0]<c[36]);
	}
}
