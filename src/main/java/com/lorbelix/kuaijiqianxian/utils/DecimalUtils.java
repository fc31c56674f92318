/*
 * Static helpers that turn numeric strings into display text with BigDecimal and DecimalFormat,
 * plus small comparisons and a random amount picker. Most formatters read empty or null input as
 * "0". Non-numeric input to a method that builds a BigDecimal from the string throws
 * NumberFormatException; the comparison methods parse through TurnsUtils with a fallback argument.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class DecimalUtils {

    /**
     * 格式化用户扩展信息中数字的显示
     * 当数字达到5位数时，显示格式为xx.xw，否则显示原值
     *
     */
    public static String formatUserExtendNum(String userNum) {
        // The 5-character threshold counts characters, not value, so a decimal point or sign
        // counts too. Example: "12345" → 1.2345 → scale 1 ROUND_DOWN → "1.2w"; "9999" is returned
        // unchanged.
        if(TextUtils.isEmpty(userNum)){
            userNum = "0";
        }
        if (userNum.length() >= 5) {
            BigDecimal bd = new BigDecimal(
                    TurnsUtils.getDouble(userNum, 0.0) / 10000);
            DecimalFormat df = new DecimalFormat("#0.0");
            userNum = df.format(bd.setScale(1, BigDecimal.ROUND_DOWN))
                    + "w";
        }
        return userNum;
    }

    /**
     * The pattern works out to "0." followed by ten zeros, so every result has exactly ten
     * decimals, truncated: "1.5" → "1.5000000000".
     */
    public static String formatCoinNum(String currencyNum) {
        if(TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        BigDecimal bd = new BigDecimal(currencyNum);
        StringBuilder format = new StringBuilder("0.0");
        for (int i = 1; i < 10; i++) {
            format.append("0");
        }
        DecimalFormat df = new DecimalFormat(format.toString());
        return df.format(bd.setScale(10, BigDecimal.ROUND_DOWN));
    }


    /**
     * 格式化金额，显示为0,000.00的格式
     *
     */
    public static String currencyMicrometer(String currencyNum) {
        if(TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        // Truncates to two decimals and groups thousands: "1234567.899" → "1,234,567.89".
        BigDecimal bd = new BigDecimal(currencyNum);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        return df.format(bd.setScale(2, BigDecimal.ROUND_DOWN));
    }

    /**
     * 格式化金额，向上取整
     *
     */
    public static String currencyMicrometerUp(String currencyNum) {
        if(TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        // ROUND_UP rounds away from zero at any leftover digit: "0.001" → "0.01", "-0.001" →
        // "-0.01".
        BigDecimal bd = new BigDecimal(currencyNum);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        return df.format(bd.setScale(2, BigDecimal.ROUND_UP));
    }

    /**
     * 格式化金额，四舍五入
     *
     */
    public static String currencyMicrometerRounded(String currencyNum) {
        if(TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        // Half-up at the third decimal: "2.345" → "2.35", "2.344" → "2.34".
        BigDecimal bd = new BigDecimal(currencyNum);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        return df.format(bd.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 格式化金额，四舍五入，不显示小数点
     *
     */
    public static String currencyMicrometerNoPoint(String currencyNum) {
        if(TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        // Rounds to a whole number and keeps grouping: "1234.5" → "1,235".
        BigDecimal bd = new BigDecimal(currencyNum);
        DecimalFormat df = new DecimalFormat("###,##0");
        return df.format(bd.setScale(0, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 格式化金额，四舍五入，不显示逗号，不显示小数点
     *
     */
    public static String currencyMicrometerNoSegmentationAndNoPoint(String currencyNum) {
        if(TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        // Same rounding without grouping: "1234.5" → "1235".
        BigDecimal bd = new BigDecimal(currencyNum);
        DecimalFormat df = new DecimalFormat("0");
        return df.format(bd.setScale(0, BigDecimal.ROUND_HALF_UP));
    }
    /**
     * 显示值，不含有科学计数法
     *
     */
    public static String displayValue(String currencyNum) {
        if (TextUtils.isEmpty(currencyNum)){
            currencyNum = "0";
        }
        // Expands exponents and drops trailing zeros: "1E+3" → "1000", "1.500" → "1.5".
        BigDecimal bigDecimal = new BigDecimal(currencyNum);
        return bigDecimal.stripTrailingZeros().toPlainString();
    }


    /**
     * 判断小数点后是否为零
     *
     * @param decimal 小数
     * @return true为小数位零, false为小数位不为零
     */
    public static boolean isInteger(String decimal) {
        // With no dot, indexOf gives -1 and the i < 0 test returns true. "3.00" → true; "3.5" →
        // false; "3." leaves an empty tail that fails "0+" → false. Null input throws.
        int i = decimal.indexOf(".");
        String substring = decimal.substring(i + 1);
        return i < 0 || substring.matches("0+");
    }

    /**
     * 比率换算成百分比
     * @param rate
     * @return
     */
    public static String rateToPercentage(String rate){
        // Scales by 100 and rounds to a whole percent: "0.125" → 12.5 → 13 → "13%".
        return Math.round(TurnsUtils.getFloat(rate, 0) * 100) + "%";
    }

    /**
     * 判断是否超过最低代付金额
     * @param paymentMoney
     * @return
     */
    public static boolean isOverMinMoney(String paymentMoney) {
        // The tolerance test also accepts a value that equals 0.01 after float subtraction, so
        // "0.01" → true and "0.009" → false.
        float result =
                TurnsUtils.getFloat(paymentMoney, 0) - TurnsUtils.getFloat("0.01", 0);
        return result > 0 || Math.abs(result - 0) < 1e-8;
    }

    /**
     * 比较数字大小
     * @param compareValue  比较值
     * @param criterionValue  标准值
     * @param multiple 提供基准值
     * @return 大于则true 小于则false
     */
    public static boolean compareMultiple(String compareValue,String criterionValue,int multiple){
        // True when the whole number of times criterion fits into compare is at least multiple: 25
        // and 10 give floor(2.5) = 2, so true for multiple 2 and false for 3.
        double i = TurnsUtils.getDouble(compareValue,0) / TurnsUtils.getDouble(criterionValue,0);
        return Math.floor(i) < multiple ? false : true;
    }

    public static boolean compareNumSize(String compareValue,String criterionValue){
        // Strictly greater: equal values give false.
        float i = TurnsUtils.getFloat(compareValue,0) - TurnsUtils.getFloat(criterionValue,0) ;
        return i > 0;
    }

    public static boolean compareWithZero(String compareValue){
        // Strictly positive: "0" gives false.
        float i = TurnsUtils.getFloat(compareValue,0) - 0f;
        return i > 0;
    }

    /**
     * 比较数字倍数关系
     * @param  compareValue 比较值
     * @param  criterionValue   标准值
     * @return  整除则true 有余则false
     */
    public static boolean compareMultipleRelation(String compareValue,String criterionValue){
        // A zero criterion returns false before any division. BigDecimal.valueOf uses the double's
        // decimal string, so "0.3" and "0.1" leave remainder 0.0 and give true.
        double d = TurnsUtils.getDouble(criterionValue,0);
        return d != 0 && BigDecimal.valueOf(TurnsUtils.getDouble(compareValue,0)).remainder(BigDecimal.valueOf(d)).signum() == 0;
    }

    /**
     * 随机红包额度
     * @param sum                      红包总额
     * @param count                    红包总个数
     * @return 一次随机的红包额度
     */
    public static String wxAlgorithm(double sum, int count) {
        // Each draw is min plus a random fraction of (sum − min), so it lies in [0.1, sum).
        // Example: sum 10 and draw 0.5 → 0.5 × 9.9 + 0.1 = 5.05 → "5.05". If count ≤ 0 the loop
        // never runs and "" is returned.
        double min = 0.1;//最小中奖金额
        Random random = new Random();
        String result = "";
        NumberFormat df = new DecimalFormat("#.##");
        for (int i = 0; i < count; i++) {
            double temp = random.nextDouble() * (sum - min); // 随机红包额度
            result = df.format(temp + min);
        }
        return result;
    }
}
