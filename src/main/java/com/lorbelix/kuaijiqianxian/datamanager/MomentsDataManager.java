/*
 * Builds request parameter maps for the moments feed and hands them, with the caller's callbacks,
 * to BaseNetworkUtils, returning the Call it produces. Methods that return data wrap the caller's
 * listener in a lambda. On code 100 that lambda parses response.result with org.json into model
 * objects, passes every string value through HHSoftEncodeUtils.decodeBase64, stores the result in
 * response.object, and turns any parse exception into code -1 before forwarding. Methods with no
 * payload pass the listener through unchanged. The class holds no state, so its static methods can
 * be called in any order and independently of each other.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicUserInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsCommentInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsPraiseInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsUnreadInfo;
import com.lorbelix.kuaijiqianxian.param.MomentsPublishReq;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * description:朋友圈相关数据处理类 <br>
 */

public class MomentsDataManager {

    /**
     * 发表动态
     *
     * @param publishReq   动态请求
     * @param listener     联网监听
     * @param errorConsume 错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> dynamicPublish(MomentsPublishReq publishReq,
                                              BiConsumer<Call<String>, HHSoftBaseResponse> listener,
                                              BiConsumer<Call<String>, Throwable> errorConsume) {
        // Both maps come from the request object: initParamMap supplies the text fields and
        // initFileMap the uploads, so this method adds nothing of its own. The listener gets the
        // response without any parsing, and this method never sets response.object. A null
        // publishReq throws before any request is made.
        return BaseNetworkUtils.requestResponseWithFile("addmoments",
                publishReq.initParamMap(), publishReq.initFileMap(), listener, errorConsume);
    }

    /**
     * 获取朋友圈动态列表
     *
     * @param userID           用户id
     * @param page             页码
     * @param puserID          指定用户id
     * @param lat              纬度
     * @param lng              经度
     * @param mark             标志
     * @param keyWord          关键字
     * @param firstGetDataTime 第一次获取数据时间
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> getMomentsList(String userID, int page, String puserID, String lat, String lng, String mark, String keyWord, String firstGetDataTime,
                                              final BiConsumer<Call<String>, HHSoftBaseResponse<DynamicUserInfo>> listener,
                                              BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Every value is sent as a string under the server's key name. A HashMap accepts null
        // values, so a null argument is stored as a null entry, and what happens to it after that
        // is left to BaseNetworkUtils.
        Map<String, String> map = new HashMap<>();
        map.put("auser_id", userID);
        // The page size is fixed at 16 and sent as the text "16". The page number is converted the
        // same way, so page 3 goes out as "3".
        map.put("page_size", 16 + "");
        map.put("page", page + "");
        map.put("puser_id", puserID);
        // Latitude and longitude use the short keys "la" and "lo", as dynamicInfo does, while
        // shareDynamicItem sends "lat" and "lng". Changing the keys in one method leaves the
        // others as they are.
        map.put("la", lat);
        map.put("lo", lng);
        map.put("mark", mark);
        map.put("key_word", keyWord);
        // The value is passed through as given. The parsed reply carries its own
        // first_get_data_time inside user_info, which is stored by setFirstGetDataTime further
        // down.
        map.put("first_get_data_time", firstGetDataTime);
        // errorConsumer is passed on untouched. Only the listener is wrapped, so only responses
        // delivered to the listener go through the parsing below.
        return BaseNetworkUtils.requestResponse("momentslist",
                map, (call, response) -> {
                    // Only code 100 is parsed. Code 101 gets a user-info object with an empty item
                    // list below, and every other code reaches the listener unchanged. The listener
                    // is called on every path, including after a parse failure that set the code
                    // to -1.
                    if (100 == response.code) {
                        // Any exception thrown while parsing lands in the catch below. This
                        // includes a NullPointerException when user_info, user_no_read_info or an
                        // array is absent, because optJSONObject and optJSONArray return null for
                        // a missing key.
                        try {
                            // response.result must be the text of a JSON object with user_info,
                            // user_no_read_info and words_list members. A top-level array or
                            // malformed text throws JSONException here.
                            JSONObject obj = new JSONObject(response.result);
                            JSONObject info_obj = obj.optJSONObject("user_info");
                            DynamicUserInfo mInfo = new DynamicUserInfo();
                            // The cover images come first, with thumbnail, big and source versions
                            // each read separately. optString returns an empty string for a
                            // missing key, so an absent field does not throw at this step.
                            mInfo.setMsgThumbImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("msg_thumb_img")));
                            mInfo.setMsgBigImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("msg_big_img")));
                            mInfo.setMsgSourceImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("msg_source_img")));

                            // Profile fields from user_info are all stored as strings, the
                            // attention and fan counts included, so no number parsing can fail
                            // here.
                            mInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(info_obj.optString("login_name")));
                            mInfo.setSex(HHSoftEncodeUtils.decodeBase64(info_obj.optString("sex")));
                            mInfo.setAttentionCount(HHSoftEncodeUtils.decodeBase64(info_obj.optString("attention_count")));
                            mInfo.setFansCount(HHSoftEncodeUtils.decodeBase64(info_obj.optString("fans_count")));
                            mInfo.setFirstGetDataTime(HHSoftEncodeUtils.decodeBase64(info_obj.optString("first_get_data_time")));
                            mInfo.setUserID(HHSoftEncodeUtils.decodeBase64(info_obj.optString("user_id")));
                            mInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("head_img")));

                            // info_obj is reused for the second object. From here on it points at
                            // user_no_read_info, not user_info.
                            info_obj = obj.optJSONObject("user_no_read_info");
                            // The unread summary is a count plus friend id, sex, login name and
                            // head image, all read from user_no_read_info.
                            mInfo.setNoReadCount(HHSoftEncodeUtils.decodeBase64(info_obj.optString("no_read_count")));
                            mInfo.setFriendUserID(HHSoftEncodeUtils.decodeBase64(info_obj.optString("friend_user_id")));
                            mInfo.setFriendSex(HHSoftEncodeUtils.decodeBase64(info_obj.optString("friend_sex")));
                            mInfo.setFriendLoginName(HHSoftEncodeUtils.decodeBase64(info_obj.optString("friend_login_name")));
                            // The friend head image is read from this object's plain "head_img"
                            // key, unlike its friend_-prefixed neighbours.
                            mInfo.setFriendHeadImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("head_img")));

                            // words_list holds one JSON object per post. Each becomes a
                            // DynamicInfo in array order, so the list keeps the server's ordering.
                            JSONArray array = obj.optJSONArray("words_list");
                            List<DynamicInfo> dynamicInfos = new ArrayList<>();
                            // The length check only skips the loop for an empty array. An empty
                            // words_list still produces an empty, non-null list on the result.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // optJSONObject returns null for an element that is not an
                                    // object, and the next optString call on it then throws. That
                                    // fails the whole page with code -1 instead of skipping one
                                    // post.
                                    JSONObject dynamic_obj = array.optJSONObject(i);
                                    DynamicInfo dynamicInfo = new DynamicInfo();
                                    // Post fields cover ids, text, author names, counts, location,
                                    // timing, flags and media links. Every value stays a string:
                                    // for example, praise_num and comment_num are not turned into
                                    // numbers.
                                    dynamicInfo.setWordsID(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("words_id")));
                                    dynamicInfo.setUserID(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("user_id")));
                                    dynamicInfo.setContent(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("content")));
                                    dynamicInfo.setUserName(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("user_name")));
                                    dynamicInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("login_name")));
                                    dynamicInfo.setPraiseNum(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("praise_num")));
                                    dynamicInfo.setAddress(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("address")));
                                    // The post's own coordinates come from address_lat and
                                    // address_lng, which are separate from the la/lo keys sent in
                                    // the request.
                                    dynamicInfo.setLat(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("address_lat")));
                                    dynamicInfo.setLng(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("address_lng")));
                                    dynamicInfo.setPublishTime(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("publish_time")));
                                    dynamicInfo.setCommentNum(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("comment_num")));
                                    dynamicInfo.setDistance(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("distance")));
                                    dynamicInfo.setIsPraise(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("is_praise")));
                                    dynamicInfo.setAge(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("age")));
                                    dynamicInfo.setSex(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("sex")));
                                    dynamicInfo.setIsFollow(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("is_follow")));
                                    dynamicInfo.setUserCertState(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("user_certificate_state")));
                                    dynamicInfo.setRemarks(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("remarks")));
                                    dynamicInfo.setMsgType(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("msg_type")));
                                    dynamicInfo.setLogoID(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("logo_id")));
                                    // The share-related fields (share_id, share_reason,
                                    // author_user_id and author_name) are copied exactly as they
                                    // arrive.
                                    dynamicInfo.setShareID(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("share_id")));
                                    dynamicInfo.setShareReason(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("share_reason")));
                                    dynamicInfo.setAuthorUserID(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("author_user_id")));
                                    dynamicInfo.setAuthorName(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("author_name")));
                                    dynamicInfo.setShareUrl(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("share_url")));
                                    dynamicInfo.setVoiceUrl(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("voice_url")));
                                    dynamicInfo.setNearbyMerchantID(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("nearby_merchant_id")));
                                    dynamicInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("head_img")));
                                    dynamicInfo.setVideoCover(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("video_cover")));
                                    dynamicInfo.setVideoUrl(HHSoftEncodeUtils.decodeBase64(dynamic_obj.optString("video_url")));

                                    // Each post carries its own photos array. A missing photos key
                                    // leaves photo_array null, so length() throws and aborts the
                                    // whole page, not just this post.
                                    JSONArray photo_array = dynamic_obj.optJSONArray("photos");
                                    List<GalleryInfo> galleryInfos = new ArrayList<>();
                                    if (photo_array.length() > 0) {
                                        for (int j = 0; j < photo_array.length(); j++) {
                                            JSONObject photo_obj = photo_array.optJSONObject(j);
                                            GalleryInfo galleryInfo = new GalleryInfo();
                                            // The picture keys here are msg_thumb_img,
                                            // msg_source_img, msg_big_img and pic_type, the same
                                            // keys the cover, share and detail parsers read.
                                            galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(photo_obj.optString("msg_thumb_img")));
                                            galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(photo_obj.optString("msg_source_img")));
                                            galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(photo_obj.optString("msg_big_img")));
                                            galleryInfo.setImgType(HHSoftEncodeUtils.decodeBase64(photo_obj.optString("pic_type")));
                                            galleryInfos.add(galleryInfo);
                                        }
                                    }
                                    // The gallery list is set even when it is empty, so a post
                                    // without photos holds an empty list rather than null.
                                    dynamicInfo.setGalleryInfos(galleryInfos);


                                    // Comments are read the same way, one MomentsCommentInfo per
                                    // element in server order. A missing comment key throws on
                                    // length() just as a missing photos key does.
                                    JSONArray array_comment = dynamic_obj.optJSONArray("comment");
                                    List<MomentsCommentInfo> commentInfos = new ArrayList<>();
                                    if (array_comment.length() > 0) {
                                        for (int j = 0; j < array_comment.length(); j++) {
                                            JSONObject obj_comment = array_comment.optJSONObject(j);
                                            MomentsCommentInfo commentInfo = new MomentsCommentInfo();
                                            // comment_pid and the pid_* fields describe the
                                            // comment being replied to. They are stored flat,
                                            // beside this comment's own fields, rather than as a
                                            // nested object.
                                            commentInfo.setCommentID(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("msg_comment_id")));
                                            commentInfo.setCommentUserID(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_user_id")));
                                            commentInfo.setCommentContent(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("msg_comment")));
                                            commentInfo.setCommentUserNickName(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_user_name")));
                                            commentInfo.setCommentPid(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_pid")));
                                            commentInfo.setCommentPublishTime(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_publish_time")));
                                            commentInfo.setCommentPidUserID(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("pid_user_id")));
                                            commentInfo.setCommentPidUserNickName(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("pid_user_name")));
                                            commentInfo.setCommentPidRemarks(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("pid_remarks")));
                                            commentInfo.setCommentUserSex(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("sex")));
                                            commentInfo.setRemarks(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("remarks")));
                                            commentInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("head_img")));
                                            commentInfos.add(commentInfo);
                                        }
                                    }
                                    dynamicInfo.setCommentInfos(commentInfos);


                                    // Each praise element supplies user id, user name, remarks,
                                    // sex and head image. As with comments, a missing praise array
                                    // makes length() throw.
                                    JSONArray array_praise = dynamic_obj.optJSONArray("praise");
                                    List<MomentsPraiseInfo> praiseInfos = new ArrayList<>();
                                    if (array_praise.length() > 0) {
                                        for (int j = 0; j < array_praise.length(); j++) {
                                            JSONObject obj_praise = array_praise.optJSONObject(j);
                                            MomentsPraiseInfo praiseInfo = new MomentsPraiseInfo();
                                            praiseInfo.setPraiseUserID(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("praise_user_id")));
                                            praiseInfo.setPraiseUserName(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("praise_user_name")));
                                            praiseInfo.setRemarks(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("remarks")));
                                            praiseInfo.setSex(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("sex")));
                                            praiseInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("head_img")));
                                            praiseInfos.add(praiseInfo);
                                        }
                                    }
                                    dynamicInfo.setPraiseInfos(praiseInfos);

                                    // A post is added only after its photos, comments and praises
                                    // are all parsed. A failure partway through therefore leaves
                                    // no half-built post in the list, and the catch discards the
                                    // list entirely.
                                    dynamicInfos.add(dynamicInfo);
                                }
                            }

                            // The post list is attached to the user info, which becomes the single
                            // object the listener receives.
                            mInfo.setDynamicInfoList(dynamicInfos);

                            // response.object is set only after full success. On the exception
                            // path it keeps whatever value it had, and only the code changes.
                            response.object = mInfo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // With -1 the listener sees neither 100 nor 101, and response.result
                            // still holds the text that failed to parse.
                            response.code = -1;
                        }
                    } else if (101 == response.code) {
                        // The empty holder has only its post list set. Every other field keeps
                        // whatever the DynamicUserInfo constructor leaves there.
                        DynamicUserInfo emptyInfo = new DynamicUserInfo();
                        emptyInfo.setDynamicInfoList(new ArrayList<>());
                        response.object = emptyInfo;
                    }
                    listener.accept(call, response);
                }, errorConsumer);
    }

    /**
     * 添加朋友圈封面
     *
     * @param userID           用户id
     * @param backGroundImg    封面
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> addMomentsCover(String userID, String backGroundImg,
                                               final BiConsumer<Call<String>, HHSoftBaseResponse<GalleryInfo>> listener,
                                               BiConsumer<Call<String>, Throwable> errorConsumer) {
        // user_id goes in the text map. The image, if there is one, goes in a separate file map
        // under the key back_ground_img.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        Map<String, String> img = new HashMap<>();
        // TextUtils.isEmpty treats null and the empty string alike. In either case the file map
        // stays empty and the request still goes out carrying only user_id.
        if (!TextUtils.isEmpty(backGroundImg)) {
            img.put("back_ground_img", backGroundImg);
        }
        // Unlike getMomentsList, there is no 101 branch here. Any code other than 100 reaches the
        // listener with response.object untouched by this method.
        return BaseNetworkUtils.requestResponseWithFile("addmomentcover",
                map, img, (call, response) -> {
                    if (100 == response.code) {
                        try {
                            // The result is the image object itself, not wrapped under a parent
                            // key. Its four picture fields become a single GalleryInfo.
                            JSONObject info_obj = new JSONObject(response.result);
                            GalleryInfo galleryInfo = new GalleryInfo();
                            galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("msg_thumb_img")));
                            galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("msg_big_img")));
                            galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(info_obj.optString("msg_source_img")));
                            galleryInfo.setImgType(HHSoftEncodeUtils.decodeBase64(info_obj.optString("pic_type")));
                            response.object = galleryInfo;

                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the original text stays in response.result and the code
                            // becomes -1, so a listener that checks for 100 treats the upload as
                            // failed.
                            response.code = -1;
                        }
                    }
                    // The listener runs exactly once on every path through the lambda: success, a
                    // parse failure mapped to -1, and any non-100 code.
                    listener.accept(call, response);
                }, errorConsumer);
    }

    /**
     * 朋友圈点赞
     *
     * @param userID           用户id
     * @param shareID          动态分享id
     * @param wordsID          动态id
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> dynamicPraise(String userID, String shareID, String wordsID,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> listener,
                                             BiConsumer<Call<String>, Throwable> errorConsumer) {
        // The request carries user_id, share_id and words_id, with both ids sent as given. The
        // listener receives the response without any parsing.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("share_id", shareID);
        map.put("words_id", wordsID);
        return BaseNetworkUtils.requestResponse("msgwordspraise",
                map, listener, errorConsumer);
    }

    /**
     * 朋友圈动态评论
     *
     * @param userID           用户id
     * @param wordsID          动态id
     * @param pid              回复id
     * @param content          回复内容
     * @param shareID          动态分享id
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> dynamicComment(String userID, String wordsID, String pid, String content, String shareID,
                                              final BiConsumer<Call<String>, HHSoftBaseResponse<MomentsCommentInfo>> listener,
                                              BiConsumer<Call<String>, Throwable> errorConsumer) {
        // pid is the id of the comment being replied to and is sent under "pid". The comment text
        // itself goes under the key "comment", not "content".
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("words_id", wordsID);
        map.put("pid", pid);
        map.put("comment", content);
        map.put("share_id", shareID);
        return BaseNetworkUtils.requestResponse("addmsgwordscomment",
                map, (call, response) -> {
                    // On success the reply object is mapped to a MomentsCommentInfo with nine
                    // fields. Sex, remarks and head_img are read for comments in the list and
                    // detail parsers but not here, so those fields keep their defaults.
                    if (100 == response.code) {
                        try {
                            JSONObject obj = new JSONObject(response.result);
                            MomentsCommentInfo mCommentInfo = new MomentsCommentInfo();
                            mCommentInfo.setCommentID(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_comment_id")));
                            mCommentInfo.setCommentUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("comment_user_id")));
                            mCommentInfo.setCommentContent(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_comment")));
                            mCommentInfo.setCommentUserNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("comment_user_name")));
                            mCommentInfo.setCommentPid(HHSoftEncodeUtils.decodeBase64(obj.optString("comment_pid")));
                            mCommentInfo.setCommentPublishTime(HHSoftEncodeUtils.decodeBase64(obj.optString("comment_publish_time")));
                            mCommentInfo.setCommentPidUserID(HHSoftEncodeUtils.decodeBase64(obj.optString("pid_user_id")));
                            mCommentInfo.setCommentPidUserNickName(HHSoftEncodeUtils.decodeBase64(obj.optString("pid_user_name")));
                            mCommentInfo.setCommentPidRemarks(HHSoftEncodeUtils.decodeBase64(obj.optString("pid_remarks")));
                            response.object = mCommentInfo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure is reported as -1 even though the server answered
                            // 100.
                            response.code = -1;
                        }
                    }
                    listener.accept(call, response);
                }, errorConsumer);
    }

    /**
     * 朋友圈动态删除
     *
     * @param userID           用户id
     * @param wordsID          动态id
     * @param shareID          动态分享id
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> deleteDynamicItem(String userID, String wordsID, String shareID,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> listener,
                                                 BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Sends user_id, words_id and share_id. No reply body is parsed, and the listener gets the
        // response exactly as it was delivered.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("words_id", wordsID);
        map.put("share_id", shareID);
        return BaseNetworkUtils.requestResponse("deletemsguserwordsinfo",
                map, listener, errorConsumer);
    }

    /**
     * 朋友圈动态分享
     *
     * @param userID           用户id
     * @param wordsID          动态id
     * @param shareReason      分享理由
     * @param lat              纬度
     * @param lng              经度
     * @param address          地址
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> shareDynamicItem(String userID, String wordsID, String shareReason, String lat, String lng, String address,
                                                final BiConsumer<Call<String>, HHSoftBaseResponse<DynamicInfo>> listener,
                                                BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Location goes under "lat" and "lng" here, while the list and detail requests use "la"
        // and "lo". address is sent as a separate string.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("words_id", wordsID);
        map.put("share_reason", shareReason);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("address", address);
        return BaseNetworkUtils.requestResponse("msguserwordsshare",
                map, (call, response) -> {
                    // A successful share returns one DynamicInfo. Photos are parsed, but comments
                    // and praises are not read, so this method never sets those lists.
                    if (100 == response.code) {
                        try {
                            JSONObject object = new JSONObject(response.result);
                            DynamicInfo dynamicInfo = new DynamicInfo();
                            // Compared with the detail parser, this one does not read address_lat,
                            // address_lng, user_certificate_state, remarks, share_url, voice_url
                            // or head_img.
                            dynamicInfo.setWordsID(HHSoftEncodeUtils.decodeBase64(object.optString("words_id")));
                            dynamicInfo.setPublishTime(HHSoftEncodeUtils.decodeBase64(object.optString("publish_time")));
                            dynamicInfo.setContent(HHSoftEncodeUtils.decodeBase64(object.optString("content")));
                            dynamicInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("login_name")));
                            dynamicInfo.setUserName(HHSoftEncodeUtils.decodeBase64(object.optString("user_name")));
                            dynamicInfo.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
                            dynamicInfo.setPraiseNum(HHSoftEncodeUtils.decodeBase64(object.optString("praise_num")));
                            dynamicInfo.setAddress(HHSoftEncodeUtils.decodeBase64(object.optString("address")));
                            dynamicInfo.setCommentNum(HHSoftEncodeUtils.decodeBase64(object.optString("comment_num")));
                            dynamicInfo.setDistance(HHSoftEncodeUtils.decodeBase64(object.optString("distance")));
                            dynamicInfo.setIsPraise(HHSoftEncodeUtils.decodeBase64(object.optString("is_praise")));
                            dynamicInfo.setAge(HHSoftEncodeUtils.decodeBase64(object.optString("age")));
                            dynamicInfo.setSex(HHSoftEncodeUtils.decodeBase64(object.optString("sex")));
                            dynamicInfo.setMsgType(HHSoftEncodeUtils.decodeBase64(object.optString("msg_type")));
                            dynamicInfo.setLogoID(HHSoftEncodeUtils.decodeBase64(object.optString("logo_id")));
                            dynamicInfo.setShareID(HHSoftEncodeUtils.decodeBase64(object.optString("share_id")));
                            dynamicInfo.setShareReason(HHSoftEncodeUtils.decodeBase64(object.optString("share_reason")));
                            dynamicInfo.setAuthorUserID(HHSoftEncodeUtils.decodeBase64(object.optString("author_user_id")));
                            dynamicInfo.setAuthorName(HHSoftEncodeUtils.decodeBase64(object.optString("author_name")));
                            dynamicInfo.setNearbyMerchantID(HHSoftEncodeUtils.decodeBase64(object.optString("nearby_merchant_id")));
                            dynamicInfo.setVideoCover(HHSoftEncodeUtils.decodeBase64(object.optString("video_cover")));
                            dynamicInfo.setVideoUrl(HHSoftEncodeUtils.decodeBase64(object.optString("video_url")));

                            // A missing photos key leaves array null and length() throws, so the
                            // share result arrives as code -1 even though the server answered 100.
                            JSONArray array = object.optJSONArray("photos");
                            List<GalleryInfo> galleryInfos = new ArrayList<>();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    GalleryInfo galleryInfo = new GalleryInfo();
                                    galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_thumb_img")));
                                    galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_big_img")));
                                    galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_source_img")));
                                    galleryInfo.setImgType(HHSoftEncodeUtils.decodeBase64(obj.optString("pic_type")));
                                    galleryInfos.add(galleryInfo);
                                }
                            }
                            dynamicInfo.setGalleryInfos(galleryInfos);
                            response.object = dynamicInfo;

                        } catch (Exception e) {
                            e.printStackTrace();
                            response.code = -1;
                        }
                    }
                    listener.accept(call, response);
                }, errorConsumer);
    }

    /**
     * 动态删除评论
     *
     * @param userID           用户id
     * @param commentID        回复id
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> dynamicCommentDelete(String userID, String commentID,
                                                    BiConsumer<Call<String>, HHSoftBaseResponse> listener,
                                                    BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Only user_id and comment_id are sent. The comment is identified by its own id, with no
        // post id alongside it.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("comment_id", commentID);
        return BaseNetworkUtils.requestResponse("delmsgwordscomment",
                map, listener, errorConsumer);
    }

    /**
     * 未读消息列表
     *
     * @param userID           用户id
     * @param page             page
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> getUnreadMessageList(String userID, int page,
                                                    BiConsumer<Call<String>, HHSoftBaseResponse<List<MomentsUnreadInfo>>> listener,
                                                    BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Uses the same fixed page size of 16 as getMomentsList, and the page number is converted
        // to text, so page 1 goes out as "1".
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("page", page + "");
        map.put("page_size", 16 + "");
        return BaseNetworkUtils.requestResponse("msguserwordsnoreadlist",
                map, (call, response) -> {
                    if (100 == response.code) {
                        try {
                            // Unlike the other parsers, this one expects a top-level JSON array. A
                            // reply wrapped in an object throws here and comes back as code -1.
                            JSONArray array = new JSONArray(response.result);
                            List<MomentsUnreadInfo> unreadInfos = new ArrayList<>();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.optJSONObject(i);
                                    MomentsUnreadInfo mInfo = new MomentsUnreadInfo();
                                    // Each entry records a post id, comment text, the friend's
                                    // identity fields, a thumbnail, a time, no_read_type and a
                                    // share id. The entry's user_id is stored as the friend's id.
                                    mInfo.setWordsID(HHSoftEncodeUtils.decodeBase64(json.optString("words_id")));
                                    mInfo.setComment(HHSoftEncodeUtils.decodeBase64(json.optString("comment")));
                                    mInfo.setFriendUserID(HHSoftEncodeUtils.decodeBase64(json.optString("user_id")));
                                    mInfo.setFriendSex(HHSoftEncodeUtils.decodeBase64(json.optString("sex")));
                                    mInfo.setNickName(HHSoftEncodeUtils.decodeBase64(json.optString("nick_name")));
                                    mInfo.setFriendLoginName(HHSoftEncodeUtils.decodeBase64(json.optString("login_name")));
                                    mInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(json.optString("thumb_img")));
                                    mInfo.setPublishTime(HHSoftEncodeUtils.decodeBase64(json.optString("pub_time")));
                                    // no_read_type is kept as its decoded string, and this method
                                    // never branches on its value.
                                    mInfo.setNoReadType(HHSoftEncodeUtils.decodeBase64(json.optString("no_read_type")));
                                    mInfo.setShareID(HHSoftEncodeUtils.decodeBase64(json.optString("share_id")));
                                    mInfo.setFriendHeadImg(HHSoftEncodeUtils.decodeBase64(json.optString("head_img")));
                                    mInfo.setVideoCover(HHSoftEncodeUtils.decodeBase64(json.optString("video_cover")));
                                    unreadInfos.add(mInfo);
                                }
                            }
                            // On success the listener always gets a non-null list, which is empty
                            // when the array was empty.
                            response.object = unreadInfos;
                        } catch (Exception e) {
                            e.printStackTrace();
                            response.code = -1;
                        }
                    } else if (101 == response.code) {
                        // Code 101 also yields an empty list, so for both 100 and 101
                        // response.object holds a List the listener can iterate without a null
                        // check.
                        response.object = new ArrayList<>();
                    }
                    listener.accept(call, response);
                }, errorConsumer);
    }

    /**
     * 清空未读消息
     *
     * @param userID           用户id
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> clearUnreadMessageList(String userID,
                                                      BiConsumer<Call<String>, HHSoftBaseResponse> listener,
                                                      BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Only user_id is sent, and the listener receives the response without any parsing.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        return BaseNetworkUtils.requestResponse("delmsguserwordsnoread",
                map, listener, errorConsumer);
    }

    /**
     * 朋友圈动态信息
     *
     * @param userID           用户id
     * @param wordsID          动态id
     * @param shareID          分享id
     * @param lat              纬度
     * @param lng              经度
     * @param listener         联网监听
     * @param errorConsumer    错误监听
     * @return 请求对象，用于取消联网请求
     */
    public static Call<String> dynamicInfo(String userID, String wordsID, String shareID, String lat, String lng,
                                           final BiConsumer<Call<String>, HHSoftBaseResponse<DynamicInfo>> listener,
                                           BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Coordinates go under la and lo, matching getMomentsList. user_id, words_id and share_id
        // are sent as given.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userID);
        map.put("words_id", wordsID);
        map.put("share_id", shareID);
        map.put("la", lat);
        map.put("lo", lng);
        return BaseNetworkUtils.requestResponse("momentsinfo",
                map, (call, response) -> {
                    // The detail parse is the fullest single-post mapping in the class: scalar
                    // fields first, then photos, comments and praises. It is close to one
                    // words_list element in getMomentsList, though is_follow is not read here.
                    if (100 == response.code) {
                        try {
                            JSONObject object = new JSONObject(response.result);
                            DynamicInfo dynamicInfo = new DynamicInfo();
                            dynamicInfo.setWordsID(HHSoftEncodeUtils.decodeBase64(object.optString("words_id")));
                            dynamicInfo.setPublishTime(HHSoftEncodeUtils.decodeBase64(object.optString("publish_time")));
                            dynamicInfo.setContent(HHSoftEncodeUtils.decodeBase64(object.optString("content")));
                            dynamicInfo.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("login_name")));
                            dynamicInfo.setUserName(HHSoftEncodeUtils.decodeBase64(object.optString("user_name")));
                            dynamicInfo.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
                            dynamicInfo.setPraiseNum(HHSoftEncodeUtils.decodeBase64(object.optString("praise_num")));
                            dynamicInfo.setAddress(HHSoftEncodeUtils.decodeBase64(object.optString("address")));
                            // address_lat and address_lng are read here, which the share parser
                            // does not do.
                            dynamicInfo.setLat(HHSoftEncodeUtils.decodeBase64(object.optString("address_lat")));
                            dynamicInfo.setLng(HHSoftEncodeUtils.decodeBase64(object.optString("address_lng")));
                            dynamicInfo.setCommentNum(HHSoftEncodeUtils.decodeBase64(object.optString("comment_num")));
                            dynamicInfo.setDistance(HHSoftEncodeUtils.decodeBase64(object.optString("distance")));
                            dynamicInfo.setIsPraise(HHSoftEncodeUtils.decodeBase64(object.optString("is_praise")));
                            dynamicInfo.setAge(HHSoftEncodeUtils.decodeBase64(object.optString("age")));
                            dynamicInfo.setSex(HHSoftEncodeUtils.decodeBase64(object.optString("sex")));
                            dynamicInfo.setMsgType(HHSoftEncodeUtils.decodeBase64(object.optString("msg_type")));
                            dynamicInfo.setLogoID(HHSoftEncodeUtils.decodeBase64(object.optString("logo_id")));
                            dynamicInfo.setShareID(HHSoftEncodeUtils.decodeBase64(object.optString("share_id")));
                            dynamicInfo.setShareReason(HHSoftEncodeUtils.decodeBase64(object.optString("share_reason")));
                            dynamicInfo.setAuthorUserID(HHSoftEncodeUtils.decodeBase64(object.optString("author_user_id")));
                            dynamicInfo.setAuthorName(HHSoftEncodeUtils.decodeBase64(object.optString("author_name")));
                            dynamicInfo.setNearbyMerchantID(HHSoftEncodeUtils.decodeBase64(object.optString("nearby_merchant_id")));
                            dynamicInfo.setVideoCover(HHSoftEncodeUtils.decodeBase64(object.optString("video_cover")));
                            dynamicInfo.setVideoUrl(HHSoftEncodeUtils.decodeBase64(object.optString("video_url")));
                            dynamicInfo.setUserCertState(HHSoftEncodeUtils.decodeBase64(object.optString("user_certificate_state")));
                            dynamicInfo.setRemarks(HHSoftEncodeUtils.decodeBase64(object.optString("remarks")));
                            dynamicInfo.setShareUrl(HHSoftEncodeUtils.decodeBase64(object.optString("share_url")));
                            dynamicInfo.setVoiceUrl(HHSoftEncodeUtils.decodeBase64(object.optString("voice_url")));
                            dynamicInfo.setNearbyMerchantID(HHSoftEncodeUtils.decodeBase64(object.optString("nearby_merchant_id")));
                            dynamicInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
                            // photos, comment and praise must all be present as arrays. If any one
                            // is missing, its length() call throws and the whole detail comes back
                            // as code -1.
                            JSONArray array = object.optJSONArray("photos");
                            List<GalleryInfo> galleryInfos = new ArrayList<>();
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    GalleryInfo galleryInfo = new GalleryInfo();
                                    galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_thumb_img")));
                                    galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_big_img")));
                                    galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(obj.optString("msg_source_img")));
                                    galleryInfo.setImgType(HHSoftEncodeUtils.decodeBase64(obj.optString("pic_type")));
                                    galleryInfos.add(galleryInfo);
                                }
                            }
                            dynamicInfo.setGalleryInfos(galleryInfos);

