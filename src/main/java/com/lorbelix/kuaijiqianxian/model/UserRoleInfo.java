/*
 * Holds three string flags for a user's role, set and read through plain getters and setters with
 * no defaults.
 */
package com.lorbelix.kuaijiqianxian.model;

public class UserRoleInfo {

    public String getAuthenticationRole() {
        return authenticationRole;
    }

    public void setAuthenticationRole(String authenticationRole) {
        this.authenticationRole = authenticationRole;
    }

    public String getIsHuanlanStudent() {
        return isHuanlanStudent;
    }

    public void setIsHuanlanStudent(String isHuanlanStudent) {
        this.isHuanlanStudent = isHuanlanStudent;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    /**
     * Each flag starts null until set, so checks must handle null as well as the set values.
     */
    private String authenticationRole;


    private String isHuanlanStudent;
    private String isManager;
}
