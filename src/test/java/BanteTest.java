/*
 * Checks Bante's lookups between gauges and diameters: nearest-row searches by diameter, and
 * lookups by a gauge that return a row's values, -1 or 0.0 when nothing matches.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BanteTest
{
	private Bante b=new Bante();

	@Test public void nearestRowByDiameter()
	{
		assertEquals(12.5,b.getNearb(0.76),0.0);
		assertEquals(25.0,b.getNearb(3.0),0.0);
		assertEquals(1.4,b.getNeard(1.41),0.0);
		assertEquals(b.getNearb(1.27),b.getBante(1.27),0.0);
	}

	@Test public void lookUpByBand()
	{
		assertEquals(1.45,b.getDiameter(24.5),0.0);
		assertEquals(0.9,b.getDiameter(0.9),0.0);
		assertEquals(15.3,b.getDiameter(15.3),0.0);
		assertEquals(1043.76,b.getFzn(15.0),0.0);
		// Although 15.3 comes back unchanged from getDiameter, getFzn expects -1 for it, so getFzn
		// needs a value that is in a row.
		assertEquals(-1,b.getFzn(15.3),0.0);
		assertEquals(129283.9,b.getDen(15.0),0.0);
		assertEquals(-1,b.getDen(30.0),0.0);
		assertEquals(0.725,b.getData(0,1),0.0);
		assertEquals(0.0,b.getData(27,1),0.0);
		assertEquals(0.0,b.getData(0,4),0.0);
	}
}
