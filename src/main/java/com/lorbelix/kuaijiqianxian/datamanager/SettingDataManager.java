/*
 * Sends the settings-area requests (device state, explanation link or text, feedback with images,
 * password change and latest version) through BaseNetworkUtils and returns the Call. Three methods
 * wrap the consumer to decode one or two fields into result.object when code is 100; the rest pass
 * the caller's consumer through unchanged. These wrappers have no try/catch, so the consumer is
 * called only when result.result parses. Otherwise the JSONException leaves accept and goes to
 * whatever invoked the callback.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;
import com.lorbelix.kuaijiqianxian.model.VersionInfo;
import com.vector.update_app.HHEncryptUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * No fields; each static method builds its own parameter map.
 */
public class SettingDataManager {

    /**
     * 修改设备状态接口
     */
    public static Call<String> updateDeviceState(String userID, String deviceToken,
                                                 final BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                 final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "app.system/updatedevicestate";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("device_token", deviceToken);
        // device_type and mark are both fixed at "1"; only user_id and device_token vary.
        params.put("device_type", "1");
        params.put("mark", "1");
        return BaseNetworkUtils.requestResponse(url, params, consumer, errorConsumer);
    }


    /**
     * 获取说明链接地址
     */
    public static Call<String> explainSetting(String explainId,
                                              final BiConsumer<Call<String>, HHSoftBaseResponse<String>> consumer,
                                              final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "app.system/explainsettingurl";
        Map<String, String> params = new HashMap<>();

        params.put("explain_id", explainId);
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            if (100 == result.code) {
                // link_url is read with optString, so a missing key is decoded from "" rather than
                // failing; result.object becomes the decoded link text.
                JSONObject obj = new JSONObject(result.result);
                result.object = HHSoftEncodeUtils.decodeBase64(obj.optString("link_url"));
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * 获取说明内容
     */
    public static Call<String> explainSettingContent(String explainId,
                                                     final BiConsumer<Call<String>, HHSoftBaseResponse<String>> consumer,
                                                     final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "app.system/explainsetting";
        Map<String, String> params = new HashMap<>();

        params.put("explain_id", explainId);
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            if (100 == result.code) {
                JSONObject obj = new JSONObject(result.result);
                // Same shape as explainSetting, but it reads explain_content from a different
                // endpoint.
                result.object = HHSoftEncodeUtils.decodeBase64(obj.optString("explain_content"));
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }

    /**
     * @param userID              用户编号
     * @param feedbackContent	反馈内容
     * @param feedbackType	反馈类型
     * @param telPhone	联系电话
     * @param imagePaths	反馈图片，缩略图为"add"的项不上传
     */
    public static Call<String> feedbackInfo(String userID,
                                            String feedbackContent,String feedbackType,
                                            String telPhone, List<BaseUploadImageVideoModel> imagePaths,
                                            final BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                            final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "app.system/addfeedbackinfo";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("feed_back_content", feedbackContent);
        params.put("feed_back_type", feedbackType);
        params.put("tel_phone", telPhone);

        Map<String, String> files = new HashMap<>();
        // Keys follow list position, not upload order: for [a.jpg, "add", b.jpg] the map gets
        // img_1=a.jpg and img_3=b.jpg, with no img_2. Entries are tested by their thumbnail path
        // only, and a null imagePaths list throws before any request is made.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!"add".equals(imagePaths.get(i).getThumbImage())) {
                files.put("img_" + (i+1), imagePaths.get(i).getThumbImage());
            }
        }
        // The files map is empty when every entry is "add", and it is still sent through
        // requestResponseWithFile.
        return BaseNetworkUtils.requestResponseWithFile(url, params, files, consumer, errorConsumer);
    }

    /**
     * 修改密码
     */
    public static Call<String> modifyPwd(String userID, String loginPwd,
                                         String newloginPwd, String replyNewLoginPwd,
                                         final BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                         final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "editloginpwd";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        // All three passwords go through the same double encodeMD5_32, so two equal plain values
        // still match after hashing.
        loginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(loginPwd));
        params.put("login_pwd", loginPwd);
        newloginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(newloginPwd));
        params.put("new_login_pwd", newloginPwd);
        replyNewLoginPwd = HHEncryptUtils.encodeMD5_32(HHEncryptUtils
                .encodeMD5_32(replyNewLoginPwd));
        params.put("reply_new_login_pwd", replyNewLoginPwd);
        return BaseNetworkUtils.requestResponse(url, params, consumer, errorConsumer);
    }

    /**
     * 获取最新版本
     */
    public static Call<String> newVersion(final BiConsumer<Call<String>, HHSoftBaseResponse<VersionInfo>> consumer,
                                          final BiConsumer<Call<String>, Throwable> errorConsumer) {
        String url = "app.system/newversion";
        // The parameter map is left empty; the request carries no fields of its own.
        Map<String, String> params = new HashMap<>();
        return BaseNetworkUtils.requestResponse(url, params, (call, result) -> {
            if (100 == result.code) {
                // Only version_name and download_url are read; other VersionInfo fields keep
                // whatever a new VersionInfo holds.
                JSONObject obj = new JSONObject(result.result);
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setVersionName(HHSoftEncodeUtils.decodeBase64(obj.optString("version_name")));
                versionInfo.setDownloadUrl(HHSoftEncodeUtils.decodeBase64(obj.optString("download_url")));
                result.object = versionInfo;
            }
            consumer.accept(call, result);
        }, errorConsumer);
    }
}
