/*
 * Grid option pairing a label with an int value and a selection flag that starts false.
 */
package com.yf.employer.models;

public class ThroughCarGridModel extends BaseModel
{
	public String menuName;
	public int value;
	public boolean isSelect = false;
	
	public ThroughCarGridModel() {
		super();
	}
	
	public ThroughCarGridModel(String menuName, int value)
	{
		this.menuName = menuName;
		this.value = value;
	}
}
