/*
 * Identifies one conversation by its type and target id, joined into a single key string with
 * SEPARATOR. Use obtain(type, target) to build the key, and obtain(key) to turn a key back into
 * both parts.
 */
package com.zenvirix.module.tencentim.model;

import android.text.TextUtils;

/**
 * 会话信息实体类
 */

public class ConversationInfo {

	private int conversationType;

	private String targetId;

	private String key;

	public static final String SEPARATOR = "#@6SMACK9@#";

	public int getConversationType() {
		return conversationType;
	}

	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public static ConversationInfo obtain(int conversationType,
			String targetId) {
		ConversationInfo conversationInfo = new ConversationInfo();
		conversationInfo.setConversationType(conversationType);
		conversationInfo.setTargetId(targetId);
		// Example: type 1 with target "abc" gives the key "1" + SEPARATOR + "abc".
		conversationInfo.setKey(conversationType + SEPARATOR + targetId);
		return conversationInfo;
	}

	/**
	 * Returns null for an empty key, for a key without the separator, or when the part before it
	 * is not an integer. Otherwise the second part becomes the target and the key is stored as
	 * given.
	 */
	public static ConversationInfo obtain(String key) {
		if (TextUtils.isEmpty(key) || !key.contains(SEPARATOR)) {
			return null;
		}
		ConversationInfo conversationInfo = new ConversationInfo();
		if (key.contains(SEPARATOR)) {
			String[] stringArr = key.split(SEPARATOR);
			conversationInfo.setTargetId(stringArr[1]);
			conversationInfo.setKey(key);
			try {
				conversationInfo.setConversationType(Integer
						.valueOf(stringArr[0]));
				return conversationInfo;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
