/*
 * Fetches one paged list of users, chosen by mark_type, from the "userfollowlist" endpoint. It
 * works the same way as the read methods in UserDataManager: the caller's listener is wrapped so
 * that code 100 parses a JSON array into UserFollowInfo objects and code 101 yields an empty list.
 * A parse failure sets code -1 before the listener runs.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.UserFollowInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class UserFollowManager {

    /**
     * 关注和粉丝列表、黑名单列表
     */
    public static Call<String> myFollowList(final String user_id, final String mark_type,
                                            final int page, final BiConsumer<Call<String>,
            HHSoftBaseResponse<List<UserFollowInfo>>> listener, final BiConsumer<Call<String>,
            Throwable> errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("mark_type", mark_type);
        params.put("page_size", "16");
        // Page size is fixed at 16, and the int page is sent as a string under "page".
        params.put("page", page + "");
        return BaseNetworkUtils.requestResponse("userfollowlist", params, (call,
                                                                           response) -> {
            if (100 == response.code) {
                try {
                    List<UserFollowInfo> userFollowInfoList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response.result);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserFollowInfo userFollowInfo = new UserFollowInfo();
                            JSONObject json = jsonArray.optJSONObject(i);
                            userFollowInfo.setUserID(HHSoftEncodeUtils.decodeBase64(json
                                    .optString("user_id")));
                            // The auth field is filled from "authentication_role", not
                            // "authentication_state".
                            userFollowInfo.setAuth(HHSoftEncodeUtils.decodeBase64(json
                                    .optString("authentication_role")));
                            userFollowInfo.setNickName(HHSoftEncodeUtils.decodeBase64(json
                                    .optString("nick_name")));
                            userFollowInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(json
                                    .optString("head_img")));
                            userFollowInfoList.add(userFollowInfo);
                        }
                    }
                    response.object = userFollowInfoList;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }

            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            // Called for code 100, code 101, a failed parse (-1) and any other code. Only
            // transport errors bypass it for errorListener.
            listener.accept(call, response);
        }, errorListener);
    }
}
