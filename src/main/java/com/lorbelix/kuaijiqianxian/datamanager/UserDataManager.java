/*
 * Static request helpers for user-profile, message, album, blacklist and account endpoints. Each
 * method puts its arguments into a new HashMap under the server's field names and passes them,
 * with an endpoint name, to BaseNetworkUtils.requestResponse or requestResponseWithFile. It
 * returns that Call so the caller can keep or cancel it. Read methods wrap the caller's listener
 * in a lambda: on code 100 it parses response.result as JSON, passes every string field through
 * decodeBase64 into model objects and stores them in response.object. Write methods pass the
 * listener straight through. No state is shared, so the methods can be called in any order.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;
import com.lorbelix.kuaijiqianxian.model.AlbumInfo;
import com.lorbelix.kuaijiqianxian.model.AlbumListInfo;
import com.lorbelix.kuaijiqianxian.model.FinanceTestInfo;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.MessageInfo;
import com.lorbelix.kuaijiqianxian.model.UserExtendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class UserDataManager {

    /**
     * 获取个人用户信息
     */
    public static Call<String> userCenter(final String user_id, final BiConsumer<Call<String>,
            HHSoftBaseResponse<UserInfo>> listener, final BiConsumer<Call<String>, Throwable>
                                                  errorListener) {
        // Keys are the server's field names and go on the wire as-is, so renaming one breaks the
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The lambda is the success callback and runs before the caller's listener. Transport
        // failures go to errorListener instead and never reach this parsing.
        return BaseNetworkUtils.requestResponse("usercenter", params, (call, response) -> {
            // Only code 100 is parsed. Any other code reaches the listener with response.object
            // left untouched by this method, so callers must check code before reading object.
            if (100 == response.code) {
                try {
                    UserInfo userInfo = new UserInfo();
                    // response.result must hold a JSON object. A non-object payload throws here
                    // and drops into the catch below.
                    JSONObject json = new JSONObject(response.result);
                    // optString returns an empty string for a missing key rather than throwing, so
                    // absent scalar fields do not fail the parse.
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(json.optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(json.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(json.optString(
                            "nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(json.optString("account_id_num")));
                    userInfo.setProvinceName(HHSoftEncodeUtils.decodeBase64(json.optString(
                            "province_name")));
                    userInfo.setCityName(HHSoftEncodeUtils.decodeBase64(json.optString("city_name")));
                    userInfo.setPositionName(HHSoftEncodeUtils.decodeBase64(json.optString("position_name")));
                    userInfo.setAuthenticationMessage(HHSoftEncodeUtils.decodeBase64(json.optString("authentication_message")));
                    userInfo.setAuthenticationState(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("authentication_state")));
                    userInfo.setAuthenticationRole(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("authentication_role")));
                    userInfo.setFollowNum(HHSoftEncodeUtils.decodeBase64(json.optString("follow_num")));
                    userInfo.setFansNum(HHSoftEncodeUtils.decodeBase64(json.optString("fans_num")));
                    // Two separate server fields feed two counters: "un_read_num" goes to the
                    // unread count and "no_read_count" to the unread-moments count.
                    userInfo.setUnreadNum(HHSoftEncodeUtils.decodeBase64(json.optString("un_read_num")));
                    userInfo.setUnreadMomentsNum(HHSoftEncodeUtils.decodeBase64(json.optString("no_read_count")));
                    userInfo.setExtendNum(HHSoftEncodeUtils.decodeBase64(json.optString("extend_num")));
                    // optJSONArray returns null when the key is absent or not an array. The
                    // length() call then throws, the catch sets code to -1, and the whole UserInfo
                    // is discarded.
                    JSONArray finance_test_list = json.optJSONArray("finance_test_list");
                    List<FinanceTestInfo> financeTestInfoList = new ArrayList<>();
                    // An empty array skips the loop and leaves an empty list, which is still set
                    // on userInfo, so the list field is never null after a successful parse.
                    if (finance_test_list.length() > 0) {
                        for (int i = 0; i < finance_test_list.length(); i++) {
                            FinanceTestInfo financeTestInfo = new FinanceTestInfo();
                            // optJSONObject returns null for a non-object element, which makes the
                            // next line throw and fails the whole response the same way.
                            JSONObject jsonObject = finance_test_list.optJSONObject(i);
                            financeTestInfo.setFinanceTestTimeSetID(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("finance_tax_test_time_set_id")));
                            financeTestInfo.setTestTime(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("test_time")));
                            financeTestInfo.setRemainDays(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("remain_days")));
                            financeTestInfo.setTestName(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("test_name")));
                            financeTestInfoList.add(financeTestInfo);
                        }
                    }
                    userInfo.setFinanceTestInfos(financeTestInfoList);
                    // object is assigned only after every field and list has parsed, so a partial
                    // UserInfo never reaches the listener.
                    response.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure is reported to the listener as code -1 rather than through
                    // errorListener. The listener below still runs.
                    response.code = -1;
                }
            }
            // Runs on every path through the success callback: parsed, failed parse, or a non-100
            // code.
            listener.accept(call, response);
        }, errorListener);
    }

    /*获取系统消息*/
    public static Call<String> getSystemMessage(final String user_id, String page, final
    BiConsumer<Call<String>, HHSoftBaseResponse<List<MessageInfo>>> listener, final BiConsumer
                                                        <Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Page size is fixed at 16. The page string is sent unchanged, so callers must pass a
        // valid page value themselves.
        params.put("page_size", "16");
        params.put("page", page);

        return BaseNetworkUtils.requestResponse("app.system/systemlist",
                params, (call, response) -> {
                    if (100 == response.code) {
                        try {
                            List<MessageInfo> messageInfoList = new ArrayList<>();
                            // This endpoint's result is a top-level JSON array, not an object, so
                            // an object payload fails the parse and yields code -1.
                            JSONArray array = new JSONArray(response.result);
                            if (array.length() > 0) {
                                for (int i = 0; i < array
                                        .length(); i++) {
                                    JSONObject json = array.optJSONObject(i);
                                    MessageInfo messageInfo = new MessageInfo();
                                    messageInfo.setInfoID(HHSoftEncodeUtils.decodeBase64(json
                                            .optString("info_id")));
                                    messageInfo.setTitle(HHSoftEncodeUtils.decodeBase64(json
                                            .optString("title")));
                                    messageInfo.setLogoID(HHSoftEncodeUtils.decodeBase64(json
                                            .optString("logo_id")));
                                    messageInfo.setType(HHSoftEncodeUtils.decodeBase64(json
                                            .optString("type")));
                                    messageInfo.setContent(HHSoftEncodeUtils.decodeBase64(json
                                            .optString("content")));
                                    messageInfo.setAddTime(HHSoftEncodeUtils.decodeBase64(json
                                            .optString("add_time")));
                                    messageInfo.setInfoUrl(HHSoftEncodeUtils.decodeBase64(json.optString("info_url")));
                                    messageInfo.setTypeImg(HHSoftEncodeUtils.decodeBase64(json.optString("type_img")));
                                    messageInfo.setIsRead(HHSoftEncodeUtils.decodeBase64(json.optString("is_read")));
                                    messageInfoList.add(messageInfo);
                                }
                            }
                            response.object = messageInfoList;
                        } catch (Exception e) {
                            e.printStackTrace();
                            response.code = -1;
                        }

                    } else if (101 == response.code) {
                        response.object = new ArrayList<>();
                    }
                    listener.accept(call, response);
                }, errorListener);
    }

    /*清空系统消息列表*/
    public static Call<String> clearSystemMessage(final String user_id, final BiConsumer<Call<String>, HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseNetworkUtils
                .requestResponse("app.system/emptysystemusermsg", params,
                        listener, errorListener);
    }

    /*删除单条系统消息接口*/
    public static Call<String> delOneMsg(final String info_id, final String user_id, final BiConsumer<Call<String>, HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", info_id);
        params.put("user_id", user_id);
        return BaseNetworkUtils
                .requestResponse("app.system/delsinglesystemusermsg", params,
                        listener, errorListener);
    }

    /*修改消息的阅读状态
     * */
    public static Call<String> modifySystemMessageState(final String info_id, final String user_id, final BiConsumer<Call<String>, HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", info_id);
        params.put("user_id", user_id);
        return BaseNetworkUtils
                .requestResponse("app.system/editsystemusermsgstate", params,
                        listener, errorListener);
    }

    /**
     * 获取用户资料
     */
    public static Call<String> userData(final String user_id, final BiConsumer<Call<String>,
            HHSoftBaseResponse<UserInfo>> listener, final BiConsumer<Call<String>, Throwable>
                                                errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Unlike userCenter, this reads district, school, QR code, sex, signature and birthday,
        // plus an "album_list" of images. It does not read counters or finance tests.
        return BaseNetworkUtils.requestResponse("userdata", params, (call,
                                                                     response) -> {
            if (100 == response.code) {
                try {
                    UserInfo userInfo = new UserInfo();
                    JSONObject json = new JSONObject(response.result);
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(json.optString("head_img")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(json.optString("nick_name")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("account_id_num")));
                    userInfo.setProvinceName(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("province_name")));
                    userInfo.setCityName(HHSoftEncodeUtils.decodeBase64(json.optString("city_name")));
                    userInfo.setDistrictName(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("district_name")));
                    userInfo.setGraduationSchool(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("graduate_school")));
                    userInfo.setQrCodeUrl(HHSoftEncodeUtils.decodeBase64(json.optString("code_url")));
                    userInfo.setAuthenticationMessage(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("authentication_message")));
                    userInfo.setAuthenticationState(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("authentication_state")));
                    userInfo.setSex(HHSoftEncodeUtils.decodeBase64(json.optString("sex")));
                    userInfo.setUserSign(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("user_sign")));
                    userInfo.setBirthday(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("birthday")));
                    // Same null rule as in userCenter: a missing "album_list" key makes length()
                    // throw and turns the response into code -1.
                    JSONArray gallery_list = json.optJSONArray("album_list");
                    List<GalleryInfo> galleryInfos = new ArrayList<>();
                    if (gallery_list.length() > 0) {
                        for (int i = 0; i < gallery_list.length(); i++) {
                            GalleryInfo galleryInfo = new GalleryInfo();
                            JSONObject jsonObject = gallery_list.optJSONObject(i);
                            // Here the gallery id comes from "user_album_id". getAlbumList uses
                            // "user_album_gallery_id" for the same setter, so the id means
                            // different things per endpoint.
                            galleryInfo.setGalleryID(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("user_album_id")));
                            galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("thumb_img")));
                            galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("big_img")));
                            galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("source_img")));
                            galleryInfos.add(galleryInfo);
                        }
                    }
                    userInfo.setGalleryInfos(galleryInfos);
                    response.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            listener.accept(call, response);
        }, errorListener);
    }

    /**
     * 编辑用户资料
     */
    public static Call<String> editUserData(final String user_id, final String mark_type, final
    String content, final String head_img, final String back_img, final BiConsumer<Call<String>,
            HHSoftBaseResponse<String>> listener, final BiConsumer<Call<String>, Throwable>
                                                    errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("mark_type", mark_type);
        params.put("content", content);
        // TextUtils.isEmpty is true for both null and "", so an empty head or background argument
        // leaves that part out of the upload entirely instead of sending an empty value.
        Map<String, String> files = new HashMap<>();
        if (!TextUtils.isEmpty(head_img)) {
            files.put("head_img", head_img);
        }
        if (!TextUtils.isEmpty(back_img)) {
            files.put("back_ground_img", back_img);
        }
        // With both image arguments empty, the files map is empty and only the text params are
        // sent through the file-capable request.
        return BaseNetworkUtils.requestResponseWithFile("edituserdata", params, files, (call,
                                                                                        response) -> {
            if (100 == response.code) {
                try {
                    JSONObject json = new JSONObject(response.result);
                    // The result is just the decoded "head_img_url" string, taken whatever
                    // mark_type was. A reply without that key gives decodeBase64 of an empty
                    // string.
                    response.object = HHSoftEncodeUtils.decodeBase64(json.optString("head_img_url"));
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            listener.accept(call, response);
        }, errorListener);
    }

    /**
     * 获取同学圈相册
     */
    public static Call<String> getAlbumList(final String user_id, final int page, final
    BiConsumer<Call<String>, HHSoftBaseResponse<List<AlbumListInfo>>> listener, final
                                                    BiConsumer<Call<String>, Throwable>
            errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page_size", "16");
        // The int page is turned into a string with page + "".
        params.put("page", page + "");
        return BaseNetworkUtils.requestResponse("albumlist", params, (call,
                                                                      response) -> {
            if (100 == response.code) {
                try {
                    // The reply nests three levels: group, then album, then gallery. One group
                    // holding two albums of three images each yields 1 AlbumListInfo, 2 AlbumInfo
                    // and 6 GalleryInfo objects.
                    JSONArray album_list = new JSONArray(response.result);
                    List<AlbumListInfo> albumListInfos = new ArrayList<>();
                    if (album_list.length() > 0) {
                        for (int i = 0; i < album_list.length(); i++) {
                            JSONObject jsonObject = album_list.optJSONObject(i);
                            AlbumListInfo albumListInfo = new AlbumListInfo();
                            albumListInfo.setGroupTime(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("group_time")));
                            // The inner "album_list" and "gallery_list" are read with
                            // optJSONArray, so a missing key at any level fails the whole page
                            // with code -1 rather than skipping that entry.
                            JSONArray albums = jsonObject.optJSONArray("album_list");
                            List<AlbumInfo> albumInfos = new ArrayList<>();
                            if (albums.length() > 0) {
                                for (int j = 0; j < albums.length(); j++) {
                                    JSONObject albumObject = albums.optJSONObject(j);
                                    AlbumInfo albumInfo = new AlbumInfo();
                                    albumInfo.setUserAlbumID(HHSoftEncodeUtils.decodeBase64
                                            (albumObject.optString("user_album_id")));
                                    albumInfo.setUploadingRemark(HHSoftEncodeUtils.decodeBase64
                                            (albumObject.optString("uploading_remark")));
                                    albumInfo.setAddTime(HHSoftEncodeUtils.decodeBase64
                                            (albumObject.optString("add_time")));
                                    JSONArray gallery_list = albumObject.optJSONArray
                                            ("gallery_list");
                                    List<GalleryInfo> galleryInfos = new ArrayList<>();
                                    if (gallery_list.length() > 0) {
                                        for (int k = 0; k < gallery_list.length(); k++) {
                                            JSONObject jsonObject1 = gallery_list.optJSONObject(k);
                                            GalleryInfo galleryInfo = new GalleryInfo();
                                            // Gallery ids here come from "user_album_gallery_id",
                                            // not the "user_album_id" used in userData.
                                            galleryInfo.setGalleryID(HHSoftEncodeUtils
                                                    .decodeBase64
                                                            (jsonObject1.optString
                                                                    ("user_album_gallery_id")));
                                            galleryInfo.setThumbImg(HHSoftEncodeUtils
                                                    .decodeBase64
                                                            (jsonObject1.optString
                                                                    ("thumb_img")));
                                            galleryInfo.setSourceImg(HHSoftEncodeUtils
                                                    .decodeBase64
                                                            (jsonObject1.optString
                                                                    ("source_img")));
                                            galleryInfo.setBigImg(HHSoftEncodeUtils
                                                    .decodeBase64
                                                            (jsonObject1.optString("big_img")));
                                            galleryInfos.add(galleryInfo);
                                        }
                                    }
                                    albumInfo.setGalleryInfos(galleryInfos);
                                    albumInfos.add(albumInfo);
                                }
                            }
                            albumListInfo.setAlbumInfos(albumInfos);
                            albumListInfos.add(albumListInfo);
                        }
                    }
                    response.object = albumListInfos;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            listener.accept(call, response);
        }, errorListener);
    }

    /**
     * 获取用户二维码
     */
    public static Call<String> getUserQrCode(final String user_id, final BiConsumer<Call<String>,
            HHSoftBaseResponse<UserInfo>> listener, final BiConsumer<Call<String>, Throwable>
                                                     errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);

        // Returns a UserInfo filled with only five fields: id, head image, account number,
        // nickname and QR code URL. Every other field stays at whatever UserInfo's constructor
        // sets.
        return BaseNetworkUtils.requestResponse("userqrcode", params, (call,
                                                                       response) -> {
            if (100 == response.code) {
                try {
                    JSONObject json = new JSONObject(response.result);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(json
                            .optString("user_id")));
                    userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(json
                            .optString("head_img")));
                    userInfo.setAccountIDNum(HHSoftEncodeUtils.decodeBase64(json.optString("account_id_num")));
                    userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("nick_name")));
                    userInfo.setQrCodeUrl(HHSoftEncodeUtils.decodeBase64(json.optString
                            ("code_url")));
                    response.object = userInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            listener.accept(call, response);
        }, errorListener);
    }

    /**
     * 上传图片到同学圈相册
     */
    public static Call<String> uploadImagesToAlbum(final String user_id, final String content,
                                                   final List<BaseUploadImageVideoModel> lists, final BiConsumer<Call<String>,
            HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("remark", content);
        Map<String, String> files = new HashMap<>();
        // File keys follow list positions, not upload order. For thumbs [a, "add", b] the files
        // sent are img_1=a and img_3=b, leaving a gap at img_2.
        for (int i = 0; i < lists.size(); i++) {
            // "add".equals(...) puts the literal first, so a null thumb image does not throw here.
            // Only entries exactly equal to "add" are skipped.
            if (!"add".equals(lists.get(i).getThumbImage())) {
                files.put("img_" + (i + 1), lists.get(i).getThumbImage());
            }
        }
        return BaseNetworkUtils.requestResponseWithFile("addalbum", params, files, listener,
                errorListener);
    }

    /**
     * 获取黑名单列表
     */
    public static Call<String> getBlackList(final String user_id, final int page, final
    BiConsumer<Call<String>, HHSoftBaseResponse<List<UserInfo>>> listener, final
                                                    BiConsumer<Call<String>, Throwable>
            errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("page_size", "16");
        // This endpoint takes its page number under "page_index", unlike the "page" key used by
        // the other paged calls.
        params.put("page_index", page + "");
        return BaseNetworkUtils.requestResponse("blackuserlist", params, (call,
                                                                          response) -> {
            if (100 == response.code) {
                try {
                    JSONArray blacklist_array = new JSONArray(response.result);
                    List<UserInfo> userInfos = new ArrayList<>();
                    if (blacklist_array.length() > 0) {
                        for (int i = 0; i < blacklist_array.length(); i++) {
                            JSONObject jsonObject = blacklist_array.optJSONObject(i);
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("user_id")));
                            userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("head_img")));
                            userInfo.setAuthenticationState(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("authentication_state")));
                            userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(jsonObject
                                    .optString("nick_name")));
                            userInfos.add(userInfo);
                        }
                    }
                    response.object = userInfos;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            listener.accept(call, response);
        }, errorListener);
    }

    /**
     * 修改手机号
     */
    public static Call<String> modifyPhone(final String user_id, final String login_pwd, final String new_tel, final String verify_code, final BiConsumer<Call<String>,
            HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The password is hashed with encodeMD5_32 twice, and only that result is put in params.
        // The server must compare against the same double hash.
        params.put("login_pwd", HHSoftEncodeUtils.encodeMD5_32(HHSoftEncodeUtils.encodeMD5_32(login_pwd)));
        params.put("new_tel", new_tel);
        params.put("verify_code", verify_code);
        // No response body is parsed, so the listener receives the raw response and must read code
        // itself.
        return BaseNetworkUtils.requestResponse("edittel", params, listener, errorListener);
    }

    /**
     * 注销账号
     */
    public static Call<String> cancelAccount(final String user_id, final BiConsumer<Call<String>,
            HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Sends only user_id, and the listener is passed straight through with no local handling
        // of the result.
        return BaseNetworkUtils.requestResponse("cancelaccount", params, listener, errorListener);
    }

    /**
     * 编辑个人动态
     */
    public static Call<String> editAlbum(final String user_id, final String user_album_id, final String mark_type, final String content, final BiConsumer<Call<String>,
            HHSoftBaseResponse> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("user_album_id", user_album_id);
        // mark_type picks which album attribute the server edits, and content carries the new
        // value. Both go as plain strings.
        params.put("mark_type", mark_type);
        params.put("content", content);
        return BaseNetworkUtils.requestResponse("editalbum", params, listener, errorListener);
    }

    /**
     * 用户是否有未读的同学圈
     */
    public static Call<String> dynamicUnreadCount(final String user_id, final BiConsumer<Call<String>,
            HHSoftBaseResponse<Boolean>> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("ishavecircle", params, (call, response) -> {
            if (100 == response.code) {
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    // object becomes true only when the decoded "is_have_circle" equals "1".
                    // Values such as "0" or "2", or a missing key, all give false.
                    response.object = "1".equals(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("is_have_circle")));
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            listener.accept(call, response);
        }, errorListener);
    }

    /**
     * 获取分享信息
     */
    public static Call<String> userExtendInfo(final String user_id, final BiConsumer<Call<String>,
            HHSoftBaseResponse<UserExtendInfo>> listener, final BiConsumer<Call<String>, Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Maps the sharing statistics into UserExtendInfo: today, yesterday and month counts, plus
        // the explanation page read from the plain "url" key.
        return BaseNetworkUtils.requestResponse("sharevisitrecorddetail", params, (call, response) -> {
            if (100 == response.code) {
                try {
                    UserExtendInfo userExtendInfo = new UserExtendInfo();
                    JSONObject jsonObject = new JSONObject(response.result);
                    userExtendInfo.setExtendTodayNum(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("extend_num_today")));
                    userExtendInfo.setExtendYesterdayNum(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("extend_num_yesterday")));
                    userExtendInfo.setExtendMonthNum(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("extend_num_month")));
                    userExtendInfo.setExplainUrl(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("url")));
                    response.object = userExtendInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            listener.accept(call, response);
        }, errorListener);
    }
}
