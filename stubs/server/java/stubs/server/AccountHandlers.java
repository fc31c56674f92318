// Stand-in for the app's backend server: the account endpoints (LoginDataManager's calls).
package stubs.server;

import java.util.List;
import java.util.Map;

/** 账号接口：验证码、注册、登录、第三方登录、找回密码、完善资料、地区列表 */
final class AccountHandlers {

    /** 验证码类型：注册 */
    static final String OPER_REGISTER = "1";
    /** 验证码类型：忘记密码 */
    static final String OPER_FORGET_PWD = "3";

    private final Store store;

    private AccountHandlers(Store store) {
        this.store = store;
    }

    static void install(StubServer server, Store store) {
        AccountHandlers h = new AccountHandlers(store);
        server.route("app.system/getverifycodebyusertel", h::getVerifyCode);
        server.route("register", h::register);
        server.route("judgeverifycode", h::judgeVerifyCode);
        server.route("login", h::login);
        server.route("forgetloginpwd", h::forgetPwd);
        server.route("regionlist", h::regionList);
        server.route("thirdloginexists", h::thirdLoginExists);
        server.route("thirdlogin", h::thirdLogin);
        server.route("thirdregister", h::thirdRegister);
        server.route("edituserinformation", h::editInfo);
    }

    /** 获取验证码 */
    private Reply getVerifyCode(Request r) {
        String tel = r.param("user_tel");
        String type = r.param("oper_type");
        if (OPER_REGISTER.equals(type) && store.userByTel(tel) != null) {
            return Reply.fail(102, "该手机号已注册");
        }
        if (OPER_FORGET_PWD.equals(type) && store.userByTel(tel) == null) {
            return Reply.fail(102, "该手机号未注册");
        }
        store.sms.send(tel, type);
        return Reply.ok("验证码已发送", Reply.fields());
    }

    /** 注册 */
    private Reply register(Request r) {
        String tel = r.param("login_name");
        if (store.userByTel(tel) != null) {
            return Reply.fail(102, "该手机号已注册");
        }
        if (!store.sms.check(tel, OPER_REGISTER, r.param("verify_code"))) {
            return Reply.fail(102, "验证码错误");
        }
        store.sms.consume(tel, OPER_REGISTER);
        User u = store.addUser(tel, r.param("login_pwd"));
        recordDevice(u, r);
        return Reply.ok("注册成功", Reply.fields("user_id", u.userId));
    }

    /** 验证注册验证码（不消耗） */
    private Reply judgeVerifyCode(Request r) {
        if (!store.sms.check(r.param("login_name"), OPER_REGISTER, r.param("verify_code"))) {
            return Reply.fail(102, "验证码错误");
        }
        return Reply.ok("验证成功", Reply.fields());
    }

    /** 登录 */
    private Reply login(Request r) {
        User u = store.userByTel(r.param("login_num"));
        if (u == null) {
            return Reply.fail(102, "该手机号未注册");
        }
        if (!u.passwordMatches(r.param("login_pwd"))) {
            return Reply.fail(102, "密码错误");
        }
        recordDevice(u, r);
        return Reply.ok("登录成功", loginFields(u));
    }

    /** 忘记密码 */
    private Reply forgetPwd(Request r) {
        String tel = r.param("login_name");
        User u = store.userByTel(tel);
        if (u == null) {
            return Reply.fail(102, "该手机号未注册");
        }
        if (!store.sms.check(tel, OPER_FORGET_PWD, r.param("verify_code"))) {
            return Reply.fail(102, "验证码错误");
        }
        store.sms.consume(tel, OPER_FORGET_PWD);
        u.loginPwd = r.param("new_login_pwd").toLowerCase();
        return Reply.ok("密码已重置", Reply.fields());
    }

    /** 地区列表；没有下级时 101 */
    private Reply regionList(Request r) {
        List<Map<String, String>> list = store.regions(r.param("parent_id"), r.param("layer_id"));
        if (list.isEmpty()) {
            return Reply.of(101, "暂无数据", list);
        }
        return Reply.ok("操作成功", list);
    }

