/*
 * Holds the single title text of one menu row.
 */
package com.yf.employer.viewholders;

import android.widget.TextView;

/**
 * 菜单列表项（service_menu_list_item）
 */
public class ServiceListItemViewHolder {
    public TextView menu_title;
}
