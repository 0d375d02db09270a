/*
 * Question entry with a title, int id, optional answer text and a class name that the inherited
 * getJumpClass resolves; the three-argument constructor leaves answer null.
 */
package com.yf.employer.models;

public class QuestModel extends BaseActionModel
{
	public String menuTitle;
	public String answer;
	public int menuID;
	
	public QuestModel() {
		super();
	}
	
	public QuestModel(String menuTitle, int menuID, String answer, String jumpClassName)
	{
		this.menuTitle = menuTitle;
		this.menuID = menuID;
		this.answer = answer;
		this.jumpClassName = jumpClassName;
	}
	
	public QuestModel(String menuTitle, int menuID, String jumpClassName)
	{
		this.menuTitle = menuTitle;
		this.menuID = menuID;
		this.jumpClassName = jumpClassName;
	}
}
