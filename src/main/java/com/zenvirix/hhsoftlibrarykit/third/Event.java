/*
 * Carries the results of third-party login and share. ThirdLoginEvent pairs a login type with an
 * untyped info object that the receiver must cast. ThirdShareEvent wraps an int code meant to
 * match one of its three constants. Neither changes after construction.
 */
package com.zenvirix.hhsoftlibrarykit.third;

/**
 * 第三方登录、分享的结果，经 EventBus 发出
 */
public class Event {

    /**
     * 第三方登录结果
     */
    public static class ThirdLoginEvent {
        private final HHSoftThirdTools.ThirdLoginType loginType;
        /**
         * Declared as Object, so a receiver checks getLoginType before casting it to the QQ or
         * WeChat user info class.
         */
        private final Object loginInfo;

        /**
         * @param loginInfo QQ 为 HHSoftQQUserInfo，微信为 HHSoftWeChatUserInfo
         */
        public ThirdLoginEvent(HHSoftThirdTools.ThirdLoginType loginType, Object loginInfo) {
            this.loginType = loginType;
            this.loginInfo = loginInfo;
        }

        public HHSoftThirdTools.ThirdLoginType getLoginType() {
            return loginType;
        }

        public Object getLoginInfo() {
            return loginInfo;
        }
    }

    /**
     * 第三方分享结果
     */
    public static class ThirdShareEvent {
        /** 分享成功 */
        public static final int RESULT_SUCCESS = 1;
        /** 分享失败 */
        public static final int RESULT_FAILED = 2;
        /** 分享取消 */
        public static final int RESULT_CANCEL = 3;

        private final int shareResult;

        /**
         * Any int is stored; nothing checks it against the three constants.
         */
        public ThirdShareEvent(int shareResult) {
            this.shareResult = shareResult;
        }

        /** 1 成功，2 失败，3 取消 */
        public int getShareResult() {
            return shareResult;
        }
    }
}
