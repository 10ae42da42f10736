/*
 * Fits an exponential I = A·e^(B·n) to the inharmonicity of two keys, with n the key index plus
 * one. Each value comes from the length, a diameter that is either given directly or looked up in
 * Bante, and the equal-tempered frequency. calcLSM fits a least-squares line to the logs, and the
 * getters run it only while their result is still zero.
 */
import java.text.DecimalFormat;

public class LeastSquares
{
  private String keyname;
  private int key1,key2;
  private double length1,length2;
  private double gauge1,gauge2;
  private double lsmA,lsmB;
  private Bante B=new Bante();
  private DecimalFormat df1=new DecimalFormat("#0.0##");

  private final int KB=88;						//number of keys.鍵数
  private final int Oct=12;                     // number of key in a octave.オクターブ当り鍵数
  private final double AA=440.0;                // frequency of AA.A=A5=440.0Hz。国際標準ピッチ

  public LeastSquares()
  {
    setWire("",0,0.0,0.0,0,0.0,0.0);
  }

  public LeastSquares(String kname,int key1,double l1,double g1,int key2,double l2,double g2)
  {
    setWire(kname,key1,l1,g1,key2,l2,g2);
  }
  public LeastSquares(String kname,double[] g)
  {
    setWire(kname,g[0],g[1],g[2],g[3],g[4],g[5]);
  }
  
  public void setWire(String kname,double key1,double l1,double g1,double key2,double l2,double g2)
  {
    keyname=kname;
    this.key1=(int)key1;
    length1=l1;
    gauge1=g1;
    this.key2=(int)key2;
    length2=l2;
    gauge2=g2;
  }
  public void setWire(String kname,int key1,double l1,double g1,int key2,double l2,double g2)
  {
    keyname=kname;
    this.key1=key1;
    length1=l1;
    gauge1=g1;
    this.key2=key2;
    length2=l2;
    gauge2=g2;
  }

  public String getName()
  {
        return keyname;
  }

  public double getInhar1()
  {
        return getInhar(key1,length1,gauge1);
  }

  public double getInhar2()
  {
        return getInhar(key2,length2,gauge2);
  }

  /**
   * Computes 3.3e15·d²/(L⁴·f²) from the length L, which arrives in the second argument, and the
   * diameter d; this is the relation ScaleCalculation inverts in get_length.
   */
  public double getInhar(int keynumber,double f,double band)
  {

    // 係数。f[m] band[mm]

    return 3.3*Math.pow(10.0,13.0)*Math.pow(getDiameter(band)/10.0,2.0)
                    /Math.pow(f/10.0,4.0)/Math.pow(getFreq(keynumber),2.0);
  }
  public double getDiameter(double band)
  {
    // Values between 0.1 and 12 are used as the diameter; others go through Bante, so 12.5 becomes
    // 0.750.
    if((band<12.0)&&(band>0.1)){
      return band;
    }else{
      return B.getDiameter(band);
    }
  }

  public double getLSMA()
  {
    if(lsmA==0.0) calcLSM();
    return lsmA;
  }

  public double getLSMB()
  {
    if(lsmB==0.0) calcLSM();
    return lsmB;
  }

  public void calcLSM()
  {
    double sum_nlni=0.0;
    double sum_n2=0.0;
    double sum_n=0.0;
    double sum_lni=0.0;
    double lsm_n,inhar;


    double[] I=new double[KB];

    // Both keys must lie in 0..87; with two distinct keys and positive values, the fitted line
    // passes exactly through both points.
    I[key1]=getInhar1();
    I[key2]=getInhar2();

    int Nx=0;
    for(int i=0;i<KB;i++){
      if(I[i]>0){
        lsm_n=i+1;
        inhar=Math.log(I[i]);
        sum_nlni+=lsm_n*inhar;
        sum_n2+=lsm_n*lsm_n;
        sum_n+=lsm_n;
        sum_lni+=inhar;
        Nx++;
      }
    }
    // The sums become means, so B = (mean(n·lnI) − mean(n)·mean(lnI)) / (mean(n²) − mean(n)²) and
    // A is e raised to the intercept.
    sum_nlni/=Nx;
    sum_n2/=Nx;
    sum_n/=Nx;
    sum_lni/=Nx;
    lsmA=Math.exp((sum_n2*sum_lni - sum_nlni*sum_n)/(sum_n2 - sum_n*sum_n));
    lsmB=(sum_nlni - sum_lni*sum_n)/(sum_n2 - sum_n*sum_n);

  }

  public String toString()
  {
    StringBuffer sb=new StringBuffer(48);
    sb.append(keyname);
    sb.append(" "+dform(getInhar1()));
    sb.append(" "+dform(getInhar2()));
    sb.append(" "+dform(getLSMB()));

    return sb.toString();
  }

  public String dform(double value)
  {
    return df1.format((float)value);
  }

  //鍵からの周波数を得る.
  public double getFreq(int keynum)
  {
    // Key 48 gives 440 Hz and every 12 keys double it, so key 60 gives 880 Hz.
    return AA * Math.pow( 2, (keynum-48)/(double)Oct);
  }


}
