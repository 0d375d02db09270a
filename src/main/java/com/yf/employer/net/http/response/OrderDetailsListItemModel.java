/*
 * List row for one address of an order: its role as start, stop or end, the address, contact name,
 * phone and string coordinates.
 */
package com.yf.employer.net.http.response;

public class OrderDetailsListItemModel extends BaseModel {

    public static final int ADDRESS_TYPE_START = 1;
    public static final int ADDRESS_TYPE_MID = 2;
    public static final int ADDRESS_TYPE_END = 3;

    public OrderDetailsListItemModel() {
        super();
    }

    /**
     * The telphone argument is stored in phone, and addressType is stored without checking it
     * against the three constants.
     */
    public OrderDetailsListItemModel(int addressType, String address, String name, String telphone, String addressX, String addressY) {
        this.addressType = addressType;
        this.address = address;
        this.name = name;
        this.phone = telphone;
        this.addressX = addressX;
        this.addressY = addressY;
    }

    public int addressType;
    public String  phone;
    public String  address;
    public String  name;
    public String  addressX;
    public String  addressY;

}
