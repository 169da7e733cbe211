/*
 * Public id, name and pinyin strings for one city; only pinyin also has accessors.
 */
package com.dalvobex.business.entity.entity_imoment;

public class CityInfo {
    public String cityId;
    public String cityName;
    public String pinyin;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
