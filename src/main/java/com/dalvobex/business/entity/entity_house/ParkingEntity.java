/*
 * Plain data holder for one parking listing's text fields, all stored as strings.
 */
package com.dalvobex.business.entity.entity_house;

public class ParkingEntity {
	public String id;
	public String title;
	public String headline;
	public String price;
	public String priceUnit;
	public String summary;
	public String address;
	public String position;
}
