/*
 * Keeps the signed-in user's profile, session, location and a few app flags in one private
 * SharedPreferences file, storing every value as a String. Each save method opens an Editor, puts
 * one or more keys and commits on the calling thread; most getters read with a default and turn a
 * stored empty string into that default, so "0" means no id and "" means no text. Login state is
 * derived only from USER_ID: the save*Info methods write it, resetUserInfo puts "0" back, and
 * outlog resets the store and then reports the device as offline through SettingDataManager.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.lorbelix.kuaijiqianxian.datamanager.SettingDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息保存工具
 */
public class UserInfoUtils {
    /**
     * Name of the single preferences file behind every key below; renaming it would leave all
     * existing stored values unread.
     */
    private static final String CONFIG_NAME = "kuaijiqianxian";
    /**
     * A stored value of "0", an empty value or a missing key all count as logged out in isLogin
     * and getUserID.
     */
    public static final String USER_ID = "user_id";
    public static final String HEAD_IMG = "head_img";
    public static final String NICK_NAME = "nick_name";
    public static final String POST_TYPE_ID = "post_type_id";
    public static final String IS_SET_PAY_PWD = "isSetPayPwd";
    /**
     * Nothing in this class writes a non-empty TOKEN or PWD; resetUserInfo only clears them.
     */
    public static final String TOKEN = "token";
    public static final String LOGIN_NAME = "login_name";
    public static final String IS_USE = "is_use";
    public static final String IS_NEED_WRITE = "is_need_write";
    public static final String ACCOUNT_ID = "account_id_num";
    public static final String PROVINCE_ID = "province_id";
    public static final String PROVINCE_NAME = "province_name";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String POSITION_NAME = "position_name";
    public static final String PWD = "pwd";
    /**
     * updateDeviceState reads this key by the literal "clientid", which equals this value, so the
     * two must stay the same.
     */
    public static final String CLIENTID = "clientid";
    public static final String SEX = "sex";
    public static final String BIRTHDAY = "birthday";
    public static final String USER_SIGN = "user_sign";
    public static final String GRADUATION_SCHOOL = "graduation_school";
    public static final String QR_CODE_URL = "qr_code_url";
    public static final String DISTRICT_ID = "district_id";
    public static final String DISTRICT_NAME = "district_name";
    public static final String AUTHENTICATE_STATE = "authenticate_state";
    /**
     * 认证状态说明
     */
    public static final String AUTHENTICATE_MESSAGE = "authentication_message";
    public static final String FOLLOW_NUM = "follow_num";
    public static final String FANS_NUM = "fans_num";
    public static final String IS_FIRST_OPEN = "is_first_open";

    public static final String NOTIFY_SOUND = "notify_sound";
    public static final String NOTIFY_SHOCK = "notify_shock";
    /**
     * LO and LA are written by saveLonAndLat with the same values as LON and LAT, but the getters
     * here read only LON and LAT.
     */
    public static final String LO = "lo";
    public static final String LA = "la";
    public static final String LON = "lon";
    public static final String LAT = "lat";
    // 有效时间
    public static final String EXPIRE = "expire";
    public static final String TIM_USER_SIG = "user_sig";
    public static final String LOGIN_TIMESTAMP = "loginTimestamp";
    public static final String LAST_LOGIN_TIMESTAMP = "lastLoginTimestamp";

    /**
     * MODE_PRIVATE keeps the file readable only by this app; every accessor calls this again
     * rather than holding a reference.
     */
    private static SharedPreferences getSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh Editor, and its puts take effect only when that Editor is
     * committed.
     */
    private static Editor getEditor(Context mContext) {
        return getSharedPreferences(mContext).edit();
    }


