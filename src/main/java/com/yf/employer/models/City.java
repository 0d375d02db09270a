package com.yf.employer.models;

import com.activeandroid.annotation.Table;

/**
 * 城市（地址数据，本地保存）
 */
@Table(name = "City")
public class City extends AreaModel {
}
