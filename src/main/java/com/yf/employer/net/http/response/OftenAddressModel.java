/*
 * Wraps a list of addresses with contact, city, area and string coordinates, plus a selection flag
 * starting false.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class OftenAddressModel extends BaseHttpResponse {

    public List<Address> data;

    public static class Address {

        public String id;
        public String x;
        public String y;
        public String contact_address;
        public String name;
        public String contact_name;
        public String contact_phone;
        public String contact_city;
        public String contact_area;
        public boolean isSelected = false;

        /**
         * The nameCompany argument goes into contact_name, while id, coordinates, city and area
         * stay null.
         */
        public Address(String name, String nameCompany, String phone ,String address) {
            this.name = name;
            this.contact_name = nameCompany;
            this.contact_phone = phone;
            this.contact_address = address;
        }
    }

}
