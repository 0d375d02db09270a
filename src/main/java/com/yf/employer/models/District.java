package com.yf.employer.models;

import com.activeandroid.annotation.Table;

/**
 * 区县（地址数据，本地保存）
 */
@Table(name = "District")
public class District extends AreaModel {
}
