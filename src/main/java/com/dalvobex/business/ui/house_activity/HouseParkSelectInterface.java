/*
 * Callback that receives the parking space item a user picked.
 */
package com.dalvobex.business.ui.house_activity;

import com.dalvobex.business.entity.entity_house.ParkSpace;

public interface HouseParkSelectInterface {
    void selectData(ParkSpace.SortDataBean sortDataBean);
}
