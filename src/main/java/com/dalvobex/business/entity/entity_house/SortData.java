package com.dalvobex.business.entity.entity_house;

//排序的实体类
public class SortData {
}
