package com.dalvobex.business.entity;

/**
 * 推荐的好友 (friends/recommend).
 */
public class RecommendVo {

    /**
     * 一个推荐的用户; type 是用户类型 (10-12 业主, 20-23 经纪人).
     */
    public static class DataEntity {
        private String accId;
        private String nick;
        private String icon;
        private int type;

        public String getAccId() {
            return accId;
        }

        public void setAccId(String accId) {
            this.accId = accId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
