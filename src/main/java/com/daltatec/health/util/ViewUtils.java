/*
 * Static view and display helpers: reading and writing application meta-data, center-cropping
 * bitmaps to squares, converting between px, dp and sp with a Context's display metrics, and
 * sizing a ListView to the sum of its rows. Every unit conversion adds 0.5 before truncating to
 * int, which rounds positive values to the nearest whole number.
 */
package com.daltatec.health.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    /**
     * 从manifest文件中取得meta-data
     */
    public static String getMetaData(Context context, String key) {
        String metaData = null;
        // A null context or key gives null without any lookup; an unknown package or an absent
        // metaData bundle also leaves the result null.
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    metaData = bundle.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("metaData---", e.toString());
        }
        return metaData;
    }

    /**
     * 往manifest文件中设置meta-data
     */
    public static void setMetaData(Context context, String key, String value) {
        if (context == null || key == null || value == null)
            return;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    // The value goes into the metaData Bundle of the ApplicationInfo object
                    // fetched above; a null bundle leaves nothing changed.
                    bundle.putString(key, value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("metaData---", e.toString());
        }
    }

    /**
     * 裁剪图片为方形图片
     */
    public static Bitmap cropToSquare(Bitmap bitMap) {
        Bitmap retBmp = null;
        try {
            int bitWidth = bitMap.getWidth();
            int bitHeight = bitMap.getHeight();
            int smallerDimension = bitWidth < bitHeight ? bitWidth : bitHeight;
            // Takes the centered square of side min(width, height): 400x300 starts at x = 50 and
            // yields 300x300; equal sides take the whole image at offset 0.
            if (bitWidth >= bitHeight) {
                retBmp = Bitmap.createBitmap(bitMap, (bitWidth - bitHeight) / 2, 0,
                        smallerDimension, smallerDimension);
            } else {
                retBmp = Bitmap.createBitmap(bitMap, 0, (bitHeight - bitWidth) / 2,
                        smallerDimension, smallerDimension);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Null when cropping failed with OutOfMemoryError or any other exception, including a null
        // input.
        return retBmp;
    }

    // 获得屏幕宽
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 获得屏幕高
    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // dip转px
    public static int dpToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, truncated to 14.
        return (int) (dip * scale + 0.5f);
    }

    // px换dip
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // px->sp
    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp results change with it while
        // dp results do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    // sp->px
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static void setListViewHeightByChildren(ListView listView) {// listview嵌套全部展开
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, and measure(0, 0) passes
            // MeasureSpec.UNSPECIFIED so the row takes its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        // The ListView must already have layout params, set by its parent or by code, before this
        // call.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, count - 1 of them: three rows of 50 px with 2 px
        // dividers give 150 + 4 = 154 px.
        params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
