/*
 * Builds a Swing panel for designing the string scale of an 88-key instrument: the user edits
 * per-key length, gauge and copper values, and the panel recalculates the scale and draws it in
 * one of three views (a log-scale graph, a string layout with a data plot, or cent offsets).
 * Buttons, the scroll bar, spinners, slider and mouse only update Design's fields (DISP, STT, END,
 * WIDE, XBS, XMD, NK and the boolean switches) and then request a repaint. PaintGraph reads those
 * same fields while painting. When CALCsw is false, painting first recomputes the wires through
 * ScaleCalculation, then draws and copies the cursor key's values back into the text fields. Tune
 * either applies the TF2 curve at once or starts a thread that repaints every 100 ms while TK
 * reports a run. Save writes the current view's per-key values to a text file.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the listener for every control it creates. TK, TG and SC exist only after init_wire,
 * which the constructor runs last.
 */
public class Design extends JPanel implements ActionListener, AdjustmentListener, ChangeListener, MouseListener, MouseMotionListener, Runnable{
    private JButton jbPm, jbMm;    private JButton jbGrap, jbWire, jbCent;
    private JButton jbTune, jbType, jbSet, jbSave, jbOnoff, jbSof, jbDebug, jbItype;
    private JLabel jlUnit, jlBeat;
    private JTextField jtLeng, jtBant, jtCopp, jtData, jtFile;
    private JComboBox jcValue;
    private JScrollBar jsbWid;
    private JSlider jslBeat;
    private JSpinner jspBass, jspWire;

    /**
     * Keys are indexed 0..87. A49 and C88 are the zero-based indices 48 and 87, and the bass
     * section covers keys 0..BEND, that is 0..27.
     */
    static final int KB   = 88;
    static final int Oct  = 12;
    static final int Oct2 = Oct*2;
    static final int A49  = 48;
    static final int C88  = KB-1;
    /**
     * Ocu, 13, is the smallest key count set_wide lets the graph view show.
     */
    static final int Ocu  = Oct+1;
    /**
     * BHW and MHW are the key counts of the bass and middle sections in get_spx. Keys from 58 up
     * form the 30-key high section, so 28+30+30 covers all 88 keys.
     */
    static final int BHW  = 28;
    static final int MHW  = 30;
    static final int HHW  = 30;
    static final int BEND = BHW-1;
    static final int BSTT = 0;
    static final int AA   = 440;
    /**
     * WSTT is the starting WIDE. SBS and SMD are the base x positions that the bass and middle
     * spinners shift in steps of 14.
     */
    static final int WSTT = 1400;
    static final int SBS  = 800;
    static final int SMD  = 110;

    /**
     * ON has the same value as WIRE, so the DISP==ON tests in setenabled select the wire view.
     */
    static final int OFF = 0;
    static final int ON  = 1;
    static final int GRAP = 0;
    static final int WIRE = 1;
    static final int CENT = 2;
    /**
     * Natural log of 10, which log_base uses to turn Math.log into a base-10 logarithm.
     */
    static final double MLOG10 = Math.log(10);
    static final double E = 215000;
    static final String[] Grwi = { "Graph", "Wire" };
    static final String[] Offon = { "OFF", "ON" };

    private ScaleCalculation SC;
    private TuningKeyboard TK;
    private TuningFormula2 TF2;
    private PaintGraph PG;
    private Interval I;
    private Bante B;
    private Thread thr;

    private DecimalFormat df1 = new DecimalFormat("#0.0###");
    private DecimalFormat df2 = new DecimalFormat("#0.0#");

    /**
     * One Wire per key. Only the four keys isBasekey accepts get preset values in init_wire and
     * get field edits from key_input besides TK.
     */
    private Wire TG[];
    /**
     * MX is indexed the same way as the switch in get_data: entry i gives the name, unit and
     * full-scale maximum of the value get_data(i, key) returns.
     */
    private minMax MX[];

    /**
     * When CALCsw is false, the next paint calls set_wire to recompute the scale; set_wire sets it
     * true again.
     */
    boolean CALCsw;
    /**
     * UPGPsw flips the string drawing vertically. MOUSWsw makes mouse movement move the cursor
     * key.
     */
    boolean UPGPsw;
    boolean MOUSWsw;
    /**
     * VALUEsw switches the wire view and Save to whole-wire data. STRINGsw hides the string
     * drawing unless VALUEsw is on.
     */
    boolean VALUEsw;
    boolean STRINGsw;
    /**
     * CURVEsw is passed to SC.setIsw and makes Tune start a TK run instead of applying the curve
     * directly. TUNEsw records whether Tune is active.
     */
    boolean CURVEsw;
    boolean TUNEsw;
    /**
     * With DEBUG false, jbDebug is never created, so it stays null and never equals an event
     * source.
     */
    boolean DEBUG = false;

    /**
     * DISP is GRAP, WIRE or CENT. STT and END are the first key and the number of keys shown in
     * the graph and cent views. WIDE is the number of drawing units across the panel width in the
     * wire view. XBS and XMD are the bass and middle fan origins.
     */
    int DISP;
    int STT;
    int END;
    int Vlist;
    int WIDE;
    int XBS;
    int XMD;
    /**
     * Holds the last input or file message. While it is non-empty, set_fname shows it in the file
     * field instead of a file name.
     */
    String Error;
    
    /**
     * Order matters here. init_minmax must run before buildLayout because the combo box reads
     * getNames. init_set must run after buildLayout because set_fname writes to jtFile and jlUnit.
     */
    public Design() {
        I  = new Interval();
        B  = new Bante();
        PG = new PaintGraph();
        TF2= new TuningFormula2();
        init_minmax();
        buildLayout();
        setenabled();
        BevelBorder bb1 = new BevelBorder(BevelBorder.RAISED);
    	setBorder(new TitledBorder(bb1,"Design"));
    	init_set();
    	init_wire();
    }

