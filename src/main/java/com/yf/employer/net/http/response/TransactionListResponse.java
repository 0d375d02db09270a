/*
 * Lists entries with driver name, level, successful orders and order rate, all strings.
 */
package com.yf.employer.net.http.response;

import java.util.List;

public class TransactionListResponse  extends BaseHttpResponse  {

    public List<TransactionItem> data;

    public class TransactionItem extends BaseModel{

        public String driverName;
        public String lever;
        public String order_success;
        public String order_rate;

    }

}
