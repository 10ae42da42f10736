/*
 * Checks beat tuning of a double octave, where tuneBeat moves one key until the pair beats just at
 * or below 1 Hz, and that stop ends a run started by startRun.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TuningKeyboardTest
{
	private TuningKeyboard tk=new TuningKeyboard(88);
	/**
	 * Row index of the 24-key interval, whose partials are 4 and 1.
	 */
	private int oct2=new Interval().getIinte(TuningKeyboard.OCT2);

	/** The high key's fundamental less the low key's 4th partial, inharmonicity growing with rank squared. */
	private double beat(int lo,int hi)
	{
		double h=tk.getFreq(hi)*Math.pow(2,tk.getInha(hi)/1200);
		double l=4*tk.getFreq(lo)*Math.pow(2,16*tk.getInha(lo)/1200);
		return h-l;
	}

	@Test public void tuneBeatBringsTheDoubleOctaveToTheBeat()
	{
		tk.setWire(63,194.5,14.0,0);
		tk.setWire(87,52.0,12.0,0);
		assertEquals(24,new Interval().getIvalue(oct2));
		assertEquals(beat(63,87),tk.getBeats(new Inter(63,87,oct2)),1e-9);
		// With true the low key 63 stays at 0 cent and the high key moves; the returned beat lies
		// in (0.97, 1.0].
		double b=tk.tuneBeat(true,new Inter(63,87,oct2));
		assertEquals(0.0,tk.getCent(63),0.0);
		assertEquals(b,beat(63,87),1e-9);
		assertTrue(b<=1.0 && b>1.0-0.03);

		tk.setWire(0,1020.0,24.5,2.6);
		tk.setWire(24,1000.0,18.0,0.5);
		// With false the high key 24 stays and the low key is lowered below 0 cent.
		b=tk.tuneBeat(false,new Inter(0,24,oct2));
		assertEquals(0.0,tk.getCent(24),0.0);
		assertTrue(tk.getCent(0)<0);
		assertEquals(b,beat(0,24),1e-9);
		assertTrue(b<=1.0 && b>1.0-0.03);
	}

	@Test public void stopEndsTheTuningRun() throws Exception
	{
		ScaleCalculationTest.design(tk,new Wire[88],false);
		tk.startRun(1.0);
		// isRun must be false right after stop, and the cent sum taken at 200 ms must still hold
		// at 600 ms.
		tk.stop();
		assertFalse(tk.isRun());
		Thread.sleep(200);
		double c=cents();
		Thread.sleep(400);
		assertEquals("no key is tuned after stop",c,cents(),0.0);
	}
	private double cents()
	{
		double s=0;
		for(int i=0;i<88;i++) s+=tk.getCent(i);
		return s;
	}
}
