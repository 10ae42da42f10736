/**
 * Designs a string scale from reference keys in a Wire array: a treble pair (A49, C88) and a bass
 * section (BSTT to BEND). calcWire interpolates treble lengths, sets a target inharmonicity per
 * key in Ibase, chooses gauges from the Bante table, and sizes the bass copper winding. It then
 * recomputes treble lengths from Ibase and the chosen gauges, and nudges bass lengths until each
 * key meets its target. Results are written into the TuningKeyboard; TG is only read here.
 */
public class ScaleCalculation
{
  private int KB,BSTT,BEND,A49,C88,BHW;
  private double[] SPoint,Ibase;
  private boolean Isw=true;
  private Bante B;
  private Wire[] TG;
  private TuningKeyboard TK;
  private TuningFormula2 TF2;

  public ScaleCalculation()
  {

  }
  public ScaleCalculation(int bstt,int bend,int a49,int c88,TuningKeyboard tk,Wire[] tg,TuningFormula2 TF2,boolean isw)
  {
    set_sc(bstt,bend,a49,c88,tk,tg,TF2,isw);
  }

  public ScaleCalculation(int[] wkey,TuningKeyboard tk,Wire[] tg,TuningFormula2 TF2,boolean isw)
  {
    set_sc(wkey[0],wkey[1],wkey[2],wkey[3],tk,tg,TF2,isw);
  }

  public void set_sc(int bstt,int bend,int a49,int c88,TuningKeyboard tk,Wire[] tg,TuningFormula2 TF2,boolean isw)
  {
    BSTT=bstt;
    BEND=bend;
    A49=a49;
    C88=c88;
    BHW=BEND+1;

    KB=C88+1;
    SPoint=new double[KB];
    Ibase=new double[KB];

    B=new Bante();
    TG=tg;
    TK=tk;
    this.TF2=TF2;
    Isw=isw;
    set_spoint();						//基本曲線を設定する

  }

  public double getIbase(int key)
  {
    return Ibase[key];
  }

  public double getSPoint(int key)
  {
    return SPoint[key];
  }

  public LeastSquares getLSM(Wire[] g)
  {
    return new LeastSquares("Design",A49,g[A49].getLength(),g[A49].getGauge(),C88,g[C88].getLength(),g[C88].getGauge());

  }

  public void setIsw(boolean b)
  {
    Isw=b;
  }
  /**
   * calc_bante must precede calc_chord, because get_length reads each key's diameter after its
   * gauge is set; set_ibase must precede calc_chord and calc_base_wire, which both read Ibase.
   */
  public void calcWire()
  {
    set_chord();						//基本曲線を設定する
    set_spoint();						//点を設定する
    set_ibase();

    calc_bante();						//バンテ選定
    calc_copper();						//銅巻き計算
    calc_chord();						//糸調整
    calc_base_wire();					//低音域調整
  }
  //----------------------------------------------------------
  //基本曲線[inharmonicity]設定(各鍵の4Inha)
  //----------------------------------------------------------
  public void set_spoint()			//基本曲線の点を設定する
  {
    int num,den,span;
    double ratio;

    num=22;				//top

    den=8;
    span=C88-A49;

    // With A49=48 and C88=87, the curve rises from 8 at key 48 to 8·2.75 = 22 at key 87; get_hi
    // measures from key 48, not from A49.
    ratio=(double)num/den;

    for(int i=C88;i>A49;i--)
    {
      SPoint[i]=get_hi(i,den,ratio,span);
    }
    for(int i=A49;i>=0;i--)
    {
      SPoint[i]=den;			//設定点を取り出す
    }
  }
  //----------------------------------------------------------
  //基本曲線設定(弦長)
  //----------------------------------------------------------
  public void set_chord()			//基本曲線を設定する
  {
    double p1,p2,ratio;
    int span;

    p1=TG[C88].getLength();
    p2=TG[A49].getLength();

    if((p1<1)||(p2<1)) return;

    span=C88-A49;
    ratio=p1/p2;

    for(int i=C88;i>BEND;i--)
    {
      p1=get_hi(i,p2,ratio,span);
      TK.setLength(i,p1);				//鍵番号の糸長を設定する
    }

  }

