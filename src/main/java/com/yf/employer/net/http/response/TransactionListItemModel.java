/*
 * Row data for a list: a name, a star count, a success count and a success percentage kept as
 * text.
 */
package com.yf.employer.net.http.response;

public class TransactionListItemModel extends BaseModel {

    public TransactionListItemModel(){
        super();
    }

    public TransactionListItemModel(String name,int stars,int successCount,String successPercent){
        this.name = name;
        this.stars = stars;
        this.successCount = successCount;
        this.successPercent = successPercent;
    }

    public String name;
    public int stars;
    public int successCount;
    public String successPercent;

}
