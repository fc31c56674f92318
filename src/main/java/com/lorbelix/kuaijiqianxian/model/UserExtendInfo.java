/*
 * Holds four string values for a user's extend data: counts for today, yesterday and the month,
 * plus an explain URL. All are set and read directly, without defaults or parsing.
 */
package com.lorbelix.kuaijiqianxian.model;

public class UserExtendInfo {
    public String getExtendTodayNum() {
        return extendTodayNum;
    }

    public void setExtendTodayNum(String extendTodayNum) {
        this.extendTodayNum = extendTodayNum;
    }

    public String getExtendYesterdayNum() {
        return extendYesterdayNum;
    }

    public void setExtendYesterdayNum(String extendYesterdayNum) {
        this.extendYesterdayNum = extendYesterdayNum;
    }

    public String getExtendMonthNum() {
        return extendMonthNum;
    }

    public void setExtendMonthNum(String extendMonthNum) {
        this.extendMonthNum = extendMonthNum;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    /**
     * Counts are strings, so adding or comparing them needs parsing first.
     */
    private String extendTodayNum;
    private String extendYesterdayNum;
    private String extendMonthNum;
    private String explainUrl;
}
