/*
 * Each test builds a fresh window, lays it out by hand and paints it off screen, then reads the
 * fields the paint fills in. Controls are found by walking the component tree in order, buttons by
 * text or border title, and a text field is the component right after its label or button. Mouse
 * events go straight to the graph panel at the pixel column of a key, and saved files land in a
 * temporary folder that JUnit removes after each test.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Design window, run headless: the panel is laid out, painted into an image (the
 * paint designs the scale) and driven through its controls.
 */
public class DesignTest
{
	@Rule public TemporaryFolder tmp=new TemporaryFolder();
	private Design d;
	private Design.PaintGraph pg;

	@Before public void open()
	{
		d=new Design();
		d.setSize(600,570);
		// No frame is ever shown, so nothing else lays the panel out; without this every child
		// keeps zero size.
		layout(d);
		// The first PaintGraph in tree order is the panel that gets the mouse events.
		pg=find(Design.PaintGraph.class).get(0);
		// Painted once so the fields and data line hold the start design before any test reads
		// them.
		paint();
	}

	private static void layout(Component c)
	{
		if(c instanceof Container)
		{
			((Container)c).doLayout();
			// Parents are laid out before their children, so each child works from the size just
			// given to it.
			for(Component k:((Container)c).getComponents()) layout(k);
		}
	}
	private void paint()
	{
		BufferedImage im=new BufferedImage(600,570,BufferedImage.TYPE_INT_RGB);
		Graphics g=im.getGraphics();
		d.printAll(g);
		g.dispose();
	}
	private <T> List<T> find(Class<T> type)
	{
		List<T> l=new ArrayList<>();
		collect(d,type,l);
		return l;
	}
	private static <T> void collect(Component c,Class<T> type,List<T> l)
	{
		if(type.isInstance(c)) l.add(type.cast(c));
		if(c instanceof Container) for(Component k:((Container)c).getComponents()) collect(k,type,l);
	}
	private AbstractButton button(String text)
	{
		for(AbstractButton b:find(AbstractButton.class))
		{
			// Some buttons show their name as a titled border instead of text, so either one
			// counts as a match.
			boolean titled=b.getBorder() instanceof TitledBorder && ((TitledBorder)b.getBorder()).getTitle().equals(text);
			// The first match in tree order wins, so of two buttons with the same text only the
			// earlier can be found.
			if(b.getText().equals(text) || titled) return b;
		}
		throw new AssertionError("no button "+text);
	}
	private void click(String text)
	{
		// doClick(0) fires at once; the paint afterwards brings the fields up to date, since a
		// field can still show a click's message until then.
		button(text).doClick(0);
		paint();
	}
	/** The text field after a label, or after the Save button for the file name. */
	private JTextField field(String label)
	{
		for(JComponent c:find(JComponent.class))
		{
			boolean named=(c instanceof JLabel && ((JLabel)c).getText().equals(label))
				|| (c instanceof AbstractButton && ((AbstractButton)c).getText().equals(label));
			if(named)
			{
				Component[] cs=c.getParent().getComponents();
				// The next sibling is cast, so a layout where something else follows the label
				// fails with ClassCastException; the Save field holds both file names and
				// messages.
				for(int i=0;i<cs.length-1;i++) if(cs[i]==c) return (JTextField)cs[i+1];
			}
		}
		throw new AssertionError("no field "+label);
	}
	private String dataLine()
	{
		// The data line is the first read-only field; null when there is none, and callers then
		// fail in startsWith.
		for(JTextField t:find(JTextField.class)) if(!t.isEditable()) return t.getText();
		return null;
	}
	private void mouse(int id,int key)
	{
		// Centre of the key's column: (key-1-STT+0.5) times the column width, DX in the wire view
		// and DK otherwise. Key 63 with STT 62 gives half a column.
		int x=(int)((key-1-d.STT+0.5)*(d.DISP==Design.WIRE ? pg.DX : pg.DK));
		// Click count is 1 for a press and 0 for a move.
		pg.dispatchEvent(new MouseEvent(pg,id,0L,0,x,20,id==MouseEvent.MOUSE_PRESSED ? 1 : 0,false));
	}
	/** Turns cursor tracking on, points at a 1-based key and turns tracking off again. */
	private void select(int key)
	{
		// The first press turns tracking on and the second turns it off, so later moves leave the
		// selection in place.
		mouse(MouseEvent.MOUSE_PRESSED,key);
		mouse(MouseEvent.MOUSE_MOVED,key);
		mouse(MouseEvent.MOUSE_PRESSED,key);
		paint();
	}
	private List<String> save(String name) throws Exception
	{
		File f=new File(tmp.getRoot(),name);
		field("Save").setText(f.getPath());
		click("Save");
		// A file that was never written fails here with an IOException.
		return Files.readAllLines(f.toPath());
	}

