/**
 * Holds one Wire per key and tunes the keys by adjusting each wire's cents until chosen intervals
 * beat at the rate Beat. startRun launches run on a new thread. run first finds a spread value
 * with get_cent_val and lays out the two octaves from A37 to A61 around A49. It then tunes each
 * key above A61 upward, and each key below A37 downward, against the key an oct2Index interval
 * away. Wire data passes straight through to the array, which the one-argument constructor must
 * create before other calls.
 */
public class TuningKeyboard implements Runnable
{
	private boolean Runsw;// run sw 
	private int KB=88;						//number of keys.鍵数
	private int A37=36;						//A(A1)鍵　37
	private int A49=48;						//A(A2)鍵　49
	private int A61=60;						//A(A3)鍵　61
	private int oct2Index;
	private double Beat=1.0;//	basic beat[Hz].一音目のビート[Hz]
	private Wire[] wires;//wire definition
	private Thread thr;
	private Interval interval=new Interval();
	//
	// MACRO
	//

	static final int OCT=12;                     // number of key in a octave.オクターブ当り鍵数
	static final int OCT2=24;                    // number of key in 2octave.オクターブ当り鍵数
	static final double E=215000.0;				  // Young's modulus.ヤング率

	//----------------------------------------------------------------

	public TuningKeyboard()
	{
	}
	public TuningKeyboard(int k)
	{
		//key assign
		KB=k;
		wires=new Wire[KB];
		for(int i=0;i<KB;i++)
		{
			wires[i]=new Wire(i);
		}
		oct2Index=interval.getIinte(OCT2);
	}
	
	public void startRun(double d)
	{
////////////////
//Run sw,beat value will be input.
////////////////////////
		Beat=d;
		// Runsw is set after the thread starts; stop() interrupts the thread, and run clears Runsw
		// when it finishes or is interrupted.
		thr=new Thread(this);
		thr.start();
		Runsw=true;
	}

	public boolean isRun()
	{
		return Runsw;
	}

	public void stop()
	{
		if (thr!=null)
		{
			thr.interrupt();
			thr  = null;
			Runsw = false;
		}
	}

	public void run()//tuning
	{
		int time=10;
		try
		{
			double c=get_cent_val();
			double m2=c/2.0;//octave base beat
			double st=c/OCT2;//semitune base beat
			set_2octave(st,m2);//2 octave
			
			for(int i=A61+1;i<KB;i++)
			{
				tuning(i,oct2Index,true);
				// The 10 ms sleeps are where an interrupt from stop() ends the loop.
				Thread.sleep(time);
			}
			for(int i=A37-1;i>=0;i--)
			{
				tuning(i,oct2Index,false);
				Thread.sleep(time);
			}
		}
		catch(InterruptedException ex)
		{
		   System.out.println("Run error."+ex);
		}
		Runsw = false;
	}

	//--------------------------------------------------------------
	//2オクターブ糸頭調整
	//--------------------------------------------------------------
	public void set_2octave(double st,double m2)
	{
		//cent check
		double a;
		a=getCent(A49);//A4 reference
		for(int i=0;i<=OCT2;i++){
			// Key A37+i gets A49's cents plus st·i − m2; with st = c/24 and m2 = c/2, A37 gets a −
			// c/2, A49 (i=12) stays at a, and A61 gets a + c/2.
			key_set(a,i+A37,(st*i)-m2);
		}
	}

	//--------------------------------------------------------------
	//標準セント計算
	//--------------------------------------------------------------
	public double get_cent_val()
	{
		int hi=A61+1;//one key above A61
		int lo=A37-1;//one key below A37
		Inter Iup=new Inter(A37+1,hi,oct2Index);
		Inter Ilo=new Inter(lo,A61-1,oct2Index);
		
		// Grows cz by 0.01, or by 0.1 while the upper step exceeds d by more than 0.6, retuning
		// the two outside keys on each pass. It stops once either outside step du or dl is no
		// longer above the inside per-key step d, and returns the value from before the last
		// increase.
		double cinc=0.01;
		double cz=0.0;
		double d,du,dl,inc;
		do
		{
			d=cz/OCT2;
			set_2octave(d,cz/2.0);
			tuneBeat(true,Iup);
			du=getCent(hi)-getCent(A61);
			tuneBeat(false,Ilo);
			dl=getCent(A37)-getCent(lo);

			inc=(du-d)>0.6?cinc*10.0:cinc;
			cz+=inc;
		}
	 	while((du>d)&&(dl>d));
		return cz-inc;
	}
	//--------------------------------------------------------------
	//周波数調整用処理
	//--------------------------------------------------------------
	public void tuning( int key,int inte,boolean b )
	{
		int key2;
		if(b){
			key2=nextKey(key,-interval.getIvalue(inte));
		}else{
			key2=nextKey(key,interval.getIvalue(inte));
		}
		
		// An interval that reaches past either end of the keyboard leaves the key unchanged.
		if((key2<0)||(key2>=KB))//invalid bass
		  return;			
		else if( b )
		  tuneBeat(true,new Inter(key2,key,inte));
		else
		  tuneBeat(false,new Inter(key,key2,inte));

	}

