/*
 * Row with an address and either a raw long time or a preformatted time string, chosen by
 * constructor.
 */
package com.yf.employer.net.http.response;

public class ViewLineMenuListItemModel extends BaseModel {

    public ViewLineMenuListItemModel() {
        super();
    }

    /**
     * Sets only time, so formatTime stays null.
     */
    public ViewLineMenuListItemModel(long time, String address) {
        this.time = time;
        this.address = address;
    }
    public ViewLineMenuListItemModel(String formatTime, String address) {
        this.formatTime = formatTime;
        this.address = address;
    }

    public long time;
    public String formatTime;
    public String address;

}
