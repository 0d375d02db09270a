/*
 * Menu item with a title, an int id and an optional target class name inherited from
 * BaseActionModel.
 */
package com.yf.employer.net.http.response;

public class IndexMenuDateItemModel extends BaseActionModel {

    public IndexMenuDateItemModel() {
        super();
    }

    public IndexMenuDateItemModel(String menuTile, int menuId,String jumpClassName){
        super();
        this.menuTile = menuTile;
        this.menuId = menuId;
        this.jumpClassName = jumpClassName;
    }

    /**
     * Leaves jumpClassName null, so getJumpClass returns null for this item.
     */
    public IndexMenuDateItemModel(String menuTile, int menuId){
        this.menuTile = menuTile;
        this.menuId = menuId;
    }

    public String menuTile;
    public int menuId;

}