  //----------------------------------------------------------
  //基本曲線設定(Inhar)
  //----------------------------------------------------------
  public void set_ibase()			//基本曲線を設定する
  {
    double ratio;
    int span;

    if(Isw){
      Ibase[A49]=TG[A49].getInhar();
      Ibase[C88]=TG[C88].getInhar();
      span=C88-A49;
      ratio=Ibase[C88]/Ibase[A49];

      // Every key first gets the treble curve; the steps below then reset both bass ends from TG
      // and replace the bass part.
      for(int i=0;i<KB;i++)
          Ibase[i]=get_hi(i,Ibase[A49],ratio,span);

      Ibase[BSTT]=TG[BSTT].getInhar();
      Ibase[BEND]=TG[BEND].getInhar();
      span=BSTT-BEND;
      ratio=Ibase[BSTT]/Ibase[BEND];

      // span is negative when BSTT < BEND, and get_him uses key/span, so the curve starts at
      // Ibase[BSTT] only when BSTT is 0. Example: BSTT=0, BEND=20 gives Ibase[BSTT]·ratio^(−i/20),
      // which reaches Ibase[BEND] at i=20.
      for(int i=BSTT;i<=BEND;i++)
      {
	Ibase[i]=get_him(i,Ibase[BSTT],ratio,span);
      }
    }else{
      // Otherwise the targets come from TuningFormula2, seeded with the fitted slope of the
      // A49/C88 pair, A49's inharmonicity and BEND.
      LeastSquares lsq=getLSM(TG);

      TF2.setGrade(lsq.getLSMB());
      TF2.setPitch(TG[A49].getInhar());
      TF2.setWound(BEND);
      Ibase=TF2.getInha();
    }

  }

  public double get_hi(int key,double p1,double p2,double span)
  {
        // p1*p2^((key-48)/span)

        return p1*Math.pow(p2,(key-48)/span);
  }
  public double get_him(int key,double p1,double p2,double span)
  {
      // p1*p2^(key/span)

      return p1*Math.pow(p2,key/span);
  }

  //----------------------------------------------------------
  //バンテサイズ選定
  //----------------------------------------------------------
  public void calc_bante()
  {
    double p1,p2,ratio;
    int span;

    p1=TG[C88].getDia();
    p2=TG[A49].getDia();
    span=C88-A49;
    ratio=p1/p2;

    for(int i=C88;i>BEND;i--)
    {
      p1=get_hi(i,p2,ratio,span);

      // Each interpolated diameter is snapped to the nearest table row and stored as that row's
      // BAN value.
      TK.setGauge(i,B.getNearb(p1));
    }

    p1=TG[BEND].getDia();
    p2=TG[BSTT].getDia();
    span=BSTT-BEND;
    // The ratio here is start over end, the reverse of the treble pass, to match get_him's
    // negative span.
    ratio=p2/p1;

    for(int i=BSTT;i<=BEND;i++)
    {
      p1=get_him(i,p2,ratio,span);

      TK.setGauge(i,B.getNearb(p1));
    }

  }
  //----------------------------------------------------------
  //低音側長さ計算
  //----------------------------------------------------------