	//--------------------------------------------------------------
	//周波数合わせ込み
	//--------------------------------------------------------------
	public void key_set( double c,int key,double inc )
	{
		setCent(key,c);
		addCent(key,inc);
	}

	public int  nextKey( int k,int d )
	{
		return k+d;
	}

	public double tuneBeat(boolean b,Inter I)
	{
		//本音調律はHighKey指定
		double dif=0.0;
		// b true moves the high key; b false moves the low key with the step sign flipped. Steps
		// are 0.01, or 0.1 while the shortfall exceeds 0.40; in the second loop dif is negative,
		// so only small steps occur there. The key ends with beats at or below Beat.
		int key=0;
		double delta=0.01;
		
		double beats=getBeats(I);
		if(b)
		{
			key=I.getHkey();
		}
		else
		{
			key=I.getLkey();
			delta=-delta;
		}

		double big=0.40;
		while(beats<Beat)
		{
			dif=Beat-beats;
			double de=dif>big?delta*10.0:delta;
			addCent(key,de);
			beats=getBeats(I);
		}
		while(beats>Beat)
		{
			dif=Beat-beats;
			double de=dif>big?delta*10.0:delta;
			addCent(key,-de);
			beats=getBeats(I);
		}
		return beats;
	}

///////////////////////////////////////////////////////////
//IFreq: inharmonicity frequency;帯域倍音周波数(inha無し)
///////////////////////////////////////////////////////////

	public double getBeats(Inter I)
	{
		// The beat rate is the high key's partial at rank I.getLint() minus the low key's partial
		// at rank I.getHint(), both stretched by inharmonicity.
		double h=getIfreq(I.getHkey(),I.getLint());
		double l=getIfreq(I.getLkey(),I.getHint());
		return h-l;
	}
	public void addCent(int key,double d)
	{
		wires[key].addCent(d);
	}

	public void setCent(int key,double d)
	{
		wires[key].setCent(d);
	}

	public double getCent( int key )
	{
		return wires[key].getCent();
	}

	public double getIcent( int key,int r )
	{
		return getInha(key,r)+getCent(key);
	}

	//鍵からの周波数を得る.
	public double getFreq( int key )
	{
		return wires[key].getFreq();
	}

///////////////////////////////////////////////////
//IFreq: inharmonicity frequency;帯域倍音周波数
///////////////////////////////////////////////////
	public double getIfreq( int key,int rank )
	{
		double r=getFreq(key)*rank;
		return ctof(r,getInha(key,rank));
	}

	public double getInha( int key,int rank )
	{
		double r=getInha(key);
		// The stretch grows with the square of the rank: a base of 0.5 at rank 3 gives 4.5.
		r*=rank;r*=rank;
		return r;//基本inha*r*r
	}
	public double getInha( int key )
	{
		return wires[key].getInhar();
	}

//////////////////////////////////////////////////
//セントから周波数に
//
//////////////////////////////////////////////////

	public double ctof(double f,double c)
	{
		// Raises f by c cents: 1200 cents doubles it, and 100 cents turns 440 into about 466.16.
		return f*Math.pow(2.0,c/1200.0);
	}


//---------------------------------------------------------------------------

	public void setLength(int key,double l)
	{
		wires[key].setLength(l);
	}
	public void setGauge(int key,double g)
	{
		wires[key].setGauge(g);
	}
	public void setCopper(int key,double c)
	{
		wires[key].setCopper(c);
	}

	public void setWire(int key,double l,double g,double c)
	{
		wires[key].setWire(l,g,c);
	}
	public double getLength(int key)
	{
		return wires[key].getLength();
	}
	public double getGauge(int key)
	{
		return wires[key].getGauge();
	}
	public double getCopper(int key)
	{
		return wires[key].getCopper();
	}
	public double getDensity(int key)
	{
		return wires[key].getDensity();
	}
	public double getGTension(int key)
	{
		return wires[key].getGTension();
	}
	public double getTension(int key)
	{
		return wires[key].getTension();
	}
	public double getDia( int key )
	{
		return wires[key].getDia();
	}
	public double getDiameter(int key)
	{
		return wires[key].getDiameter();
	}
	public double getAlld(int key)
	{
		return wires[key].getAlld();
	}
	public double getalld(int key)
	{
		return wires[key].getalld();
	}
	public double getLoad(int key)
	{
		return wires[key].getLoad();
	}
	public double getElongation(int key)
	{
		return wires[key].getElongation(E);
	}
	public double getStress(int key)
	{
		return wires[key].getStress();
	}
	public String toString(int k)
	{
		return wires[k].toString();
	}

	public int getNum(int key)
	{
		return wires[key].getKeynum();
	}

	public boolean isCopper(int key)
	{
		return wires[key].isCopper();
	}
	public Wire[] getG()
	{
		return wires;
	}
	public double getBanteMin()
	{
		// The Bante limits are read from wires[0].
		return wires[0].getBanteMin();
	}
	public double getBanteMax()
	{
		return wires[0].getBanteMax();
	}
}