    /**
     * 判断是否登录<br/>
     */
    public static boolean isLogin(Context mContext) {
        // True only when the stored id is neither "0" nor empty; a missing key falls back to "0"
        // and gives false. For example, "123" gives true, while "" gives false because of the
        // isEmpty check.
        return !("0".equals(getSharedPreferences(mContext).getString(USER_ID,
                "0")) || TextUtils.isEmpty(getSharedPreferences(mContext)
                .getString(USER_ID, "0")));
    }

    /**
     * 判断是否第一次进入软件<br/>
     */

    public static boolean isFirstOpen(Context mContext) {
        // Reading this flag also consumes it, so a second check within one run no longer sees the
        // first open.
        SharedPreferences preferences = getSharedPreferences(mContext);
        if ("0".equals(preferences.getString(UserInfoUtils.IS_FIRST_OPEN, "0"))) {
            // Writing "1" makes this the only call that returns true until the key is cleared,
            // because every later call finds "1" and returns false.
            saveUserInfo(mContext, IS_FIRST_OPEN, "1");
            return true;
        }
        return false;
    }

    /**
     * 获取用户ID
     *
     * @param mContext
     * @return 0为未登入，其它则为登入成功
     */
    public static String getUserID(Context mContext) {
        // An empty stored id is mapped to "0", so callers need to compare against "0" only.
        String userID = getSharedPreferences(mContext).getString(USER_ID, "0");
        if (TextUtils.isEmpty(userID)) {
            userID = "0";
        }
        return userID;
    }

    /**
     * 获取登录名<br/>
     * 可能为""
     */
    public static String getLoginName(Context mContext) {
        return getSharedPreferences(mContext).getString(LOGIN_NAME, "");
    }

