/*
 * Wraps the news endpoints of a remote service as static methods that each build a request, hand
 * it to BaseNetworkUtils.requestResponse through one of two request overloads, and return the
 * Call<String> that comes back. Most methods put their string parameters into a HashMap.
 * newsClassEdit instead builds JSON text by hand and AES-encrypts it. For the read endpoints, a
 * lambda wraps the caller's callback: when response.code is 100 it parses response.result with
 * org.json, passes each field through decodeBase64, stores the built model in response.object, and
 * then forwards the same response to the caller. Parse failures caught in a try block turn the
 * code into -1, and the list endpoints map code 101 to an empty list, so callers branch on the
 * code. The class keeps no fields, so its methods share no state and need no call order.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncryptUtils;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;
import com.lorbelix.kuaijiqianxian.model.AdvertInfo;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.CommentAllInfo;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.IndexInfo;
import com.lorbelix.kuaijiqianxian.model.NewsDetailsInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Description:新闻模块数据请求接口管理类
 */
public class NewsDataManager {
    /**
     * 首页各种信息
     *
     * @param lat           纬度
     * @param lng           经度
     * @param newsclassid   新闻类型id
     * @param userid        用户id
     * @param page          页码
     * @param pagesize      每页条数
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> indexInfo(String lat, String lng, String newsclassid, String userid, String page,
                                         int pagesize, BiConsumer<Call<String>, HHSoftBaseResponse<IndexInfo>> callback,
                                         BiConsumer<Call<String>, Throwable> errorCallback) {
        // Each argument is stored as a String map value. A null argument becomes a null value,
        // since HashMap accepts nulls, and nothing here checks for it.
        HashMap<String, String> map = new HashMap<>();
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("news_class_id", newsclassid);
        map.put("user_id", userid);
        map.put("page_index", page);
        // pagesize is the only int parameter in this class. Concatenating it with an empty string
        // turns 10 into "10". The other paged methods send a fixed "16" instead.
        map.put("page_size", pagesize + "");
        // The lambda runs in place of the caller's callback. It fills response.object when parsing
        // succeeds and then forwards the very same response object, so the caller sees the parsed
        // model and any changed code together.
        return request("homeindexinformation", map, (call, response) -> {
            // Only code 100 is parsed. Any other code passes through with its code unchanged, and
            // this method does not set response.object.
            if (100 == response.code) {
                // Any exception thrown while building the model is caught below, which ends
                // parsing early and reports code -1 instead of 100.
                try {
                    IndexInfo indexInfo = new IndexInfo();
                    // The result text must be a JSON object holding three arrays: the user's news
                    // classes, the adverts and the news list. Text that is not a JSON object makes
                    // this constructor throw a JSONException.
                    JSONObject jsonObject = new JSONObject(response.result);
                    // optJSONArray returns null when the key is absent or not an array. The length
                    // call on the next line then throws, and the catch reports code -1. An empty
                    // array yields an empty list instead.
                    JSONArray userClassArray = jsonObject.optJSONArray("user_news_class_list");
                    List<ClassInfo> classInfos = new ArrayList<>();
                    // The length check only skips the loop. With zero entries, an empty list is
                    // still set on the model, so the setter never receives null from this method.
                    if (userClassArray.length() > 0) {
                        for (int i = 0; i < userClassArray.length(); i++) {
                            JSONObject object = userClassArray.optJSONObject(i);
                            ClassInfo classInfo = new ClassInfo();
                            // Every field arrives as an encoded string. optString yields an empty
                            // string for a missing key, and that empty string is handed to
                            // decodeBase64 as is.
                            classInfo.setClassID(decodeBase64(object.optString("news_class_id")));
                            classInfo.setClassName(decodeBase64(object.optString("news_class_name")));
                            classInfos.add(classInfo);
                        }
                    }
                    // The class list is attached to indexInfo here. The model only reaches
                    // response.object after all three arrays are read, so a failure in a later
                    // array discards this part as well.
                    indexInfo.setUserNewsClassInfos(classInfos);
                    JSONArray advertArray = jsonObject.optJSONArray("advert_list");
                    List<AdvertInfo> advertInfos = new ArrayList<>();
                    if (advertArray.length() > 0) {
                        for (int i = 0; i < advertArray.length(); i++) {
                            JSONObject object = advertArray.optJSONObject(i);
                            AdvertInfo advertInfo = new AdvertInfo();
                            // The seven advert fields are copied one to one from their keys.
                            // back_ground_img feeds setBackgroundImg, and each value is decoded
                            // separately.
                            advertInfo.setAdvertID(decodeBase64(object.optString("advert_id")));
                            advertInfo.setBigImg(decodeBase64(object.optString("big_img")));
                            advertInfo.setAdvertType(decodeBase64(object.optString("advert_type")));
                            advertInfo.setLinkURL(decodeBase64(object.optString("link_url")));
                            advertInfo.setKeyID(decodeBase64(object.optString("key_id")));
                            advertInfo.setBackgroundImg(decodeBase64(object.optString("back_ground_img")));
                            advertInfo.setAdvertTitle(decodeBase64(object.optString("advert_title")));
                            advertInfos.add(advertInfo);
                        }
                    }
                    indexInfo.setAdvertInfos(advertInfos);
                    // The news list is read after the adverts. Each entry becomes a NewsInfo with
                    // four scalar fields and its own gallery list.
                    JSONArray newsArrray = jsonObject.optJSONArray("news_list");
                    List<NewsInfo> newsInfos = new ArrayList<>();
                    if (newsArrray.length() > 0) {
                        for (int i = 0; i < newsArrray.length(); i++) {
                            JSONObject object = newsArrray.optJSONObject(i);
                            NewsInfo newsInfo = new NewsInfo();
                            newsInfo.setNewsID(decodeBase64(object.optString("news_id")));
                            newsInfo.setNewsTitle(decodeBase64(object.optString("news_title")));
                            newsInfo.setNewsClassName(decodeBase64(object.optString("news_class_name")));
                            newsInfo.setCommentNum(decodeBase64(object.optString("comment_num")));
                            // Each news item carries a nested gallery array, parsed in an inner
                            // loop with its own index j so the outer i is untouched. A missing
                            // array here also ends up in the catch with code -1.
                            JSONArray galleryArray = object.optJSONArray("news_gallery_list");
                            List<GalleryInfo> galleryInfos = new ArrayList<>();
                            if (galleryArray.length() > 0) {
                                for (int j = 0; j < galleryArray.length(); j++) {
                                    JSONObject galleryObject = galleryArray.optJSONObject(j);
                                    GalleryInfo galleryInfo = new GalleryInfo();
                                    galleryInfo.setBigImg(decodeBase64(galleryObject.optString("big_img")));
                                    galleryInfo.setSourceImg(decodeBase64(galleryObject.optString("source_img")));
                                    // This endpoint reads the thumbnail under thumb_img.
                                    // newsSearch and newsDetails read thum_bimg, and
                                    // historyNewsInfo reads thumbimg, so the key must be kept per
                                    // endpoint when the mapping is edited.
                                    galleryInfo.setThumbImg(decodeBase64(galleryObject.optString("thumb_img")));
                                    galleryInfos.add(galleryInfo);
                                }
                            }
                            newsInfo.setNewsGalleryInfos(galleryInfos);
                            newsInfos.add(newsInfo);
                        }
                    }
                    indexInfo.setNewsInfos(newsInfos);
                    // Assigned only after every array has been parsed, so under code 100 the
                    // caller never receives a partly filled IndexInfo.
                    response.object = indexInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    // printStackTrace only logs the error. Setting the code to -1 is what tells
                    // the caller that parsing failed, and response.object is left unset by this
                    // method.
                    response.code = -1;
                }
            }
            // Reached on every path: parsed success, any other code, and a parse failure turned
            // into -1. The caller therefore gets exactly one callback per response that reaches
            // this lambda.
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 新闻分类
     *
     * @param userid        userid
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> newsClassInfo(String userid, BiConsumer<Call<String>, HHSoftBaseResponse<List<ClassInfo>>> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        // Only the user id is sent. Unlike indexInfo, the result for this endpoint is a bare JSON
        // array rather than an object.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        return request("newclasslist", map, (call, response) -> {
            if (100 == response.code) {
                try {
                    // Each array entry is one class with an encoded id and name. A result that is
                    // not a JSON array throws here and is reported as code -1.
                    JSONArray jsonArray = new JSONArray(response.result);
                    List<ClassInfo> classInfoList = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ClassInfo classInfo = new ClassInfo();
                            classInfo.setClassID(decodeBase64(object.optString("news_class_id")));
                            classInfo.setClassName(decodeBase64(object.optString("news_class_name")));
                            classInfoList.add(classInfo);
                        }
                    }
                    response.object = classInfoList;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            } else if (101 == response.code) {
                // Code 101 gets an empty list, so callers can use response.object without a null
                // check. The code itself stays 101.
                response.object = new ArrayList<>();
            }
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 编辑用户新闻分类
     *
     * @param userID        userID
     * @param classInfos    classInfos
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> newsClassEdit(String userID, List<ClassInfo> classInfos, BiConsumer<Call<String>, HHSoftBaseResponse> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        // A flat String map cannot hold the nested array of classes, so the body is assembled as
        // JSON text. Each value is encoded with HHSoftEncodeUtils.encodeBase64 before it is placed
        // between quotes.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // The app's version name is read from the application context returned by
        // HuahanApplication.getMyApplicationContext and sent under "v". This requires that context
        // to be available when the method runs.
        builder.append("\"v\":\"" + HHSoftEncodeUtils.encodeBase64(HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext())) + "\",");
        builder.append("\"user_id\":\"" + HHSoftEncodeUtils.encodeBase64(userID) + "\",");
        builder.append("\"user_news_class_id_list\":");
        builder.append("[");
        // The list order becomes the ranking. Position i sends rank_value i + 1, so for classes
        // [A, B, C], A gets 1, B gets 2 and C gets 3, each encoded as text. An empty list produces
        // "user_news_class_id_list":[].
        for (int i = 0; i < classInfos.size(); i++) {
            builder.append("{");
            builder.append("\"news_class_id\":\"" + HHSoftEncodeUtils.encodeBase64(classInfos.get(i).getClassID()) + "\",");
            // The rank is turned into text by concatenating it with an empty string before
            // encoding, so the server receives an encoded "1", "2" and so on, not a JSON number.
            builder.append("\"rank_value\":\"" + HHSoftEncodeUtils.encodeBase64("" + (i + 1)) + "\"");
            builder.append("}");
            // A comma follows every element except the last, so two classes give [{...},{...}]
            // with no trailing comma.
            if (i < classInfos.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        builder.append("}");
        // The finished JSON text is AES-encrypted with HHSoftEncryptUtils and sent through the
        // private String overload of request, not the map one. The caller's callback is passed
        // straight through, so no model is parsed here.
        return request("usernewsclassedit", HHSoftEncryptUtils.encryptAES(builder.toString()), callback, errorCallback);
    }

    /**
     * 热门搜索列表查询
     *
     * @param marktype      marktype
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> hotSearchInfo(String marktype, BiConsumer<Call<String>, HHSoftBaseResponse<List<ClassInfo>>> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        // mark_type is the only parameter sent. The results reuse ClassInfo as a plain id-and-name
        // holder.
        HashMap<String, String> map = new HashMap<>();
        map.put("mark_type", marktype);
        return request("hotsearchlist", map, (call, response) -> {
            if (100 == response.code) {
                try {
                    JSONArray jsonArray = new JSONArray(response.result);
                    List<ClassInfo> classInfoList = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ClassInfo classInfo = new ClassInfo();
                            // hot_search_id is stored as the class id and hot_search_name as the
                            // class name, so screens that show ClassInfo can display hot searches
                            // unchanged.
                            classInfo.setClassID(decodeBase64(object.optString("hot_search_id")));
                            classInfo.setClassName(decodeBase64(object.optString("hot_search_name")));
                            classInfoList.add(classInfo);
                        }
                    }
                    response.object = classInfoList;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            } else if (101 == response.code) {
                // As with the other list endpoints, code 101 becomes an empty list while the code
                // stays 101.
                response.object = new ArrayList<>();
            }
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 新闻搜索
     *
     * @param contents      contents
     * @param page          page
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> newsSearch(String contents, String page, BiConsumer<Call<String>, HHSoftBaseResponse<List<NewsInfo>>> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("search_content", contents);
        map.put("page_index", page);
        // Page size is fixed at 16 for search. The caller controls only the page number, sent
        // under page_index.
        map.put("page_size", "16");
        return request("searchnews", map, (call, response) -> {
            if (100 == response.code) {
                // Parsing here is not wrapped in a try block. new JSONArray may throw a checked
                // JSONException, which compiles because RxJava's BiConsumer.accept declares throws
                // Exception.
                JSONArray jsonArray = new JSONArray(response.result);
                List<NewsInfo> newsInfos = new ArrayList<>();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each search hit is mapped to NewsInfo with the same four scalar fields
                        // as the home news list, so both can be shown in the same kind of list.
                        JSONObject object = jsonArray.optJSONObject(i);
                        NewsInfo newsInfo = new NewsInfo();
                        newsInfo.setNewsID(decodeBase64(object.optString("news_id")));
                        newsInfo.setNewsTitle(decodeBase64(object.optString("news_title")));
                        newsInfo.setNewsClassName(decodeBase64(object.optString("news_class_name")));
                        newsInfo.setCommentNum(decodeBase64(object.optString("comment_num")));
                        JSONArray galleryArray = object.optJSONArray("news_gallery_list");
                        List<GalleryInfo> galleryInfos = new ArrayList<>();
                        if (galleryArray.length() > 0) {
                            for (int j = 0; j < galleryArray.length(); j++) {
                                JSONObject galleryObject = galleryArray.optJSONObject(j);
                                GalleryInfo galleryInfo = new GalleryInfo();
                                galleryInfo.setBigImg(decodeBase64(galleryObject.optString("big_img")));
                                galleryInfo.setSourceImg(decodeBase64(galleryObject.optString("source_img")));
                                // The thumbnail key for this endpoint is thum_bimg, which differs
                                // from indexInfo's thumb_img. Only this key feeds setThumbImg.
                                galleryInfo.setThumbImg(decodeBase64(galleryObject.optString("thum_bimg")));
                                galleryInfos.add(galleryInfo);
                            }
                        }
                        newsInfo.setNewsGalleryInfos(galleryInfos);
                        newsInfos.add(newsInfo);
                    }
                }
                // An empty result array still yields an empty, non-null list under code 100.
                response.object = newsInfos;
            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 新闻评论
     *
     * @param pUserId        pUserId
     * @param pCommentId     pCommentId
     * @param postId         postId
     * @param content        content
     * @param userId         userId
     * @param newsId         newsId
     * @param callback       callback
     * @param errorCallback  errorCallback
     * @return Call<String>
     */
    public static Call<String> addNewsComment(String pUserId, String pCommentId, String postId, String content,
                                              String userId, String newsId, BiConsumer<Call<String>, HHSoftBaseResponse> callback,
                                              BiConsumer<Call<String>, Throwable> errorCallback) {
        // All six values are sent exactly as given, with no checks here. The three p_ and post_
        // ids go under their own keys, alongside the comment text, the user and the news id.
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", pUserId);
        map.put("p_comment_id", pCommentId);
        map.put("post_id", postId);
        map.put("comment_content", content);
        map.put("user_id", userId);
        map.put("news_id", newsId);
        // The caller's callback is handed over unwrapped, so nothing from this class fills
        // response.object for this call.
        return request("addnewscomment", map, callback, errorCallback);
    }

