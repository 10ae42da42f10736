/*
 * Designs all 88 keys from four base wires and checks TuningKeyboard: plain keys meet the target
 * inharmonicity, and each wound key is the longest that stays at or below it, one length step
 * shorter going over. Gauge and copper follow the base wires.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScaleCalculationTest
{
	private TuningKeyboard tk=new TuningKeyboard(88);
	private Wire[] tg=new Wire[88];

	/** Designs tk from the base wires the program starts with, put into tg. */
	static ScaleCalculation design(TuningKeyboard tk,Wire[] tg,boolean curve)
	{
		// Base wires at indices 0, 27, 48 and 87; the two bass ones are wound. design is static so
		// TuningKeyboardTest can reuse it.
		for(int i=0;i<88;i++) tg[i]=new Wire(i);
		tg[0].setWire(1020.0,24.5,2.6);
		tg[27].setWire(1090.0,17.0,0.2);
		tg[48].setWire(410.0,15.5,0);
		tg[87].setWire(52.0,12.0,0);
		ScaleCalculation sc=new ScaleCalculation(0,27,48,87,tk,tg,new TuningFormula2(),curve);
		sc.calcWire();
		return sc;
	}

	@Test public void stringsMeetTheTargetInharmonicity()
	{
		for(boolean curve:new boolean[]{false,true})
		{
			ScaleCalculation sc=design(tk,tg,curve);
			for(int i=28;i<88;i++) assertEquals(sc.getIbase(i),tk.getInha(i),1e-9);
			for(int i=0;i<28;i++)
			{
				assertTrue(tk.getInha(i)<=sc.getIbase(i));
				// The shortening is done in place; the next pass of the loop designs tk again from
				// scratch.
				tk.setLength(i,tk.getLength(i)-1);
				assertTrue("one step shorter passes the target",tk.getInha(i)>sc.getIbase(i));
			}
			assertEquals(52.0,tk.getLength(87),1e-9);
			assertEquals(410.0,tk.getLength(48),1e-9);
		}
		// In curve mode key 1's target is its base wire's own inharmonicity.
		assertEquals(tg[0].getInhar(),design(tk,tg,true).getIbase(0),1e-12);
	}

	@Test public void gaugesAndCopperFollowTheBaseWires()
	{
		design(tk,tg,false);
		assertEquals(24.5,tk.getGauge(0),0.0);
		assertEquals(17.0,tk.getGauge(27),0.0);
		assertEquals(2.6,tk.getCopper(0),1e-9);
		assertEquals(0.2,tk.getCopper(27),1e-9);
		// Gauges never rise from key to key except at index 28, where plain wire starts.
		for(int i=1;i<88;i++) assertTrue(tk.getGauge(i)<=tk.getGauge(i-1) || i==28);
		for(int i=28;i<88;i++) assertEquals(0.0,tk.getCopper(i),0.0);
		// Without copper on either bass base wire no key gets any.
		tg[0].setCopper(0);
		tg[27].setCopper(0);
		new ScaleCalculation(0,27,48,87,tk,tg,new TuningFormula2(),false).calcWire();
		for(int i=0;i<88;i++) assertEquals(0.0,tk.getCopper(i),0.0);
	}

	@Test public void copperSizes()
	{
		ScaleCalculation sc=new ScaleCalculation();
		// get_Copper gives a size from a list: 0.33 gives 0.35, 1.9 gives 1.85, 5.0 tops out at
		// 3.55, and 0.05 or less gives 0.
		assertEquals(0.35,sc.get_Copper(0.33),1e-9);
		assertEquals(1.85,sc.get_Copper(1.9),1e-9);
		assertEquals(2.6,sc.get_Copper(2.6),1e-9);
		assertEquals(3.55,sc.get_Copper(5.0),1e-9);
		assertEquals(0.0,sc.get_Copper(0.05),0.0);
		assertEquals(0.0,sc.get_Copper(-1.0),0.0);
	}
}
