/*
 * Loads one page of friend requests for a user. The form is sent through BaseNetworkUtils, and on
 * code 100 the result, a JSON array, becomes a list of ContactsNewFriendInfo with each field
 * Base64-decoded. Code 101 yields an empty list and a parse failure turns the code into -1. The
 * response then goes to the success callback whatever its code.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.ContactsNewFriendInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 新的朋友（好友申请）管理类
 */
public class ContactsNewFriendManager {

    /**
     * 好友申请列表
     *
     * @param userID    用户ID
     * @param pageIndex 页码
     */
    public static Call<String> newFriends(String userID, int pageIndex,
                                          BiConsumer<Call<String>, HHSoftBaseResponse<List<ContactsNewFriendInfo>>> success,
                                          BiConsumer<Call<String>, Throwable> error) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("page", pageIndex + "");
        // The page number is sent as a decimal string, with the page size fixed at 16.
        params.put("page_size", "16");
        return BaseNetworkUtils.requestResponse("applyaddfriendlist", params, (call, response) -> {
            // The object goes straight to the list callback: a list on 100 and 101, null otherwise.
            if (100 == response.code) {
                try {
                    List<ContactsNewFriendInfo> list = new ArrayList<>();
                    // The result must be a JSON array; anything else throws and is caught below.
                    JSONArray array = new JSONArray(response.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ContactsNewFriendInfo info = new ContactsNewFriendInfo();
                        info.setRecordID(HHSoftEncodeUtils.decodeBase64(object.optString("record_id")));
                        info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
                        info.setUserHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
                        info.setUserNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
                        info.setRemark(HHSoftEncodeUtils.decodeBase64(object.optString("remark")));
                        info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
                        // deal_state is stored as the decoded string, and no particular state
                        // value is checked here.
                        info.setDealState(HHSoftEncodeUtils.decodeBase64(object.optString("deal_state")));
                        list.add(info);
                    }
                    response.object = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The list built so far is dropped, and response.object is not set by this
                    // path.
                    response.code = -1;
                }
            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            // Runs for every code, so the success callback has to check response.code and cope
            // with a null object.
            success.accept(call, response);
        }, error);
    }
}
