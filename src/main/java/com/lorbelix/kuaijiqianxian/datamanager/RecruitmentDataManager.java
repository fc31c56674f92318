/*
 * Builds the request parameters for each recruitment endpoint, sends them through one shared
 * request helper, and turns the text result into model objects before handing it on. Each endpoint
 * method fills a new HashMap of string fields and names an endpoint. Calls that change data (add,
 * edit, delete, comment, vote, refresh, collect) pass the caller's consumer straight through.
 * Calls that read data wrap the consumer in a lambda that parses baseResponse.result only when
 * code is 100, running every field through decodeBase64, and then call the consumer with the same
 * response object. Most parsers catch failures and report them as code -1. The four flat-list
 * readers also turn code 101 into an empty list.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.AdvertInfo;
import com.lorbelix.kuaijiqianxian.model.CommentAllInfo;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentIndexInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.model.UserRoleInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Has only static methods and holds no state, so calls need no set order. Each method returns the
 * Call produced by request, which gives the caller a handle on that network call.
 */
public class RecruitmentDataManager {

    /**
     * Loads one page of the recruitment home screen for a province and a city. The result is a
     * JSON object that holds an advert_list array and a recruit_list array, and both are parsed
     * into one RecruitmentIndexInfo. pageIndex is passed through as text, while the page size is
     * fixed.
     */
    public static Call<String> recruitmentIndexInfo(String city_id, String province_id, String pageIndex,
                                                    BiConsumer<Call<String>,
                                                            HHSoftBaseResponse<RecruitmentIndexInfo>> consumer,
                                                    BiConsumer<Call<String>, Throwable> errorConsumer) {
        // Each call gets a new map, so separate requests never share or overwrite each other's
        // parameters.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("province_id", province_id);
        // Page size is fixed at 16. Concatenating with an empty string turns the int into the text
        // "16", because every parameter value in the map must be a String.
        params.put("page_size", 16 + "");
        params.put("page_index", pageIndex);
        // The lambda runs when request delivers a response and fills baseResponse.object before
        // forwarding it, so the consumer sees parsed data instead of the raw result string. Its
        // baseResponse parameter has the raw HHSoftBaseResponse type, which is why assigning a
        // RecruitmentIndexInfo to object compiles without a cast.
        return request("recruithomeindexinformation", params, (call, baseResponse) -> {
            // Only code 100 is parsed. Any other code reaches the consumer with object left as the
            // request layer set it, so callers must check code before reading object.
            if (100 == baseResponse.code) {
                try {
                    RecruitmentIndexInfo recruitmentIndexInfo = new RecruitmentIndexInfo();
                    JSONObject object = new JSONObject(baseResponse.result);
                    // optJSONArray returns null when advert_list is absent or is not an array. The
                    // length call below then throws a NullPointerException, which the catch turns
                    // into code -1. A missing list therefore fails the whole page instead of
                    // giving zero adverts.
                    JSONArray adListArray = object.optJSONArray("advert_list");
                    List<AdvertInfo> ads = new ArrayList<>();
                    // A zero-length advert_list skips the loop but still leads to an empty list
                    // being set below, never null.
                    if (adListArray.length() > 0) {
                        for (int i = 0; i < adListArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object. The
                            // next optString call would then throw, which also ends in code -1.
                            JSONObject adObject = adListArray.optJSONObject(i);
                            AdvertInfo ad = new AdvertInfo();
                            // optString returns an empty string for a missing key, so an absent
                            // field still goes through decodeBase64 instead of failing. Every
                            // field, including IDs and types, stays a String.
                            ad.setAdvertID(decodeBase64(adObject.optString("advert_id")));
                            ad.setBigImg(decodeBase64(adObject.optString("big_img")));
                            ad.setAdvertType(decodeBase64(adObject.optString("advert_type")));
                            ad.setLinkURL(decodeBase64(adObject.optString("link_url")));
                            ad.setKeyID(decodeBase64(adObject.optString("key_id")));
                            ad.setAdvertTitle(decodeBase64(adObject.optString("advert_title")));
                            ads.add(ad);
                        }
                    }
                    // Adverts are stored before recruit_list is read. If the recruit list then
                    // fails, this partly built RecruitmentIndexInfo is dropped, because object is
                    // assigned only at the end.
                    recruitmentIndexInfo.setAdvertInfos(ads);
                    // The same null rule applies: a missing recruit_list ends the whole response
                    // as code -1.
                    JSONArray recruitListArray = object.optJSONArray("recruit_list");
                    List<RecruitmentInfo> recruits = new ArrayList<>();
                    if (recruitListArray.length() > 0) {
                        for (int i = 0; i < recruitListArray.length(); i++) {
                            JSONObject recruitObject = recruitListArray.optJSONObject(i);
                            RecruitmentInfo recruitmentInfo = new RecruitmentInfo();
                            recruitmentInfo.setRecruitID(decodeBase64(recruitObject.optString("recruit_id")));
                            recruitmentInfo.setAuthenticationRole(decodeBase64(recruitObject.optString("authentication_role")));
                            recruitmentInfo.setUserID(decodeBase64(recruitObject.optString("user_id")));
                            recruitmentInfo.setHeadImg(decodeBase64(recruitObject.optString("head_img")));
                            recruitmentInfo.setNickName(decodeBase64(recruitObject.optString("nick_name")));
                            recruitmentInfo.setMinSalary(decodeBase64(recruitObject.optString("min_salary")));
                            recruitmentInfo.setMaxSalary(decodeBase64(recruitObject.optString("max_salary")));
                            recruitmentInfo.setAddTime(decodeBase64(recruitObject.optString("add_time")));
                            recruitmentInfo.setRecruitTitle(decodeBase64(recruitObject.optString("recruit_title")));
                            recruits.add(recruitmentInfo);
                        }
                    }
                    recruitmentIndexInfo.setRecruitmentInfos(recruits);
                    // Assigned only after both lists parse, so the consumer never receives a
                    // partly filled result together with code 100.
                    baseResponse.object = recruitmentIndexInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported by overwriting code with -1, not through
                    // errorConsumer. errorConsumer is only handed to request and is never called
                    // from this lambda.
                    baseResponse.code = -1;
                }
            }
            // Reached on every path through the lambda (parsed, -1, or any other code), so this
            // code makes exactly one consumer callback for each delivered response.
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Creates a recruitment post that includes the location fields province_id, city_id and
     * distinct_id. The parameter called request holds the description text and is sent as
     * recruit_desc. It does not hide the static request method below, because Java resolves method
     * names separately from variable names.
     */
    public static Call<String> postRecruitment(String userId, String recruitTitle, String request
            , String negotiable, String minSalary, String maxSalary, String communicate, String student,
                                               String province_id, String city_id, String distinct_id,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                               BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("recruit_title", recruitTitle);
        params.put("recruit_desc", request);
        // negotiable, communicate and student are sent exactly as given. Nothing here checks or
        // converts them, so the caller must already supply the form the endpoint expects.
        params.put("is_negotiable", negotiable);
        params.put("min_salary", minSalary);
        params.put("max_salary", maxSalary);
        params.put("is_open_communicate", communicate);
        params.put("is_hualan_student_use", student);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("distinct_id", distinct_id);
        // There is no parsing lambda: the caller's consumer receives the raw response and must
        // read code and result itself.
        return request("addrecruit", params, consumer, errorConsumer);
    }

    /**
     * Sends the same fields as postRecruitment plus recruit_id, but without province_id, city_id
     * and distinct_id, so an edit sends no location fields.
     */
    public static Call<String> editRecruitment(String userId, String recruitId, String recruitTitle, String request
            , String negotiable, String minSalary, String maxSalary, String communicate, String student,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                               BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("recruit_id", recruitId);
        params.put("recruit_title", recruitTitle);
        params.put("recruit_desc", request);
        params.put("is_negotiable", negotiable);
        params.put("min_salary", minSalary);
        params.put("max_salary", maxSalary);
        params.put("is_open_communicate", communicate);
        params.put("is_hualan_student_use", student);
        return request("editrecruit", params, consumer, errorConsumer);
    }

    /**
     * Searches recruitments by text within a province and a city, 16 at a time. Unlike the home
     * page, the result here is a bare JSON array of entries, parsed into a List of
     * RecruitmentInfo.
     */
    public static Call<String> recruitmentSearch(String pageIndex, String searchContent, String province_id, String
            city_id, BiConsumer<Call<String>, HHSoftBaseResponse<List<RecruitmentInfo>>> consumer,
                                                 BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", 16 + "");
        params.put("page_index", pageIndex);
        params.put("search_content", searchContent);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        return request("searchrecruit", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    // The list is built fresh and assigned only at the end. If entry five of
                    // sixteen fails, for example, the four entries already parsed are dropped and
                    // object is not set.
                    List<RecruitmentInfo> list = new ArrayList<>();
                    // The JSONArray constructor throws a JSONException when result is not a JSON
                    // array, and the catch turns that into code -1.
                    JSONArray listArray = new JSONArray(baseResponse.result);
                    if (listArray.length() > 0) {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject listObject = listArray.optJSONObject(i);
                            RecruitmentInfo info = new RecruitmentInfo();
                            info.setRecruitID(decodeBase64(listObject.optString("recruit_id")));
                            info.setRecruitTitle(decodeBase64(listObject.optString("recruit_title")));
                            info.setUserID(decodeBase64(listObject.optString("user_id")));
                            info.setHeadImg(decodeBase64(listObject.optString("head_img")));
                            info.setNickName(decodeBase64(listObject.optString("nick_name")));
                            info.setMinSalary(decodeBase64(listObject.optString("min_salary")));
                            info.setMaxSalary(decodeBase64(listObject.optString("max_salary")));
                            // Search entries do not read authentication_role, unlike the home-page
                            // and my-list entries, so that field is not set here.
                            info.setAddTime(decodeBase64(listObject.optString("add_time")));
                            list.add(info);
                        }
                    }
                    baseResponse.object = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            } else if (101 == baseResponse.code) {
                baseResponse.object = new ArrayList();
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Lists the given user's own recruitments, 16 per page. Parsing matches recruitmentSearch
     * except that authentication_role is also read for each entry. The consumer is typed with the
     * raw response, so the List it receives is unchecked.
     */
    public static Call<String> myRecruitmentInfo(String userId, String pageIndex, BiConsumer<Call<String>,
            HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", 16 + "");
        params.put("page_index", pageIndex);
        params.put("user_id", userId);
        return request("myrecruitlist", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    List<RecruitmentInfo> list = new ArrayList<>();
                    // As in search, the result must be a top-level JSON array, or code becomes -1.
                    JSONArray listArray = new JSONArray(baseResponse.result);
                    if (listArray.length() > 0) {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject listObject = listArray.optJSONObject(i);
                            RecruitmentInfo info = new RecruitmentInfo();
                            info.setRecruitID(decodeBase64(listObject.optString("recruit_id")));
                            info.setRecruitTitle(decodeBase64(listObject.optString("recruit_title")));
                            info.setUserID(decodeBase64(listObject.optString("user_id")));
                            info.setHeadImg(decodeBase64(listObject.optString("head_img")));
                            info.setNickName(decodeBase64(listObject.optString("nick_name")));
                            info.setMinSalary(decodeBase64(listObject.optString("min_salary")));
                            info.setMaxSalary(decodeBase64(listObject.optString("max_salary")));
                            info.setAddTime(decodeBase64(listObject.optString("add_time")));
                            info.setAuthenticationRole(decodeBase64(listObject.optString("authentication_role")));
                            list.add(info);
                        }
                    }
                    baseResponse.object = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            } else if (101 == baseResponse.code) {
                // Handles code 101 the same way as recruitmentSearch, with an empty list as
                // object.
                baseResponse.object = new ArrayList();
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Deletes one recruitment. Both recruit_id and user_id are sent, and the raw response goes to
     * the consumer unparsed.
     */
    public static Call<String> deleteRecruitment(String recruitId, String userId,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>,
            Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("recruit_id", recruitId);
        params.put("user_id", userId);
        return request("deleterecruit", params, consumer, errorConsumer);
    }

    /**
     * Posts a comment on a recruitment. post_id, p_comment_id and p_user_id are the keys that the
     * comment parsers below read back into PostID, PostCommentID and PostUserID.
     */
    public static Call<String> addRecruitmentComment(String recruitId, String userId, String commentContent, String
            postId, String postCommentId, String postUserId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                     BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("recruit_id", recruitId);
        params.put("user_id", userId);
        params.put("comment_content", commentContent);
        params.put("post_id", postId);
        params.put("p_comment_id", postCommentId);
        params.put("p_user_id", postUserId);
        return request("addrecruitcomment", params, consumer, errorConsumer);
    }

    /**
     * Sends a vote on one recruitment comment. typeValue is passed unchanged as type_value, the
     * same key the comment parsers read back for each comment.
     */
    public static Call<String> supportOrOpposeRecruitComment(String userId, String recruitCommentId, String typeValue,
                                                             BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>,
            Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("recruit_comment_id", recruitCommentId);
        params.put("type_value", typeValue);
        return request("supportoropposerecruitcomment", params, consumer, errorConsumer);
    }

    /**
     * The arguments come in the order userId, recruitId, commentId, while the map is filled in a
     * different order. A HashMap keeps no order, so only the key names matter.
     */
    public static Call<String> deleteRecruitComment(String userId, String recruitId, String commentId,
                                                    BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                    BiConsumer<Call<String>,
                                                            Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("recruit_comment_id", commentId);
        params.put("recruit_id", recruitId);
        return request("deleterecruitcomment", params, consumer, errorConsumer);
    }

    /**
     * informationId is sent as recruit_id. This is the only method here that sends recruit_id
     * without a user_id.
     */
    public static Call<String> refreshRecruitment(String informationId, BiConsumer<Call<String>, HHSoftBaseResponse>
            consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("recruit_id", informationId);
        return request("refreshrecruit", params, consumer, errorConsumer);
    }

    /**
     * Loads one page of comments for a recruitment, with commentType sent as order_type. The
     * result is an object holding the recruitment's id, its title and recruit_comment_list. Each
     * comment carries a reply_comment_list, which is parsed into the same CommentInfo type one
     * level down.
     */
    public static Call<String> recruitmentCommentInfo(String commentType, String userId, String recruitmentId, String
            pageIndex, BiConsumer<Call<String>, HHSoftBaseResponse<CommentAllInfo>> consumer,
                                                      BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("order_type", commentType);
        params.put("user_id", userId);
        params.put("recruit_id", recruitmentId);
        params.put("page_index", pageIndex);
        params.put("page_size", 16 + "");
        // Top-level comments and replies are read with the same set of keys, so when a field is
        // added the two blocks below must change together.
        return request("recruitcommentlist", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    JSONObject object = new JSONObject(baseResponse.result);
                    CommentAllInfo info = new CommentAllInfo();
                    // The recruitment's id and title go into the generic InfoID and InfoTitle
                    // fields of CommentAllInfo.
                    info.setInfoID(decodeBase64(object.optString("recruit_id")));
                    info.setInfoTitle(decodeBase64(object.optString("recruit_title")));
                    List<CommentInfo> commentInfos = new ArrayList<>();
                    // As on the home page, a missing recruit_comment_list makes optJSONArray
                    // return null, and the whole page ends as code -1.
                    JSONArray commentArray = object.optJSONArray("recruit_comment_list");
                    if (commentArray.length() > 0) {
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject commentInfoObject = commentArray.optJSONObject(i);
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.setNickName(decodeBase64(commentInfoObject.optString("nick_name")));
                            commentInfo.setHeadImg(decodeBase64(commentInfoObject.optString("head_img")));
                            commentInfo.setTypeValue(decodeBase64(commentInfoObject.optString("type_value")));
                            commentInfo.setCityName(decodeBase64(commentInfoObject.optString("city_name")));
                            commentInfo.setProvinceName(decodeBase64(commentInfoObject.optString("province_name")));
                            commentInfo.setAnthenticationState(decodeBase64(commentInfoObject.optString("authentication_state")));
                            commentInfo.setAuthenticationRole(decodeBase64(commentInfoObject.optString("authentication_role")));
                            commentInfo.setPositionName(decodeBase64(commentInfoObject.optString("position_name")));
                            commentInfo.setFloorLevel(decodeBase64(commentInfoObject.optString("floor_level")));
                            commentInfo.setPostUserID(decodeBase64(commentInfoObject.optString("p_user_id")));
                            commentInfo.setPostCommentID(decodeBase64(commentInfoObject.optString("p_comment_id")));
                            commentInfo.setPostID(decodeBase64(commentInfoObject.optString("post_id")));
                            commentInfo.setOpposeNum(decodeBase64(commentInfoObject.optString("oppose_num")));
                            commentInfo.setSupportNum(decodeBase64(commentInfoObject.optString("support_num")));
                            commentInfo.setCommentContent(decodeBase64(commentInfoObject.optString("comment_content")));
                            commentInfo.setCommtentTime(decodeBase64(commentInfoObject.optString("comment_time")));
                            commentInfo.setUserID(decodeBase64(commentInfoObject.optString("user_id")));
                            // recruit_comment_id becomes InfoCommentID and recruit_id becomes
                            // InfoID, the same generic fields that CommentAllInfo uses for the
                            // parent.
                            commentInfo.setInfoCommentID(decodeBase64(commentInfoObject.optString("recruit_comment_id")));
                            commentInfo.setInfoID(decodeBase64(commentInfoObject.optString("recruit_id")));
                            List<CommentInfo> replyCommentInfos = new ArrayList<>();
                            // Every top-level comment needs a reply_comment_list array, even an
                            // empty one. If the key is missing, optJSONArray gives null, the
                            // length check throws, and the page fails with code -1.
                            JSONArray replyCommentArray = commentInfoObject.optJSONArray("reply_comment_list");
                            if (replyCommentArray.length() > 0) {
                                for (int j = 0; j < replyCommentArray.length(); j++) {
                                    JSONObject replyCommentObject = replyCommentArray.optJSONObject(j);
                                    // Replies are read with the same keys as top-level comments. A
                                    // reply_comment_list inside a reply is not read, so nesting
                                    // stops at two levels.
                                    CommentInfo replyCommentInfo = new CommentInfo();
                                    replyCommentInfo.setNickName(decodeBase64(replyCommentObject.optString("nick_name")));
                                    replyCommentInfo.setHeadImg(decodeBase64(replyCommentObject.optString("head_img")));
                                    replyCommentInfo.setTypeValue(decodeBase64(replyCommentObject.optString
                                            ("type_value")));
                                    replyCommentInfo.setCityName(decodeBase64(replyCommentObject.optString("city_name")));
                                    replyCommentInfo.setProvinceName(decodeBase64(replyCommentObject.optString("province_name")));
                                    replyCommentInfo.setAnthenticationState(decodeBase64(replyCommentObject.optString
                                            ("authentication_state")));
                                    replyCommentInfo.setAuthenticationRole(decodeBase64(replyCommentObject.optString
                                            ("authentication_role")));
                                    replyCommentInfo.setPositionName(decodeBase64(replyCommentObject.optString("position_name")));
                                    replyCommentInfo.setFloorLevel(decodeBase64(replyCommentObject.optString("floor_level")));
                                    replyCommentInfo.setPostUserID(decodeBase64(replyCommentObject.optString("p_user_id")));
                                    replyCommentInfo.setPostCommentID(decodeBase64(replyCommentObject.optString
                                            ("p_comment_id")));
                                    replyCommentInfo.setPostID(decodeBase64(replyCommentObject.optString("post_id")));
                                    replyCommentInfo.setOpposeNum(decodeBase64(replyCommentObject.optString("oppose_num")));
                                    replyCommentInfo.setSupportNum(decodeBase64(replyCommentObject.optString("support_num")));
                                    replyCommentInfo.setCommentContent(decodeBase64(replyCommentObject.optString
                                            ("comment_content")));
                                    replyCommentInfo.setCommtentTime(decodeBase64(replyCommentObject.optString("comment_time")));
                                    replyCommentInfo.setUserID(decodeBase64(replyCommentObject.optString("user_id")));
                                    replyCommentInfo.setInfoCommentID(decodeBase64(replyCommentObject.optString
                                            ("recruit_comment_id")));
                                    replyCommentInfo.setInfoID(decodeBase64(replyCommentObject.optString("recruit_id")));
                                    replyCommentInfos.add(replyCommentInfo);
                                }
                            }
                            // An empty list is also passed, so every parsed comment gets a reply
                            // list from this code.
                            commentInfo.setReplyCommentInfos(replyCommentInfos);
                            commentInfos.add(commentInfo);
                        }
                    }
                    info.setCommentInfos(commentInfos);
                    // Assigned only after every comment and reply has parsed. A failure in any
                    // reply drops the whole page.
                    baseResponse.object = info;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Loads one recruitment together with its recruit_comment_list in a single call. commentType
     * is sent as order_type, the same key recruitmentCommentInfo uses. The comment parsing below
     * repeats recruitmentCommentInfo key for key, so a change to one comment field must be made in
     * both methods.
     */
    public static Call<String> recruitmentDetails(String commentType, String userId, String recruitId,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse<RecruitmentInfo>>
                                                          consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("order_type", commentType);
        params.put("user_id", userId);
        params.put("recruit_id", recruitId);
        // commentType, userId and recruitId are all sent as given. Nothing here checks them for
        // empty or null values.
        return request("recruitdetail", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    RecruitmentInfo recruitmentInfo = new RecruitmentInfo();
                    JSONObject infoObject = new JSONObject(baseResponse.result);
                    recruitmentInfo.setRecruitID(decodeBase64(infoObject.optString("recruit_id")));
                    recruitmentInfo.setRecruitTitle(decodeBase64(infoObject.optString("recruit_title")));
                    recruitmentInfo.setAddTime(decodeBase64(infoObject.optString("add_time")));
                    recruitmentInfo.setMinSalary(decodeBase64(infoObject.optString("min_salary")));
                    recruitmentInfo.setMaxSalary(decodeBase64(infoObject.optString("max_salary")));
                    recruitmentInfo.setUserID(decodeBase64(infoObject.optString("user_id")));
                    recruitmentInfo.setHeadImg(decodeBase64(infoObject.optString("head_img")));
                    recruitmentInfo.setNickName(decodeBase64(infoObject.optString("nick_name")));
                    // Here the post name comes from the key position, while editRecruitmentDetails
                    // reads it from position_name.
                    recruitmentInfo.setPostName(decodeBase64(infoObject.optString("position")));
                    recruitmentInfo.setIsCollect(decodeBase64(infoObject.optString("is_collect")));
                    recruitmentInfo.setCommentNum(decodeBase64(infoObject.optString("comment_num")));
                    recruitmentInfo.setPlatformPublicity(decodeBase64(infoObject.optString("platform_publicity")));
                    // Flags such as is_collect, platform_publicity, is_hualan_student_use and
                    // is_open_communicate are kept as decoded strings. Nothing here converts them
                    // to booleans.
                    recruitmentInfo.setIsHuanlanStudentUse(decodeBase64(infoObject.optString("is_hualan_student_use")));
                    recruitmentInfo.setIsOpenCommunicate(decodeBase64(infoObject.optString("is_open_communicate")));
                    recruitmentInfo.setRecruitDesc(decodeBase64(infoObject.optString("recruit_desc")));
                    recruitmentInfo.setShareTitle(decodeBase64(infoObject.optString("share_title")));
                    recruitmentInfo.setShareContent(decodeBase64(infoObject.optString("share_content")));
                    recruitmentInfo.setLinkUrl(decodeBase64(infoObject.optString("link_url")));
                    recruitmentInfo.setAuthenticationRole(decodeBase64(infoObject.optString("authentication_role")));
                    List<CommentInfo> commentInfos = new ArrayList<>();
                    // The embedded list is required. If the key is missing, the whole detail
                    // response fails with code -1, not just its comments.
                    JSONArray commentInfosArray = infoObject.optJSONArray("recruit_comment_list");
                    if (commentInfosArray.length() > 0) {
                        for (int i = 0; i < commentInfosArray.length(); i++) {
                            JSONObject commentInfoObject = commentInfosArray.optJSONObject(i);
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.setNickName(decodeBase64(commentInfoObject.optString("nick_name")));
                            commentInfo.setHeadImg(decodeBase64(commentInfoObject.optString("head_img")));
                            commentInfo.setTypeValue(decodeBase64(commentInfoObject.optString("type_value")));
                            commentInfo.setCityName(decodeBase64(commentInfoObject.optString("city_name")));
                            commentInfo.setProvinceName(decodeBase64(commentInfoObject.optString("province_name")));
                            commentInfo.setAnthenticationState(decodeBase64(commentInfoObject.optString("authentication_state")));
                            commentInfo.setAuthenticationRole(decodeBase64(commentInfoObject.optString("authentication_role")));
                            commentInfo.setPositionName(decodeBase64(commentInfoObject.optString("position_name")));
                            commentInfo.setFloorLevel(decodeBase64(commentInfoObject.optString("floor_level")));
                            commentInfo.setPostUserID(decodeBase64(commentInfoObject.optString("p_user_id")));
                            commentInfo.setPostCommentID(decodeBase64(commentInfoObject.optString("p_comment_id")));
                            commentInfo.setPostID(decodeBase64(commentInfoObject.optString("post_id")));
                            commentInfo.setOpposeNum(decodeBase64(commentInfoObject.optString("oppose_num")));
                            commentInfo.setSupportNum(decodeBase64(commentInfoObject.optString("support_num")));
                            commentInfo.setCommentContent(decodeBase64(commentInfoObject.optString("comment_content")));
                            commentInfo.setCommtentTime(decodeBase64(commentInfoObject.optString("comment_time")));
                            commentInfo.setUserID(decodeBase64(commentInfoObject.optString("user_id")));
                            commentInfo.setInfoCommentID(decodeBase64(commentInfoObject.optString("recruit_comment_id")));
                            commentInfo.setInfoID(decodeBase64(commentInfoObject.optString("recruit_id")));
                            List<CommentInfo> replyCommentInfos = new ArrayList<>();
                            JSONArray replyCommentInfosArray = commentInfoObject.optJSONArray("reply_comment_list");
                            if (replyCommentInfosArray.length() > 0) {
                                for (int j = 0; j < replyCommentInfosArray.length(); j++) {
                                    JSONObject replyCommentObject = replyCommentInfosArray.optJSONObject(j);
                                    CommentInfo replyCommentInfo = new CommentInfo();
                                    replyCommentInfo.setNickName(decodeBase64(replyCommentObject.optString("nick_name")));
                                    replyCommentInfo.setHeadImg(decodeBase64(replyCommentObject.optString("head_img")));
                                    replyCommentInfo.setTypeValue(decodeBase64(replyCommentObject.optString
                                            ("type_value")));
                                    replyCommentInfo.setCityName(decodeBase64(replyCommentObject.optString("city_name")));
                                    replyCommentInfo.setProvinceName(decodeBase64(replyCommentObject.optString("province_name")));
                                    replyCommentInfo.setAnthenticationState(decodeBase64(replyCommentObject.optString
                                            ("authentication_state")));
                                    replyCommentInfo.setAuthenticationRole(decodeBase64(replyCommentObject.optString
                                            ("authentication_role")));
                                    replyCommentInfo.setPositionName(decodeBase64(replyCommentObject.optString("position_name")));
                                    replyCommentInfo.setFloorLevel(decodeBase64(replyCommentObject.optString("floor_level")));
                                    replyCommentInfo.setPostUserID(decodeBase64(replyCommentObject.optString("p_user_id")));
                                    replyCommentInfo.setPostCommentID(decodeBase64(replyCommentObject.optString
                                            ("p_comment_id")));
                                    replyCommentInfo.setPostID(decodeBase64(replyCommentObject.optString("post_id")));
                                    replyCommentInfo.setOpposeNum(decodeBase64(replyCommentObject.optString("oppose_num")));
                                    replyCommentInfo.setSupportNum(decodeBase64(replyCommentObject.optString("support_num")));
                                    replyCommentInfo.setCommentContent(decodeBase64(replyCommentObject.optString
                                            ("comment_content")));
                                    replyCommentInfo.setCommtentTime(decodeBase64(replyCommentObject.optString("comment_time")));
                                    replyCommentInfo.setUserID(decodeBase64(replyCommentObject.optString("user_id")));
                                    replyCommentInfo.setInfoCommentID(decodeBase64(replyCommentObject.optString
                                            ("recruit_comment_id")));
                                    replyCommentInfo.setInfoID(decodeBase64(replyCommentObject.optString("recruit_id")));
                                    replyCommentInfos.add(replyCommentInfo);
                                }
                            }
                            commentInfo.setReplyCommentInfos(replyCommentInfos);
                            commentInfos.add(commentInfo);
                        }
                    }
                    // Comments are attached only after all of them and their replies have parsed.
                    // The recruitment fields above are never delivered on their own.
                    recruitmentInfo.setRecriutCommentInfos(commentInfos);
                    baseResponse.object = recruitmentInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Sends only user_id and recruit_id, with no flag saying which way to switch. The raw response
     * goes to the consumer unparsed.
     */
    public static Call<String> collectRecruitment(String userId, String recruitId, BiConsumer<Call<String>,
            HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("recruit_id", recruitId);
        return request("collectornotcollectrecruit", params, consumer, errorConsumer);
    }

    /**
     * Lists the user's collected recruitments. The page number is sent under the key page, not
     * page_index as in search and my-list, so copying parameter code between these methods needs
     * care.
     */
    public static Call<String> collectedRecruitmentInfo(String userId, String pageIndex, BiConsumer<Call<String>,
            HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", 16 + "");
        params.put("page", pageIndex);
        params.put("user_id", userId);
        return request("recruitcollectlist", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    List<RecruitmentInfo> list = new ArrayList<>();
                    // The result must be a top-level JSON array. Anything else throws and becomes
                    // code -1.
                    JSONArray listArray = new JSONArray(baseResponse.result);
                    if (listArray.length() > 0) {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject listObject = listArray.optJSONObject(i);
                            RecruitmentInfo info = new RecruitmentInfo();
                            info.setAuthenticationRole(decodeBase64(listObject.optString("authentication_role")));
                            // Collected entries carry a single salary field, which is stored in
                            // MinSalary. MaxSalary is not set, and collect_id is read only in this
                            // method.
                            info.setMinSalary(decodeBase64(listObject.optString("salary")));
                            info.setCollectID(decodeBase64(listObject.optString("collect_id")));
                            info.setRecruitID(decodeBase64(listObject.optString("recruit_id")));
                            info.setRecruitTitle(decodeBase64(listObject.optString("recruit_title")));
                            info.setUserID(decodeBase64(listObject.optString("user_id")));
                            info.setHeadImg(decodeBase64(listObject.optString("head_img")));
                            info.setNickName(decodeBase64(listObject.optString("nick_name")));
                            info.setAddTime(decodeBase64(listObject.optString("add_time")));
                            list.add(info);
                        }
                    }
                    baseResponse.object = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            } else if (101 == baseResponse.code) {
                // Code 101 again gives an empty list, so an empty collection needs no null check.
                baseResponse.object = new ArrayList();
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Lists the user's browse history, also paged with the key page. Entries are parsed with the
     * same fields as recruitmentSearch.
     */
    public static Call<String> historyRecruitment(String userId, String pageIndex, BiConsumer<Call<String>,
            HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", 16 + "");
        params.put("page", pageIndex);
        params.put("user_id", userId);
        return request("mybrowserecordrecruit", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    List<RecruitmentInfo> list = new ArrayList<>();
                    JSONArray listArray = new JSONArray(baseResponse.result);
                    if (listArray.length() > 0) {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject jsonObject = listArray.optJSONObject(i);
                            RecruitmentInfo info = new RecruitmentInfo();
                            info.setRecruitID(decodeBase64(jsonObject.optString("recruit_id")));
                            info.setRecruitTitle(decodeBase64(jsonObject.optString("recruit_title")));
                            info.setUserID(decodeBase64(jsonObject.optString("user_id")));
                            info.setHeadImg(decodeBase64(jsonObject.optString("head_img")));
                            info.setNickName(decodeBase64(jsonObject.optString("nick_name")));
                            info.setMinSalary(decodeBase64(jsonObject.optString("min_salary")));
                            info.setMaxSalary(decodeBase64(jsonObject.optString("max_salary")));
                            info.setAddTime(decodeBase64(jsonObject.optString("add_time")));
                            list.add(info);
                        }
                    }
                    baseResponse.object = list;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            } else if (101 == baseResponse.code) {
                baseResponse.object = new ArrayList();
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Fetches the user's own recruitment for editing and parses it into one RecruitmentInfo with
     * its description and option flags. No comment list is read.
     */
    public static Call<String> editRecruitmentDetails(String userId, String recruitId, BiConsumer<Call<String>,
            HHSoftBaseResponse<RecruitmentInfo>> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("recruit_id", recruitId);
        return request("myrecruitdetail", params, (call, baseResponse) -> {
            if (100 == baseResponse.code) {
                try {
                    RecruitmentInfo info = new RecruitmentInfo();
                    // The result here is a single object, not an array. A result that is not an
                    // object throws and ends as code -1.
                    JSONObject jsonObject = new JSONObject(baseResponse.result);
                    info.setRecruitID(decodeBase64(jsonObject.optString("recruit_id")));
                    info.setRecruitTitle(decodeBase64(jsonObject.optString("recruit_title")));
                    info.setUserID(decodeBase64(jsonObject.optString("user_id")));
                    info.setHeadImg(decodeBase64(jsonObject.optString("head_img")));
                    info.setNickName(decodeBase64(jsonObject.optString("nick_name")));
                    info.setMinSalary(decodeBase64(jsonObject.optString("min_salary")));
                    info.setAddTime(decodeBase64(jsonObject.optString("add_time")));
                    info.setMaxSalary(decodeBase64(jsonObject.optString("max_salary")));
                    info.setPostName(decodeBase64(jsonObject.optString("position_name")));
                    info.setIsHuanlanStudentUse(decodeBase64(jsonObject.optString("is_hualan_student_use")));
                    info.setIsOpenCommunicate(decodeBase64(jsonObject.optString("is_open_communicate")));
                    info.setRecruitDesc(decodeBase64(jsonObject.optString("recruit_desc")));
                    // Assigned only after every field is read, so a failure leaves object unset
                    // while code becomes -1.
                    baseResponse.object = info;
                } catch (Exception e) {
                    e.printStackTrace();
                    baseResponse.code = -1;
                }
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * Fetches the user's role data into a UserRoleInfo built from authentication_role,
     * is_hualan_student and is_managers.
     */
    public static Call<String> userRole(String userId, BiConsumer<Call<String>,
            HHSoftBaseResponse<UserRoleInfo>> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        return request("userrole", params, (call, baseResponse) -> {
            // No try/catch surrounds this parse. It still compiles because BiConsumer.accept is
            // declared to throw Exception, so a JSONException from the JSONObject constructor
            // leaves the lambda before the consumer call below.
            if (100 == baseResponse.code) {
                UserRoleInfo info = new UserRoleInfo();
                JSONObject object = new JSONObject(baseResponse.result);
                info.setAuthenticationRole(decodeBase64(object.optString("authentication_role")));
                // is_hualan_student is stored through setIsHuanlanStudent and is_managers through
                // setIsManager, both as decoded strings.
                info.setIsHuanlanStudent(decodeBase64(object.optString("is_hualan_student")));
                info.setIsManager(decodeBase64(object.optString("is_managers")));
                baseResponse.object = info;
            }
            consumer.accept(call, baseResponse);
        }, errorConsumer);
    }

    /**
     * The single path every method above takes to the network. It hands the endpoint name, the
     * parameters and both callbacks to BaseNetworkUtils.requestResponse and returns its Call
     * unchanged. The consumer is typed with the raw HHSoftBaseResponse, which is what lets the
     * lambdas above store any model object in the response.
     */
    public static Call<String> request(String netWorkAdress, Map<String, String> paramsMap, BiConsumer<Call<String>,
            HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        return BaseNetworkUtils.requestResponse(netWorkAdress, paramsMap, consumer, errorConsumer);
    }

    /**
     * Passes a field to HHSoftEncodeUtils.decodeBase64. Every parsed field in this class goes
     * through here, so a change to how fields are decoded belongs in this one method.
     */
    private static String decodeBase64(String str) {
        return HHSoftEncodeUtils.decodeBase64(str);
    }
}
