/**
 * Holds a fixed table of 27 rows, with four columns indexed by BAN, DIA, FZU and DPE, and answers
 * lookups on it. The nearest-match methods scan DIA for the row closest to a given value. The
 * exact-match methods find the row whose BAN equals the argument and return another column from
 * it. No method changes the table.
 */
public class Bante
{
	private final int BAN=0;
	private final int DIA=1;
	private final int FZU=2;
	private final int DPE=3;
	private final double table[][]=
			{
				{12.0,  0.725,   743.90,  88757.36},
				{12.5,  0.750,   789.59,  94984.09},
				{13.0,  0.775,   839.64, 101421.9 },
				{13.5,  0.800,   887.28, 108070.79},
				{14.0,  0.825,   939.68, 114930.75},
				{14.5,  0.850,   989.14, 122001.79},
				{15.0,  0.875,  1043.76, 129283.9},
				{15.5,  0.900,  1094.90, 136777.09},
				{16.0,  0.925,  1151.63, 144481.36},
				{16.5,  0.950,  1204.29, 152396.7},
				{17.0,  0.975,  1263.02, 160523.11},
				{17.5,  1.000,  1317.06, 168860.61},
				{18.0,  1.025,  1377.67, 177409.17},
				{18.5,  1.050,  1432.96, 186168.82},
				{19.0,  1.075,  1495.33, 195139.54},
				{19.5,  1.100,  1551.71, 204321.33},
				{20.0,  1.125,  1608.42, 213714.2 },
				{20.5,  1.150,  1665.42, 223318.15},
				{21.0,  1.175,  1722.67, 233133.17},
				{21.5,  1.200,  1780.12, 243159.27},
				{22.0,  1.225,  1837.72, 253396.45},
				{22.5,  1.250,  1895.45, 263844.7 },
				{23.0,  1.300,  2030.59, 285374.42},
				{23.5,  1.350,  2179.26, 307748.45},
				{24.0,  1.400,  2332.36, 330966.79},
				{24.5,  1.450,  2489.78, 355029.42},
				{25.0,  1.500,  2651.46, 379936.36}
			};
				
	public Bante()
	{
	}
		
	/**
	 * Linear scan that keeps the row with the smallest absolute DIA difference; the strict < keeps
	 * the earlier row on a tie. Example: 0.76 is 0.01 from 0.750 and 0.015 from 0.775, so row 1
	 * wins and 12.5 is returned.
	 */
	public double getNearb(double dia)
	{
		double min=Math.abs(dia-table[0][DIA]);
		int BandNum=0;
		for(int i=1;i<table.length;i++)
		{
			double dif=Math.abs(dia-table[i][DIA]);
			if(dif<min)
			{
				BandNum=i;
				min=dif;
			}
		}
		return table[BandNum][BAN];
	}
	/**
	 * Same scan as getNearb, but it returns the matched DIA itself, snapping any input to the
	 * nearest tabulated value.
	 */
	public double getNeard(double dia)
	{
		double min=Math.abs(dia-table[0][DIA]);
		int BandNum=0;
		for(int i=1;i<table.length;i++)
		{
			double dif=Math.abs(dia-table[i][DIA]);
			if(dif<min)
			{
				BandNum=i;
				min=dif;
			}
		}
		return table[BandNum][DIA];
	}
	public double getBante(double dia)
	{
		double min=Math.abs(dia-table[0][DIA]);
		int BandNum=0;
		for(int i=1;i<table.length;i++)
		{
			double dif=Math.abs(dia-table[i][DIA]);
			if(dif<min)
			{
				BandNum=i;
				min=dif;
			}
		}
		return table[BandNum][BAN];
	}
	public double getDiameter(double band)
	{
		// Inputs below the first BAN pass through unchanged, as do inputs that match no row, since
		// the match uses exact double equality: 12.5 yields 0.750, while 12.3 yields 12.3.
		if(band<12.0) return band;
		for(int i=0;i<table.length;i++)
		{
			if(table[i][BAN]==band)
			{
				return table[i][DIA];
			}
		}
		return band;
	}
	public double getFzn(double band)
	{
		for(int i=0;i<table.length;i++)
		{
			if(table[i][BAN]==band)
			{
				return table[i][FZU];
			}
		}
		// -1 marks that no row matched exactly.
		return -1;
	}
	public double getDen(double band)
	{
		for(int i=0;i<table.length;i++)
		{
			if(table[i][BAN]==band)
			{
				return table[i][DPE];
			}
		}
		return -1;
	}
	public double getMin()
	{
		return table[0][BAN];
	}
	public double getMax()
	{
		return table[table.length-1][BAN];
	}
	public double getData(int i,int j)
	{
		if((i>=0)&&(i<table.length))
		{
			if((j>=0)&&(j<=DPE))
				return table[i][j];
			else
				return 0.0;
		}
		else
			return 0.0;
	}
}
