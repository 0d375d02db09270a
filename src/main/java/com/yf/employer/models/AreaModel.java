/*
 * Holds the columns shared by the province, city and district tables stored locally through
 * ActiveAndroid; each subclass maps them to its own table. The _id column is separate from the Id
 * column that ActiveAndroid's Model keeps.
 */
package com.yf.employer.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * 省市区的公共字段（地址数据，本地保存）
 */
public abstract class AreaModel extends Model {
    @Column(name = "_id")
    private String _id;
    @Column(name = "name")
    private String name;
    @Column(name = "pca_id")
    private String pcaId;
    @Column(name = "pid")
    private String pid;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPcaId(String pcaId) {
        this.pcaId = pcaId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