	@Test public void startDesignsAllKeysFromTheBaseWires()
	{
		// The start design puts key 49 at 440 Hz with an inharmonicity of 0.4886 cent.
		assertTrue(dataLine(),dataLine().startsWith("49(A)440.0[Hz] (1/8.0=51.25[mm])0.4886[cent]"));
		assertEquals("410.0",field("Length:").getText());
		for(int i=0;i<Design.KB;i++)
		{
			// Row 1 of get_data is the gauge and row 2 the copper; the first 28 keys are wound,
			// the rest plain.
			double g=d.get_data(1,i);
			assertTrue(g>=12.0 && g<=25.0);
			assertEquals("copper of key "+(i+1),i<28,d.get_data(2,i)>0);
			assertTrue(d.getInha(i)>0);
		}
		// Key 88 keeps its base length 52 and key 1 its base gauge and copper, while key 1's
		// length is designed and only bounded.
		select(88);
		assertEquals("52.0",field("Length:").getText());
		select(1);
		assertEquals("24.5",field("Gauge:").getText());
		assertEquals("2.6",field("Copper:").getText());
		double len=Double.parseDouble(field("Length:").getText());
		assertTrue(len>950 && len<1050);
	}

	@Test public void zoomAndScrollMoveTheKeyWindow()
	{
		JScrollBar sb=find(JScrollBar.class).get(0);
		// Each "> <" shows fewer keys, 88 to 44, 26 and 13; "< >" steps back up through 26, 52 and
		// 88.
		click("> <");
		assertEquals(44,sb.getVisibleAmount());
		click("> <");
		click("> <");
		assertEquals(13,sb.getVisibleAmount());
		click("< >");
		assertEquals(26,sb.getVisibleAmount());
		// With 26 keys shown the first key can be at most 88-26=62, so the value 80 ends at 62.
		sb.setValue(80);
		assertEquals(62,d.STT);
		paint();
		select(63);
		assertTrue(dataLine().startsWith("63(H)"));
		// Widening to 52 keys pulls the scroll value back to 36, which is 88-52.
		click("< >");
		assertEquals(52,sb.getVisibleAmount());
		assertEquals(36,sb.getValue());
		click("< >");
		assertEquals(88,sb.getVisibleAmount());
		assertEquals(0,sb.getValue());
	}

