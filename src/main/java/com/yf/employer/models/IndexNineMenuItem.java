/*
 * Menu entry with two int fields for icon and name, plus the inherited class name; the
 * two-argument constructor leaves that name null, so getJumpClass returns null for such items.
 */
package com.yf.employer.models;

public class IndexNineMenuItem extends BaseActionModel
{
	public int menuIco;
	public int menuName;
	
	public IndexNineMenuItem() {
		super();
	}
	
	public IndexNineMenuItem(int menuIco, int menuName) {
		super();
		this.menuIco = menuIco;
		this.menuName = menuName;
	}
	
	public IndexNineMenuItem(int menuIco, int menuName, String jumpClassName) {
		super();
		this.menuIco = menuIco;
		this.menuName = menuName;
		this.jumpClassName = jumpClassName;
	}
}
