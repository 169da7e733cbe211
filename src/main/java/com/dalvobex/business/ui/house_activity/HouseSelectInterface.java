/*
 * Callback contract for handing a chosen Property.SortDataEntity to a listener.
 */
package com.dalvobex.business.ui.house_activity;

import com.dalvobex.business.entity.entity_house.Property;

public interface HouseSelectInterface {

    void selectData(Property.SortDataEntity data);
}