  public void calc_base_wire()
  {
    double p1,p2,ratio,temp,test;
    int span;

    p1=TG[BEND].getLength();
    p2=TG[BSTT].getLength();
    span=BSTT-BEND;
    ratio=p2/p1;

    for(int i=BSTT;i<=BEND;i++)
    {
      temp=get_him(i,p2,ratio,span);
      TK.setLength(i,temp);				//設定値を取り出す
    }

    // Works in steps of 1 length unit: shorten while below the target, then lengthen while above,
    // so each key ends at or just below its Ibase value.
    double adj=1.0;
    for(int i=BSTT;i<=BEND;i++)
    {
      test=TK.getInha(i);
      while(test<Ibase[i])		//めざすパーシャル曲線を得る
      {
        temp=TK.getLength(i);
        TK.setLength(i,temp-adj);
        test=TK.getInha(i);
      }
      while(test>Ibase[i])		//めざすパーシャル曲線
      {
        temp=TK.getLength(i);
        TK.setLength(i,temp+adj);
        test=TK.getInha(i);
      }
    }//end Bass

  }

  //----------------------------------------------------------
  //中高音側長さ戻し計算
  //----------------------------------------------------------

  public void calc_chord()
  {
    double p1;
    for(int i=C88;i>BEND;i--)
    {
      p1=get_length(i);
      TK.setLength(i,p1);
    }
  }

  public double get_length(int key)
  {
    // Solves 3.3e15·d²/(L⁴·f²) = Ibase for L; get_dia solves the same relation for d, so at fixed
    // Ibase and frequency the two are inverses.
    return Math.pow(3.3e15*Math.pow(TK.getDia(key),2.0)
    /(Ibase[key]*Math.pow(TK.getFreq(key),2.0)),0.25);
  }
  //----------------------------------------------------------
  //     直径計算
  //----------------------------------------------------------
  public double get_dia(int key)
  {
    return Math.sqrt(Ibase[key]*Math.pow(TK.getLength(key),4.0)*Math.pow(TK.getFreq(key),2.0)/3.3e15);
  }
  //----------------------------------------------------------
  //銅巻き計算
  //----------------------------------------------------------

  public void calc_copper()
  {
    double p1,p2,ratio,d0,d1,d2;
    int span;

    //弦長で比率を計算
    p1=TG[BEND].getLength();
    p2=TG[BSTT].getLength();

    if((p1<1)||(p2<1)) return;

    span=BSTT-BEND;
    ratio=p2/p1;

    // If either end is wound, the overall diameter is interpolated like the length, and the
    // winding is half its difference from the core, snapped by get_Copper; the gauge becomes the
    // BAN nearest the core diameter.
    if((TG[BSTT].getCopper()>0.0)||(TG[BEND].getCopper()>0.0))
    {
      d0=TG[BSTT].getalld();		//銅線巻き本数を開始鍵に設定
      d1=TG[BEND].getalld();		//銅線巻き本数を終了鍵に設定
      double dratio=d0/d1;

      for(int i=BSTT;i<=BEND;i++)
      {
        double len=get_him(i,p2,ratio,span);	//length
        d1=get_him(i,d0,dratio,span);	//all-d
        d2=TK.getDiameter(i);			//core dia
        double temp=get_Copper((d1-d2)/2.0);
        TK.setWire(i,len,B.getBante(d2),temp);
      }
    }else{
      for(int i=BSTT;i<=BEND;i++)
      {
        double len=get_him(i,p2,ratio,span);
        TK.setWire(i,len,TK.getGauge(i),0.0);
      }
    }

  }

  public double get_Copper(double d)
  {
    double step=0.2;
    if(d>1.9) step=1.9;
    return get_cop(step,d);
  }

  public double get_cop(double st,double ref)
  {
    double next=st;
    double temp=0.0;

    double min=ref-temp;
    // Tries 34 candidates st, st+0.05, and so on (0.2 to 1.85, or 1.9 to 3.55). The starting min
    // is ref itself, so 0.0 comes back when ref is nearer zero than any candidate, e.g. 0.05; for
    // 0.33 the result is about 0.35.
    for(int i=1;i<35;i++)
    {
      double dif=Math.abs(ref-next);
      if(dif<min)
      {
        temp=next;
        min=dif;
      }
      next+=0.05;
    }
    return temp;
  }
}
