// Stand-in for the app's backend server: one user's record in the in-memory store.
package stubs.server;

/** 用户记录 */
public final class User {

    public final String userId;
    public String loginName;
    /** 登录密码：md5(md5(明文))，小写十六进制 */
    public String loginPwd;
    public String accountIdNum;
    public String nickName = "";
    public String headImg = "";
    public String sex = "0";
    public String birthday = "";
    public String provinceId = "0";
    public String provinceName = "";
    public String cityId = "0";
    public String cityName = "";
    public String districtId = "0";
    public String districtName = "";
    public String graduateSchool = "";
    public String userSign = "";
    public String authenticationState = "0";
    public String authenticationRole = "0";
    public String isUse = "1";
    public String isNeedWrite = "1";
    public String deviceType = "";
    public String deviceToken = "";
    public String longitude = "";
    public String latitude = "";
    /** 最近一次登录的时间，yyyy-MM-dd HH:mm */
    public String lastLoginTime = "";

    User(String userId, String loginName, String loginPwd, String accountIdNum) {
        this.userId = userId;
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.accountIdNum = accountIdNum;
    }

    /** 密码是否相符（不区分大小写） */
    public boolean passwordMatches(String pwd) {
        return loginPwd.equalsIgnoreCase(pwd);
    }
}
