/*
 * Builds five menu entries, each an icon resource, a label and false, in a fixed order; every call
 * returns a new list, so callers may modify it.
 */
package com.daltatec.health.util;

import com.daltatec.health.R;
import com.daltatec.health.core.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {
    public static List<ItemBean> getMenuItems() {
        List<ItemBean> mItems = new ArrayList<>();
        mItems.add(new ItemBean(R.mipmap.squareicon, "广场", false));
        mItems.add(new ItemBean(R.mipmap.labelicon, "热门标签", false));
        mItems.add(new ItemBean(R.mipmap.lettericon, "投稿", false));
        mItems.add(new ItemBean(R.mipmap.favoriteicon, "收藏", false));
        mItems.add(new ItemBean(R.mipmap.settingicon, "设置", false));
        return mItems;
    }
}
