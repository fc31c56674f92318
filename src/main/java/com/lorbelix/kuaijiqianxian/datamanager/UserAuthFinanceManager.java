/*
 * Wraps the authentication endpoints as static calls that put form fields in a map, send them
 * through BaseNetworkUtils and return its Call. For the two read calls, a callback parses the JSON
 * result into model objects and Base64-decodes every string field before passing the response to
 * the caller's success consumer. Code 100 is parsed, 101 gets an empty object, and a parse failure
 * rewrites the code to -1. The three submit and cancel calls forward the response unparsed. The
 * submit calls also send a second map of file fields.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;
import com.lorbelix.kuaijiqianxian.model.UserAuthInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 用户认证{理财顾问对应接口}管理类
 */
public class UserAuthFinanceManager {
	/**
	 * 查看用户认证详情信息{理财顾问对应接口}
	 *
	 * @param userID     用户ID
	 * @param success    成功回调
	 * @param error      错误回调
	 */
	public static Call<String> userAuthInfo(String userID, BiConsumer<Call<String>, HHSoftBaseResponse<UserAuthInfo>> success,
											BiConsumer<Call<String>, Throwable> error) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userID);
		// This lambda runs on each completed request and fills response.object in place, so the
		// caller's consumer sees the parsed model on the same response instance.
		return BaseNetworkUtils.requestResponse("authenticationdetail", params, (call, response) -> {
			if (100 == response.code) {
				try {
					JSONObject itemObject = new JSONObject(response.result);
					UserAuthInfo userAuthInfo = new UserAuthInfo();
					// optString yields a string even for absent keys, so a missing field does not
					// throw here. Only malformed JSON or array elements reach the catch.
					userAuthInfo.setUserAuthID(HHSoftEncodeUtils.decodeBase64(itemObject.optString("user_authentication_id")));
					userAuthInfo.setRealName(HHSoftEncodeUtils.decodeBase64(itemObject.optString("real_name")));
					userAuthInfo.setIdNumber(HHSoftEncodeUtils.decodeBase64(itemObject.optString("id_number")));
					userAuthInfo.setPostTypeID(HHSoftEncodeUtils.decodeBase64(itemObject.optString("post_type_id")));
					userAuthInfo.setPositionName(HHSoftEncodeUtils.decodeBase64(itemObject.optString("position_name")));
					userAuthInfo.setIsEnterprise(HHSoftEncodeUtils.decodeBase64(itemObject.optString("is_enterprise")));
					userAuthInfo.setAuthenticationMessage(HHSoftEncodeUtils.decodeBase64(itemObject.optString("authentication_message")));
					userAuthInfo.setAuthState(HHSoftEncodeUtils.decodeBase64(itemObject.optString("authentication_state")));
					userAuthInfo.setRefuseReason(HHSoftEncodeUtils.decodeBase64(itemObject.optString("refuse_reason")));
					// optJSONArray returns null when the key is absent or not an array, hence the
					// null check. The list is set either way, empty when there are no images.
					JSONArray array = itemObject.optJSONArray("authentication_gallery_list");
					List<GalleryInfo> galleryList = new ArrayList<>();
					if (null != array && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							// getJSONObject throws for a non-object element, which aborts the
							// whole parse and turns the code into -1 below.
							JSONObject userObject = array.getJSONObject(i);
							GalleryInfo gallery = new GalleryInfo();
							gallery.setBigImg(HHSoftEncodeUtils.decodeBase64(userObject.optString("big_img")));
							gallery.setSourceImg(HHSoftEncodeUtils.decodeBase64(userObject.optString("source_img")));
							gallery.setThumbImg(HHSoftEncodeUtils.decodeBase64(userObject.optString("thumb_img")));
							gallery.setImgType(HHSoftEncodeUtils.decodeBase64(userObject.optString("gallery_type")));
							galleryList.add(gallery);
						}
					}
					userAuthInfo.setAuthenticationGalleryList(galleryList);
					response.object = userAuthInfo;
				} catch (Exception e) {
					e.printStackTrace();
					// On any parse exception the object stays unset and success is still called,
					// so callers must check the code before reading the object.
					response.code = -1;
				}
			} else if (101 == response.code) {
				// Code 101 gets an empty model instead of none, so callers can read fields without
				// a null check.
				response.object = new UserAuthInfo();
			}
			// Every response reaching this lambda goes to success, whatever its code.
			success.accept(call, response);
		}, error);
	}

	/**
	 * 获取岗位大类列表
	 *
	 * @param index      页码
	 * @param success    成功回调
	 * @param error      错误回调
	 */
	public static Call<String> userPositionList(int index, BiConsumer<Call<String>, HHSoftBaseResponse<List<PositionInfo>>> success,
												BiConsumer<Call<String>, Throwable> error) {
		Map<String, String> params = new HashMap<>();
		// Page size is fixed at 16 and the page index is sent as text, e.g. index 3 becomes "3".
		params.put("page_size", "16");
		params.put("page_index", index + "");
		return BaseNetworkUtils.requestResponse("positionclasslist", params, (call, response) -> {
			if (100 == response.code) {
				try {
					List<PositionInfo> positionList = new ArrayList<>();
					// Here the result must be a top-level JSON array, unlike the object that
					// authenticationdetail returns.
					JSONArray array = new JSONArray(response.result);
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							// optJSONObject returns null for a non-object element, and the next
							// optString then throws, which is caught and yields -1.
							JSONObject itemObject = array.optJSONObject(i);
							PositionInfo positionInfo = new PositionInfo();
							positionInfo.setPositionID(HHSoftEncodeUtils.decodeBase64(itemObject.optString("position_class_id")));
							positionInfo.setPositionName(HHSoftEncodeUtils.decodeBase64(itemObject.optString("position_name")));
							positionInfo.setPositionDesc(HHSoftEncodeUtils.decodeBase64(itemObject.optString("position_desc")));
							positionInfo.setIsEnterprise(HHSoftEncodeUtils.decodeBase64(itemObject.optString("is_enterprise")));
							positionList.add(positionInfo);
						}
					}
					response.object = positionList;
				} catch (Exception e) {
					e.printStackTrace();
					response.code = -1;
				}
			} else if (101 == response.code) {
				// Code 101 maps to an empty list rather than null.
				response.object = new ArrayList<>();
			}
			success.accept(call, response);
		}, error);
	}

	/**
	 * 提交用户资质认证{理财顾问对应接口}
	 *
	 * @param userID           用户ID
	 * @param authMessage      认证说明{个人认证时：手机号}
	 * @param postTypeID       岗位大类ID
	 * @param idNumber         身份证号
	 * @param realName         真实姓名
	 * @param businessLicense  营业执照{企业认证时：营业执照图片地址}
	 * @param enterpriseBrand  企业品牌{企业认证时：品牌LOGO图片地址}
	 * @param relatedPicture   相关图片{个人认证时：身份证正面图片地址}
	 * @param success          成功回调
	 * @param error            错误回调
	 */
	public static Call<String> userAuthFinance(String userID, String authMessage, String postTypeID,
											   String idNumber, String realName, String businessLicense,
											   String enterpriseBrand, String relatedPicture,
											   BiConsumer<Call<String>, HHSoftBaseResponse> success,
											   BiConsumer<Call<String>, Throwable> error) {
		Map<String, String> params = new HashMap<>();
		params.put("authentication_message", authMessage);
		params.put("post_type_id", postTypeID);
		params.put("id_number", idNumber);
		params.put("real_name", realName);
		params.put("user_id", userID);
		// File fields go in a separate map from text fields. Only non-empty paths are added, so a
		// personal submission passing just relatedPicture sends one file entry and no empty
		// uploads.
		Map<String, String> files = new HashMap<>();
		if (!TextUtils.isEmpty(businessLicense)) {
			files.put("business_license", businessLicense);
		}
		if (!TextUtils.isEmpty(enterpriseBrand)) {
			files.put("enterprise_brand", enterpriseBrand);
		}
		if (!TextUtils.isEmpty(relatedPicture)) {
			files.put("related_picture", relatedPicture);
		}

		// No result parsing happens; the raw response goes straight to success.
		return BaseNetworkUtils.requestResponseWithFile("wealthapprove", params, files, success, error);
	}

	/**
	 * 提交用户资质认证{普通用户对应接口}
	 *
	 * @param userID           用户ID
	 * @param authMessage      认证说明{个人认证时：手机号}
	 * @param postTypeID       岗位大类ID
	 * @param idNumber         身份证号
	 * @param realName         真实姓名
	 * @param relatedPicture   相关图片{个人认证时：身份证正面图片地址}
	 * @param success          成功回调
	 * @param error            错误回调
	 */
	public static Call<String> userAuth(String userID, String authMessage, String postTypeID,
											   String idNumber, String realName, String relatedPicture,
											   BiConsumer<Call<String>, HHSoftBaseResponse> success,
											   BiConsumer<Call<String>, Throwable> error) {
		Map<String, String> params = new HashMap<>();
		params.put("authentication_message", authMessage);
		params.put("post_type_id", postTypeID);
		params.put("id_number", idNumber);
		params.put("real_name", realName);
		params.put("user_id", userID);
		Map<String, String> files = new HashMap<>();
		// Unlike userAuthFinance, this entry is added without an emptiness check, so an empty or
		// null path is still passed on.
		files.put("related_picture", relatedPicture);
		return BaseNetworkUtils.requestResponseWithFile("normalapprove", params, files, success, error);
	}

	/**
	 * 取消认证
	 *
	 * @param userID           用户ID
	 * @param success          成功回调
	 * @param error            错误回调
	 */
	public static Call<String> cancelAuth(String userID, BiConsumer<Call<String>, HHSoftBaseResponse> success,
									 BiConsumer<Call<String>, Throwable> error) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userID);
		// Only the user ID is sent, and the response is forwarded unparsed.
		return BaseNetworkUtils.requestResponse("cancelapprove", params, success, error);
	}
}
