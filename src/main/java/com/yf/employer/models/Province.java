package com.yf.employer.models;

import com.activeandroid.annotation.Table;

/**
 * 省份（地址数据，本地保存）
 */
@Table(name = "Province")
public class Province extends AreaModel {
}