    /**
     * 顶或者不顶新闻评论
     *
     * @param typevalue       typevalue
     * @param newscommentid   newscommentid
     * @param userid          userid
     * @param callback        callback
     * @param errorCallback   errorCallback
     * @return   Call<String>
     */
    public static Call<String> supportOrOpposeNewsComment(String typevalue, String newscommentid, String userid,
                                                                    BiConsumer<Call<String>, HHSoftBaseResponse> callback,
                                                                    BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        // type_value is forwarded unchanged. This method does not restrict it to particular
        // values.
        map.put("type_value", typevalue);
        map.put("news_comment_id", newscommentid);
        map.put("user_id", userid);
        return request("supportoropposenewscomment", map, callback, errorCallback);
    }

    /**
     * 删除新闻评论
     *
     * @param userid          userid
     * @param newid           newid
     * @param newscommentid   newscommentid
     * @param callback        callback
     * @param errorCallback   errorCallback
     * @return Call<String>
     */
    public static Call<String> deleteNewsComment(String userid, String newid,
                                                 String newscommentid, BiConsumer<Call<String>, HHSoftBaseResponse> callback,
                                                 BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        map.put("news_id", newid);
        map.put("news_comment_id", newscommentid);
        // Like the other write calls, the response reaches the caller without parsing. Any result
        // handling depends on the code the caller sees.
        return request("deletenewscomment", map, callback, errorCallback);
    }

