/*
 * Holds one test-time setting: its ID, the test's name and time, and the days remaining, all as
 * strings.
 */
package com.lorbelix.kuaijiqianxian.model;

public class FinanceTestInfo {

    private String financeTestTimeSetID;
    private String testName;
    /**
     * Stored as given; nothing here computes it from testTime, so the two can disagree if only one
     * is updated.
     */
    private String remainDays;
    private String testTime;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getFinanceTestTimeSetID() {
        return financeTestTimeSetID;
    }

    public void setFinanceTestTimeSetID(String financeTestTimeSetID) {
        this.financeTestTimeSetID = financeTestTimeSetID;
    }
}
