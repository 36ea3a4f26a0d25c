// Stand-in for com.xinqidian.adcommon.login.WxUserModel (outside library, not served): the WeChat
// account's user info.
package com.xinqidian.adcommon.login;

public class WxUserModel {

    public static class DataBean {
        private final String nickname;
        private final int userLevel;
        private final String expireDate;

        public DataBean(String nickname, int userLevel, String expireDate) {
            this.nickname = nickname;
            this.userLevel = userLevel;
            this.expireDate = expireDate;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }
}
