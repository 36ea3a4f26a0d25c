// Stand-in for com.xinqidian.adcommon.login.UserModel (outside library, not served): the phone
// account's user info.
package com.xinqidian.adcommon.login;

public class UserModel {

    public static class DataBean {
        private final String mobile;
        private final String uname;
        private final int userLevel;
        private final String expireDate;

        public DataBean(String mobile, String uname, int userLevel, String expireDate) {
            this.mobile = mobile;
            this.uname = uname;
            this.userLevel = userLevel;
            this.expireDate = expireDate;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUname() {
            return uname;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }
}