	@Test public void setStoresTheFieldsIntoTheSelectedKey()
	{
		mouse(MouseEvent.MOUSE_PRESSED,60);
		mouse(MouseEvent.MOUSE_MOVED,60);
		mouse(MouseEvent.MOUSE_PRESSED,60);
		// A move after the second press must not change the selected key 60.
		mouse(MouseEvent.MOUSE_MOVED,10);
		paint();
		assertTrue("a second press stops tracking",dataLine().startsWith("60(Gis)"));
		field("Gauge:").setText("16.0");
		click("Set");
		// Key 60 is no base key, so its gauge stays as typed.
		assertEquals("an ordinary key keeps its edit","16.0",field("Gauge:").getText());

		select(80);
		String len80=field("Length:").getText();
		select(88);
		// Key 88 is a base key, so changing its length designs the scale again: key 80's length
		// changes while key 49 keeps 410.
		field("Length:").setText("60");
		click("Set");
		assertEquals("60.0",field("Length:").getText());
		select(80);
		assertNotEquals("a base key designs the scale again",len80,field("Length:").getText());
		select(49);
		assertEquals("410.0",field("Length:").getText());

		// Gauge 40 is out of range: the field reads "over" right after the click, and the next
		// paint shows key 49's gauge 15.5 again.
		field("Gauge:").setText("40");
		button("Set").doClick(0);
		assertEquals("over",field("Gauge:").getText());
		paint();
		assertEquals("15.5",field("Gauge:").getText());
		field("Length:").setText("abc");
		click("Set");
		// An unreadable length puts the message "Length ?" into the Save field.
		assertEquals("Length ?",field("Save").getText());
	}

	@Test public void curveSwitchesTheTargetInharmonicity()
	{
		select(1);
		double straight=d.getInha(0);
		click(" Curve ");
		assertTrue(d.CURVEsw);
		select(1);
		String line=dataLine();
		// The number after "temp:" is read as key 1's base inharmonicity, which curve mode designs
		// key 1 to within 0.01 cent.
		double base=Double.parseDouble(line.substring(line.indexOf("temp:")+5));
		assertEquals("curve mode designs key 1 to its base wire",base,d.getInha(0),0.01);
		assertTrue(Math.abs(straight-base)>0.05);
		click("Straight");
		// Back in straight mode key 1's value returns exactly.
		assertEquals(straight,d.getInha(0),1e-9);
	}

	@Test public void wireViewDrawsStringsAndTheChosenSeries()
	{
		click("Wire");
		assertTrue(dataLine(),dataLine().matches("49\\(A\\)440\\.0\\[Hz\\] [0-9.]+\\[Kgf\\] [0-9.]+\\[kgf/mm2\\]"));
		// calc_gtension divided by 1000 must lie between 10 and 25.
		double ton=d.calc_gtension()/1000;
		assertTrue(ton>10 && ton<25);
		JComboBox<?> list=find(JComboBox.class).get(0);
		list.setSelectedItem("Tension");
		// Choosing Tension and pressing Type switches the data line's unit to newtons.
		click("Type");
		assertTrue(dataLine().endsWith("[N]"));
		click("wire");
		assertEquals("OFF",button("wire").getText());
		assertFalse(find(JSpinner.class).get(0).isEnabled());
		// Turning wire off disables the first spinner; the data view then disables the list,
		// enables the spinner and lists length, gauge and copper.
		click("data");
		assertFalse(list.isEnabled());
		assertTrue(find(JSpinner.class).get(0).isEnabled());
		assertTrue(dataLine(),dataLine().startsWith("49(A)440.0[Hz] 410.0,15.5,0.0"));
		find(JSpinner.class).get(1).setValue(2);
		assertEquals(828,d.XBS);
		find(JScrollBar.class).get(0).setValue(3500);
		assertEquals(3500,d.WIDE);
		paint();
	}

	@Test public void centViewStepsItsRange()
	{
		click("Cent");
		assertTrue(dataLine().endsWith(" 0.0[cent]"));
		// "< >" steps CX through 100, 5, 10, 25 and 50 from the cent view's start; "> <" steps
		// back and wraps from 5 to 100.
		int[] up={100,5,10,25,50};
		for(int cx:up)
		{
			click("< >");
			assertEquals(cx,pg.CX);
		}
		click("> <");
		click("> <");
		click("> <");
		assertEquals(5,pg.CX);
		click("> <");
		assertEquals(100,pg.CX);
	}