    /** 第三方账号是否已绑定；已绑定则登录，未绑定 103 */
    private Reply thirdLoginExists(Request r) {
        User u = store.thirdUser(r.param("login_type"), r.param("third_code"));
        if (u == null) {
            return Reply.fail(103, "该账号尚未绑定手机号");
        }
        recordDevice(u, r);
        return Reply.ok("登录成功", loginFields(u));
    }

    /** 第三方账号绑定已有账号并登录 */
    private Reply thirdLogin(Request r) {
        User u = store.userByTel(r.param("login_num"));
        if (u == null) {
            return Reply.fail(102, "该手机号未注册");
        }
        if (!u.passwordMatches(r.param("login_pwd"))) {
            return Reply.fail(102, "密码错误");
        }
        store.bindThird(r.param("login_type"), r.param("third_code"), u.userId);
        recordDevice(u, r);
        return Reply.ok("绑定成功", loginFields(u));
    }

    /** 第三方注册：新建资料完整的用户并绑定 */
    private Reply thirdRegister(Request r) {
        String tel = r.param("login_name");
        if (store.userByTel(tel) != null) {
            return Reply.fail(102, "该手机号已注册");
        }
        if (!store.sms.check(tel, OPER_REGISTER, r.param("verify_code"))) {
            return Reply.fail(102, "验证码错误");
        }
        store.sms.consume(tel, OPER_REGISTER);
        User u = store.addUser(tel, r.param("login_pwd"));
        applyProfile(u, r);
        store.bindThird(r.param("login_type"), r.param("third_code"), u.userId);
        recordDevice(u, r);
        return Reply.ok("注册成功", profileFields(u));
    }

    /** 完善资料 */
    private Reply editInfo(Request r) {
        User u = store.user(r.param("user_id"));
        if (u == null) {
            return Reply.fail(102, "用户不存在");
        }
        applyProfile(u, r);
        return Reply.ok("保存成功", profileFields(u));
    }

    /** 写入资料，资料即完整 */
    private void applyProfile(User u, Request r) {
        u.provinceId = r.param("province_id");
        u.provinceName = store.regionName(u.provinceId);
        u.cityId = r.param("city_id");
        u.cityName = store.regionName(u.cityId);
        u.districtId = r.param("district_id");
        u.districtName = store.regionName(u.districtId);
        u.sex = r.param("sex");
        u.birthday = r.param("birthday");
        u.nickName = r.param("nick_name");
        u.graduateSchool = r.param("graduate_school");
        if (r.file("head_img") != null) {
            u.headImg = r.file("head_img");
        }
        u.isNeedWrite = "0";
    }

    /** 记录登录设备、位置与时间 */
    private static void recordDevice(User u, Request r) {
        u.lastLoginTime = MomentsData.now();
        u.deviceType = r.param("device_type");
        u.deviceToken = r.param("device_token");
        u.longitude = r.param("longitude");
        u.latitude = r.param("latitude");
    }

    /** 登录应答的字段 */
    static Map<String, Object> loginFields(User u) {
        return Reply.fields("user_id", u.userId, "head_img", u.headImg, "nick_name", u.nickName,
                "account_id_num", u.accountIdNum, "is_use", u.isUse, "is_need_write", u.isNeedWrite,
                "user_sig", ImSig.sign(u.userId), "province_id", u.provinceId, "city_id", u.cityId,
                "city_name", u.cityName, "province_name", u.provinceName, "login_name", u.loginName,
                "authentication_state", u.authenticationState);
    }

    /** 注册/完善资料应答的字段 */
    private static Map<String, Object> profileFields(User u) {
        return Reply.fields("user_id", u.userId, "head_img", u.headImg, "nick_name", u.nickName,
                "account_id_num", u.accountIdNum, "user_sig", ImSig.sign(u.userId));
    }
}
