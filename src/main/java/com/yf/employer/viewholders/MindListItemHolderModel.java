/*
 * Two public text fields for one feedback row, no behaviour.
 */
package com.yf.employer.viewholders;

import android.widget.TextView;

/**
 * 意见列表项（mind_list_item）
 */
public class MindListItemHolderModel {
    public TextView mind_content;
    public TextView mind_send_date;
}
