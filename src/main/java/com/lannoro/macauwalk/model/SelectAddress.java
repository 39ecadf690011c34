/*
 * Tracks a three-level province, city and county choice, with a name, id and list position for
 * each level. -1 marks an unset id or position.
 */
package com.lannoro.macauwalk.model;

public class SelectAddress {
	public String provinceName; 
	public String citysName;     
	public String countysName;  

	/**
	 * Positions start at 0, not -1, until a reset is called.
	 */
	public int provinPosition;  
	public int citysPostion;     
	public int countysPostion;   

	public int provinceId = -1; 
	public int citysId = -1;    
	public int countysId = -1;  
	
	/**
	 * Clears all three levels.
	 */
	public void reset() {
		resetProvince();
		resetCity();
		resetCounty();
	}

	public void resetCity() {
		this.citysId = -1;
		this.citysPostion = -1;
		this.citysName = "";
	}

	public void resetCounty() {
		this.countysId = -1;
		this.countysPostion = -1;
		this.countysName = "";
	}

	public void resetProvince() {
		this.provinceId = -1;
		this.provinPosition = -1;
		this.provinceName = "";
	}

	/**
	 * Stores the name, id and position of one level together; the other levels are untouched, so
	 * callers reset lower levels themselves.
	 */
	public void setProvinceId(String name, int id, int pos) {
		this.provinceId = id;
		this.provinPosition = pos;
		this.provinceName = name;
	}

	public void setCitysId(String name, int id, int pos) {
		this.citysId = id;
		this.citysPostion = pos;
		this.citysName = name;
	}

	public void setCountysId(String name, int id, int pos) {
		this.countysId = id;
		this.countysPostion = pos;
		this.countysName = name;
	}
	
	/**
	 * Only a positive id counts as chosen, so 0 and the -1 default both mean "none".
	 */
	public boolean hasProvinceId() {
		return provinceId > 0;
	}
	
	public boolean hasCitysId() {
		return citysId > 0;
	}
	
	public boolean hasCountysId() {
		return countysId > 0;
	}
	
}
