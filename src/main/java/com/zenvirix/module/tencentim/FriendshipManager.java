/*
 * Wraps the Tencent IM friendship manager in static helpers that edit a friend's fields, edit the
 * signed-in user's own profile, delete a friend, answer a friend request and send one. Each helper
 * builds the request object the SDK expects and hands it to TIMFriendshipManager.getInstance().
 * The two profile editors pass their own callback, which only logs the outcome, so callers get no
 * result from them. The other three forward the caller's callback, which the SDK invokes when the
 * request finishes.
 */
package com.zenvirix.module.tencentim;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendshipManager {
    private static final String tag = "chen";

    /**
     * 设置备注和标签
     *
     * @param userkey 用户key
     * @param values  参数
     */
    public static void modifyFriend(String userkey, HashMap<String, Object> values) {
        // The map's keys and values go to the SDK unchanged. Success or failure is only written to
        // the log, and the error code is dropped.
        TIMFriendshipManager.getInstance().modifyFriend(userkey, values, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.i(tag, "modifyFriend==onError==" + s);
            }

            @Override
            public void onSuccess() {
                Log.i(tag, "modifyFriend==onSuccess==");
            }
        });
    }

    /**
     * 设置自己资料
     *
     * @param values 参数
     */
    public static void modifySelfProfile(HashMap<String, Object> values) {
        TIMFriendshipManager.getInstance().modifySelfProfile(values, new TIMCallBack() {
            @Override
            public void onSuccess() {//成功
                Log.i(tag, "modifySelfProfile==onSuccess==");
            }

            @Override
            public void onError(int code, String desc) {//错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.i(tag, "modifySelfProfile==onError==" + desc);
            }
        });
    }


    /**
     * 删除好友关系
     *
     * @param userkey  用户key
     * @param callBack 回调函数
     */
    public static void deleteFriend(String userkey, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // The SDK call takes a list of ids, so the single id is wrapped in a one-element list.
        List<String> userList = new ArrayList<>();
        userList.add(userkey);
        TIMFriendshipManager.getInstance().deleteFriends(userList, 2, callBack);
    }

    /**
     * 处理好友关系
     *
     * @param userkey      用户id
     * @param responseType 回复类型TIM_FRIEND_RESPONSE_AGREE_AND_ADD 或者 TIM_FRIEND_RESPONSE_AGREE 或者 	TIM_FRIEND_RESPONSE_REJECT
     * @param callBack     回调函数
     */
    public static void doResponse(String userkey, int responseType, TIMValueCallBack<TIMFriendResult> callBack) {
        // The response names the requester by id and carries responseType as given, so the caller
        // chooses between agree, agree-and-add and reject.
        TIMFriendResponse doResponse = new TIMFriendResponse();
        doResponse.setIdentifier(userkey);
        doResponse.setResponseType(responseType);
        TIMFriendshipManager.getInstance().doResponse(doResponse, callBack);
    }

    /**
     * 添加好友
     *
     * @param userkey         用户id
     * @param nickname        昵称
     * @param AddWording      加好友附言
     * @param timValueCallBack 回调函数
     */
    public static void addFriend(String userkey, String nickname, String AddWording, TIMValueCallBack<TIMFriendResult> timValueCallBack) {
        //设置需要添加好友的 identify 和理由
        TIMFriendRequest request = new TIMFriendRequest(userkey);
        // The nickname argument is stored as the request's remark, not as a nickname.
        request.setRemark(nickname); //别名
        request.setAddWording(AddWording); //添加理由
        request.setAddType(2);
        TIMFriendshipManager.getInstance().addFriend(request, timValueCallBack);
    }
}