    public static void main (String[] s) {
        Design dgn = new Design();
        JFrame jf = new JFrame();
        jf.getContentPane().add(dgn);
        jf.pack();
        jf.setSize(600,570);
        jf.setVisible(true);
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Creates every control and registers this panel as its listener. North holds the file, entry
     * and data rows; West the view and zoom buttons; East the toggles and spinners; South the
     * scroll bar, Tune and beat controls; the centre the scrollable PaintGraph.
     */
    public void buildLayout(){
        setLayout(new BorderLayout());
        BevelBorder bb1 = new BevelBorder(BevelBorder.RAISED);

        JPanel jpn1 = new JPanel();
            jpn1.setLayout(new GridLayout(3,1,0,0));
            JPanel jpn11 = new JPanel();	// Top panel
                jpn11.setLayout(new FlowLayout());
                jpn1.add(jpn11);
                jbSave = new JButton("Save");
                jbSave.addActionListener(this);
                jpn11.add(jbSave);
                jtFile = new JTextField(10);
                jtFile.setEditable(true);
                jpn11.add(jtFile);
                jlUnit = new JLabel("___");
                jpn11.add(jlUnit);
                jcValue = new JComboBox<String>(getNames());
                // Index 8 is Stress. It is selected before the listener is attached, so no action
                // event fires during construction.
                Vlist = 8;
                jcValue.setSelectedIndex(Vlist);
                jcValue.addActionListener(this);
                jpn11.add(jcValue);
                if(DEBUG) {
                    jbDebug = new JButton("D");
                    jbDebug.addActionListener(this);
                    jpn11.add(jbDebug);
                }
            JPanel jpn12 = new JPanel();	// Top panel
                jpn12.setLayout(new FlowLayout());
                jpn1.add(jpn12);
                jbSet = new JButton("Set");
                jbSet.addActionListener(this);
                jpn12.add(jbSet);
                jpn12.add(new JLabel("Gauge:"));
                jtBant = new JTextField(4);
                jtBant.setEditable(true);
                jpn12.add(jtBant);
                jpn12.add(new JLabel("Length:"));
                jtLeng = new JTextField(7);
                jtLeng.setEditable(true);
                jpn12.add(jtLeng);
                jpn12.add(new JLabel("Copper:"));
                jtCopp = new JTextField(4);
                jtCopp.setEditable(true);
                jpn12.add(jtCopp);
            JPanel jpn13 = new JPanel();	// Top panel
                jpn13.setLayout(new FlowLayout());
                jpn1.add(jpn13);
                jtData = new JTextField(42);
                jtData.setEditable(false);
                jpn13.add(jtData);
            add(jpn1,"North");
            jpn1.setBorder(bb1);
        JPanel jpn2 = new JPanel();	// West panel select type
            jpn2.setLayout(new GridLayout(5,1,0,0));
            jbGrap = new JButton("Graph");
            jbGrap.addActionListener(this);
            jpn2.add(jbGrap);
            jbWire = new JButton("Wire");
            jbWire.addActionListener(this);
            jpn2.add(jbWire);
            jbCent = new JButton("Cent");
            jbCent.addActionListener(this);
            jpn2.add(jbCent);
            jbPm = new JButton("< >");
            jbPm.addActionListener(this);
            jpn2.add(jbPm);
            jbMm = new JButton("> <");
            jbMm.addActionListener(this);
            jpn2.add(jbMm);
            add(jpn2,"West");
            jpn2.setBorder(bb1);
        JPanel jpn3 = new JPanel();	// East panel 
            jpn3.setLayout(new GridLayout(5,1,0,0));
            jbSof = new JButton(Offon[ON]);
            jbSof.addActionListener(this);
            jbSof.setBorder(new TitledBorder("wire"));
            jpn3.add(jbSof);
            jbOnoff = new JButton(Offon[ON]);
            jbOnoff.addActionListener(this);
            jbOnoff.setBorder(new TitledBorder("data"));
            jpn3.add(jbOnoff);
            jbType = new JButton("Type");
            jbType.addActionListener(this);
            jpn3.add(jbType);
            jspWire = new JSpinner();
            jspWire.addChangeListener(this);
            jspWire.setBorder(new TitledBorder("middle"));
            jpn3.add(jspWire);
            jspBass = new JSpinner();
            jspBass.addChangeListener(this);
            jspBass.setBorder(new TitledBorder("bass"));
            jpn3.add(jspBass);
            add(jpn3,"East");
            jpn3.setBorder(bb1);
        JPanel jpn4 = new JPanel();	// South panel
            jpn4.setLayout(new GridLayout(2,1,0,0));
            JPanel jpn41 = new JPanel();	// South panel
                jpn41.setLayout(new GridLayout(1,1,0,0));
                jpn4.add(jpn41);
                // Value 0 with extent 88 over the range 0..88 makes the thumb cover every key at
                // start, matching STT 0 and END 88.
                jsbWid = new JScrollBar(JScrollBar.HORIZONTAL,BSTT,KB,0,KB);
                jsbWid.setUnitIncrement(1);
                jsbWid.setBlockIncrement(Oct);
                jsbWid.addAdjustmentListener(this);
                jpn41.add(jsbWid);
            JPanel jpn42 = new JPanel();	// South panel
                jpn42.setLayout(new GridLayout(1,4,0,0));
                jpn4.add(jpn42);
                jbItype = new JButton(" Curve ");
                jbItype.addActionListener(this);
                jpn42.add(jbItype);
                jbTune = new JButton("Tune");
                jbTune.addActionListener(this);
                jpn42.add(jbTune);
                jlBeat = new JLabel("___",JLabel.RIGHT);
                jpn42.add(jlBeat);
                // get_beat_value divides the slider position by 10, giving beats 0.0 to 3.0; the
                // starting position 10 means 1.0.
                jslBeat = new JSlider(0,30,10);
                jslBeat.setPaintTicks(true);
                jslBeat.setPaintLabels(false);
                jslBeat.setMajorTickSpacing(10);
                jslBeat.setMinorTickSpacing(5);
                jslBeat.addChangeListener(this);
                jpn42.add(jslBeat);
            add(jpn4,"South");
            jpn4.setBorder(bb1);
        add(new JScrollPane(PG),"Center");
        // Mouse events come from the drawing area, so x is in PaintGraph's coordinates, as set_mx
        // expects.
        PG.addMouseListener(this);
        PG.addMouseMotionListener(this);
    }
    
    /**
     * The spinners are enabled only when the wire view actually draws strings, the same condition
     * paintComponent uses for disp_strings. The value list is locked while VALUEsw shows
     * whole-wire data.
     */
    public void setenabled(){
        boolean ena = !STRINGsw || VALUEsw;
        jspBass.setEnabled(DISP==ON && ena);
        jspWire.setEnabled(DISP==ON && ena);
        jbType.setEnabled(DISP==ON);    // string type
        jbOnoff.setEnabled(DISP==ON);   // data
        jbSof.setEnabled(DISP==ON);     // wire
        jcValue.setEnabled(DISP==ON && !VALUEsw);

        // The zoom buttons act only in the graph and cent views, because set_wide does nothing for
        // WIRE.
        boolean gp = DISP==GRAP;
        boolean ct = DISP==CENT;
        jbPm.setEnabled(gp || ct);
        jbMm.setEnabled(gp || ct);
    }

    /**
     * The entry order must match cases 0..8 in get_data and the combo order from getNames. getMax
     * becomes the full height of the data plot in disp_data.
     */
    public void init_minmax(){
        MX = new minMax[9];
        MX[0] = new minMax(  0.0,  300.0 ,"[Kgf]","(GTension)");
        MX[1] = new minMax(  0.0,   30.0 ,"[#]"  ,"Gauge");
        MX[2] = new minMax(  0.0,   4.0  ,"[mm]" ,"Copper.Dia");
        MX[3] = new minMax(  0.0,   10.0 ,"[mm]" ,"All.Dia");
        MX[4] = new minMax(  0.0,   20.0 ,"[g/cm3]","Density");
        MX[5] = new minMax(  0.0, 3000.0 ,"[N]"  ,"Tension");
        MX[6] = new minMax(  0.0,  100.0 ,"[%]"  ,"Load");
        MX[7] = new minMax(  0.0,   20.0 ,"[mm]" ,"Elongation");
        MX[8] = new minMax(  0.0,  300.0 ,"[kgf/mm2]"  ,"Stress");
    }

    /**
     * Names are returned in MX order, so the combo index equals the get_data selector stored in
     * Vlist.
     */
    public String[] getNames(){
        String[] nm = new String[MX.length];
        for(int i=0;i<MX.length;i++) { nm[i] = MX[i].getName(); }
        return nm;
    }

    /**
     * Holds the range, unit and display name of one selectable quantity; the no-argument form
     * gives a zero range and empty strings.
     */
    public class minMax{
        private double min,max;
        private String unit,name;
        public minMax(){ setMinMax(0,0,"",""); }
        public minMax(double min,double max,String unit,String name){ setMinMax(min,max,unit,name); }
        public void setMinMax(double min,double max,String unit,String name) { this.min = min; this.max = max; this.unit = unit; this.name = name; }
        public double getMin(){ return min; }
        public double getMax(){ return max; }
        public String getUnit(){ return unit; }
        public String getName(){ return name; }
    }

    // Events
    public void actionPerformed(ActionEvent e){
        // At most one branch runs per event. The combo box fires when an entry is picked, which
        // updates Vlist.
        if(e.getSource()==jbPm)       { set_wide(true);  }       // +
        else if(e.getSource()==jbMm)  { set_wide(false); }       // -
        else if(e.getSource()==jbGrap){ setGrap();     }       // Grap
        else if(e.getSource()==jbWire){ setWire();     }       // Wire
        else if(e.getSource()==jbCent){ setCent();     }       // Cent
        else if(e.getSource()==jbTune){ setTune();     }       // Tune
        else if(e.getSource()==jbType){ set_type();    }       // Type
        else if(e.getSource()==jbSof) { set_string_onoff(); }
        else if(e.getSource()==jbOnoff){set_value_onoff(); }    // Data onoff
        else if(e.getSource()==jbSet) { set_value();   }		// Set
        else if(e.getSource()==jcValue) { select_value(); }      // select value
        else if(e.getSource()==jbSave){ save_data(); }    	// Save
        else if(e.getSource()==jbDebug) { write_debug();    }       // Debug
        else if(e.getSource()==jbItype) { set_itype();    }       // Curve

        // After any handler, the file field, enabled states and drawing are refreshed, so an Error
        // set by a handler shows in the file field at once.
        set_fname();
        setenabled();
        PG.repaint();
    }
    
    /**
     * Each press toggles cursor tracking: one click starts following the mouse and the next
     * freezes NK where it is.
     */
    public void mousePressed(MouseEvent e){
        MOUSWsw = !MOUSWsw;
        PG.repaint();
    }

    public void mouseReleased(MouseEvent e){}
    /**
     * While tracking is on, the x position picks the cursor key through set_mx, and the repaint
     * refreshes the text fields for that key.
     */
    public void mouseMoved(MouseEvent e){
        if(MOUSWsw) {
            PG.set_mx(e.getX());
            PG.repaint();
        }
    }
    public void mouseDragged(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    
    /**
     * In the graph and cent views the bar chooses STT, the first key shown; in the wire view it
     * sets WIDE. What the bar means therefore depends on the ranges set_scrollbar gave it.
     */
    public void adjustmentValueChanged(AdjustmentEvent e){
        if(e.getSource()==jsbWid)  {
            switch(DISP){
                case GRAP:
                case CENT: STT = jsbWid.getValue(); break;
                case WIRE: WIDE= jsbWid.getValue(); break;
            }
            
        }
        PG.repaint();
    }
    
    /**
     * Spinner values move the fan origins in steps of BL drawing units; a bass spinner of 2 gives
     * XBS 800+28 = 828. Beat slider changes reapply the TF2 curve only while CURVEsw is off.
     */
    public void stateChanged(ChangeEvent e){
        int BL = 14;
    	if(e.getSource()==jspBass) { XBS = SBS + BL*object2int(jspBass.getValue());        }
        if(e.getSource()==jspWire) { XMD = SMD + BL*object2int(jspWire.getValue());        }
        if(e.getSource()==jslBeat) { if(!CURVEsw) set_curve();        }
        PG.repaint();
    }
    
    /**
     * Toggles the mode, labels the button with the other mode, informs SC and clears CALCsw so the
     * next paint recomputes with the new mode.
     */
    public void set_itype(){
        CURVEsw = !CURVEsw;
        jbItype.setText(CURVEsw ? "Straight":" Curve ");
        SC.setIsw(CURVEsw);
        CALCsw = false;
    }
    
    public void save_data(){
    	PrintWriter pw = null;
        String Fname = jtFile.getText().trim();
        // An empty file name, or the error message set_fname put in the field, falls back to the
        // mode's default name from get_fname.
        String Fntmp = Fname.equals("") || Fname.equals(Error) ? get_fname() : Fname;
        String data  = get_save_data();
        int[] HD = make_header();
        // Wire-data files get a three-number header and rows of length, gauge and copper. Other
        // files get two comment lines, a line holding the key count and 2, then one value per key.
        boolean wiredata = DISP==WIRE && VALUEsw;
        try{
            pw = new PrintWriter(new FileWriter(Fntmp));
            if(wiredata) { pw.println(HD[0]+","+HD[1]+","+HD[2]); }
            else { pw.println("# Design data"); pw.println("# "+data); pw.println(KB+" 2"); }
            for(int i=0;i<KB;i++){
                if(wiredata) { // Wire and Value
                    // With the header 10,46,29 this writes keys 10 through 27 twice, since
                    // (46-10)/2 = 18 keys, so the file has 88+18 = 106 rows.
                    if(i>=HD[0] && i<(HD[0]+(HD[1]-HD[0])/2))  { writeGenData(pw,i); }   // Black Key
                    writeGenData(pw,i);  					// White data
                }else pw.println(get_save_value(i));
            }
            pw.close();
            // Clearing Error on success lets set_fname show the default name again; on failure the
            // message replaces the name.
            Error = "";
        }
        catch(IOException ex){
            Error = "File write error.";
        }
    }
    
    /**
     * Writes one comma-separated row: the length through dform, the gauge as stored, and the
     * copper cast to float.
     */
    public void writeGenData(PrintWriter pw, int i){
        String term = ",";
        pw.print(dform(TK.getLength(i))+term);
        pw.print(TK.getGauge(i)+term);
        pw.print((float)TK.getCopper(i));
        pw.println();
    }

    /**
     * Returns {10, 46, 29}, that is MGN, (28-10)*2+10 and BHW+1.
     */
    public int[] make_header(){
        int MGN = 10;
    	int[] HD = new int[3];
    	HD[0] = MGN;
    	HD[1] = (BHW - MGN)*2 + MGN;
    	HD[2] = BHW+1;
    	return HD;
    }

    /**
     * Label for the second line of files that are not wire data. In the wire view it is the
     * selected name plus its unit, for example Stress[kgf/mm2].
     */
    public String get_save_data(){
        String IVLIST= VALUEsw ? "mwd" : get_save_list()+get_save_unit();
        switch(DISP){
            case GRAP: return "Inharmonicity[cent]";
            case WIRE: return IVLIST;
            case CENT: return "ppd";
            default:   return "";
        }
    }
    public String get_save_list() { return MX[Vlist].getName(); }
    public String get_save_unit() { return MX[Vlist].getUnit(); }

    /**
     * Returns an empty string for any DISP other than the three views.
     */
    public String get_save_value(int i){
        String SVL = "";
        switch(DISP){
            case GRAP: SVL = dform(getInha(i)); break;
            case WIRE: SVL = dform(get_data(Vlist,i)); break;
            case CENT: SVL = dform(get_cent(i)); break;
        }
        return SVL;
    }

    /**
     * The button reads OFF while STRINGsw is on.
     */
    public void set_string_onoff(){
        STRINGsw = !STRINGsw;
        jbSof.setText(STRINGsw ? Offon[OFF]:Offon[ON]);
    }

    /**
     * The button reads OFF while VALUEsw is on.
     */
    public void set_value_onoff(){
        VALUEsw = !VALUEsw;
        jbOnoff.setText(VALUEsw ? Offon[OFF]:Offon[ON]);
    }

    /**
     * Default file name per view; the wire view uses .mwd for whole-wire data and .dat otherwise.
     */
    public String get_fname(){
        String F0 = VALUEsw ? "design.mwd" : "design.dat";
        switch(DISP){
            case GRAP: return "design.icd";
            case WIRE: return F0;
            case CENT: return "design.ppd";
            default:   return "?";
        }
    }

    /**
     * Runs after every action, so the file field follows the view unless an error is pending. The
     * unit label shows [cent] for the graph and cent views, and the selected unit or (Wire) for
     * the wire view.
     */
    public void set_fname(){
        jtFile.setText(Error.equals("") ? get_fname() : Error);
        String W0 = VALUEsw ? "(Wire)" : get_save_unit();
        switch(DISP){
            case GRAP:
            case CENT: jlUnit.setText("[cent]"); break;
            case WIRE: jlUnit.setText(W0); break;
            default:   jlUnit.setText("");
        }
    }
    /**
     * For example, slider position 15 gives 1.5.
     */
    public double get_beat_value(){ return jslBeat.getValue()/10.0; }
    public void select_value(){
        Vlist = jcValue.getSelectedIndex();
    }

    /**
     * Stores the fields into the cursor key. key_input clears CALCsw when any field is accepted.
     * For a key that is not a base key the flag is then forced true, so the next paint keeps the
     * hand-edited values. A base-key edit leaves it false, which triggers SC.calcWire on the next
     * paint.
     */
    public void set_value(){
        int KEYN;
        KEYN = PG.get_keyn();
        key_input(KEYN);
        CALCsw = !isBasekey(KEYN) || CALCsw;
    }
    public void set_type(){
        UPGPsw = !UPGPsw;
    }
    
    /**
     * Each view switch also reconfigures the scroll bar: the key range for the graph and cent
     * views, the drawing-width range for the wire view.
     */
    public void setGrap(){
        DISP = GRAP;
        set_scrollbar(true);
    }
    
    public void setWire(){
        DISP = WIRE;
        set_scrollbar(false);
    }
    
    public void setCent(){
        DISP = CENT;
        set_scrollbar(true);
    }
    
    /**
     * Turning Tune on starts a run; turning it off zeroes every key's cent offset.
     */
    public void setTune(){
        TUNEsw = !TUNEsw;
        jbTune.setText(TUNEsw ? "Clear" : "Tune");
        if(TUNEsw) { start_run(); }
        else { reset_cent(); }
    }
    
    /**
     * Sets the cent offset of all 88 keys to 0.
     */
    public void reset_cent(){
        for(int i=0;i<KB;i++){ set_cent(i,0); }
    }

    /**
     * Asks TF2 for a curve at the slider's beat value and stores its first 88 entries as the keys'
     * cent offsets.
     */
    public void set_curve(){
        double beat = get_beat_value();
        double[] curve = TF2.getCurve(beat);
        for(int i=0;i<KB;i++) { set_cent(i,curve[i]); }
    }

    /**
     * Key mode uses value STT, extent END, range 0..88 and steps of 1 and 12 keys. Wire mode uses
     * value WIDE, extent 100, range 700..7000 and steps of 350 and 700; the starting WIDE of 1400
     * lies inside that range.
     */
    public void set_scrollbar(boolean sc){
        if(sc){
            jsbWid.setValues(STT,END,0,KB);
            jsbWid.setUnitIncrement(1);
            jsbWid.setBlockIncrement(Oct);
        }else{
            jsbWid.setValues(WIDE,100,700,7000);
            jsbWid.setUnitIncrement(350);
            jsbWid.setBlockIncrement(700);
        }
    }

    /**
     * In the graph view, END doubles or halves, is clamped to 13..88, and STT is pulled back so
     * STT+END stays within 88. Example: 88 halves to 44, 22, then 11, which is raised to 13;
     * doubling 52 gives 104, which is cut to 88. In the cent view it changes the vertical cent
     * range instead.
     */
    public void set_wide(boolean wd){
        switch(DISP){
            case GRAP: END = wd ? END*2 : END/2;
                        if(END>KB)    END = KB;
                        else if(END<Ocu) END = Ocu;
                        if(END+STT>KB) STT = KB-END;
                        jsbWid.setValues(STT,END,0,KB);
                        break;
            case CENT: PG.pm_level(wd); break;
        }
    }
    

    /**
     * Reads the three entry fields and stores each acceptable value into TK for KEYN, and into TG
     * as well when KEYN is a base key.
     */
    public void key_input(int KEYN){
        double DT;
        String S1 = jtLeng.getText();   // Length
        String S2 = jtBant.getText();   // Gauge
        String S3 = jtCopp.getText();   // Copper
        
        // Each field is parsed on its own. A bad entry only skips that field, and if several fail,
        // Error keeps the last message.
        Error = "";
        try {
            DT = Double.parseDouble(S1);
            // A negative length is not stored; the field shows ? until write_value rewrites it on
            // the repaint that follows the action.
            if(DT<0) jtLeng.setText("?");
            else {
                if(isBasekey(KEYN)) {
                    TG[KEYN].setLength(DT);
                }
                TK.setLength(KEYN,DT);
                CALCsw = false;
            }
        }catch(NumberFormatException e1){ Error = "Length ?"; }
        try {
            DT = Double.parseDouble(S2);
            // The gauge must lie within TK's bante limits; otherwise the field shows over and the
            // value is not stored.
            if(DT < TK.getBanteMin() || DT > TK.getBanteMax()){ jtBant.setText("over"); }
            else {
                if(isBasekey(KEYN)) {
                    TG[KEYN].setGauge(DT);
                }
                TK.setGauge(KEYN,DT);
                CALCsw = false;
            }
        } catch(NumberFormatException e2){ Error = "Gauge ?"; }
        try {
            DT = Double.parseDouble(S3);
            // A copper value of zero or less stores 0.0; a positive value goes through
            // SC.get_Copper before it is stored.
            DT = DT<=0 ? 0.0 : SC.get_Copper(DT);
            if(isBasekey(KEYN)) {
                TG[KEYN].setCopper(DT);
            }
            TK.setCopper(KEYN,DT);
            CALCsw = false;
        }catch(NumberFormatException e3){ Error = "Copper ?"; }
    }
    
    /**
     * Error must be set before set_fname runs, because set_fname calls Error.equals.
     */
    public void init_set(){
        STT = BSTT;
        END = KB;
        WIDE= WSTT;
        XBS = SBS;
        XMD = SMD;
        Error = ""; set_fname();
    }
    
    /**
     * Creates TK and one Wire per key, presets the base keys, then builds SC over the shared TK,
     * TG and TF2.
     */
    public void init_wire(){
        TK = new TuningKeyboard(KB);
    	TG = new Wire[KB];
    	for(int i=0;i<KB;i++){
    	    TG[i] = new Wire(i);
    	}
    	// Presets the four base keys 0, 27, 48 and 87; the other Wire objects keep what new
    	// Wire(i) gave them.
    	TG[BSTT ].setWire(1020.0,24.5,2.6);
    	TG[BSTT+BEND  ].setWire(1090.0,17.0,0.2);
        TG[A49  ].setWire( 410.0,15.5,0);
    	TG[C88  ].setWire(  52.0,12.0,0);
    	// SC receives the base key indices and the current CURVEsw, which is false at
    	// construction.
    	SC = new ScaleCalculation(BSTT,BSTT+BEND,A49,C88,TK,TG,TF2,CURVEsw);
    }

    /**
     * Recomputes through SC and marks the result current, so paintComponent skips it until CALCsw
     * is cleared again.
     */
    public void set_wire(){
        SC.calcWire();
        CALCsw = true;
    }

    /**
     * Sums TK.getGTension over all keys with weights: a key counts once if it is copper and three
     * times otherwise, plus once more for keys 10..27. So a copper key 15 counts twice and a plain
     * key 40 three times.
     */
    public double calc_gtension(){
        double gt=0,GT=0;
        int MP = 3;
        int MA = 10;
    	for(int i=0;i<KB;i++){
            gt = TK.getGTension(i);
            if(i>=MA && i<BHW) { GT += gt; }
            GT+= TK.isCopper(i) ? gt : gt*MP;
    	}
    	return GT;
    }

    /**
     * Returns the quantity V selects for key i; a selector outside 0..8 gives 1.
     */
    public double get_data(int V,int i){
    	double CL = 1;	// not 0
    	switch(V){
        	case 0: CL = TK.getGTension(i); break;
        	case 1: CL = TK.getGauge(i);    break;
        	case 2: CL = TK.getCopper(i);   break;
            case 3: CL = TK.getAlld(i);     break;
            case 4: CL = TK.getDensity(i);  break;
            case 5: CL = TK.getTension(i);  break;
            case 6: CL = TK.getLoad(i);     break;
            case 7: CL = TK.getElongation(i); break;
            case 8: CL = TK.getStress(i);   break;
        }
    	return CL;
    }

    /**
     * True for keys 0, 27, 48 and 87, the four keys whose edits also update TG and change whether
     * set_value leaves CALCsw false.
     */
    public boolean isBasekey(int KEYN){
        return ( KEYN==BSTT || KEYN==BEND || KEYN==A49 || KEYN==C88 );
    }
    
    /**
     * Both cast to float first. dform keeps one to four decimals and dform2 one to two: 1.23456
     * gives 1.2346 and 1.23, and 2 gives 2.0 in both.
     */
    public String dform(double D) { return df1.format((float)D); }
    public String dform2(double D){ return df2.format((float)D); }
    /**
     * Base-10 logarithm through natural logs; 1000 gives about 3.
     */
    public double log_base(double D){ return Math.log(D)/MLOG10; }
    /**
     * The default JSpinner model yields Integer values; any other type throws ClassCastException.
     */
    public int object2int(Object O){ return ((Integer)O).intValue(); }
    
    /**
     * Prints the key index, inharmonicity and cent offset of each key to standard output.
     */
    public void write_debug(){
        for(int i=0;i<KB;i++){
            System.out.println(i+":"+getInha(i) +", "+get_cent(i));
        }
    }
    
    /**
     * In curve mode TK starts a run at the beat value, then a thread repaints while it lasts.
     * Otherwise the TF2 curve is applied and drawn at once.
     */
    public void start_run(){
        if(CURVEsw){
            TK.startRun(get_beat_value());
            thr = new Thread(this);
            thr.start();
        }else{
            set_curve();
            PG.repaint();
        }
    }

    /**
     * Background loop that polls TK.isRun every 100 ms and repaints, keeping the Tune button
     * disabled while it runs. repaint may be called from this thread; widget and Error changes are
     * posted to the event thread.
     */
    public void run(){
        // The button, Error and the file field are changed on the event thread.
        SwingUtilities.invokeLater(() -> { jbTune.setEnabled(false); Error = ""; set_fname(); });
        int SPT = 100;  // Sleep Time ms
        try{
            while(TK.isRun()){
                Thread.sleep(SPT);
                PG.repaint();
            }
        }catch(InterruptedException e){
            SwingUtilities.invokeLater(() -> Error = "Run error."+e);
        }finally{
            SwingUtilities.invokeLater(() -> jbTune.setEnabled(true));
        }
        // Clearing the reference lets the next run start a new thread.
        thr = null;
    }

    /**
     * These forward to TK for key i and, where an n is given, entry n.
     */
    public void add_cent(int i,double CT) { TK.addCent(i,CT); }
    public void set_cent(int i,double CT) { TK.setCent(i,CT); }
    public double get_cent(int i)  { return TK.getCent(i); }
    public double get_icent(int i,int n) { return TK.getIcent(i,n); }
    public double get_freq(int i)  { return TK.getFreq(i); }
    public double get_ifreq(int i,int n) { return TK.getIfreq(i,n); }
    public double getInha(int i,int n)  { return TK.getInha(i,n); }
    public double getInha(int i) { return TK.getInha(i); }
    
    
    /**
     * Draws the active view and copies the cursor key's values into the text fields. Every scale
     * factor is recomputed from the current size at each paint, so methods using DK, DX, DW, DC or
     * DY rely on paintComponent having set them first.
     */
    public class PaintGraph extends JPanel{
        int W,H,H2;
        /**
         * pm_level cycles CX through 5, 10, 25, 50 and 100.
         */
        int CX=50;      // Max cent
        int Fns = 14;   // 14 Font size
        int DOT = 4;
        int DSF = DOT/2;
        /**
         * NK is the cursor key; it starts at key 48.
         */
        int NK  = A49;
        double DY,DK,DX,DC,DW;
        /**
         * Per-key string spacing, in drawing units, for the bass, middle and high sections in
         * get_spx.
         */
        double BHL = 14.5;  // Bass wire distance
        double MHL = 13.5;  // Middle
        double HHL = 13.0;  // High
        /**
         * get_spx adds SPL as a gap before the first middle key and SPH before the first high key.
         */
        double SPH = 32.0;  // Stick Point
        double SPL = 46.0;
        Font FNT = new Font("serif",Font.PLAIN,Fns);
        FontMetrics fm = getFontMetrics(FNT);
        /**
         * Inharmonicity values are multiplied by CBY so they plot on the same decade scale as Hz
         * and mm; the right-hand labels divide by 1000 to read them back.
         */
        static final double CBY = 1000.0;
        /**
         * Indexed by key % 12, with key 0 being A.
         */
        final String[] Keynm = { "A","B","H","C","Cis","D","Es","E","F","Fis","G","Gis" };
        final Color BG = new Color(  0,180,255);	// Blue green
        final Color RB = new Color(120,  0,180);	// Reddish blue
                
        public PaintGraph(){
            setBackground(Color.black);
        }

        /**
         * set_dwide must run before set_dot, which derives the dot size from DK. DC is pixels per
         * cent: H 500 with CX 50 gives 5.
         */
        public void paintComponent(Graphics ga) {
            Dimension dm = getSize();
            W  = dm.width;
            H  = dm.height;
            H2 = H/2;
            DC = H2/(double)CX;

            set_dwide();
            set_dot();
            super.paintComponent(ga);
            // Recomputing before any drawing makes every view and write_value use current wire
            // data.
            if(!CALCsw) set_wire();     // First
            switch(DISP){
                case GRAP: 	disp_wire(ga); break;
                // Strings are drawn unless STRINGsw hides them. With VALUEsw off, GTension is
                // always plotted and the selected quantity is overlaid when it is a different one.
                case WIRE: 	if(!STRINGsw || VALUEsw) disp_strings(ga);
                            if(!VALUEsw) {
                                disp_data(ga,BSTT);			// GTension
                                if(Vlist>BSTT) disp_data(ga,Vlist);
                            }
                            break;
                case CENT: 	disp_cent(ga); 	break;
            }
            // The text fields are refreshed after drawing, from NK.
            write_value();
            disp_beat();
        }

        /**
         * DK is pixels per shown key, DX pixels per key across all 88, and DW pixels per drawing
         * unit; W 501 with END 88 gives DK about 5.68.
         */
        public void set_dwide() {
            DK = (W-1)/(double)END;
            DX = (W-1)/(double)KB;
            DW = (W-1)/(double)WIDE;
        }
        
        /**
         * Doubling or halving is snapped onto the levels 5, 10, 25, 50 and 100, wrapping at both
         * ends. From 50, halving gives 25, then 12 snapped to 10, then 5, then 2 wrapped to 100;
         * doubling from 100 gives 200, wrapped to 5.
         */
        public void pm_level(boolean pm){
            CX = pm ? CX*2 : CX/2;
            if(CX>100) CX = 5;
            if(CX>13 && CX<25) CX = 25;
            if(CX<13 && CX>5) CX = 10;
            if(CX<5) CX = 100;
        }

        /**
         * The dot diameter follows the key spacing, clamped to 1..8 pixels; DSF, half of it,
         * centres dots and cursor lines. DK 5.68 gives DOT 5 and DSF 2.
         */
        public void set_dot(){
            int MIN=1, MAX=8;
            DOT = (int)DK;
            if(DOT>MAX) DOT = MAX;
            if(DOT<MIN) DOT = MIN;
            DSF = DOT/2;
        }
        
        /**
         * Maps x to a key. With DK 5.68 and STT 12, x 100 gives 17+12 = 29. The wire view divides
         * by DX with no offset. The result is clamped to 0..87.
         */
        public void set_mx(int x){
            switch(DISP){
                case GRAP: 
                case CENT: NK = (int)(x/DK) + STT;  break;
                case WIRE: NK = (int)(x/DX);        break;
            }
            if(NK < 0)  NK = 0;
            if(NK >= KB) NK = KB-1;
        }
        
        public int get_keyn(){ return NK; }
        
        /**
         * Fills the entry fields with the cursor key's values, so after each paint they show NK
         * and any ? or over marker from key_input is replaced.
         */
        public void write_value(){
            jtLeng.setText(dform2(TK.getLength(NK)));
            jtBant.setText(dform2(TK.getGauge(NK)));
            jtCopp.setText(dform2(TK.getCopper(NK)));
            StringBuffer sb = new StringBuffer(64);
            sb.append((NK+1)+"(");
            // Key 48, for example, shows as 49(A).
            sb.append(Keynm[NK%Oct]+")");
            switch(DISP){
                case GRAP: 	{ 
                                sb.append(dform2(TK.getFreq(NK))+"[Hz] (1/");
                                sb.append(dform2(SC.getSPoint(NK)) +"=");
                                // Shows the length divided by SC's point factor; length 400 with
                                // factor 8 shows 1/8=50.
                                sb.append(dform2(TK.getLength(NK)/SC.getSPoint(NK)) +"[mm])");
                                sb.append(dform(getInha(NK)) + "[cent](");
                                // The second figure is 1.18 times the inharmonicity, the same
                                // factor disp_wire uses for the gray dots.
                                sb.append(dform2(getInha(NK)*1.18) + "max)");
                                double temp = TG[NK].getInhar();
                                if(temp>0) sb.append(" temp:" +dform(temp));
                            }
                            break;
                case WIRE: 	{ 
                                sb.append(dform2(TK.getFreq(NK))+"[Hz] ");
                                if(VALUEsw) sb.append(TK.toString(NK));
                                else{
                                    sb.append(dform2(TK.getGTension(NK))+"[Kgf] ");
                                    if(Vlist>BSTT) sb.append(dform2(get_data(Vlist,NK))+MX[Vlist].getUnit());
                                }
                            }
                            break;
                case CENT: 	{ 
                                sb.append(dform2(get_ifreq(NK,1))+"[Hz] ");
                                sb.append(dform2(get_cent(NK))+"[cent]");
                            }
                            break;
            }
            jtData.setText(sb.toString());
        }
        
        /**
         * Horizontal grid for the cent view. The centre line is zero, and five lines on each side
         * step by CX/5 cents at DC pixels per cent; with CX 50 they are labelled 10 to 50 and -10
         * to -50.
         */
        public void disp_cmemori(Graphics ga){
            ga.setColor(Color.gray);
            ga.drawLine(0,H2,W-1,H2);
            int DLM = 5;	// dlm
            int DL = CX/DLM;
            for(int i=1;i<=DLM;i++){
                double D0 = DC*DL*i;
                int D1 =(int)(H2-D0);
                int D2 =(int)(H2+D0);
                ga.setColor(Color.blue);
                ga.drawLine(0,D1,W-1,D1);
                ga.drawLine(0,D2,W-1,D2);
                String S1 = ""+DL*i;
                int ST = fm.stringWidth(S1);
                String S2 = "-"+DL*i;
                int ST2= fm.stringWidth(S2);
                ga.setColor(Color.orange);
                ga.drawString(S1,W-ST ,D1+Fns-3);
                ga.drawString(S2,W-ST2,D2);
            }
        }
        
        public void disp_beat(){
            jlBeat.setText("Beat:"+dform(get_beat_value()));
        }
        
        /**
         * Draws one dot per shown key at height H2 minus cent times DC, so positive offsets plot
         * above the centre line.
         */
        public void disp_cent(Graphics ga){
            disp_keys(ga);
            disp_cmemori(ga);
            for(int i=0;i<END;i++){
                int x = (int)(DK*i);
                int y = (int)(H2-get_cent(i+STT)*DC - DSF);
                set_color(ga,i+STT);
                ga.fillOval(x,y,DOT,DOT);
            }
        }
        
        /**
         * Draws each string as a line from its start x on the horizontal line fy toward an end
         * point at height BPW, using the spinner-driven fan origins.
         */
        public void disp_strings(Graphics ga) {
            // BPW is the height of the far ends: the longest bass length plus 100, scaled. fy,
            // where the yellow line is drawn, is 30 units plus an eighth of BPW down from the top.
            double BPW = get_bass_length()*DW;
            double msx = BPW/8;
            double fy = 30*DW + msx;
            double bx = XMD*DW;
            double sx = XBS*DW;
            // Middle ends step from bx by ms, so key 57 ends at bx+29*ms = get_spx(57), directly
            // below its start, like the vertical high strings.
            double ms = (get_spx(57)-bx)/29;
            double fs = 20*DW;
            // UPGPsw mirrors both heights against the panel height.
            if(UPGPsw) {
                fy = H - fy;
                BPW = H - BPW;
            }
            // Drawn from key 87 downward, so lower keys paint over higher ones.
            for(int i=C88;i>=0;i--) {
                double SPX = get_spx(i);
                double FPX;
                // Bass ends spread from sx in steps of 20 units; keys from 58 up end straight
                // below their start.
                if(i<BHW) FPX = sx + i*fs;
                else if(i<58) FPX = bx + (i-BHW)*ms;
                else FPX = SPX;
                set_color(ga,i);
                disp_ps_line(ga,SPX,fy,FPX, BPW,i,DW);
            }
            ga.setColor(Color.yellow);
            ga.drawLine(1,(int)fy,W-1,(int)fy);
        }
        
        /**
         * The cursor key gets the cursor colour; every other key is pink if copper and white
         * otherwise.
         */
        public void set_color(Graphics ga,int i){
            ga.setColor( i==NK ? get_cursol_color(i) : get_wire_color(i));
        }
        
        public Color get_wire_color(int i){ return TK.isCopper(i) ? Color.pink : Color.white; }
        /**
         * The cursor is magenta on a base key and green elsewhere.
         */
        public Color get_cursol_color(int i){ return isBasekey(i) ? Color.magenta : Color.green; }
        
        /**
         * Takes the longest length among keys 0..27, truncated to int, and adds 100 units; the
         * BL<L test compares against the truncated value.
         */
        public int get_bass_length(){
            int BL = 0;
            for(int i=0;i<BHW;i++){
                double L = TK.getLength(i);
                if(BL<L) BL = (int)L;
            }
            return BL+100;	// + fy=(Bass length)
        }
        
        /**
         * Start x of key i: bass keys use spacing 14.5; middle keys add the whole bass width plus
         * SPL; high keys add the middle width plus SPH. All are shifted by DSX and scaled by DW.
         * Key 28 gives DW*(406+46+100) = DW*552.
         */
        public double get_spx(int i) {
            double DSX = 100.0;     // Shift point
            double RX;
            if(i<BHW) RX = DW*( BHL*i + DSX);
            else if(i<BHW+MHW) 
                RX = DW * ( BHL*BHW + SPL + MHL*(i-BHW) + DSX);
            else
                RX = DW * ( BHL*BHW + SPL + MHL*MHW + SPH + HHL*(i-BHW-MHW) + DSX);
            return RX;
        }
        
        /**
         * Draws two segments from the start point: length times (1-1/point factor) toward the end
         * point, and length divided by the factor in the opposite direction.
         */
        public void disp_ps_line(Graphics ga,double SX,double SY,double X,double Y,int i,double DWS){
            Point PT = fnp(SX,SY,X,Y,DWS*TK.getLength(i)*(1-1/SC.getSPoint(i)));
            ga.drawLine((int)SX,(int)SY,PT.x,PT.y);
            PT = fnr(SX,SY,X,Y,DWS*TK.getLength(i)/SC.getSPoint(i));
            ga.drawLine((int)SX,(int)SY,PT.x,PT.y);
        }
        
        /**
         * Returns the point LEN along the line from the start toward the end; start (0,0), end
         * (3,4) and LEN 10 give (6,8).
         */
        public Point fnp(double SX,double SY,double EX,double EY, double LEN){
            double DX = EX - SX;
            double DY = EY - SY;
            double D0 = Math.sqrt(Math.pow(DX,2)+Math.pow(DY,2));
            return (new Point((int)(SX+DX*LEN/D0),(int)(SY+DY*LEN/D0)));
        }
        /**
         * Same as fnp but pointing away from the end; the example above gives (-6,-8).
         */
        public Point fnr(double SX,double SY,double EX,double EY, double LEN){
            double DX = SX - EX;
            double DY = SY - EY;
            double D0 = Math.sqrt(Math.pow(DX,2)+Math.pow(DY,2));
            return (new Point((int)(SX+DX*LEN/D0),(int)(SY+DY*LEN/D0)));
        }
        
        /**
         * disp_logscale must run before the loop because it sets DY, which log_y uses for every
         * dot.
         */
        public void disp_wire(Graphics ga){
            int px,qx,q1x,qc;
            disp_keys(ga);
            disp_logscale(ga);
            disp_logunit(ga);
            disp_grade(ga);
            for(int i=0;i<END;i++){
                double PX = DK*i;
                px = (int)PX;
                int KN = i+STT;
                qx = log_y(TK.getFreq(KN));     // Freq
                ga.setColor(RB);
                ga.fillOval(px,qx,DOT,DOT);
                qx = log_y(TK.getLength(KN));   // Length
                ga.setColor(get_wire_color(KN));
                ga.fillOval(px,qx,DOT,DOT);
                qc = log_y(TK.getLength(KN)/SC.getSPoint(KN));  //Scale
                ga.setColor(Color.yellow);
                ga.fillOval(px,qc,DOT,DOT);
                // The lightGray dot is SC's base value and the gray dot 1.18 times it, both scaled
                // by CBY.
                q1x= log_y(CBY*SC.getIbase(KN)); // S-d
                ga.setColor(Color.lightGray);
                ga.fillOval(px,q1x,DOT,DOT);
                q1x= log_y(CBY*SC.getIbase(KN)*1.18); // S-d max
                ga.setColor(Color.gray);
                ga.fillOval(px,q1x,DOT,DOT);
                q1x= log_y(CBY*getInha(KN)); // Inharmonicity
                ga.setColor(Color.cyan);
                ga.fillOval(px,q1x,DOT,DOT);
                // A red dot appears only for keys whose Wire reports a positive inharmonicity.
                double Inha2 = TG[KN].getInhar();
                if(Inha2>0) {
                    q1x = log_y(CBY*Inha2); // Inharmonicity
                    ga.setColor(Color.red);
                    ga.fillOval(px,q1x,DOT,DOT);
                }
                if(KN==NK){	// cursol
                    qx = (int)(PX + DSF);
                    ga.setColor(get_graph_cursol(KN));
                    ga.drawLine(qx,0,qx,H-1);
                }
            }
        }

        /**
         * Maps a value to a y on the log scale; with H 500 and DY 100, 440 Hz gives 500-264-DSF.
         */
        public int log_y(double LFX){
            return (int)( H - log_base(LFX)*DY - DSF);
        }
        
        public Color get_graph_cursol(int i){
            return isBasekey(i) ? Color.magenta : Color.white;
        }
        
        /**
         * The scale spans 1 to 100000, five decades, so DY is H/5. Gridlines sit at the six powers
         * of ten, with raw values on the left and values divided by 1000 on the right for the
         * CBY-scaled dots.
         */
        public void disp_logscale(Graphics ga){
            int LQ0 = 1;
            int LQN = 100000;
            DY = H/log_base(LQN/LQ0);
            for(int i=LQ0;i<=LQN;i *=10){
                int yp = (int)(H - log_base(i)*DY);
                ga.setColor(Color.blue);
                ga.drawLine(0,yp,W-1,yp);
                ga.setColor(Color.orange);
                ga.drawString(""+i,1,yp);

                String SO = dform(i/1000.0);
                int TO = fm.stringWidth(SO);
                ga.setColor(Color.green);
                ga.drawString(SO, W-TO, yp);
            }
        }
        
        /**
         * Draws a line and a label at every shown key whose index is a multiple of 12, giving 1A,
         * 13A, 25A and so on.
         */
        public void disp_keys(Graphics ga){
            int X = 0;
            for(int I0=0;I0<END;I0++){
                X = (int)(I0*DK + DSF);
                int KN = I0+STT;    // real wire No.
                if(KN%Oct==BSTT){
                    ga.setColor(Color.blue);
                    ga.drawLine(X,0,X,H-1);
                    ga.setColor(Color.red);
                    ga.drawString((KN+1)+"A",X,H-Fns);
                }
            }
        }
        
        /**
         * In curve mode, shows the least-squares grade of SC's fit to TK.getG; otherwise shows
         * TF2's text. XPX/2 centres the message horizontally.
         */
        public void disp_grade(Graphics ga){
            String mes;
            int XPX;
            if(CURVEsw) {
                LeastSquares LSM = SC.getLSM(TK.getG());
                mes = "grade:"+dform(LSM.getLSMB());
                XPX = W-fm.stringWidth(mes);
            }else{
                mes = TF2.toString();
                XPX = W-fm.stringWidth(mes);
            }
            ga.setColor(Color.green);
            ga.drawString(mes,XPX/2,Fns*2);
        }
        
        /**
         * The legend colours match the dots: [Hz] for frequency, yellow [mm] for the scaled
         * length, and [m plus m] reading as [mm] in the copper and plain length colours. On the
         * right, cyan [cent] marks inharmonicity and lightGray marks the base value.
         */
        public void disp_logunit(Graphics ga){
            String[] DU = { "[Hz]","[mm]", "[m","m]" };
            Color[]  CL = { RB, Color.yellow, Color.pink, Color.white };
            int i=0, yp = Fns;
            int XP = 1;
            for(String Ts : DU ){
                ga.setColor(CL[i++]);
                ga.drawString(Ts,XP,yp);
                XP += fm.stringWidth(Ts);
            }
            String mes = "[cent]";
            XP = fm.stringWidth(mes);
            ga.setColor(Color.cyan);
            ga.drawString(mes,W-XP,yp);
            ga.setColor(Color.lightGray);
            ga.drawString(mes,W-XP*2,yp);
        }
        
        /**
         * Scales the value axis so that MX[V].max fills the height; Tension with VD 3000 and H 601
         * gives D0 0.2 pixels per N. Dots are DX wide and centred in each key's slot.
         */
        public void disp_data(Graphics ga,int V) {
            int y = 0;
            int VD = (int)MX[V].getMax();
            double D0 = (H-1)/(double)VD;
            int DXPX = (int)DX;
            int DXXX = (int)(DX/2);
            for(int i=0;i<KB;i++){
                y = (int)(H - get_data(V,i)*D0);
                int x = (int)(DX*i + DXXX);
                ga.setColor(i==NK ? get_cursol_color(i) : get_memori_color(V) );
                ga.fillOval(x-DXXX,y-DXXX,DXPX,DXPX);
            }
            disp_memori(ga,D0,VD,V);
            disp_ton(ga);
        }

        /**
         * Weighted total from calc_gtension divided by 1000.
         */
        public void disp_ton(Graphics ga){
            String Stn = dform2(calc_gtension()/1000)+"[ton]";
            int STO = fm.stringWidth(Stn);
            ga.setColor(Color.red);
            ga.drawString(Stn,W-(STO+Fns),Fns);
        }

        /**
         * GTension ticks go on the left edge and every other quantity's ticks on the right, each
         * in that quantity's colour.
         */
        public void disp_memori(Graphics ga,double D0,int VD,int V){
            int DL  = get_steps(VD);
            int Y=0,CL=8;
            int X1=1;  // < -- >
            double H0 = 1.0;
            ga.setColor(get_memori_color(V));
            for(int i=0;i<VD;i+=DL){	// Memori
                Y = (int)( H - i*D0 - H0 );
                CL = get_l(i,DL);
                if(V>0) ga.drawLine(W-X1,Y,W-CL,Y);
                else    ga.drawLine(X1 ,Y,  CL,Y);
            }
        }

        /**
         * Tick step is 100 when VD is above 1000, 10 from 100 up, and 1 otherwise; Tension's 3000
         * gives 30 ticks.
         */
        public int get_steps(int VD){
            int DL = 1;
            if(VD>1000) DL = 100;
            else if(VD>=100) DL = 10;
            return DL;
        }

        /**
         * Tick length is 15 every tenth step, 10 every fifth and 7 otherwise; the initial 5 is
         * always overwritten.
         */
        public int get_l(int i,int DL){
            int DLM = 5;
            int CL = 5;
            if(i%(DL*10)==0) CL = 15;
            else if(i%(DL*DLM)==0) CL = 10;
            else CL = 7;
            return CL;
        }

        /**
         * GTension, selector 0, is orange; every other quantity is blue-green.
         */
        public Color get_memori_color(int V) {
            return V>0 ? BG : Color.orange;
        }
    }
}