    /**
     * 获取用户token<br/>
     * 可能为""
     */
    public static String getUserToken(Context mContext) {
        String token = getSharedPreferences(mContext).getString(TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        return token;
    }

    /**
     * 获取缓存的用户信息<br/>
     */
    public static String getUserInfo(Context mContext, String keyString) {
        // Generic raw read with "" as the default for any key and no normalization, so a missing
        // id key read here gives "" rather than "0".
        return getSharedPreferences(mContext).getString(keyString, "");
    }

    /**
     * 单聊消息免打扰的键（自己和对方的用户id），值为"1"时开启
     */
    public static String chatDisturbKey(Context mContext, String puserID) {
        // The key depends on who is logged in and on the order of the ids: user "12" muting peer
        // "34" gives "chat_disturb_12_34", and after logout the same call gives
        // "chat_disturb_0_34".
        return "chat_disturb_" + getUserID(mContext) + "_" + puserID;
    }

    /**
     * 缓存用户信息<br/>
     */
    public static void saveUserInfo(Context mContext, String keyString,
                                    String valueString) {
        Editor editor = getEditor(mContext);
        editor.putString(keyString, valueString);
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * 缓存用户当前浏览帖子对应的帖子类型
     */
    public static void savePostTypeID(Context mContext, String typeID) {
        // Stored as given; getPostTypeId turns an empty value into "0".
        Editor editor = getEditor(mContext);
        editor.putString(POST_TYPE_ID, typeID);
        editor.commit();
    }

    /**
     * 获取用户当前浏览帖子对应的帖子类型。默认是0
     */
    public static String getPostTypeId(Context mContext) {
        String typeId = getSharedPreferences(mContext).getString(POST_TYPE_ID, "0");
        if (TextUtils.isEmpty(typeId)) {
            typeId = "0";
        }
        return typeId;
    }

    /**
     * 缓存用户登录信息<br/>
     */
    public static void saveLoginInfo(Context mContext, UserInfo info) {
        // All thirteen keys go in one commit. Android treats putString with a null value as
        // removing the key, so a null getter result drops that key and the matching getter returns
        // its default.
        Editor editor = getEditor(mContext);
        editor.putString(USER_ID, info.getUserID());
        editor.putString(NICK_NAME, info.getNickName());
        editor.putString(LOGIN_NAME, info.getLoginName());
        editor.putString(HEAD_IMG, info.getHeadImg());
        editor.putString(ACCOUNT_ID, info.getAccountIDNum());
        editor.putString(IS_USE, info.getIsUse());
        editor.putString(IS_NEED_WRITE, info.getIsNeedWrite());
        editor.putString(TIM_USER_SIG, info.getUserSig());
        editor.putString(PROVINCE_ID, info.getProvinceID());
        editor.putString(CITY_ID, info.getCityID());
        editor.putString(CITY_NAME, info.getCityName());
        editor.putString(PROVINCE_NAME, info.getProvinceName());
        // Unlike saveThirdLoginInfo, this also writes CITY_NAME and PROVINCE_NAME; keys not
        // written by a save method keep whatever value they held before.
        editor.putString(AUTHENTICATE_STATE, info.getAuthenticationState());
        editor.commit();
    }

    /**
     * 用户信息
     */
    public static UserInfo getInfo(Context mContext) {
        // Builds a UserInfo from a subset of the stored keys; province id, city id, user sig,
        // authentication state and the other keys are not set on it here.
        SharedPreferences preferences = getSharedPreferences(mContext);
        UserInfo info = new UserInfo();
        String userID = preferences.getString(UserInfoUtils.USER_ID, "0");
        // Id-like and count fields fall back to "0" and text fields to "". For text fields the
        // ternary changes nothing, because an empty string is mapped back to "".
        info.setUserID(TextUtils.isEmpty(userID) ? "0" : userID);
        String nickName = preferences.getString(UserInfoUtils.NICK_NAME, "");
        info.setNickName(TextUtils.isEmpty(nickName) ? "" : nickName);
        String headImg = preferences.getString(UserInfoUtils.HEAD_IMG, "");
        info.setHeadImg(TextUtils.isEmpty(headImg) ? "" : headImg);
        String loginName = preferences.getString(UserInfoUtils.LOGIN_NAME, "");
        info.setLoginName(TextUtils.isEmpty(loginName) ? "" : loginName);
        String sex = preferences.getString(UserInfoUtils.SEX, "");
        info.setSex(TextUtils.isEmpty(sex) ? "" : sex);
        String accountIDNum = preferences.getString(UserInfoUtils.ACCOUNT_ID, "0");
        info.setAccountIDNum(TextUtils.isEmpty(accountIDNum) ? "0" : accountIDNum);
        String followNum = preferences.getString(UserInfoUtils.FOLLOW_NUM, "0");
        info.setFollowNum(TextUtils.isEmpty(followNum) ? "0" : followNum);
        String fansNum = preferences.getString(UserInfoUtils.FANS_NUM, "0");
        info.setFansNum(TextUtils.isEmpty(fansNum) ? "0" : fansNum);
        String provinceName = preferences.getString(UserInfoUtils.PROVINCE_NAME, "");
        info.setProvinceName(TextUtils.isEmpty(provinceName) ? "" : provinceName);
        String cityName = preferences.getString(UserInfoUtils.CITY_NAME, "");
        info.setCityName(TextUtils.isEmpty(cityName) ? "" : cityName);

        return info;
    }

    /**
     * 缓存第三方登录信息<br/>
     */
    public static void saveThirdLoginInfo(Context mContext, UserInfo info) {
        // Same as saveLoginInfo except that CITY_NAME and PROVINCE_NAME are not written, so any
        // names saved earlier stay in place.
        Editor editor = getEditor(mContext);
        editor.putString(USER_ID, info.getUserID());
        editor.putString(NICK_NAME, info.getNickName());
        editor.putString(LOGIN_NAME, info.getLoginName());
        editor.putString(HEAD_IMG, info.getHeadImg());
        editor.putString(ACCOUNT_ID, info.getAccountIDNum());
        editor.putString(IS_USE, info.getIsUse());
        editor.putString(IS_NEED_WRITE, info.getIsNeedWrite());
        editor.putString(PROVINCE_ID, info.getProvinceID());
        editor.putString(CITY_ID, info.getCityID());
        editor.putString(TIM_USER_SIG, info.getUserSig());
        editor.putString(AUTHENTICATE_STATE, info.getAuthenticationState());
        editor.commit();
    }

    /**
     * 缓存完善会员信息登录后的信息<br/>
     */
    public static void saveCompleteUserInfo(Context mContext, UserInfo info) {
        // Does not write IS_USE, IS_NEED_WRITE or AUTHENTICATE_STATE, so those keep their earlier
        // values; it does write the province and city names.
        Editor editor = getEditor(mContext);
        editor.putString(USER_ID, info.getUserID());
        editor.putString(NICK_NAME, info.getNickName());
        editor.putString(HEAD_IMG, info.getHeadImg());
        editor.putString(PROVINCE_ID, info.getProvinceID());
        editor.putString(CITY_ID, info.getCityID());
        editor.putString(ACCOUNT_ID, info.getAccountIDNum());
        editor.putString(PROVINCE_NAME, info.getProvinceName());
        editor.putString(CITY_NAME, info.getCityName());
        editor.putString(LOGIN_NAME, info.getLoginName());
        editor.putString(TIM_USER_SIG, info.getUserSig());
        editor.commit();
    }

    /**
     * 获取用户省份ID
     */
    public static String getProvinceID(Context mContext) {
        // A missing or empty value gives "0", matching the value resetUserInfo stores.
        String provinceID = getSharedPreferences(mContext).getString(
                PROVINCE_ID, "0");
        if (TextUtils.isEmpty(provinceID)) {
            provinceID = "0";
        }
        return provinceID;
    }

    /**
     * 获取用户城市ID
     */
    public static String getCityID(Context mContext) {
        String cityID = getSharedPreferences(mContext).getString(CITY_ID, "0");
        if (TextUtils.isEmpty(cityID)) {
            cityID = "0";
        }
        return cityID;
    }

    /**
     * 获取用户头像<br/>
     * 可能为""
     */
    public static String getHeadImg(Context mContext) {
        // The local variable named userID holds the head image value; the result is "" when
        // nothing is stored.
        String userID = getSharedPreferences(mContext).getString(HEAD_IMG, "");

        if (TextUtils.isEmpty(userID)) {
            userID = "";
        }
        return userID;
    }

    /**
     * 获取用户昵称<br/>
     * 可能为""
     */
    public static String getNickName(Context mContext) {
        String nickName = getSharedPreferences(mContext).getString(NICK_NAME,
                "");
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        return nickName;
    }

    /**
     * 获取快计号<br/>
     * 可能为""
     */
    public static String getAccountId(Context mContext) {
        // Missing or empty gives "" here, while getInfo returns "0" for the same key.
        String accountIDNum = getSharedPreferences(mContext).getString(
                ACCOUNT_ID, "");
        if (TextUtils.isEmpty(accountIDNum)) {
            accountIDNum = "";
        }
        return accountIDNum;
    }

    /**
     * 获取用户is_use标识<br/>
     * 可能为""
     */
    public static String getIsUse(Context mContext) {
        String isUse = getSharedPreferences(mContext).getString(
                IS_USE, "");
        if (TextUtils.isEmpty(isUse)) {
            isUse = "";
        }
        return isUse;
    }

    /**
     * 判断用户是否需要完善信息<br/>
     * 可能为""
     */
    public static String getIsNeedWrite(Context mContext) {
        String isNeedWrite = getSharedPreferences(mContext).getString(
                IS_NEED_WRITE, "");
        if (TextUtils.isEmpty(isNeedWrite)) {
            isNeedWrite = "";
        }
        return isNeedWrite;

    }

    /**
     * 获取省名称
     */
    public static String getProvinceName(Context mContext) {
        String provinceName = getSharedPreferences(mContext).getString(
                PROVINCE_NAME, "");
        if (TextUtils.isEmpty(provinceName)) {
            provinceName = "";
        }
        return provinceName;
    }

    /**
     * 获取市名称
     */
    public static String getCityName(Context mContext) {
        String cityName = getSharedPreferences(mContext).getString(CITY_NAME,
                "");
        if (TextUtils.isEmpty(cityName)) {
            cityName = "";
        }
        return cityName;
    }

    /**
     * 获取区名称
     */
    public static String getDistrictName(Context mContext) {
        String districtName = getSharedPreferences(mContext).getString(DISTRICT_NAME,
                "");
        if (TextUtils.isEmpty(districtName)) {
            districtName = "";
        }
        return districtName;
    }

    /**
     * 获取职位名称
     */
    public static String getPositionName(Context mContext) {
        String positionName = getSharedPreferences(mContext).getString(POSITION_NAME,
                "");
        if (TextUtils.isEmpty(positionName)) {
            positionName = "";
        }
        return positionName;
    }

    /**
     * 缓存用户认证状态<br/>
     */
    public static void saveAuthenticateState(Context mContext,
                                             String authenticateState) {
        Editor editor = getEditor(mContext);
        editor.putString(AUTHENTICATE_STATE, authenticateState);
        editor.commit();
    }

    /**
     * 获取用户信息认证状态<br/>
     * 默认0
     */
    public static String getAuthenticateState(Context mContext) {
        // Only a missing key gives "0"; unlike most getters, a stored empty string is returned as
        // "".
        String authenticationState = getSharedPreferences(mContext).getString(
                AUTHENTICATE_STATE, "0");
        return authenticationState;
    }

    /**
     * 获取用户性别
     */
    public static String getSex(Context mContext) {
        String sex = getSharedPreferences(mContext).getString(SEX, "");
        if (TextUtils.isEmpty(sex)) {
            sex = "";
        }
        return sex;
    }

    /**
     * 获取用户个性签名
     */
    public static String getUserSign(Context mContext) {
        String userSign = getSharedPreferences(mContext).getString(USER_SIGN, "");
        if (TextUtils.isEmpty(userSign)) {
            userSign = "";
        }
        return userSign;
    }

    /**
     * 获取用户信息认证说明
     */
    public static String getAuthenticateMessage(Context mContext) {
        String authenticateMessage = getSharedPreferences(mContext).getString(AUTHENTICATE_MESSAGE, "");
        if (TextUtils.isEmpty(authenticateMessage)) {
            authenticateMessage = "";
        }
        return authenticateMessage;
    }

    /**
     * 获取用户生日
     */
    public static String getBirthday(Context mContext) {
        String birthday = getSharedPreferences(mContext).getString(BIRTHDAY, "");
        if (TextUtils.isEmpty(birthday)) {
            birthday = "";
        }
        return birthday;
    }

    /**
     * 获取用户粉丝数
     */
    public static String getFansNum(Context mContext) {
        // The default here is "", while getInfo falls back to "0" for the same key; the same holds
        // for getFollowNum.
        String fansNum = getSharedPreferences(mContext).getString(FANS_NUM, "");
        if (TextUtils.isEmpty(fansNum)) {
            fansNum = "";
        }
        return fansNum;
    }

    /**
     * 获取用户关注数
     */
    public static String getFollowNum(Context mContext) {
        String followNum = getSharedPreferences(mContext).getString(FOLLOW_NUM, "");
        if (TextUtils.isEmpty(followNum)) {
            followNum = "";
        }
        return followNum;
    }

    /**
     * 获取二维码信息
     */
    public static String getQrCodeUrl(Context mContext) {
        String qrCodeUrl = getSharedPreferences(mContext).getString(QR_CODE_URL, "");
        if (TextUtils.isEmpty(qrCodeUrl)) {
            qrCodeUrl = "";
        }
        return qrCodeUrl;
    }

    /**
     * 获取毕业院校
     */
    public static String getGraduationSchool(Context mContext) {
        String graduationSchool = getSharedPreferences(mContext).getString(GRADUATION_SCHOOL, "");
        if (TextUtils.isEmpty(graduationSchool)) {
            graduationSchool = "";
        }
        return graduationSchool;
    }

    /**
     * 获取区ID
     */
    public static String getDistrictId(Context mContext) {
        // A missing or empty district id gives "0".
        String districtId = getSharedPreferences(mContext).getString(DISTRICT_ID, "0");
        if (TextUtils.isEmpty(districtId)) {
            districtId = "0";
        }
        return districtId;
    }

    /**
     * 重置用户信息<br/>
     */
    public static void resetUserInfo(Context mContext) {
        // Writes default values instead of removing keys, so isLogin returns false right after
        // this. ACCOUNT_ID, IS_USE, IS_NEED_WRITE, AUTHENTICATE_STATE, location, IS_FIRST_OPEN and
        // the other keys are left as they were.
        Editor editor = getEditor(mContext);
        editor.putString(HEAD_IMG, "");
        editor.putString(NICK_NAME, "");
        editor.putString(USER_ID, "0");
        editor.putString(CITY_NAME, "");
        editor.putString(CITY_ID, "0");
        editor.putString(CITY_NAME, "");
        editor.putString(CITY_ID, "0");
        editor.putString(PROVINCE_ID, "0");
        editor.putString(PROVINCE_NAME, "");
        editor.putString(PROVINCE_ID, "0");
        editor.putString(LOGIN_NAME, "");
        editor.putString(PWD, "");
        editor.putString(TOKEN, "");
        editor.putString(TIM_USER_SIG, "");
        editor.commit();
    }

    /*退出登录*/
    public static void outlog(Context mContext, final HHSoftCallBack callBack, final Handler handler) {
        // With no callback, all of this app's notifications are cancelled before the reset. The
        // callback branch does not cancel notifications.
        if (callBack == null) {
            NotificationManager manager1 = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager1.cancelAll();
            UserInfoUtils.resetUserInfo(mContext);
            updateDeviceState(mContext, "0");
        } else {
            // The local reset runs before the offline report, so the user is already logged out
            // locally however the request turns out.
            UserInfoUtils.resetUserInfo(mContext);
            updateDeviceState(mContext, "0");
            // The callback runs only when a handler is given, posted to that handler's thread with
            // a null argument; it is queued right after updateDeviceState returns and does not
            // wait for that call's listeners.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(null);
                    }
                });
            }

        }

    }

    // 更新设备在线状态
    public static void updateDeviceState(Context mContext, String status) {
        // A missing client id reads as "", which is then sent as is. Both listeners are empty, so
        // a success or failure of the request has no local effect; outlog passes "0" as the
        // status.
        String clientId = UserInfoUtils.getUserInfo(mContext, "clientid");
        SettingDataManager.updateDeviceState(status, clientId,
                (call, response) -> {
                },
                (call, error) -> {
                });

    }

    /**
     * 保存用户坐标信息
     *
     * @param context
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static void saveLonAndLat(Context context, String longitude, String latitude) {
        // Both key pairs get the same values in a single commit.
        Editor editor = getEditor(context);
        editor.putString(LON, longitude);
        editor.putString(LAT, latitude);
        editor.putString(LO, longitude);
        editor.putString(LA, latitude);
        editor.commit();
    }

    /**
     * 从缓存中拿取用户在地图定位的位置信息 经度<br/>
     */
    public static String getLon(Context mContext) {
        // Only a missing key gives "0"; a stored empty string is returned unchanged, and the same
        // applies to getLat.
        return getSharedPreferences(mContext).getString(LON, "0");
    }

    /**
     * 从缓存中拿取用户在地图定位的位置信息 纬度<br/>
     */
    public static String getLat(Context mContext) {
        return getSharedPreferences(mContext).getString(LAT, "0");
    }

    /**
     * 从缓存中拿取圈子中使用的用户信息<br/>
     */
    public static Map<String,String> getUserInfoByCircle(Context mContext){
        // Values are read raw, without turning empty into a default. AUTHENTICATE_STATE defaults
        // to "" here, while getAuthenticateState defaults to "0", so the two can differ for a
        // missing key.
        SharedPreferences sharedPreferences = getSharedPreferences(mContext);
        Map<String,String> userInfo = new HashMap<String, String>();
        userInfo.put(USER_ID,sharedPreferences.getString(UserInfoUtils.USER_ID, "0"));
        userInfo.put(LOGIN_NAME,sharedPreferences.getString(UserInfoUtils.LOGIN_NAME, ""));
        userInfo.put(NICK_NAME,sharedPreferences.getString(UserInfoUtils.NICK_NAME, ""));
        userInfo.put(SEX,sharedPreferences.getString(UserInfoUtils.SEX, ""));
        userInfo.put(AUTHENTICATE_STATE,sharedPreferences.getString(UserInfoUtils.AUTHENTICATE_STATE, ""));
        userInfo.put(LAT,sharedPreferences.getString(UserInfoUtils.LAT, "0"));
        userInfo.put(LON,sharedPreferences.getString(UserInfoUtils.LON, "0"));
        return userInfo;
    }

    /**
     * 获取 发帖 用户信息<br/>
     */
    public static Map<String,String> getUserInfoForNews(Context mContext){
        // A narrower map with only the id and coordinates, read raw with "0" as the default for
        // each.
        SharedPreferences sharedPreferences = getSharedPreferences(mContext);
        Map<String,String> userInfo = new HashMap<String, String>();
        userInfo.put(USER_ID,sharedPreferences.getString(UserInfoUtils.USER_ID, "0"));
        userInfo.put(LAT,sharedPreferences.getString(UserInfoUtils.LAT, "0"));
        userInfo.put(LON,sharedPreferences.getString(UserInfoUtils.LON, "0"));
        return userInfo;
    }

    /**
     * 缓存招募选择的城市ID <br/>
     */
    public static void savePostRecruitmentCityID(Context mContext, String cityid) {
        // These recruitment keys are string literals rather than constants, and resetUserInfo does
        // not clear them.
        Editor editor = getEditor(mContext);
        editor.putString("post_recruitment_city_id", cityid);
        editor.commit();
    }

    /**
     * 获取招募选择的城市ID <br/>
     */
    public static String getPostRecruitmentCityID(Context mContext) {
        // A missing or empty city id gives "0"; the local variable name typeId is reused from
        // getPostTypeId.
        String typeId = getSharedPreferences(mContext).getString("post_recruitment_city_id", "0");
        if (TextUtils.isEmpty(typeId)) {
            typeId = "0";
        }
        return typeId;
    }

    /**
     * 缓存招募选择的省份ID <br/>
     */
    public static void savePostRecruitmentProvinceID(Context mContext, String provinceid) {
        Editor editor = getEditor(mContext);
        editor.putString("post_recruitment_province_id", provinceid);
        editor.commit();
    }

    /**
     * 获取招募选择的省份ID <br/>
     */
    public static String getPostRecruitmentProvinceID(Context mContext) {
        // Same handling as the city id: a missing or empty value gives "0".
        String typeId = getSharedPreferences(mContext).getString("post_recruitment_province_id", "0");
        if (TextUtils.isEmpty(typeId)) {
            typeId = "0";
        }
        return typeId;
    }

    /**
     * 获取IM用户userSig
     */
    public static String getTIMUserSig(Context mContext) {
        SharedPreferences sf = getSharedPreferences(mContext);
        // A missing or empty signature gives ""; resetUserInfo clears it, and the three save*Info
        // methods store it at login.
        String userSig = sf.getString(TIM_USER_SIG, "");
        if (!TextUtils.isEmpty(userSig)) {
            return userSig;
        }
        return "";
    }
}