                            // Comments keep the server's order, and each one carries the
                            // reply-target pid fields next to its own.
                            JSONArray array_comment = object.optJSONArray("comment");
                            List<MomentsCommentInfo> commentInfos = new ArrayList<>();
                            if (array_comment.length() > 0) {
                                for (int i = 0; i < array_comment.length(); i++) {
                                    JSONObject obj_comment = array_comment.optJSONObject(i);
                                    MomentsCommentInfo commentInfo = new MomentsCommentInfo();
                                    commentInfo.setCommentID(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("msg_comment_id")));
                                    commentInfo.setCommentUserID(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_user_id")));
                                    commentInfo.setCommentContent(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("msg_comment")));
                                    commentInfo.setCommentUserNickName(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_user_name")));
                                    commentInfo.setCommentPid(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_pid")));
                                    commentInfo.setCommentPublishTime(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("comment_publish_time")));
                                    commentInfo.setCommentPidUserID(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("pid_user_id")));
                                    commentInfo.setCommentPidUserNickName(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("pid_user_name")));
                                    commentInfo.setCommentPidRemarks(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("pid_remarks")));
                                    commentInfo.setCommentUserSex(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("sex")));
                                    commentInfo.setRemarks(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("remarks")));
                                    commentInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj_comment.optString("head_img")));
                                    commentInfos.add(commentInfo);
                                }
                            }
                            dynamicInfo.setCommentInfos(commentInfos);

                            // Praise entries are read in order with the same five keys that
                            // getMomentsList uses.
                            JSONArray array_praise = object.optJSONArray("praise");
                            List<MomentsPraiseInfo> praiseInfos = new ArrayList<>();
                            if (array_praise.length() > 0) {
                                for (int i = 0; i < array_praise.length(); i++) {
                                    JSONObject obj_praise = array_praise.optJSONObject(i);
                                    MomentsPraiseInfo praiseInfo = new MomentsPraiseInfo();
                                    praiseInfo.setPraiseUserID(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("praise_user_id")));
                                    praiseInfo.setPraiseUserName(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("praise_user_name")));
                                    praiseInfo.setRemarks(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("remarks")));
                                    praiseInfo.setSex(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("sex")));
                                    praiseInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(obj_praise.optString("head_img")));
                                    praiseInfos.add(praiseInfo);
                                }
                            }
                            dynamicInfo.setPraiseInfos(praiseInfos);

                            // Only the fully built DynamicInfo is stored. There is no 101 branch,
                            // so every code other than 100 leaves response.object as this method
                            // found it.
                            response.object = dynamicInfo;

                        } catch (Exception e) {
                            e.printStackTrace();
                            response.code = -1;
                        }
                    }
                    // The listener is called after the branch in every case, so it has to handle
                    // 100, -1 and any other code the server sends.
                    listener.accept(call, response);
                }, errorConsumer);
    }
}
