/*
 * Builds request parameters for the group and friend server actions and hands them to
 * BaseNetworkUtils, returning the Call it creates. Each public static method fills a HashMap of
 * string fields and picks an action name. It then either passes the caller's callbacks through
 * unchanged or wraps onSuccess in a lambda that parses the JSON result into model objects. In the
 * wrappers, code 100 triggers parsing, every field is read with optString and run through
 * HHSoftEncodeUtils.decodeBase64, and a parse exception rewrites the code to -1. The plain list
 * methods also turn code 101 into an empty list. No state is shared between calls.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.FriendReplyInfo;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.GroupApplyInfo;
import com.lorbelix.kuaijiqianxian.model.GroupExpansionInfo;
import com.lorbelix.kuaijiqianxian.model.GroupGatherInfo;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;
import com.lorbelix.kuaijiqianxian.model.GroupTypeInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds only static methods and declares no fields, so nothing needs to be set up first. The
 * methods can be called in any order, and none depends on an earlier one having run.
 */
public class GroupDataManager
{
	/**
	 * 上传图片
	 *
	 * @param source_type
	 * @param img_key
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> uploadImage(String source_type, String img_key,
                                           BiConsumer<Call<String>, HHSoftBaseResponse<GalleryInfo>> onSuccess,
                                           BiConsumer<Call<String>, Throwable> onError)
	{
		// Ordinary form fields go in params, and the image goes in a second map.
		// requestResponseWithFile receives plain fields and file entries as two separate maps.
		Map<String, String> params = new HashMap();
		params.put("source_type", source_type);
		Map<String, String> map = new HashMap();
		// img_key is put under the file key image without any check, so a null or empty value is
		// passed on as it is.
		map.put("image", img_key);
		// The lambda stands in for onSuccess on this request. It works on the raw response s: when
		// the code is 100 it fills s.object with a GalleryInfo, and then it forwards the same s to
		// the caller. onError is passed straight through, unwrapped.
		return BaseNetworkUtils.requestResponseWithFile("useruploadimg", params, map, (c, s) ->
		{
			// As in the list methods, a parse failure here sets code to -1 and never assigns
			// s.object. This is also true in groupExpansionInfo.
			if (100 == s.code)
			{
				try
				{
					GalleryInfo info = new GalleryInfo();
					// new JSONObject throws JSONException when s.result is not a JSON object, and
					// the catch below turns that into code -1.
					JSONObject object = new JSONObject(s.result);
					// The three image fields are read with optString, so a missing key does not
					// throw here. Each value is Base64-decoded before it is stored.
					info.setThumbImg(HHSoftEncodeUtils.decodeBase64(object.optString("thumb_img")));
					info.setBigImg(HHSoftEncodeUtils.decodeBase64(object.optString("big_img")));
					info.setSourceImg(HHSoftEncodeUtils.decodeBase64(object.optString("source_img")));
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			// This runs for every code the wrapper sees, including -1 after a parse failure and
			// any non-100 code. Callers must check s.code before they read s.object.
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 申请升级群
	 *
	 * @param user_id
	 * @param group_id
	 * @param apply_num
	 * @param apply_remark
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupExpansionApply(String user_id, String group_id, String apply_num, String apply_remark,
                                                   BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("apply_num", apply_num);
		params.put("apply_remark", apply_remark);
		// apply_num is sent as the caller's string with no numeric check. The callbacks go to
		// requestResponse unwrapped, so onSuccess gets the raw response with no parsed object.
		return BaseNetworkUtils.requestResponse("groupupapply", params, onSuccess, onError);
	}

	/**
	 * 获取群升级数据
	 *
	 * @param user_id
	 * @param group_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupExpansionInfo(String user_id, String group_id, BiConsumer<Call<String>, HHSoftBaseResponse<GroupExpansionInfo>> onSuccess,
                                                  BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// The wrapper turns a code-100 result object into a GroupExpansionInfo. All six of its
		// fields, including group_member_max and apply_state, are kept as decoded strings, so any
		// numeric or state comparison is left to the caller.
		return BaseNetworkUtils.requestResponse("groupupgradedata", params, (c, s) ->
		{
			// A parse failure sets code to -1 and leaves s.object unassigned, as in uploadImage.
			if (100 == s.code)
			{
				try
				{
					GroupExpansionInfo info = new GroupExpansionInfo();
					JSONObject object = new JSONObject(s.result);
					info.setGroupID(HHSoftEncodeUtils.decodeBase64(object.optString("group_id")));
					info.setGroupMemberMax(HHSoftEncodeUtils.decodeBase64(object.optString("group_member_max")));
					info.setMemberType(HHSoftEncodeUtils.decodeBase64(object.optString("member_type")));
					info.setApplyState(HHSoftEncodeUtils.decodeBase64(object.optString("apply_state")));
					info.setGroupUrl(HHSoftEncodeUtils.decodeBase64(object.optString("group_url")));
					info.setRefuseReason(HHSoftEncodeUtils.decodeBase64(object.optString("refuse_reason")));
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			// Reached for every code, so the caller checks s.code first. Unlike the list methods,
			// there is no 101 branch here.
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 群申请记录操作
	 *
	 * @param user_id
	 * @param addGroupApplyRecordId
	 * @param operation_type
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupApplyOper(String user_id, String addGroupApplyRecordId, String operation_type,
                                              BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("user_id", user_id);
		// The camel-case argument is sent under add_group_apply_record_id. groupApplyList reads
		// that same key back into setRecordID, so the value from that list is the one this request
		// pairs with.
		params.put("add_group_apply_record_id", addGroupApplyRecordId);
		params.put("operation_type", operation_type);
		// operation_type goes out as given and is not branched on here.
		return BaseNetworkUtils.requestResponse("applyaddgroupdeal", params, onSuccess, onError);
	}

	/**
	 * 获取群申请记录
	 *
	 * @param user_id
	 * @param group_id
	 * @param page
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupApplyList(String user_id, String group_id, int page, BiConsumer<Call<String>, HHSoftBaseResponse<List<GroupApplyInfo>>> onSuccess,
                                              BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// Page size is fixed at 16. page becomes its decimal string, so page 3 is sent as "3". The
		// range is not checked, so zero or a negative page is sent as it is.
		params.put("page_size", "16");
		params.put("page", page + "");
		// Here the result must be a top-level JSON array with one object per apply record. A JSON
		// object instead makes new JSONArray throw, which ends with code -1.
		return BaseNetworkUtils.requestResponse("applyaddgrouplist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					List<GroupApplyInfo> list = new ArrayList<>();
					JSONArray array = new JSONArray(s.result);
					// An empty array skips the loop and still yields an empty list. So code 100
					// with [] and code 101 both reach the caller with an empty list rather than
					// null.
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							// optJSONObject returns null for an element that is not an object. The
							// next optString call then throws NullPointerException, the catch sets
							// code -1, and the entries parsed so far are dropped because s.object
							// is never assigned.
							JSONObject object = array.optJSONObject(i);
							GroupApplyInfo info = new GroupApplyInfo();
							info.setApplyUserID(HHSoftEncodeUtils.decodeBase64(object.optString("apply_user_id")));
							// The key is spelled apply_user_nike_name and must match the response
							// exactly. optString quietly returns a default for an unknown key
							// instead of failing, so a mismatch shows up only as a wrong name.
							info.setApplyUserName(HHSoftEncodeUtils.decodeBase64(object.optString("apply_user_nike_name")));
							info.setApplyUserHead(HHSoftEncodeUtils.decodeBase64(object.optString("apply_user_head_img")));
							info.setApplyMemo(HHSoftEncodeUtils.decodeBase64(object.optString("apply_add_group_remark")));
							info.setGroupName(HHSoftEncodeUtils.decodeBase64(object.optString("apply_add_group_name")));
							info.setGroupID(HHSoftEncodeUtils.decodeBase64(object.optString("group_id")));
							info.setDealState(HHSoftEncodeUtils.decodeBase64(object.optString("add_group_state")));
							info.setRecordID(HHSoftEncodeUtils.decodeBase64(object.optString("add_group_apply_record_id")));
							list.add(info);
						}
					}
					s.object = list;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			} else if (101 == s.code)
			{
				// Code 101 counts as an empty page: s.object gets an empty list, so paging callers
				// can stop without a null check. Any code other than 100 and 101 leaves s.object
				// unassigned.
				s.object = new ArrayList<>();
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 退群
	 *
	 * @param user_id
	 * @param group_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupExit(String user_id, String group_id, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                         BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// Only the two IDs are sent. The response reaches onSuccess unparsed.
		return BaseNetworkUtils.requestResponse("outgroup", params, onSuccess, onError);
	}

	/**
	 * 解散群
	 *
	 * @param user_id
	 * @param group_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupDissolve(String user_id, String group_id, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                             BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// Sends the same two fields as groupExit; only the action name dissolvegroup differs. So
		// the action string alone decides which of the two requests is made.
		return BaseNetworkUtils.requestResponse("dissolvegroup", params, onSuccess, onError);
	}

	/**
	 * 编辑群信息
	 *
	 * @param user_id
	 * @param group_id
	 * @param mark_type 1-修改群头像，其他-修改文本内容
	 * @param content
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> updateGroupInfo(String user_id, String group_id, int mark_type, String content,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// mark_type is always sent; for example, 1 becomes "1" and 2 becomes "2".
		params.put("mark_type", mark_type + "");
		Map<String, String> mapFile = new HashMap<>();
		// mark_type 1 sends content as a file under head_img and sends the text field content as
		// an empty string. Any other value, for example 2, sends content as the text field and
		// leaves the file map empty.
		if (1 == mark_type)
		{
			mapFile.put("head_img", content);
			params.put("content", "");
		} else
		{
			params.put("content", content);
		}
		// requestResponseWithFile is used for every mark_type, with an empty file map when no
		// image is sent.
		return BaseNetworkUtils.requestResponseWithFile("editgroupdata", params, mapFile, onSuccess, onError);
	}

	/**
	 * 修改好友备注
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param friend_remark
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> updateFriendRemark(String a_user_id, String p_user_id, String friend_remark,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		params.put("friend_remark", friend_remark);
		// The two IDs and the remark go to friendremarkedit unchanged. No trimming or length check
		// is made here.
		return BaseNetworkUtils.requestResponse("friendremarkedit", params, onSuccess, onError);
	}

	/**
	 * 黑名单操作
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param operation_type 1-加入黑名单 其他-移出黑名单
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> blackOper(String a_user_id, String p_user_id, String operation_type,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		// Only the exact string "1" selects blackuser. Any other value, including null because
		// "1".equals(null) is false, selects outblackuser. operation_type itself is never sent,
		// and both requests carry the same two IDs.
		if ("1".equals(operation_type))
		{
			return BaseNetworkUtils.requestResponse("blackuser", params, onSuccess, onError);
		} else
		{
			return BaseNetworkUtils.requestResponse("outblackuser", params, onSuccess, onError);
		}
	}

	/**
	 * 删除好友
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> deleteFriend(String a_user_id, String p_user_id,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		// Uses the same a_user_id and p_user_id keys as blackOper and updateFriendRemark.
		// onSuccess receives the raw response without a parsed object.
		return BaseNetworkUtils.requestResponse("deletefriend", params, onSuccess, onError);
	}

	/**
	 * 群主转让
	 *
	 * @param user_id
	 * @param group_id
	 * @param new_user_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupHostTransfer(String user_id, String group_id, String new_user_id,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// new_user_id is sent alongside user_id with no check that the two differ.
		params.put("new_user_id", new_user_id);
		return BaseNetworkUtils.requestResponse("groupownertransfer", params, onSuccess, onError);
	}

	/**
	 * 群管理员
	 *
	 * @param auser_id
	 * @param group_id
	 * @param puser_ids
	 * @param operation_type
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupManager(String auser_id, String group_id, String puser_ids,
                                            String operation_type, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                            BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("auser_id", auser_id);
		params.put("group_id", group_id);
		// puser_ids is one string, so the caller must join several IDs in whatever form
		// groupmanager accepts. This method neither splits nor validates it. The keys auser_id and
		// puser_ids have no underscore after the first letter, unlike a_user_id and p_user_id used
		// elsewhere in this class.
		params.put("puser_ids", puser_ids);
		params.put("operation_type", operation_type);
		return BaseNetworkUtils.requestResponse("groupmanager", params, onSuccess, onError);
	}

	/**
	 * 本群好友
	 *
	 * @param user_id
	 * @param group_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupUserRelationList(String user_id, String group_id,
                                                     BiConsumer<Call<String>, HHSoftBaseResponse<List<FriendInfo>>> onSuccess,
                                                     BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// No page or page_size is sent. The result is parsed as a top-level array of FriendInfo.
		return BaseNetworkUtils.requestResponse("groupfriendlist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					List<FriendInfo> list = new ArrayList<>();
					JSONArray array = new JSONArray(s.result);
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.optJSONObject(i);
							FriendInfo info = new FriendInfo();
							info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
							// The nickname of each entry comes from remarks, not nick_name. So for
							// this list getNickName holds whatever the response puts in remarks,
							// whereas userRelationList fills it from nick_name.
							info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("remarks")));
							info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
							info.setSpell(HHSoftEncodeUtils.decodeBase64(object.optString("spell")));
							info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
							list.add(info);
						}
					}
					s.object = list;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			} else if (101 == s.code)
			{
				s.object = new ArrayList<>();
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 群成员列表
	 *
	 * @param user_id
	 * @param group_id
	 * @param key_words
	 * @param page
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupMemberList(String user_id, String group_id, String key_words, int page,
                                               BiConsumer<Call<String>, HHSoftBaseResponse<List<GroupMemberInfo>>> onSuccess,
                                               BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// key_words is sent even when null or empty, since HashMap accepts null values. No local
		// filtering is done, so the list contains exactly what the response holds.
		params.put("key_words", key_words);
		params.put("page_size", "16");
		params.put("page", page + "");
		return BaseNetworkUtils.requestResponse("groupmemberlist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					List<GroupMemberInfo> list = new ArrayList<>();
					// Unlike groupApplyList, the result is a JSON object that wraps the members in
					// member_list. optJSONArray returns null when that key is missing or not an
					// array, and array.length() then throws, which the catch turns into code -1.
					JSONObject result = new JSONObject(s.result);
					JSONArray array = result.optJSONArray("member_list");
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.optJSONObject(i);
							GroupMemberInfo info = new GroupMemberInfo();
							info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
							info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
							info.setUserHead(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
							info.setUserAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
							// member_type is stored as the user's member role, still as a decoded
							// string.
							info.setUserMemberRole(HHSoftEncodeUtils.decodeBase64(object.optString("member_type")));
							list.add(info);
						}
					}
					s.object = list;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			} else if (101 == s.code)
			{
				s.object = new ArrayList<>();
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 申请加群
	 *
	 * @param user_id
	 * @param group_id
	 * @param add_group_remark
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> applyJoinGroup(String user_id, String group_id, String add_group_remark,
                                              BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		params.put("add_group_remark", add_group_remark);
		// The remark is sent as given. onSuccess gets the unparsed response, so any result detail
		// has to be read from it by the caller.
		return BaseNetworkUtils.requestResponse("applyaddgroup", params, onSuccess, onError);
	}

	/**
	 * 群信息设置
	 *
	 * @param user_id
	 * @param group_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupSetInfo(String user_id, String group_id, BiConsumer<Call<String>, HHSoftBaseResponse<GroupInfo>> onSuccess,
                                            BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_id", group_id);
		// Returns a single GroupInfo. There is no 101 branch, so for any code other than 100,
		// s.object is left unassigned.
		return BaseNetworkUtils.requestResponse("groupdata", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					JSONObject object = new JSONObject(s.result);
					GroupInfo info = new GroupInfo();
					info.setGroupID(HHSoftEncodeUtils.decodeBase64(object.optString("group_id")));
					info.setGroupName(HHSoftEncodeUtils.decodeBase64(object.optString("group_name")));
					info.setGroupHead(HHSoftEncodeUtils.decodeBase64(object.optString("group_head_img")));
					info.setGroupDetail(HHSoftEncodeUtils.decodeBase64(object.optString("group_remark")));
					// Member count and limit are stored as strings like every other field. Any
					// comparison between them needs parsing first.
					info.setGroupMemberCount(HHSoftEncodeUtils.decodeBase64(object.optString("group_member_count")));
					info.setGroupMemberLimit(HHSoftEncodeUtils.decodeBase64(object.optString("group_member_max")));
					// CurrentGroupRemark and CurrentMemberRole are filled from
					// user_group_nick_name and member_type. groupApplyInfo sends no user_id and
					// leaves these two unset.
					info.setCurrentGroupRemark(HHSoftEncodeUtils.decodeBase64(object.optString("user_group_nick_name")));
					info.setCurrentMemberRole(HHSoftEncodeUtils.decodeBase64(object.optString("member_type")));
					info.setGroupAccount(HHSoftEncodeUtils.decodeBase64(object.optString("group_number")));
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 加群前获取信息
	 *
	 * @param group_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupApplyInfo(String group_id, BiConsumer<Call<String>, HHSoftBaseResponse<GroupInfo>> onSuccess,
                                              BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		// Only group_id is sent, with no user ID.
		params.put("group_id", group_id);
		return BaseNetworkUtils.requestResponse("groupdatabeforejoin", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					JSONObject object = new JSONObject(s.result);
					GroupInfo info = new GroupInfo();
					info.setGroupID(HHSoftEncodeUtils.decodeBase64(object.optString("group_id")));
					info.setGroupName(HHSoftEncodeUtils.decodeBase64(object.optString("group_name")));
					info.setGroupHead(HHSoftEncodeUtils.decodeBase64(object.optString("group_head_img")));
					info.setGroupDetail(HHSoftEncodeUtils.decodeBase64(object.optString("group_remark")));
					info.setGroupTypeName(HHSoftEncodeUtils.decodeBase64(object.optString("group_type_name")));
					info.setGroupHostUserID(HHSoftEncodeUtils.decodeBase64(object.optString("group_creator_id")));
					info.setGroupHostUserHead(HHSoftEncodeUtils.decodeBase64(object.optString("owner_head_img")));
					List<GroupMemberInfo> list = new ArrayList<>();
					// group_member_list must be present. If it is missing, length() on the null
					// array throws, and the whole GroupInfo is lost with code -1 even though the
					// group fields above parsed.
					JSONArray array = object.optJSONArray("group_member_list");
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject objT = array.optJSONObject(i);
							GroupMemberInfo info1 = new GroupMemberInfo();
							// Members here carry only user_id and head_img; their other
							// GroupMemberInfo fields are not set.
							info1.setUserID(HHSoftEncodeUtils.decodeBase64(objT.optString("user_id")));
							info1.setUserHead(HHSoftEncodeUtils.decodeBase64(objT.optString("head_img")));
							list.add(info1);
						}
					}
					info.setMemberInfos(list);
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 好友请求回复
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param record_id
	 * @param reply_content
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> friendRequestReply(String a_user_id, String p_user_id, String record_id, String reply_content,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		params.put("reply_content", reply_content);
		// The record_id key is shared with friendApplyOper and applyAddFriendInfo. HashMap does
		// not keep insertion order, so the order of these puts has no effect.
		params.put("record_id", record_id);
		return BaseNetworkUtils.requestResponse("friendrequestreply", params, onSuccess, onError);
	}

	/**
	 * 申请添加好友记录处理
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param record_id
	 * @param oper_mark
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> friendApplyOper(String a_user_id, String p_user_id, String record_id, String oper_mark,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		params.put("record_id", record_id);
		params.put("oper_mark", oper_mark);
		// oper_mark is sent as given and is not checked or branched on here, unlike operation_type
		// in blackOper.
		return BaseNetworkUtils.requestResponse("applyaddfrienddeal", params, onSuccess, onError);
	}

	/**
	 * 申请添加好友个人信息
	 *
	 * @param p_user_id
	 * @param record_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> applyAddFriendInfo(String p_user_id, String record_id, BiConsumer<Call<String>, HHSoftBaseResponse<FriendInfo>> onSuccess,
                                                  BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap();
		params.put("p_user_id", p_user_id);
		params.put("record_id", record_id);
		// Builds one FriendInfo from a result object that holds profile fields plus two nested
		// arrays: reply records and dynamic images.
		return BaseNetworkUtils.requestResponse("applyaddfrienddetail", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					FriendInfo info = new FriendInfo();
					JSONObject object = new JSONObject(s.result);
					info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
					info.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("account_id_num")));
					info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
					info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
					info.setUserSign(HHSoftEncodeUtils.decodeBase64(object.optString("user_sign")));
					info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
					List<FriendReplyInfo> list = new ArrayList<>();
					// Both friend_request_reply_record_list and dynamic_list must be arrays. A
					// missing one makes length() throw, and the profile fields already set are
					// discarded with code -1.
					JSONArray array = object.optJSONArray("friend_request_reply_record_list");
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject objT = array.optJSONObject(i);
							FriendReplyInfo info1 = new FriendReplyInfo();
							// Reply items keep only the replier's nick_name and the reply text.
							info1.setReplyUserName(HHSoftEncodeUtils.decodeBase64(objT.optString("nick_name")));
							info1.setReplyContent(HHSoftEncodeUtils.decodeBase64(objT.optString("reply_content")));
							list.add(info1);
						}
					}
					info.setReplyInfos(list);
					List<GalleryInfo> galleryInfos = new ArrayList<>();
					JSONArray array1 = object.optJSONArray("dynamic_list");
					if (array1.length() > 0)
					{
						for (int i = 0; i < array1.length(); i++)
						{
							JSONObject obj = array1.optJSONObject(i);
							GalleryInfo galleryInfo = new GalleryInfo();
							// Gallery entries here use dynamic_-prefixed keys, unlike the
							// unprefixed keys that uploadImage reads.
							galleryInfo.setGalleryID(HHSoftEncodeUtils.decodeBase64(obj.optString("dynamic_id")));
							galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(obj.optString("dynamic_thumb_img")));
							galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(obj.optString("dynamic_big_img")));
							galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(obj.optString("dynamic_source_img")));
							galleryInfos.add(galleryInfo);
						}
					}
					info.setDynamicList(galleryInfos);
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 申请加好友
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param add_friend_remark
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> applyAddFriend(String a_user_id, String p_user_id, String add_friend_remark,
                                              BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		params.put("add_friend_remark", add_friend_remark);
		return BaseNetworkUtils.requestResponse("applyaddfriend", params, onSuccess, onError);
	}

	/**
	 * 获取聊天用户信息
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> chatUserSetInfo(String a_user_id, String p_user_id,
                                               BiConsumer<Call<String>, HHSoftBaseResponse<FriendInfo>> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		// Reads a short profile plus is_black. position_name fills PostTypeName here, while
		// userFriendInfo fills the same setter from post_type_name.
		return BaseNetworkUtils.requestResponse("chatfriendinfo", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					FriendInfo info = new FriendInfo();
					JSONObject object = new JSONObject(s.result);
					info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
					info.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("account_id_num")));
					info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
					info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
					info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
					// is_black is kept as a decoded string, and interpreting it is left to the
					// caller.
					info.setIsBlack(HHSoftEncodeUtils.decodeBase64(object.optString("is_black")));
					info.setPostTypeName(HHSoftEncodeUtils.decodeBase64(object.optString("position_name")));
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 好友信息
	 *
	 * @param a_user_id
	 * @param p_user_id
	 * @param a_user_lat
	 * @param a_user_lng
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> userFriendInfo(String a_user_id, String p_user_id, String a_user_lat, String a_user_lng,
                                              BiConsumer<Call<String>, HHSoftBaseResponse<FriendInfo>> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("a_user_id", a_user_id);
		params.put("p_user_id", p_user_id);
		// Latitude and longitude are sent as the caller's strings. The response's distance field
		// is stored as a decoded string, with no local calculation.
		params.put("a_user_lat", a_user_lat);
		params.put("a_user_lng", a_user_lng);
		return BaseNetworkUtils.requestResponse("frienddetail", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					FriendInfo info = new FriendInfo();
					JSONObject object = new JSONObject(s.result);
					info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
					info.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("account_id_num")));
					info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
					info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
					// remark is read here, while userRelationList reads remarks; both fill
					// setRemarks.
					info.setRemarks(HHSoftEncodeUtils.decodeBase64(object.optString("remark")));
					info.setSex(HHSoftEncodeUtils.decodeBase64(object.optString("sex")));
					info.setAge(HHSoftEncodeUtils.decodeBase64(object.optString("age")));
					info.setDistance(HHSoftEncodeUtils.decodeBase64(object.optString("distance")));
					info.setLastOnlineTime(HHSoftEncodeUtils.decodeBase64(object.optString("last_online_time")));
					info.setUserSign(HHSoftEncodeUtils.decodeBase64(object.optString("user_sign")));
					info.setPostTypeName(HHSoftEncodeUtils.decodeBase64(object.optString("post_type_name")));
					info.setFollowCount(HHSoftEncodeUtils.decodeBase64(object.optString("follow_count")));
					info.setFansCount(HHSoftEncodeUtils.decodeBase64(object.optString("fans_count")));
					info.setProvinceName(HHSoftEncodeUtils.decodeBase64(object.optString("province_name")));
					info.setCityName(HHSoftEncodeUtils.decodeBase64(object.optString("city_name")));
					info.setDistrictName(HHSoftEncodeUtils.decodeBase64(object.optString("district_name")));
					info.setDynamicCount(HHSoftEncodeUtils.decodeBase64(object.optString("dynamic_count")));
					info.setAddressDetail(HHSoftEncodeUtils.decodeBase64(object.optString("address_name")));
					info.setIsFriend(HHSoftEncodeUtils.decodeBase64(object.optString("is_friend")));
					info.setIsFollow(HHSoftEncodeUtils.decodeBase64(object.optString("is_follow")));
					info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
					info.setAuthInfo(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_info")));
					List<GalleryInfo> galleryInfos = new ArrayList<>();
					// album_list and dynamic_list are both required arrays. A missing one aborts
					// the whole parse through the catch, losing all twenty-odd profile fields set
					// above.
					JSONArray array = object.optJSONArray("album_list");
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject obj = array.optJSONObject(i);
							GalleryInfo galleryInfo = new GalleryInfo();
							galleryInfo.setGalleryID(HHSoftEncodeUtils.decodeBase64(obj.optString("user_album_id")));
							galleryInfo.setThumbImg(HHSoftEncodeUtils.decodeBase64(obj.optString("album_thumb_img")));
							galleryInfo.setBigImg(HHSoftEncodeUtils.decodeBase64(obj.optString("album_big_img")));
							galleryInfo.setSourceImg(HHSoftEncodeUtils.decodeBase64(obj.optString("album_source_img")));
							galleryInfos.add(galleryInfo);
						}
					}
					info.setAlbumList(galleryInfos);
					List<GalleryInfo> dynamicGalleryInfos = new ArrayList<>();
					JSONArray array1 = object.optJSONArray("dynamic_list");
					if (array1.length() > 0)
					{
						for (int i = 0; i < array1.length(); i++)
						{
							JSONObject obj1 = array1.optJSONObject(i);
							GalleryInfo galleryInfo1 = new GalleryInfo();
							// Uses the same dynamic_ keys as applyAddFriendInfo.
							galleryInfo1.setGalleryID(HHSoftEncodeUtils.decodeBase64(obj1.optString("dynamic_id")));
							galleryInfo1.setThumbImg(HHSoftEncodeUtils.decodeBase64(obj1.optString("dynamic_thumb_img")));
							galleryInfo1.setBigImg(HHSoftEncodeUtils.decodeBase64(obj1.optString("dynamic_big_img")));
							galleryInfo1.setSourceImg(HHSoftEncodeUtils.decodeBase64(obj1.optString("dynamic_source_img")));
							dynamicGalleryInfos.add(galleryInfo1);
						}
					}
					info.setDynamicList(dynamicGalleryInfos);
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 用户好友列表
	 *
	 * @param user_id
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> userRelationList(String user_id, BiConsumer<Call<String>, HHSoftBaseResponse<List<FriendInfo>>> onSuccess,
                                                BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		// No page or page_size is sent, unlike the paged lists in this class.
		return BaseNetworkUtils.requestResponse("friendrelationlist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					List<FriendInfo> list = new ArrayList<>();
					JSONArray array = new JSONArray(s.result);
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.optJSONObject(i);
							FriendInfo info = new FriendInfo();
							info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
							info.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("login_name")));
							info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
							info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
							info.setRemarks(HHSoftEncodeUtils.decodeBase64(object.optString("remarks")));
							// The list keeps the array's order; nothing here sorts by spell.
							info.setSpell(HHSoftEncodeUtils.decodeBase64(object.optString("spell")));
							info.setAuthRole(HHSoftEncodeUtils.decodeBase64(object.optString("authentication_role")));
							list.add(info);
						}
					}
					s.object = list;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			} else if (101 == s.code)
			{
				s.object = new ArrayList<>();
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 群分类列表
	 *
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupTypeList(BiConsumer<Call<String>, HHSoftBaseResponse<List<ClassInfo>>> onSuccess,
                                             BiConsumer<Call<String>, Throwable> onError)
	{
		// An empty map is still passed, because requestResponse takes the parameter map as an
		// argument.
		Map<String, String> params = new HashMap<>();
		return BaseNetworkUtils.requestResponse("grouptypelist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					List<ClassInfo> list = new ArrayList<>();
					JSONArray array = new JSONArray(s.result);
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.optJSONObject(i);
							ClassInfo info = new ClassInfo();
							// Group types are mapped onto the general ClassInfo, with ID and name
							// only.
							info.setClassID(HHSoftEncodeUtils.decodeBase64(object.optString("group_type_id")));
							info.setClassName(HHSoftEncodeUtils.decodeBase64(object.optString("group_type_name")));
							list.add(info);
						}
					}
					s.object = list;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			} else if (101 == s.code)
			{
				s.object = new ArrayList<ClassInfo>();
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 创建群
	 *
	 * @param user_id
	 * @param group_name
	 * @param group_type_id
	 * @param group_members
	 * @param group_remark
	 * @param head_img
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> createGroup(String user_id, String group_name, String group_type_id,
                                           String group_members, String group_remark, String head_img,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		params.put("group_name", group_name);
		params.put("group_type_id", group_type_id);
		// group_members is one string, so joining several member IDs into it is the caller's job.
		params.put("group_members", group_members);
		params.put("group_remark", group_remark);
		Map<String, String> mapFile = new HashMap<>();
		// head_img is always put in the file map, even when null or empty, so this request always
		// goes through requestResponseWithFile.
		mapFile.put("head_img", head_img);
		return BaseNetworkUtils.requestResponseWithFile("addgroup", params, mapFile, onSuccess, onError);
	}

	/**
	 * 我的群组
	 *
	 * @param user_id
	 * @param page
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> userGroupList(String user_id, int page, BiConsumer<Call<String>, HHSoftBaseResponse<GroupGatherInfo>> onSuccess,
                                             BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("user_id", user_id);
		// Same fixed page size of 16 and decimal page string as the other paged lists.
		params.put("page_size", "16");
		params.put("page", page + "");
		// The result is one object with two arrays, group_type_list and group_list, collected into
		// a GroupGatherInfo. There is no 101 branch, so under code 101 s.object stays unassigned,
		// unlike the plain list methods.
		return BaseNetworkUtils.requestResponse("alreadyaddgroupslist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					GroupGatherInfo info = new GroupGatherInfo();
					JSONObject object = new JSONObject(s.result);
					List<GroupTypeInfo> list = new ArrayList<>();
					// If either array key is missing, optJSONArray gives null and length() throws,
					// so the whole page is reported as code -1.
					JSONArray array = object.optJSONArray("group_type_list");
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							GroupTypeInfo groupTypeInfo = new GroupTypeInfo();
							JSONObject objT = array.optJSONObject(i);
							groupTypeInfo.setGroupTypeID(HHSoftEncodeUtils.decodeBase64(objT.optString("group_type_id")));
							groupTypeInfo.setGroupTypeName(HHSoftEncodeUtils.decodeBase64(objT.optString("group_type_name")));
							groupTypeInfo.setGroupTypeImg(HHSoftEncodeUtils.decodeBase64(objT.optString("group_type_img")));
							groupTypeInfo.setGroupTypeDetail(HHSoftEncodeUtils.decodeBase64(objT.optString("group_type_remark")));
							list.add(groupTypeInfo);
						}
					}
					info.setGroupTypeInfos(list);
					List<GroupInfo> groupsList = new ArrayList<>();
					JSONArray array1 = object.optJSONArray("group_list");
					if (array1.length() > 0)
					{
						for (int i = 0; i < array1.length(); i++)
						{
							GroupInfo groupInfo = new GroupInfo();
							JSONObject objT1 = array1.optJSONObject(i);
							// Groups in this page carry only ID, name, head image and remark.
							groupInfo.setGroupID(HHSoftEncodeUtils.decodeBase64(objT1.optString("group_id")));
							groupInfo.setGroupName(HHSoftEncodeUtils.decodeBase64(objT1.optString("group_name")));
							groupInfo.setGroupHead(HHSoftEncodeUtils.decodeBase64(objT1.optString("group_head_img")));
							groupInfo.setGroupDetail(HHSoftEncodeUtils.decodeBase64(objT1.optString("group_remark")));
							groupsList.add(groupInfo);
						}
					}
					info.setGroupInfos(groupsList);
					s.object = info;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			}
			onSuccess.accept(c, s);
		}, onError);
	}

	/**
	 * 分类群列表
	 *
	 * @param user_id
	 * @param group_type_id
	 * @param key_words
	 * @param page
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public static Call<String> groupList(String user_id, String group_type_id, String key_words, int page, BiConsumer<Call<String>, HHSoftBaseResponse<List<GroupInfo>>> onSuccess,
                                         BiConsumer<Call<String>, Throwable> onError)
	{
		Map<String, String> params = new HashMap<>();
		params.put("group_type_id", group_type_id);
		params.put("user_id", user_id);
		params.put("page_size", "16");
		params.put("page", page + "");
		// group_type_id and key_words go out in the same request, and null values are kept in the
		// map as HashMap allows.
		params.put("key_words", key_words);
		return BaseNetworkUtils.requestResponse("secondgroupslist", params, (c, s) ->
		{
			if (100 == s.code)
			{
				try
				{
					List<GroupInfo> list = new ArrayList<>();
					JSONArray array = new JSONArray(s.result);
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.optJSONObject(i);
							GroupInfo info = new GroupInfo();
							// is_add is stored as a decoded string. Within this class, only this
							// method fills it; groupSetInfo and userGroupList do not.
							info.setIsAdd(HHSoftEncodeUtils.decodeBase64(object.optString("is_add")));
							info.setGroupDetail(HHSoftEncodeUtils.decodeBase64(object.optString("group_remark")));
							info.setGroupHead(HHSoftEncodeUtils.decodeBase64(object.optString("group_head_img")));
							info.setGroupName(HHSoftEncodeUtils.decodeBase64(object.optString("group_name")));
							info.setGroupID(HHSoftEncodeUtils.decodeBase64(object.optString("group_id")));
							list.add(info);
						}
					}
					s.object = list;
				} catch (Exception e)
				{
					e.printStackTrace();
					s.code = -1;
				}
			} else if (101 == s.code)
			{
				// Code 101 yields an empty typed list, so paging can stop without a null check.
				s.object = new ArrayList<GroupInfo>();
			}
			onSuccess.accept(c, s);
		}, onError);
	}
}
