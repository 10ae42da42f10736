/**
 * Piano wire class with csw option
 */
public class Wire {	
	
	/** cents per octave */
	private final int CENT = 1200;
	/** 1 meter is 1000mm */
	private final int METER = 1000;
	/** 1 centimeter is 10mm */
	private final int CM = 10;
	/** Highly pure copper density */
	private final double KM = 6.9906;
	/** Steel wire(W) density */
	private final double WM = 9.0;
	/** steel(S) density */
	private final double SM = 7.85;
	/** brass(B) density */
	private final double BM = 8.97;
	/** standard gravity */
	private final double NG = 9.80665204821;
	
	/** csw true or false */
	private static boolean csw = false;
	/** separater */
	private static String sepa = ",";
	/** end of mono key */
	private static int monoEnd;
	/** end of wound keys */
	private static int woundEnd;
	/** the number of plain keys */
	private static int plainKey;
	/** the number of non-key */
	private static int nonKeys;
	/** forte piano string continues? */
	private static int fortePsw;
	/** counter for tunings */
	private static int counter;
	/** pitch (415 or 440) */
	private static int pitch = 440;
	
	/** keynumber of this class */
	private int keynum = 1;
	/** length from bridge position to tuning position */
	private double length;
	/** numerical value of gauge */
	private double gauge;
	/** copper winding thickness */
	private double copper;
	/** density (g/cm^3 unit)  */
	private double density;
	/** wound pitch */
	private double wpitch;
	/** fine tuned cent(base is pitch) */
	private double cent;
	/** frequency from cent */
	private double freq;
	/** diameter except wind */
	private double dia;
	/** all diameter */
	private double ald;
	/** bante class for bare diameter */
	private Bante b = new Bante();
	
	/**
	 * set tuning information
	 * @param head      parsed header data
	 */
	public static void setHeader(int[] head){
		// head needs at least 3 entries, and at least 5 if it has more than 3. With only 3,
		// nonKeys and fortePsw keep their earlier static values.
		monoEnd = head[0]; 
		woundEnd = head[1];
		plainKey = head[2];
		if (head.length>3){
			nonKeys = head[3];
			fortePsw = head[4];
		}
		// csw and pitch apply to every Wire. A positive fortePsw selects csw mode at 415 Hz.
		csw = fortePsw>0;
		pitch = fortePsw>0 ? 415 : 440;
		// Restart indexing so the next wires map from key 1 again.
		counter = 0;
	}

	/**
	 * constructor, blank
	 */
	public Wire(){}

	/**
	 * constructor
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 */
	public Wire(double len, double g, double c){
		setWire(len, g, c, 0, 0, 0);
	}

	/**
	 * constructor
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 * @param d density
	 */
	public Wire(double len, double g, double c,	double d){
		setWire(len, g, c, d, 0, 0);
	}

	/**
	 * constructor
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 * @param d density
	 * @param wp wound pitch
	 * @param cen cent
	 */
	public Wire(double len, double g, double c, double d, double wp, double cen){
		setWire(len, g, c, d, wp, cen);
	}
	
	/**
	 * constructor
	 * @param d array of all
	 */
	public Wire(double[] d){
		setWire(d[0], d[1], d[2], d[3], d[4], 0);
	}
	
	/**
	 * constructor
	 * @param w wire data object
	 */
	public Wire(Wire w){
		// getDensity returns the derived density, not the stored field. The copy also takes a new
		// key from counter.
		setWire(w.getLength(), w.getGauge(), w.getCopper(),
				w.getDensity(), w.getWpitch(), w.getCent());
	}

