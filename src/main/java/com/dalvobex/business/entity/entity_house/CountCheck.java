package com.dalvobex.business.entity.entity_house;

import java.io.Serializable;

/**
 * 查看房源详情前的次数检查 (house/check). 返回的数据不被读取, 只随 Bundle 传给详情页.
 */
public class CountCheck {

    public static class DataEntity implements Serializable {

        /**
         * 被举报的类型, 与 HouseDetailEntity.Reported 相同.
         */
        public static class Reported implements Serializable {
            public String type1;
            public String type2;
            public String type3;
            public String type4;
        }
    }
}
