package com.norribex.ir.file.image.irdata;

public class IR_Tools {
	/**
	 * temp is in Celsius. At or beyond ±4001 an out-of-range label is shown instead of a number;
	 * tempRange 0 picks the 150 °C label and anything else picks 350 °C, both shown in the unit. unit 1 gives °F, 2 gives K, 3 a
	 * bare number, and anything else °C.
	 */
	public static String tempToString(float temp,int unit,int tempRange)
	{
		String strTemp = "";
		if(temp>=9999)
		{
			if(0==tempRange)
				strTemp = ">"+tempToString(150,unit,0);
			else
				strTemp = ">"+tempToString(350,unit,0);
		}else if(temp<=-9999)
		{
			if(0==tempRange)
				strTemp ="<"+tempToString(150,unit,0);
			else
				strTemp = "<"+tempToString(350,unit,0);
		}
		else if(temp>=4001)
		{
			if(0==tempRange)
				strTemp = ">"+tempToString(150,unit,0);
			else
				strTemp = ">"+tempToString(350,unit,0);
		}else if(temp<=-4001)
		{
			if(0==tempRange)
				strTemp ="<"+tempToString(150,unit,0);
			else
				strTemp = "<"+tempToString(350,unit,0);
		}	
		else{
			switch(unit)
			{
				case 1:
					strTemp = CentigradeToFahrenheit(temp);
					break;
				case 2:
					strTemp = CentigradeToKelvin(temp);	
					break;
				case 3:
					strTemp = String.format("%.1f", temp);
					break;
				default:
					strTemp = String.format("%.1f"+"°C", temp);
					break;
			}
		}
		return strTemp;
	}
	
	private static String CentigradeToFahrenheit(float temp) //转为华氏度
	{		
		// 100 °C gives "212.0°F".
		return String.format("%.1f°F", (float) (temp * 1.8 + 32));
	}
	
	private static String CentigradeToKelvin(float temp)//转为开尔文
	{		
		return String.format("%.1fK", (float) (temp + 273.15));
	}
	
	/**
	 * 根据索引返回温度单位
	 */
	private static String unitTemp(int index) {
		String unit = "";
		switch (index) {
		case 1:
			unit = "°F";
			break;
		case 2:
			unit = "K";
			break;
		default:
			unit = "°C";
			break;
		}
		return unit;
	}
	

}