	/**
	 * constructor
	 * @param k keynumber
	 */
	public Wire(int k){
		setWire(k, 0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * set wire object values with setting key number.
	 * @param k keynumber
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 * @param d density
	 * @param wp wound pitch
	 * @param cen cent
	 */
	public void setWire(int k, double len, double g, double c, double d, double wp, double cen){
		setGen(len, g, c, d, wp, cen);
		keynum = k;
		resetWire();
		// This also advances counter, so later index-based wires stay aligned even though this
		// one's key is given.
		counter++;
	}
	
	/**
	 * set wire object values.
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 * @param d density
	 * @param wp wound pitch
	 * @param cen cent
	 */
	public void setWire(double len, double g, double c, double d, double wp, double cen){
		setGen(len, g, c, d, wp, cen);
		// The post-increment gives the first wire after setHeader index 0. Wires must therefore be
		// created in string order.
		keynum = wtok(counter++);
		resetWire();
	}
	
	/**
	 * setGen - set general tuning information
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 * @param d density
	 * @param wp wound pitch
	 * @param cen cent
	 */
	public void setGen(double len, double g, double c, double d, double wp, double cen){
		length  = len;
		gauge   = g;
		copper  = c;
		density = d;
		wpitch  = wp;
		cent    = cen;
	}
		
	/**
	 * set wire object values (method overloading)
	 * @param len length
	 * @param g gauge
	 * @param c copper thickness
	 */
	public void setWire(double len, double g, double c){
		length = len;
		gauge  = g;
		copper = c; //the others are kept as they are
		resetWire();
	}
	
	/**
	 * recalculate frequency and diameters
	 */
	public void resetWire(){
		// dia must be set before ald, because getAlld reads dia.
		freq = ctof();
		dia  = getDiameter();
		ald  = getAlld();      
	}
	/**
	 * set a length
	 * @param len length
	 */
	public void setLength(double len){
		length = len;
		resetWire();
	}
	/**
	 * set a gauge
	 * @param g gauge
	 */
	public void setGauge(double g){
		gauge = g;
		resetWire();
	}
	/**
	 * set a copper thickness
	 * @param c copper thickness
	 */
	public void setCopper(double c){
		copper = c;
		resetWire();
	}
	/**
	 * set a density
	 * @param d density
	 */
	public void setDensity(double d){
		// Neither freq nor the diameters depend on density or wpitch, so no reset is needed.
		density = d;
	}
	/**
	 * set a wound pitch
	 * @param p wound pitch
	 */
	public void setWpitch(double p){
		wpitch = p;
	}
	/**
	 * set a pitch
	 * @param p pitch
	 */
	public void setPitch(int p){
		// This is static, so it changes every wire. freq on existing wires is only updated by
		// their next ctof call.
		pitch = p;
	}
	/**
	 * set a cent
	 * @param c cent
	 */
	public void setCent(double c){
		cent = c;
		freq = ctof(); //reset only freq
	}
	/**
	 * add a cent
	 * @param c cent
	 */
	public void addCent(double c){
		cent += c;
		freq  = ctof(); //reset only freq
	}
	/**
	 * set a csw (copper wrapped string) true or false
	 * @param c csw(copper wrapped string) 
	 */
	public void setCsw(boolean c){
		// This is static and shared. Existing dia and ald are not recomputed here.
		csw = c;
	}

	/**
	 * get a judge of copper wrapped string or not.
	 * @return copper whteter copper or not
	 */
	public boolean isCopper(){
		return copper>0;
	}

	/**
	 * get a judge of copper wrapped string or not.
	 * @return csw whteter csw or not
	 */
	public boolean isCsw(){
		return csw;
	}
	
	/**
	 * getWire()
	 * @return array of all
	 */
	public double[] getWire(){
		// Index 5 is freq, not cent. Wire(double[]) reads only indices 0 to 4.
		return (new double[] {length, gauge, copper, density, wpitch, freq});
	}
	public static int[] getHeader(){
		return new int[] {monoEnd, woundEnd, plainKey, nonKeys, fortePsw};
	}
	
	/**
	 * get a frequency (2 power 12-t root of 2)
	 * @return frequency(do not exact but approximately)
	 */
	public double get_freq(){
		int i = keynum+1; //key 49 is at pitch
		// Key 48 sounds at pitch. With pitch 440, key 60 gives 880 Hz.
		return (pitch)*Math.pow(2, (i-49.0)/12.0);
	}
	
	/**
	 * get a freqency to add a cent to
	 * (what you want use is this, not get_freq)
	 * @return frequency multiplied by cent
	 */
	public double ctof(){
		// 100 cents multiplies by 2^(1/12), about 1.0595.
		return get_freq()*Math.pow(2, cent/CENT);
	}
	
    /**
     * wtok 
     * @param i wire index
     * @return keynumber shown on the key
     */
	public int wtok(int i){
		// Maps a wire index to the key number. Below monoEnd there is one wire per key, and up to
		// woundEnd there are two wires per key. With monoEnd 8, indices 8 and 9 both give key 9
		// and index 10 gives key 10. From woundEnd on, the first index maps to plainKey and later
		// ones count up from it.
		return i < woundEnd ? (i < monoEnd ? i + 1 : monoEnd + 1+ (i-monoEnd)/2)
				            : i - woundEnd + plainKey;
	}
	
	/**
	 * set separater of csv
	 * @param s separater
	 */
	public void setSeparater(String s){
		sepa = s;
	}
	
	/**
	 * toString()
	 * @return csv format string
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(48);
		sb.append((float)length).append(sepa);
		sb.append(gauge).append(sepa);
		sb.append((float)copper);
		if(density>0){
			sb.append(sepa).append(density);
			sb.append(sepa).append(wpitch);
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * get header string
	 * @return String - make header string
	 */
	public String getHeaderString(){
		StringBuffer sb = new StringBuffer(48);
		sb.append(monoEnd+","+woundEnd+","+plainKey); //means same as sb.append(monoEnd).append(",")...
		if(csw) sb.append(","+nonKeys+","+fortePsw);
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * getPitch
	 * @return pitch
	 */
	public int getPitch(){
		return pitch;
	}
	/**
	 * getKeynum
	 * @return keynum
	 */
	public int getKeynum(){
		return keynum;
	}
	/**
	 * getCounter
	 * @return counter
	 */
	public int getCounter(){
		return counter;
	}
	/**
	 * get length
	 * @return length
	 */
	public double getLength() {
		return length;
	}
	
	/**
	 * get gauge
	 * @return gauge
	 */
	public double getGauge() {
		return gauge;
	}
	
	/**
	 * get copper
	 * @return copper thickness
	 */
	public double getCopper() {
		return copper;
	}
	
	/**
	 * get density (g/cm^3)
	 * @return density (if copper then get wound density, not)
	 */
	public double getDensity() {
		return isCopper() ? getWDensity() : SM;
	}
	
	/**
	 * get wound pitch
	 * @return wpitch
	*/
	public double getWpitch() {
		return wpitch;
	}
	
	/**
	 * get cent against pitch
	 * @return cent
	 */
	public double getCent(){
		return cent;
	}
	
	/**
	 * get frequency(Hz unit)
	 * @return freq
	 */
	public double getFreq(){
		return freq;
	}

	/**
	 * get ald
	 * @return ald - all diameter
	 */
	public double getAlld(){

		// The winding counts 0.94 of copper per side. Copper 0.5 on dia 1.0 gives 1.94, while
		// getalld gives 2.0.
		return csw ? gauge : copper*0.94*2 + dia;
	}

	/**
	 * get alld
	 * @return alld - all diameter
	 */
	public double getalld(){

		return csw ? gauge : copper*2 + dia;
	}
	/**
	 * get dia
	 * @return dia- wire diameter except wind
	 */
	public double getDia(){
		return dia;
	}
	
	/**
	 * get diameter
	 * @return double - diameter
	 */
	public double getDiameter(){
		// In csw mode gauge is the diameter in mm. Otherwise Bante converts the gauge number.
		return csw ? gauge : b.getDiameter(gauge);
	}

	/**
	 * get wound density
	 * @return double - density of the wound string
	 */
	public double getWDensity(){
		if(csw){
			double dm = Math.pow(gauge/CM, 2.);
			// wpitch must be nonzero here.
			return ( WM*dm + density*Math.pow(copper/CM, 2.)*((gauge+copper)/CM)*Math.PI*(CM/wpitch) ) / dm; 		
		}else{
			double md =  Math.pow(getAlld()/2, 2.);
			double sd =  Math.pow(dia/2, 2.);
			// Area-weighted mean of the copper shell and the steel core.
			return (KM*(md-sd) + SM*sd)/md;
		}

	}
	
	/**
	 * get tension in kgf
	 * @return gtension
	 */
	public double getGTension(){
		// Newtons divided by standard gravity give kgf.
		return getTension()/NG;
	}
	
	/**
	 * get tension
	 * @return tension
	 */
	public double getTension(){
		double d = csw ? dia : ald;
		double den = csw ? density : SM;
		// T = pi*rho*f^2*L^2*d^2 in newtons. Density in g/cm^3 times 1000 gives kg/m^3, and mm
		// divided by 1000 gives m.
		return Math.PI*(isCopper() ? getDensity() : den)*METER*Math.pow(freq,2)*Math.pow((length/METER),2)*Math.pow((d/METER),2);
	}
	
	/**
	 * get inharmonic
	 * @return inharmonicity
	 */
	public double getInhar(){
		if(isCopper()){ 
			double dens = csw ? density : SM;
			return 3.3*Math.pow(10., 13.)*Math.pow(dia/CM,2)/Math.pow(length/CM,4)
			       /Math.pow(Math.pow((getTension()/Math.PI/(dens*METER)),0.5)/(length/METER)/(dia/METER), 2)
			       *(1 + getAlld()/dia/CM);
		}
		else
			return 3.3*Math.pow(10., 13.)*Math.pow(dia/CM, 2)/Math.pow(length/CM, 4)/Math.pow(freq,2);
	}
	/**
	 * getLoad - get tension as a percentage of the tensile strength for the gauge
	 * @return load percentage
	 */
	
	public double getLoad(){
		return getTension()/b.getFzn(gauge)*100;
	}

	/**
	 * getElongation - get Elongation
	 * @param E is young's modulus of wire
	 * @return delta length
	 */
	
	public double getElongation(double E){
		// Elongation is T*L/(A*E) with A = pi*d^2/4. E must use the same force and mm units.
		return getTension()*length/(Math.pow(dia,2)*Math.PI*E/4);
	}
	/**
	 * getStress - get stress per dia
	 * @return stress
	 */
	
	public double getStress(){
		return getGTension()/(Math.pow(dia/(2*CM),2)*Math.PI)/100;
	}
	/**
	 * @param n is harmonic number
	 * @param E is young's modulus of wire
	 * @return inharmonicity
	 */
	public double getBInhar(int n, double E){
		// This is 600*log2(1+n^2*B). B 0.0004 at n 10 gives about 34 cents.
		return CENT*Math.log(1+n*n*(getB(E)))/(2*Math.log(2));
	}
	/**
	 * @param E is young's modulus of wire
	 * @return B
	 */
	public double getB(double E){
		// B = pi^3*E*d^4/(64*T*L^2).
		return Math.pow(Math.PI,3)
		           *E
		           *Math.pow(dia, 4)/(64*getTension()*Math.pow(length,2));
	}
	
	public double getBanteMin(){
		return b.getMin();
	}
	
	public double getBanteMax(){
		return b.getMax();
	}
	
}
