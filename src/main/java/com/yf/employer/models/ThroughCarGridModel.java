package com.yf.employer.models;

public class ThroughCarGridModel extends BaseModel
{
	public String menuName;
	public int value;
	public boolean isSelect = false;
	
	public ThroughCarGridModel() {
		super();
	}
	
	public ThroughCarGridModel(String menuId, int value)
	{
		this.menuName = menuId;
		this.value = value;
	}
}
