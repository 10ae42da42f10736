/*
 * Checks Wire's physics against written-out formulas: equal-tempered frequency from key and cent
 * offset, tension, stress and inharmonicity, and for wound wire a density that mixes copper and
 * steel.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WireTest
{
	@Test public void frequencyFollowsKeyAndCent()
	{
		Wire w=new Wire(60);
		assertEquals(880.0,w.getFreq(),1e-9);
		// addCent adds to the offset while setCent replaces it: 880 up 1200 cent is 1760, then set
		// to -1200 gives 440.
		w.addCent(1200);
		assertEquals(1760.0,w.getFreq(),1e-9);
		w.setCent(-1200);
		assertEquals(440.0,w.getFreq(),1e-9);
		assertEquals(27.5,new Wire(0).getFreq(),1e-9);
	}

	@Test public void plainWire()
	{
		Wire w=new Wire(48);
		w.setWire(410.0,15.5,0);
		assertFalse(w.isCopper());
		assertEquals(0.9,w.getDia(),0.0);
		assertEquals(7.85,w.getDensity(),0.0);
		// Tension pi*rho*f^2*L^2*d^2 in SI units: 7850 kg/m3, 0.41 m and 0.0009 m.
		double t=Math.PI*7850*440*440*0.41*0.41*0.0009*0.0009;
		assertEquals(t,w.getTension(),1e-9);
		assertEquals(t/9.80665204821,w.getGTension(),1e-9);
		assertEquals(t/1094.90*100,w.getLoad(),1e-9);
		assertEquals("[kgf/mm2]",t/9.80665204821/(Math.PI*0.45*0.45),w.getStress(),1e-9);
		// Inharmonicity 3.3e13*d^2/L^4/f^2 with the 0.9 mm diameter and 410 mm length in
		// centimetres, 0.09 and 41.
		assertEquals(3.3e13*0.0081/Math.pow(41,4)/(440*440),w.getInhar(),1e-12);
	}

	@Test public void woundWire()
	{
		Wire w=new Wire(0);
		w.setWire(1020.0,24.5,2.6);
		assertTrue(w.isCopper());
		assertEquals(1.45+2*2.6,w.getalld(),1e-9);
		// getAlld counts the copper at 0.94 of its size and getalld at full size, 1.45+4.888
		// against 1.45+5.2.
		assertEquals(1.45+2*0.94*2.6,w.getAlld(),1e-9);
		double md=Math.pow(w.getAlld()/2,2),sd=Math.pow(1.45/2,2);
		// Density is weighted by area: copper 6.9906 over the winding ring, steel 7.85 over the
		// core.
		double rho=(6.9906*(md-sd)+7.85*sd)/md;
		assertEquals(rho,w.getDensity(),1e-9);
		double t=Math.PI*rho*1000*27.5*27.5*1.02*1.02*Math.pow(w.getAlld()/1000,2);
		assertEquals(t,w.getTension(),1e-9);
		// the core's inharmonicity at the frequency its tension would give the bare core, times the
		// winding factor
		double plain=3.3e13*0.145*0.145/Math.pow(102,4)/(27.5*27.5*Math.pow(w.getAlld()/1.45,2)*rho/7.85);
		assertEquals(plain*(1+w.getAlld()/1.45/10),w.getInhar(),1e-9);
	}
}
