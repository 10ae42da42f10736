/*
 * Fits a line in ln(inharmonicity) through keys 48 and 87: the slope is their log ratio over 39
 * keys, and getLSMA*exp(b*49) gives key 48's value back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LeastSquaresTest
{
	@Test public void lineThroughTwoKeysInLn()
	{
		LeastSquares l=new LeastSquares("Design",48,410.0,15.5,87,52.0,12.0);
		Wire w=new Wire(48);
		w.setWire(410.0,15.5,0);
		assertEquals(w.getInhar(),l.getInhar1(),1e-12);
		double b=Math.log(l.getInhar2()/l.getInhar1())/39;
		assertEquals(b,l.getLSMB(),1e-12);
		assertEquals(l.getInhar1(),l.getLSMA()*Math.exp(b*49),1e-9);
		assertEquals("Design 0.489 13.539 0.085",l.toString());
	}
}