	@Test public void tuneInStraightModeFollowsTheBeat()
	{
		// Straight-mode tuning is done within the click: key 49 at 0 cent, key 1 near -34 and key
		// 88 near +17.
		click("Tune");
		assertEquals(0.0,d.get_cent(48),1e-9);
		assertEquals(-34,d.get_cent(0),1.0);
		assertEquals(17,d.get_cent(87),1.0);
		double top=d.get_cent(87);
		// The first slider at 20 retunes at once and raises key 88 by more than a cent.
		find(JSlider.class).get(0).setValue(20);
		assertTrue(d.get_cent(87)>top+1);
		click("Clear");
		for(int i=0;i<Design.KB;i++) assertEquals(0.0,d.get_cent(i),0.0);
	}

	@Test public void tuneInCurveModeStretchesTheOctaves() throws Exception
	{
		click(" Curve ");
		// the tuning thread hands its changes to the event thread, so the click is made there
		SwingUtilities.invokeAndWait(()->button("Tune").doClick(0));
		AbstractButton tune=button("Clear");
		// The button held in tune is Clear: wait up to 60 s, first for it to turn off as the run
		// starts and then back on as it ends.
		long end=System.currentTimeMillis()+60000;
		while(tune.isEnabled() && System.currentTimeMillis()<end) Thread.sleep(5);
		while(!tune.isEnabled() && System.currentTimeMillis()<end) Thread.sleep(20);
		assertTrue(tune.isEnabled());
		click("Cent");
		List<String> ppd=save("design.ppd");
		assertEquals(0.0,Double.parseDouble(ppd.get(3+48)),0.0);
		assertTrue(Double.parseDouble(ppd.get(3+87))>10);
		assertTrue(Double.parseDouble(ppd.get(3))<-10);
		click("Clear");
		assertEquals(0.0,d.get_cent(87),0.0);
	}

	@Test public void saveWritesTheViewsData() throws Exception
	{
		// Each view offers its own default name: .icd for inharmonicity, .ppd for cent, .dat for
		// wire and .mwd for data.
		assertEquals("design.icd",field("Save").getText());
		List<String> icd=save("a.icd");
		// 3 header lines plus 88 keys give 91.
		assertEquals(91,icd.size());
		assertEquals("# Design data",icd.get(0));
		assertEquals("# Inharmonicity[cent]",icd.get(1));
		assertEquals("88 2",icd.get(2));
		assertEquals("0.4886",icd.get(3+48));
		click("Cent");
		assertEquals("design.ppd",field("Save").getText());
		assertEquals("# ppd",save("a.ppd").get(1));
		click("Wire");
		assertEquals("design.dat",field("Save").getText());
		assertEquals("# Stress[kgf/mm2]",save("a.dat").get(1));
		click("data");
		assertEquals("design.mwd",field("Save").getText());
		List<String> mwd=save("a.mwd");
		assertEquals(107,mwd.size());
		assertEquals("10,46,29",mwd.get(0));
		assertEquals("keys 11..28 twice",mwd.get(11),mwd.get(12));
		assertEquals("410.0,15.5,0.0",mwd.get(1+48+18));
		assertTrue(mwd.get(106).startsWith("52.0,12.0,"));
		field("Save").setText(new File(tmp.getRoot(),"no/such/dir").getPath());
		click("Save");
		// An unwritable path shows "File write error." in the field.
		assertEquals("File write error.",field("Save").getText());
		File def=new File("design.mwd");
		def.delete();
		// With that message in the field Save writes the default design.mwd in the working
		// directory; deleting it before and after leaves the directory as found.
		click("Save");
		assertTrue("the message is no file name",def.delete());
	}

	@Test public void debugDumpPrintsEveryKey()
	{
		PrintStream out=System.out;
		ByteArrayOutputStream buf=new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf,true));
		// System.out is restored in finally, so a throw from write_debug cannot leave it captured.
		try
		{
			d.write_debug();
		}
		finally
		{
			System.setOut(out);
		}
		String[] lines=buf.toString().split("\\R");
		assertEquals(88,lines.length);
		// Index 48's line holds its inharmonicity 0.4886 and a cent value of 0.0.
		assertTrue(lines[48],lines[48].matches("48:0\\.4886[0-9]*, 0\\.0"));
	}
}