    /**
     * 新闻评论列表接口
     *
     * @param ordertype    ordertype
     * @param user         user
     * @param newsid       newsid
     * @param page         page
     * @param callback     callback
     * @param errorCallback errorCallback
     */
    public static Call<String> newsCommentInfo(String ordertype, String user, String newsid, String page, BiConsumer<Call<String>, HHSoftBaseResponse<CommentAllInfo>> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_type", ordertype);
        map.put("user_id", user);
        map.put("news_id", newsid);
        map.put("page_index", page);
        // Comments are paged 16 at a time. order_type is forwarded as given.
        map.put("page_size", "16");
        return request("newscommentlist", map, (call, response) -> {
            if (100 == response.code) {
                try {
                    // The result is an object carrying the news id and title at top level, with
                    // the comment page under news_comment_list.
                    JSONObject jsonObject = new JSONObject(response.result);
                    CommentAllInfo commentAllInfo = new CommentAllInfo();
                    // The news id and title are copied onto CommentAllInfo as InfoID and
                    // InfoTitle, so the same holder type can carry comments for other kinds of
                    // item.
                    commentAllInfo.setInfoID(decodeBase64(jsonObject.optString("news_id")));
                    commentAllInfo.setInfoTitle(decodeBase64(jsonObject.optString("news_title")));
                    List<CommentInfo> commentInfos = new ArrayList<>();
                    JSONArray newsCommentArray = jsonObject.optJSONArray("news_comment_list");
                    if (newsCommentArray.length() > 0) {
                        for (int i = 0; i < newsCommentArray.length(); i++) {
                            JSONObject object = newsCommentArray.optJSONObject(i);
                            CommentInfo commentInfo = new CommentInfo();
                            // Each comment maps nineteen keys one to one. The same nineteen-key
                            // mapping appears four times in this class: here, for replies below,
                            // and twice in newsDetails. A change to CommentInfo fields has to be
                            // repeated in each place.
                            commentInfo.setNickName(decodeBase64(object.optString("nick_name")));
                            commentInfo.setHeadImg(decodeBase64(object.optString("head_img")));
                            commentInfo.setTypeValue(decodeBase64(object.optString("type_value")));
                            commentInfo.setCityName(decodeBase64(object.optString("city_name")));
                            commentInfo.setProvinceName(decodeBase64(object.optString("province_name")));
                            commentInfo.setAnthenticationState(decodeBase64(object.optString("authentication_state")));
                            commentInfo.setAuthenticationRole(decodeBase64(object.optString("authentication_role")));
                            commentInfo.setPositionName(decodeBase64(object.optString("position_name")));
                            commentInfo.setFloorLevel(decodeBase64(object.optString("floor_level")));
                            commentInfo.setPostUserID(decodeBase64(object.optString("p_user_id")));
                            commentInfo.setPostCommentID(decodeBase64(object.optString("p_comment_id")));
                            commentInfo.setPostID(decodeBase64(object.optString("post_id")));
                            commentInfo.setOpposeNum(decodeBase64(object.optString("oppose_num")));
                            commentInfo.setSupportNum(decodeBase64(object.optString("support_num")));
                            commentInfo.setCommentContent(decodeBase64(object.optString("comment_content")));
                            commentInfo.setCommtentTime(decodeBase64(object.optString("comment_time")));
                            commentInfo.setUserID(decodeBase64(object.optString("user_id")));
                            commentInfo.setInfoCommentID(decodeBase64(object.optString("news_comment_id")));
                            commentInfo.setInfoID(decodeBase64(object.optString("news_id")));
                            // Replies are read one level deep. Each reply gets the same nineteen
                            // fields as its parent, but any reply_comment_list inside a reply is
                            // not read, and setReplyCommentInfos is never called on a reply.
                            List<CommentInfo> replyCommentInfos = new ArrayList<>();
                            JSONArray replyCommentArray = object.optJSONArray("reply_comment_list");
                            // A comment whose reply_comment_list is missing makes this length call
                            // throw, which the catch turns into code -1 for the whole page.
                            if (replyCommentArray.length() > 0) {
                                for (int j = 0; j < replyCommentArray.length(); j++) {
                                    // The inner loop uses j and its own replyObject, so the parent
                                    // comment object stays in scope for the setReplyCommentInfos
                                    // call that follows.
                                    JSONObject replyObject = replyCommentArray.optJSONObject(j);
                                    CommentInfo replyCommentInfo = new CommentInfo();
                                    replyCommentInfo.setNickName(decodeBase64(replyObject.optString("nick_name")));
                                    replyCommentInfo.setHeadImg(decodeBase64(replyObject.optString("head_img")));
                                    replyCommentInfo.setTypeValue(decodeBase64(replyObject.optString("type_value")));
                                    replyCommentInfo.setCityName(decodeBase64(replyObject.optString("city_name")));
                                    replyCommentInfo.setProvinceName(decodeBase64(replyObject.optString("province_name")));
                                    replyCommentInfo.setAnthenticationState(decodeBase64(replyObject.optString("authentication_state")));
                                    replyCommentInfo.setAuthenticationRole(decodeBase64(replyObject.optString("authentication_role")));
                                    replyCommentInfo.setPositionName(decodeBase64(replyObject.optString("position_name")));
                                    replyCommentInfo.setFloorLevel(decodeBase64(replyObject.optString("floor_level")));
                                    replyCommentInfo.setPostUserID(decodeBase64(replyObject.optString("p_user_id")));
                                    replyCommentInfo.setPostCommentID(decodeBase64(replyObject.optString("p_comment_id")));
                                    replyCommentInfo.setPostID(decodeBase64(replyObject.optString("post_id")));
                                    replyCommentInfo.setOpposeNum(decodeBase64(replyObject.optString("oppose_num")));
                                    replyCommentInfo.setSupportNum(decodeBase64(replyObject.optString("support_num")));
                                    replyCommentInfo.setCommentContent(decodeBase64(replyObject.optString("comment_content")));
                                    replyCommentInfo.setCommtentTime(decodeBase64(replyObject.optString("comment_time")));
                                    replyCommentInfo.setUserID(decodeBase64(replyObject.optString("user_id")));
                                    replyCommentInfo.setInfoCommentID(decodeBase64(replyObject.optString("news_comment_id")));
                                    replyCommentInfo.setInfoID(decodeBase64(replyObject.optString("news_id")));
                                    replyCommentInfos.add(replyCommentInfo);
                                }
                            }
                            // Set even when there are no replies, so every top-level comment
                            // carries a list, possibly empty.
                            commentInfo.setReplyCommentInfos(replyCommentInfos);
                            commentInfos.add(commentInfo);
                        }
                    }
                    commentAllInfo.setCommentInfos(commentInfos);
                    // The page is published only after all comments and replies are parsed. On any
                    // failure the caller gets code -1 and no CommentAllInfo.
                    response.object = commentAllInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 新闻详情接口
     *
     * @param ordertype      ordertype
     * @param user           user
     * @param newsid         newsid
     * @param callback       callback
     * @param errorCallback  errorCallback
     * @return               Call<String>
     */
    public static Call<String> newsDetails(String ordertype, String user,
                                           String newsid, BiConsumer<Call<String>,
            HHSoftBaseResponse<NewsDetailsInfo>> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        // order_type is sent with the detail request as it is in newsCommentInfo. The response
        // bundles the article's own fields, its related news and a comment list.
        map.put("order_type", ordertype);
        map.put("user_id", user);
        map.put("news_id", newsid);
        return request("newsdetail", map, (call, response) -> {
            if (100 == response.code) {
                try {
                    NewsDetailsInfo detailsInfo = new NewsDetailsInfo();
                    // Eleven scalar fields are read straight off the top-level object before the
                    // two arrays. A missing key yields an empty string passed to decodeBase64, not
                    // an exception.
                    JSONObject jsonObject = new JSONObject(response.result);
                    detailsInfo.setNewsID(decodeBase64(jsonObject.optString("news_id")));
                    detailsInfo.setNewsTitle(decodeBase64(jsonObject.optString("news_title")));
                    detailsInfo.setAddTime(decodeBase64(jsonObject.optString("add_time")));
                    detailsInfo.setSource(decodeBase64(jsonObject.optString("source")));
                    detailsInfo.setCommentNum(decodeBase64(jsonObject.optString("comment_num")));
                    detailsInfo.setIsCollect(decodeBase64(jsonObject.optString("is_collect")));
                    detailsInfo.setLinkUrl(decodeBase64(jsonObject.optString("link_url")));
                    detailsInfo.setShareLinkUrl(decodeBase64(jsonObject.optString("share_link_url")));
                    detailsInfo.setShareTitle(decodeBase64(jsonObject.optString("share_title")));
                    detailsInfo.setShareContent(decodeBase64(jsonObject.optString("share_content")));
                    detailsInfo.setShareImg(decodeBase64(jsonObject.optString("share_img")));
                    List<NewsInfo> newsInfos = new ArrayList<>();
                    // Related news use the same NewsInfo shape as the home list, with galleries
                    // nested inside each entry.
                    JSONArray newsArray = jsonObject.optJSONArray("related_news_recommend");
                    if (newsArray.length() > 0) {
                        for (int i = 0; i < newsArray.length(); i++) {
                            NewsInfo newsInfo = new NewsInfo();
                            JSONObject object = newsArray.optJSONObject(i);
                            newsInfo.setNewsID(decodeBase64(object.optString("news_id")));
                            newsInfo.setNewsTitle(decodeBase64(object.optString("news_title")));
                            newsInfo.setNewsClassName(decodeBase64(object.optString("news_class_name")));
                            newsInfo.setCommentNum(decodeBase64(object.optString("comment_num")));
                            JSONArray newsgalleryArray = object.optJSONArray("news_gallery_list");
                            List<GalleryInfo> galleryInfos = new ArrayList<>();
                            if (newsgalleryArray.length() > 0) {
                                for (int j = 0; j < newsgalleryArray.length(); j++) {
                                    JSONObject galleryobject = newsgalleryArray.optJSONObject(j);
                                    GalleryInfo galleryInfo = new GalleryInfo();
                                    galleryInfo.setBigImg(decodeBase64(galleryobject.optString("big_img")));
                                    galleryInfo.setSourceImg(decodeBase64(galleryobject.optString("source_img")));
                                    // The thumbnail key here is thum_bimg, matching newsSearch
                                    // rather than indexInfo.
                                    galleryInfo.setThumbImg(decodeBase64(galleryobject.optString("thum_bimg")));
                                    galleryInfos.add(galleryInfo);
                                }
                            }
                            newsInfo.setNewsGalleryInfos(galleryInfos);
                            newsInfos.add(newsInfo);
                        }
                    }
                    detailsInfo.setRelatedNewsRecommentInfos(newsInfos);
                    List<CommentInfo> commentInfos = new ArrayList<>();
                    // The comment array is mapped exactly as in newsCommentInfo. The loop indices
                    // k and l keep it apart from the related-news loops above.
                    JSONArray newscommentlist = jsonObject.optJSONArray("news_comment_list");
                    if (newscommentlist.length() > 0) {
                        for (int k = 0; k < newscommentlist.length(); k++) {
                            JSONObject object = newscommentlist.optJSONObject(k);
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.setNickName(decodeBase64(object.optString("nick_name")));
                            commentInfo.setHeadImg(decodeBase64(object.optString("head_img")));
                            commentInfo.setTypeValue(decodeBase64(object.optString("type_value")));
                            commentInfo.setCityName(decodeBase64(object.optString("city_name")));
                            commentInfo.setProvinceName(decodeBase64(object.optString("province_name")));
                            commentInfo.setAnthenticationState(decodeBase64(object.optString("authentication_state")));
                            commentInfo.setAuthenticationRole(decodeBase64(object.optString("authentication_role")));
                            commentInfo.setPositionName(decodeBase64(object.optString("position_name")));
                            commentInfo.setFloorLevel(decodeBase64(object.optString("floor_level")));
                            commentInfo.setPostUserID(decodeBase64(object.optString("p_user_id")));
                            commentInfo.setPostCommentID(decodeBase64(object.optString("p_comment_id")));
                            commentInfo.setPostID(decodeBase64(object.optString("post_id")));
                            commentInfo.setOpposeNum(decodeBase64(object.optString("oppose_num")));
                            commentInfo.setSupportNum(decodeBase64(object.optString("support_num")));
                            commentInfo.setCommentContent(decodeBase64(object.optString("comment_content")));
                            commentInfo.setCommtentTime(decodeBase64(object.optString("comment_time")));
                            commentInfo.setUserID(decodeBase64(object.optString("user_id")));
                            commentInfo.setInfoCommentID(decodeBase64(object.optString("news_comment_id")));
                            commentInfo.setInfoID(decodeBase64(object.optString("news_id")));
                            List<CommentInfo> reolycommentInfos = new ArrayList<>();
                            JSONArray replycommentArray = object.optJSONArray("reply_comment_list");
                            // A missing reply_comment_list on any comment makes the whole detail
                            // response fail, with code -1 and no NewsDetailsInfo.
                            if (replycommentArray.length() > 0) {
                                for (int l = 0; l < replycommentArray.length(); l++) {
                                    JSONObject replyobject = replycommentArray.optJSONObject(l);
                                    CommentInfo replycommentInfo = new CommentInfo();
                                    replycommentInfo.setNickName(decodeBase64(replyobject.optString("nick_name")));
                                    replycommentInfo.setHeadImg(decodeBase64(replyobject.optString("head_img")));
                                    replycommentInfo.setTypeValue(decodeBase64(replyobject.optString("type_value")));
                                    replycommentInfo.setCityName(decodeBase64(replyobject.optString("city_name")));
                                    replycommentInfo.setProvinceName(decodeBase64(replyobject.optString("province_name")));
                                    replycommentInfo.setAnthenticationState(decodeBase64(replyobject.optString("authentication_state")));
                                    replycommentInfo.setAuthenticationRole(decodeBase64(replyobject.optString("authentication_role")));
                                    replycommentInfo.setPositionName(decodeBase64(replyobject.optString("position_name")));
                                    replycommentInfo.setFloorLevel(decodeBase64(replyobject.optString("floor_level")));
                                    replycommentInfo.setPostUserID(decodeBase64(replyobject.optString("p_user_id")));
                                    replycommentInfo.setPostCommentID(decodeBase64(replyobject.optString("p_comment_id")));
                                    replycommentInfo.setPostID(decodeBase64(replyobject.optString("post_id")));
                                    replycommentInfo.setOpposeNum(decodeBase64(replyobject.optString("oppose_num")));
                                    replycommentInfo.setSupportNum(decodeBase64(replyobject.optString("support_num")));
                                    replycommentInfo.setCommentContent(decodeBase64(replyobject.optString("comment_content")));
                                    replycommentInfo.setCommtentTime(decodeBase64(replyobject.optString("comment_time")));
                                    replycommentInfo.setUserID(decodeBase64(replyobject.optString("user_id")));
                                    replycommentInfo.setInfoCommentID(decodeBase64(replyobject.optString("news_comment_id")));
                                    replycommentInfo.setInfoID(decodeBase64(replyobject.optString("news_id")));
                                    reolycommentInfos.add(replycommentInfo);
                                }
                            }
                            commentInfo.setReplyCommentInfos(reolycommentInfos);
                            commentInfos.add(commentInfo);
                        }
                    }
                    detailsInfo.setNewsCommentInfos(commentInfos);
                    // All three parts are assembled before this assignment, so the details,
                    // related news and comments arrive together or not at all.
                    response.object = detailsInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            }
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 收藏或者取消收藏某条新闻
     *
     * @param userid        userid
     * @param newid         newid
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> collectNews(String userid, String newid, BiConsumer<Call<String>, HHSoftBaseResponse> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        // Only the two ids are sent. No flag chooses between collecting and uncollecting, and the
        // raw callback is passed through without parsing.
        map.put("news_id", newid);
        return request("collectornotcollectnews", map, callback, errorCallback);
    }

    /**
     *我的收藏新闻列表
     * @param userid userid
     * @param page page
     * @param callback callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> newsCollectedInfo(String userid, String page,BiConsumer<Call<String>, HHSoftBaseResponse> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        map.put("page_size", "16");
        // This endpoint takes the page number under the key page, not page_index as in newsSearch
        // and newsCommentInfo. page_size is again fixed at 16.
        map.put("page", page);
        return request("newscollectlist", map, (call, response) -> {
            if (100 == response.code) {
                try{
                    List<NewsInfo> newsInfos = new ArrayList<>();
                    // The result is a bare JSON array of collected news. response.object will hold
                    // a List<NewsInfo>, though the callback type here is the raw
                    // HHSoftBaseResponse.
                    JSONArray newsCollectedjsonArray = new JSONArray(response.result);
                    if (newsCollectedjsonArray.length() > 0) {
                        for (int i = 0; i < newsCollectedjsonArray.length(); i++) {
                            NewsInfo newsInfo = new NewsInfo();
                            JSONObject object = newsCollectedjsonArray.optJSONObject(i);
                            // Only this mapping reads collect_id, so of all NewsInfo objects built
                            // in this class, only collected items carry a collect id.
                            newsInfo.setCollectID(decodeBase64(object.optString("collect_id")));
                            newsInfo.setNewsID(decodeBase64(object.optString("news_id")));
                            newsInfo.setNewsTitle(decodeBase64(object.optString("news_title")));
                            newsInfo.setNewsClassName(decodeBase64(object.optString("news_class_name")));
                            newsInfo.setCommentNum(decodeBase64(object.optString("comment_num")));

                            // Galleries come under gallery_list here, and each entry supplies only
                            // news_gallery_id and thumb_img. The big and source images are never
                            // set on these GalleryInfo objects.
                            JSONArray newsCollagellery_list = object.optJSONArray("gallery_list");
                            List<GalleryInfo> galleryInfos = new ArrayList<>();
                            if (newsCollagellery_list.length() > 0) {
                                for (int j = 0; j < newsCollagellery_list.length(); j++) {
                                    JSONObject galleryObject = newsCollagellery_list.optJSONObject(j);
                                    GalleryInfo galleryInfo = new GalleryInfo();
                                    galleryInfo.setGalleryID(decodeBase64(galleryObject.optString("news_gallery_id")));
                                    galleryInfo.setThumbImg(decodeBase64(galleryObject.optString("thumb_img")));
                                    galleryInfos.add(galleryInfo);
                                }
                            }
                            newsInfo.setNewsGalleryInfos(galleryInfos);
                            newsInfos.add(newsInfo);
                        }
                    }
                    response.object = newsInfos;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            callback.accept(call, response);
        }, errorCallback);
    }

    /**
     * 浏览记录新闻列表
     *
     * @param userid        userid
     * @param page          page
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> historyNewsInfo(String userid, String page,BiConsumer<Call<String>, HHSoftBaseResponse> callback,BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        map.put("page_size", "16");
        // Paging uses the key page with a fixed size of 16, matching newsCollectedInfo rather than
        // newsSearch.
        map.put("page", page);
        return request("mybrowserecordnews", map, (call, response) -> {
            if (100 == response.code) {
                try{
                    List<NewsInfo> newsInfos = new ArrayList<>();
                    JSONArray newsHistoryjsonArray = new JSONArray(response.result);
                    if (newsHistoryjsonArray.length() > 0) {
                        for (int i = 0; i < newsHistoryjsonArray.length(); i++) {
                            NewsInfo newsInfo = new NewsInfo();
                            JSONObject object = newsHistoryjsonArray.optJSONObject(i);
                            // Compared with newsCollectedInfo, no collect id is read. Only the
                            // news id, title, class name and comment count are taken.
                            newsInfo.setNewsID(decodeBase64(object.optString("news_id")));
                            newsInfo.setNewsTitle(decodeBase64(object.optString("news_title")));
                            newsInfo.setNewsClassName(decodeBase64(object.optString("news_class_name")));
                            newsInfo.setCommentNum(decodeBase64(object.optString("comment_num")));

                            JSONArray newsCollagelleryHistory_list = object.optJSONArray("news_gallery_list");
                            List<GalleryInfo> galleryInfos = new ArrayList<>();
                            if (newsCollagelleryHistory_list.length() > 0) {
                                for (int j = 0; j < newsCollagelleryHistory_list.length(); j++) {
                                    JSONObject galleryObject = newsCollagelleryHistory_list.optJSONObject(j);
                                    GalleryInfo galleryInfo = new GalleryInfo();
                                    // History galleries use the keys bigimg, sourceimg and
                                    // thumbimg, with no underscores. Each endpoint's keys must
                                    // stay as they are.
                                    galleryInfo.setBigImg(decodeBase64(galleryObject.optString("bigimg")));
                                    galleryInfo.setSourceImg(decodeBase64(galleryObject.optString("sourceimg")));
                                    galleryInfo.setThumbImg(decodeBase64(galleryObject.optString("thumbimg")));
                                    galleryInfos.add(galleryInfo);
                                }
                            }
                            newsInfo.setNewsGalleryInfos(galleryInfos);
                            newsInfos.add(newsInfo);
                        }
                    }
                    response.object = newsInfos;
                } catch (Exception e) {
                    e.printStackTrace();
                    response.code = -1;
                }
            } else if (101 == response.code) {
                response.object = new ArrayList<>();
            }
            // Both list outcomes reach the caller: parsed items under code 100, or an empty list
            // under code 101.
            callback.accept(call, response);
        }, errorCallback);
    }


    /**
     * 批量删除用户收藏
     *
     * @param userid        userid
     * @param marktype      marktype
     * @param keyids        keyids
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> deleteCollected(String userid, String marktype,
                                               List<String> keyids, BiConsumer<Call<String>, HHSoftBaseResponse> callback,
                                               BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        map.put("mark_type", marktype);
        // The ids are joined with commas and no spaces. ["3", "7", "9"] becomes "3,7,9", a single
        // id stays "3", and an empty list sends an empty string. A null list would throw at size()
        // before any request is made.
        String keyidlist = "";
        for (int i = 0; i < keyids.size(); i++) {
            keyidlist = keyidlist + keyids.get(i);
            // The comma is skipped only after the last index, so the joined text never ends with a
            // separator.
            if (i != keyids.size() - 1) {
                keyidlist = keyidlist + ",";
            }
        }
        map.put("key_ids", keyidlist);
        return request("deleteusercollect", map, callback, errorCallback);
    }

    /**
     * 批量删除浏览记录
     *
     * @param userid        userid
     * @param marktype      marktype
     * @param keyids        keyids
     * @param callback      callback
     * @param errorCallback errorCallback
     * @return Call<String>
     */
    public static Call<String> deleteHistory(String userid, String marktype,
                                             List<String> keyids, BiConsumer<Call<String>, HHSoftBaseResponse> callback,
                                             BiConsumer<Call<String>, Throwable> errorCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userid);
        map.put("mark_type", marktype);
        // Built the same way as in deleteCollected, giving for example "3,7,9", but sent to the
        // browse-record endpoint instead.
        String keyidlist = "";
        for (int i = 0; i < keyids.size(); i++) {
            keyidlist = keyidlist + keyids.get(i);
            if (i != keyids.size() - 1) {
                keyidlist = keyidlist + ",";
            }
        }
        map.put("key_ids", keyidlist);
        return request("deletebrowserecord", map, callback, errorCallback);
    }

    /**
     * Every map-based method in this class goes through here. It forwards the endpoint name, the
     * parameter map and both callbacks to BaseNetworkUtils.requestResponse unchanged, and returns
     * whatever Call that gives back.
     */
    public static Call<String> request(String methodName, Map<String, String> map,
                                       BiConsumer<Call<String>, HHSoftBaseResponse> callback,
                                       BiConsumer<Call<String>, Throwable> errorCallback) {
        return BaseNetworkUtils.requestResponse(methodName, map, callback, errorCallback);
    }

    /**
     * Takes prepared text instead of a map. Within this class, only newsClassEdit uses it, passing
     * the AES-encrypted JSON body.
     */
    private static Call<String> request(String url, String data, BiConsumer<Call<String>,
            HHSoftBaseResponse> callback, BiConsumer<Call<String>, Throwable> errorCallback) {
        return BaseNetworkUtils.requestResponse(url, data, callback, errorCallback);
    }

    /**
     * Every field parsed in this class passes through this one method, so all parsers apply the
     * same HHSoftEncodeUtils decoding. Outgoing values in newsClassEdit call
     * HHSoftEncodeUtils.encodeBase64 directly instead.
     */
    private static String decodeBase64(String data) {
        return HHSoftEncodeUtils.decodeBase64(data);
    }
}
