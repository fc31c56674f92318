/*
 * Wraps the contacts endpoints. Each method puts its arguments into a form map and sends it
 * through BaseNetworkUtils. For the list endpoints, the JSON result is turned into model objects,
 * each string field Base64-decoded with HHSoftEncodeUtils, before the same response goes to the
 * caller's success callback. Code 100 means there is data to parse. A parse failure rewrites the
 * code to -1, so callers see an error code, not partial data.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 通讯录（关注、找人、附近的会计）管理类
 */
public class ContactsDataManager {

    /**
     * 关注或取消关注
     *
     * @param userID  用户ID
     * @param pUserID 被关注的用户ID
     * @param type    1：关注，2：取消关注
     */
    public static Call<String> follow(String userID, String pUserID, String type,
                                      BiConsumer<Call<String>, HHSoftBaseResponse> success,
                                      BiConsumer<Call<String>, Throwable> error) {
        // The follow call does no parsing: the response reaches the success callback exactly as
        // the transport delivers it.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("p_user_id", pUserID);
        params.put("type", type);
        return BaseNetworkUtils.requestResponse("followoper", params, success, error);
    }

    /**
     * 找人（添加新朋友）列表，同时返回岗位分类
     *
     * @param userID     用户ID
     * @param cityID     市ID
     * @param provinceID 省ID
     * @param postTypeID 岗位分类ID，0：同城
     * @param keyWords   关键字
     * @param pageIndex  页码
     */
    public static Call<String> newFriendList(String userID, String cityID, String provinceID,
                                             String postTypeID, String keyWords, int pageIndex,
                                             BiConsumer<Call<String>, HHSoftBaseResponse<UserFriendInfo>> success,
                                             BiConsumer<Call<String>, Throwable> error) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("city_id", cityID);
        params.put("province_id", provinceID);
        params.put("post_type_id", postTypeID);
        params.put("key_words", keyWords);
        // The page number is sent as a decimal string, and the page size is fixed at 16 items for
        // this request.
        params.put("page", pageIndex + "");
        params.put("page_size", "16");
        // The success callback is wrapped so parsing happens before the caller sees the response;
        // the error callback is passed through unchanged.
        return BaseNetworkUtils.requestResponse("newfriendlist", params, (call, response) -> {
            if (100 == response.code) {
                try {
                    // The result is one JSON object holding both lists. The UserFriendInfo built
                    // here serves only as a container: it gets the position classes and the users,
                    // not fields of its own.
                    JSONObject jsonObject = new JSONObject(response.result);
                    UserFriendInfo info = new UserFriendInfo();
                    List<PositionInfo> positionList = new ArrayList<>();
                    // optJSONArray returns null for a missing or non-array key, so either list
                    // then ends up empty and parsing does not fail.
                    JSONArray positionArray = jsonObject.optJSONArray("position_class_list");
                    if (null != positionArray && positionArray.length() > 0) {
                        for (int i = 0; i < positionArray.length(); i++) {
                            // A non-object array entry gives null here, and the
                            // NullPointerException thrown on the next line is caught below,
                            // turning the whole response into code -1.
                            JSONObject object = positionArray.optJSONObject(i);
                            PositionInfo positionInfo = new PositionInfo();
                            // Every field is read with optString, so a missing key is read as an
                            // empty string before decoding.
                            positionInfo.setPositionID(HHSoftEncodeUtils.decodeBase64(object.optString("position_class_id")));
                            positionInfo.setPositionName(HHSoftEncodeUtils.decodeBase64(object.optString("position_name")));
                            positionList.add(positionInfo);
                        }
                    }
                    info.setPositionClassList(positionList);
                    List<UserFriendInfo> userList = new ArrayList<>();
                    JSONArray userArray = jsonObject.optJSONArray("user_list");
                    if (null != userArray && userArray.length() > 0) {
                        for (int i = 0; i < userArray.length(); i++) {
                            JSONObject object = userArray.optJSONObject(i);
                            UserFriendInfo userInfo = new UserFriendInfo();
                            userInfo.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
                            userInfo.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
                            userInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
                            userInfo.setPositionName(HHSoftEncodeUtils.decodeBase64(object.optString("position_name")));
                            userInfo.setAuthenticationMessage(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_message")));
                            userInfo.setIsFollow(HHSoftEncodeUtils.decodeBase64(object.optString("is_follow")));
                            userInfo.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
                            userList.add(userInfo);
                        }
                    }
                    info.setUserList(userList);
                    // Set only once both lists have parsed, so the caller never receives
                    // half-built data.
                    response.object = info;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing, such as a result that is not a JSON object,
                    // drops the lists built so far and marks the response -1 for the caller.
                    response.code = -1;
                }
            }
            // 101 is left to the callers, which show an empty list for it.
            success.accept(call, response);
        }, error);
    }

    /**
     * 附近的会计
     *
     * @param userID    用户ID
     * @param latitude  纬度
     * @param longitude 经度
     * @param pageIndex 页码
     */
    public static Call<String> nearbyAccountantList(String userID, String latitude, String longitude, int pageIndex,
                                                    BiConsumer<Call<String>, HHSoftBaseResponse<List<UserFriendInfo>>> success,
                                                    BiConsumer<Call<String>, Throwable> error) {
        // Same form as newFriendList, with latitude and longitude passed as strings exactly as the
        // caller gives them and a fixed page size of 16.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("page", pageIndex + "");
        params.put("page_size", "16");
        return BaseNetworkUtils.requestResponse("nearbyaccountantlist", params, (call, response) -> {
            // The object goes straight to the list callback: a list on 100 and 101, null otherwise.
            if (100 == response.code) {
                try {
                    List<UserFriendInfo> list = new ArrayList<>();
                    // Unlike newFriendList, the result here is a bare JSON array of users with no
                    // wrapper object, so a wrapped object throws and ends up as code -1.
                    JSONArray array = new JSONArray(response.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        UserFriendInfo info = new UserFriendInfo();
                        info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
                        info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
                        info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
                        info.setPositionName(HHSoftEncodeUtils.decodeBase64(object.optString("position_name")));
                        info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
                        info.setAuthenticationMessage(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_message")));
                        info.setIsFollow(HHSoftEncodeUtils.decodeBase64(object.optString("is_follow")));
                        // The distance is kept as the decoded string, and
                        // NearbyAccountantListAdapter shows it unchanged.
                        info.setDistance(HHSoftEncodeUtils.decodeBase64(object.optString("distance")));
                        list.add(info);
                    }
                    response.object = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The partly filled list is discarded, and response.object is not set by this
                    // path.
                    response.code = -1;
                }
            } else if (101 == response.code) {
                // Each 101 response gets its own new empty list, so callers never share one list
                // between responses.
                response.object = new ArrayList<>();
            }
            // Runs for every code, including -1; parse failures reach the caller here rather than
            // through the error callback.
            success.accept(call, response);
        }, error);
    }
}
