/*
 * Formats a Celsius temperature as text in a chosen unit, clamping it to optional upper and lower
 * limits.
 */
package com.norribex.ui.irimage;

public class IR_Tools {
    /**
     *  获取温度值的字符串
     */
    public static String tempToString(float value, int unit, float max, float min) {
        // A limit of 0 turns that check off. Outside a limit, the result is the limit itself
        // prefixed with > or <, formatted by a recursive call with both limits 0 so it is not
        // clamped again; e.g. value 120, max 100 and unit 0 give ">100.0°C".
        String tempvalue = "";
        if(value > max && max != 0){
            tempvalue =  ">" + tempToString(max, unit, 0, 0);
        }
        else if (value < min && min != 0) {
            tempvalue = "<" + tempToString(min, unit, 0, 0);
        }
        else {
            // Unit 1 is Fahrenheit, 2 is Kelvin, 3 is a bare Celsius number, and any other value
            // is Celsius with its sign. String.format uses the default locale, so the decimal
            // separator may be a comma.
            switch (unit) {
                case 1:
                    tempvalue = CentigradeToFahrenheit(value);
                    break;
                case 2:
                    tempvalue = CentigradeToKelvin(value);
                    break;
                case 3:
                    tempvalue = CentigradeToNum(value);
                    break;
                default:
                    tempvalue = String.format("%.1f°C", value);
                    break;
            }
        }
        return tempvalue;
    }
    /**
     * 返回摄氏度温度
     */
    private static String CentigradeToNum(float value) {
        return  String.format("%.1f", value);
    }
    /**
     * 摄氏度转华氏度
     */
    private static String CentigradeToFahrenheit(float value) {

        // Celsius times 1.8 plus 32; e.g. 37 gives 98.6°F.
        float tempvalue = (float) (value * 1.8 + 32);
        return  String.format("%.1f°F", tempvalue);
    }
    /**
     * 摄氏度转开氏度
     */
    private static String CentigradeToKelvin(float value) {

        float tempvalue = (float) (value + 273.15);
        return  String.format("%.1fK", tempvalue);
    }
    /**
     * 温度单位
     */
    private static String unitTemp(int unit) {
        String unitstr;
        switch (unit) {
            case 1:
                unitstr = "°F";
                break;
            case 2:
                unitstr = "K";
                break;
            default:
                unitstr = "°C";
                break;
        }
        return unitstr;
    }
}
