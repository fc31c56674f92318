/*
 * Builds the request for each account call (password login, verification codes, registration,
 * region lists, profile edits, password reset and third-party login or registration) and sends it
 * through BaseNetworkUtils.requestResponse, or requestResponseWithFile when an image path goes
 * along, returning the resulting Call. Calls that need a model wrap the caller's consumer. The
 * wrapper parses result.result only when code is 100, decodes each field with
 * HHSoftEncodeUtils.decodeBase64 into result.object, rewrites the code if parsing throws, and then
 * forwards to the consumer. Every password is run through encodeMD5_32 twice before it is put in a
 * request.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.RegionInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.vector.update_app.HHEncryptUtils;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds no fields; every method is static and builds a fresh parameter map per call, so calls do
 * not affect one another.
 */
public class LoginDataManager {

    /**
     * 用户登录
     *
     * @param longitude    经度
     * @param latitude     纬度
     */
    public static Call<String> login(final String deviceToken,
                                     String loginNum, String loginPwd, String longitude, String latitude,
                                     final BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                     final BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Endpoint names are plain strings handed to BaseNetworkUtils; most here have no prefix,
        // while getVerifyCode uses "app.system/".
        String url = "login";
        Map<String, String> params = new HashMap<>();
        // device_type is sent as the constant "1" here and in register, thirdLogin, thirdRegister
        // and thirdAccountIsExists.
        params.put("device_type", "1");
        params.put("device_token", deviceToken);
        params.put("login_num", loginNum);
        // The password is hashed twice, with the output of the inner encodeMD5_32 feeding the
        // outer one. The parameter is overwritten, so only the hashed form reaches the map.
        // register, forgetPwd, thirdLogin and thirdRegister use the same scheme, so the same plain
        // password yields the same sent value across these calls.
        loginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(loginPwd));
        params.put("login_pwd", loginPwd);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // Only code 100 is parsed; any other code reaches the consumer with result.object
        // untouched by this wrapper.
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            if (100 == result.code) {
                try {
                    UserInfo userInfo = new UserInfo();
                    JSONObject obj = new JSONObject(result.result);
                    // Each key is read with optString, so a missing key becomes "" before decoding
                    // rather than raising an exception. The catch below is reached when
                    // result.result is not a JSON object or decoding throws.
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(obj.optString("account_id_num")));
                    userInfo.setIsUse(HHSoftEncodeUtils.decodeBase64(obj.optString("is_use")));
                    userInfo.setIsNeedWrite(HHSoftEncodeUtils.decodeBase64(obj.optString("is_need_write")));
                    userInfo.setUserSig(HHSoftEncodeUtils.decodeBase64(obj.optString("user_sig")));
                    userInfo.setProvinceID(HHSoftEncodeUtils.decodeBase64(obj.optString("province_id")));
                    userInfo.setCityID(HHSoftEncodeUtils.decodeBase64(obj.optString("city_id")));
                    userInfo.setCityName(HHSoftEncodeUtils.decodeBase64(obj.optString("city_name")));
                    userInfo.setProvinceName(HHSoftEncodeUtils.decodeBase64(obj.optString("province_name")));
                    userInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(obj.optString("login_name")));
                    userInfo.setAuthenticationState(HHSoftEncodeUtils.decodeBase64(obj.optString("authentication_state")));
                    result.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported as code 101 with result.object not set, and the
                    // consumer is still called, so callers must check the code before reading the
                    // object.
                    result.code = 101;
                }
            }
            // Runs after parsing on every path through the wrapper, so one consumer call follows
            // each response that reaches it; errorConsumer is handed to BaseNetworkUtils
            // unchanged.
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 获取验证码
     *
     * @param userTel  手机号
     * @param operType 操作类型
     */
    public static Call<String> getVerifyCode(String operType, String userTel,
                                             final BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                             final BiConsumer<Call<String>, Throwable> errorConsumer) {
        // No wrapper: the caller's consumer gets the raw response, typed as the raw
        // HHSoftBaseResponse, and reads code and result itself.
        String url = "app.system/getverifycodebyusertel";
        Map<String, String> params = new HashMap<>();
        params.put("oper_type", operType);
        params.put("user_tel", userTel);
        // Both consumers go straight to BaseNetworkUtils, so the caller alone decides what code
        // 100 or any other code means here.
        return BaseNetworkUtils.requestResponse(url, params, consumer, errorConsumer);
    }

    /**
     * 用户注册
     */
    public static Call<String> register(String deviceToken,
                                        String loginName, String verifycode, String loginPwd,
                                        String latitude, String longitude,
                                        final BiConsumer<Call<String>, HHSoftBaseResponse<String>> consumer,
                                        final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "register";
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "1");
        params.put("device_token", deviceToken);
        params.put("login_name", loginName);
        params.put("verify_code", verifycode);
        // Same double encodeMD5_32 as login.
        loginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(loginPwd));
        params.put("login_pwd", loginPwd);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            if (100 == result.code) {
                try {
                    JSONObject obj = new JSONObject(result.result);
                    // Only user_id is read; result.object becomes that id as a String after
                    // decoding.
                    String userID = obj.optString("user_id");
                    result.object = HHSoftEncodeUtils.decodeBase64(userID);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.code = 101;
                }
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 获取省市区信息
     */
    public static Call<String> getLocation(String parentID, String layerID,
                                           final BiConsumer<Call<String>, HHSoftBaseResponse<List<RegionInfo>>> consumer,
                                           final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "regionlist";
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", parentID);
        params.put("layer_id", layerID);
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            if (100 == result.code) {
                try {
                    List<RegionInfo> areaList = new ArrayList<>();
                    // Unlike the other calls, result.result is parsed as a JSON array of region
                    // objects.
                    JSONArray array = new JSONArray(result.result);
                    // An empty array leaves code 100 and an empty list; the length check only
                    // skips a loop that would not run anyway.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            RegionInfo regionInfo = new RegionInfo();
                            // optJSONObject returns null for an entry that is not an object, so
                            // the next line then throws NullPointerException. The catch turns that
                            // into code 101, and the partly built list is dropped.
                            JSONObject object = array.optJSONObject(i);
                            // region_id and parent_id are kept as decoded strings, not numbers.
                            regionInfo.setRegionID(HHSoftEncodeUtils.decodeBase64(object.optString("region_id")));
                            regionInfo.setRegionName(HHSoftEncodeUtils.decodeBase64(object.optString("region_name")));
                            regionInfo.setInitialLetter(HHSoftEncodeUtils.decodeBase64(object.optString("initial_letter")));
                            regionInfo.setLayerID(HHSoftEncodeUtils.decodeBase64(object.optString("layer_id")));
                            regionInfo.setParentID(HHSoftEncodeUtils.decodeBase64(object.optString("parent_id")));
                            areaList.add(regionInfo);
                        }
                    }
                    result.object = areaList;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.code = 101;
                }
            } else if (101 == result.code) {
                result.object = new ArrayList<>();
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 修改用户信息
     *
     * @param imgPath           本地图像路径
     */
    public static Call<String> editInfo(String userID,
                                        String provinceID, String cityID, String districtID, String sex,
                                        String birthday, String nickName, String graduateSchool, String imgPath,
                                        final BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                        final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "edituserinformation";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("province_id", provinceID);
        params.put("city_id", cityID);
        params.put("district_id", districtID);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("nick_name", nickName);
        params.put("graduate_school", graduateSchool);
        // The image path goes in a separate map keyed head_img and is sent by
        // requestResponseWithFile alongside the text parameters.
        Map<String, String> files = new HashMap<>();
        files.put("head_img", imgPath);
        // Same wrapper shape as login, with a file map added.
        return BaseNetworkUtils.requestResponseWithFile(url, params, files, (call, result) -> {
            if (100 == result.code) {
                try {
                    // This reply fills only user_id, head_img, nick_name, account_id_num and
                    // user_sig, fewer fields than login; other UserInfo fields are left as a new
                    // UserInfo holds them.
                    UserInfo userInfo = new UserInfo();
                    JSONObject obj = new JSONObject(result.result);
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(obj.optString("account_id_num")));
                    userInfo.setUserSig(HHSoftEncodeUtils.decodeBase64(obj.optString("user_sig")));
                    result.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.code = 101;
                }
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 忘记密码
     */
    public static Call<String> forgetPwd(String loginName, String verifyCode, String loginPwd,
                                         final BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                         final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "forgetloginpwd";
        Map<String, String> params = new HashMap<>();
        params.put("login_name", loginName);
        params.put("verify_code", verifyCode);
        // The new password is hashed with the same double encodeMD5_32 and sent under
        // new_login_pwd rather than login_pwd.
        loginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(loginPwd));
        params.put("new_login_pwd", loginPwd);
        return BaseNetworkUtils.requestResponse(url, params, consumer, errorConsumer);
    }

    /**
     * 第三方登录接口
     *
     * @param thirdCode    第三方登录唯一标识符
     */
    public static Call<String> thirdLogin(String deviceToken,
                                          String loginNum, String loginPwd, String longitude, String latitude, String thirdCode, String loginType,
                                          final BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                          final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "thirdlogin";
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "1");
        params.put("device_token", deviceToken);
        params.put("login_num", loginNum);
        // loginPwd is hashed the same way as in login even on this path; the external account is
        // named by third_code and login_type.
        loginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPwd));
        params.put("login_pwd", loginPwd);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("third_code", thirdCode);
        params.put("login_type", loginType);
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            // Fills the same thirteen fields as login; only the endpoint and the extra third_code
            // and login_type parameters differ.
            if (100 == result.code) {
                try {
                    UserInfo userInfo = new UserInfo();
                    JSONObject obj = new JSONObject(result.result);
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(obj.optString("account_id_num")));
                    userInfo.setIsUse(HHSoftEncodeUtils.decodeBase64(obj.optString("is_use")));
                    userInfo.setIsNeedWrite(HHSoftEncodeUtils.decodeBase64(obj.optString("is_need_write")));
                    userInfo.setProvinceID(HHSoftEncodeUtils.decodeBase64(obj.optString("province_id")));
                    userInfo.setCityID(HHSoftEncodeUtils.decodeBase64(obj.optString("city_id")));
                    userInfo.setCityName(HHSoftEncodeUtils.decodeBase64(obj.optString("city_name")));
                    userInfo.setProvinceName(HHSoftEncodeUtils.decodeBase64(obj.optString("province_name")));
                    userInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(obj.optString("login_name")));
                    userInfo.setUserSig(HHSoftEncodeUtils.decodeBase64(obj.optString("user_sig")));
                    userInfo.setAuthenticationState(HHSoftEncodeUtils.decodeBase64(obj.optString("authentication_state")));
                    result.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.code = 101;
                }
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 第三方注册接口
     *
     * @param loginName       手机号
     * @param verifyCode      验证码
     * @param loginPwd        登录密码
     * @param thirdCode       第三方唯一标识符
     * @param loginType       第三方登录类型
     * @param provinceId      省份编号
     * @param cityId          城市编号
     * @param districtId      县/区编号
     * @param sex             性别
     * @param birthday        生日
     * @param nickName        昵称
     * @param graduateSchool  学校
     * @param imgPath         头像地址
     */
    public static Call<String> thirdRegister(String deviceToken
            , String loginName, String verifyCode, String loginPwd, String longitude, String latitude
            , String thirdCode, String loginType, String provinceId, String cityId
            , String districtId, String sex, String birthday, String nickName, String graduateSchool, String imgPath,
                                             final BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                             final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "thirdregister";
        Map<String, String> params = new HashMap<>();
        // Combines registration and profile data in one request: credentials, location,
        // third-party identity, region ids and profile fields, with the head image sent as a file
        // as in editInfo.
        params.put("device_type", "1");
        params.put("device_token", deviceToken);
        params.put("login_name", loginName);
        // Same double encodeMD5_32 as the other password calls.
        loginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(loginPwd));
        params.put("login_pwd", loginPwd);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("third_code", thirdCode);
        params.put("login_type", loginType);
        params.put("verify_code", verifyCode);
        params.put("province_id", provinceId);
        params.put("city_id", cityId);
        params.put("district_id", districtId);

        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("nick_name", nickName);
        params.put("graduate_school", graduateSchool);

        // head_img is put into the map whatever imgPath holds; requestResponseWithFile decides
        // what happens with an empty or null path.
        Map<String, String> files = new HashMap<>();
        files.put("head_img", imgPath);

        return BaseNetworkUtils.requestResponseWithFile(url, params, files, (call, result) -> {
            if (100 == result.code) {
                try {
                    // As with editInfo, only five fields are filled, so is_use, region and
                    // login_name values are not read from this reply.
                    UserInfo userInfo = new UserInfo();
                    JSONObject obj = new JSONObject(result.result);
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(obj.optString("account_id_num")));
                    userInfo.setUserSig(HHSoftEncodeUtils.decodeBase64(obj.optString("user_sig")));
                    result.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.code = 101;
                }
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 第三方注册验证码验证接口
     *
     * @param loginName  手机号
     * @param verifyCode 验证码
     */
    public static Call<String> thirdRegisterVerifyCode(String loginName, String verifyCode,
                                                       final BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                       final BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Checks login_name and verify_code on their own, with the raw consumer and no parsing; no
        // password or device data is sent.
        String url = "judgeverifycode";
        Map<String, String> params = new HashMap<>();
        params.put("login_name", loginName);
        params.put("verify_code", verifyCode);
        return BaseNetworkUtils.requestResponse(url, params, consumer, errorConsumer);
    }

    /**
     * 第三方登录账号是否存在
     */
    public static Call<String> thirdAccountIsExists(String deviceToken, String longitude, String latitude,
                                                    String thirdCode, String loginType,
                                                    final BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                                    final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "thirdloginexists";
        Map<String, String> params = new HashMap<>();
        // No login number or password is sent; the lookup rests on third_code and login_type
        // together with device and location data.
        params.put("device_type", "1");
        params.put("device_token", deviceToken);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("third_code", thirdCode);
        params.put("login_type", loginType);

        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            // On 100, fills the same fields as thirdLogin except authentication_state, which is
            // not read here.
            if (100 == result.code) {
                try {
                    UserInfo userInfo = new UserInfo();
                    JSONObject obj = new JSONObject(result.result);
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(obj.optString("account_id_num")));
                    userInfo.setIsUse(HHSoftEncodeUtils.decodeBase64(obj.optString("is_use")));
                    userInfo.setIsNeedWrite(HHSoftEncodeUtils.decodeBase64(obj.optString("is_need_write")));
                    userInfo.setProvinceID(HHSoftEncodeUtils.decodeBase64(obj.optString("province_id")));
                    userInfo.setCityID(HHSoftEncodeUtils.decodeBase64(obj.optString("city_id")));
                    userInfo.setCityName(HHSoftEncodeUtils.decodeBase64(obj.optString("city_name")));
                    userInfo.setProvinceName(HHSoftEncodeUtils.decodeBase64(obj.optString("province_name")));
                    userInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(obj.optString("login_name")));
                    userInfo.setUserSig(HHSoftEncodeUtils.decodeBase64(obj.optString("user_sig")));
                    result.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure here sets code -1, not the 101 the other methods use, so a
                    // caller checking for 101 will not see this case.
                    result.code = -1;
                }
            }
            // The consumer runs for every response, whatever code ends up set.
            consumer.accept(call, result);
        }, errorConsumer);
    }
}
