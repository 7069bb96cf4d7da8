/*
 * Shows a full-screen popup anchored to the bottom of an activity, with a grid of social
 * platforms, and shares a stored link, image and title through the Umeng ShareAction when a cell
 * is tapped. A constructor stores the platform array and calls initView. initView inflates the
 * panel, wires cancel and grid taps, and calls initData to fill two lists of icons and labels in
 * platform order. MyAdapter reads those lists by the same positions. Callers chain setContent
 * before show, because performShare reads the fields it sets and they are null until then. Two
 * static helpers turn a bitmap into PNG bytes and tag a URL with the platform name.
 */
package com.daltatec.health.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.TextView;

import com.daltatec.health.R;
import com.daltatec.health.util.Logger;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

//自定义分享面板
public class CustomShareBoard extends PopupWindow implements OnItemClickListener {

    private SHARE_MEDIA[] platforms;

    Activity mActivity;

    private List<Integer> imgList = new ArrayList<Integer>();
    private List<String> textList = new ArrayList<String>();

    private String shareUrl;
    private UMImage shareImg;
    private String shareContent;

    public CustomShareBoard(Activity context) {
        super(context);
        // The order here is the grid order, and it decides which platform each cell position
        // shares to.
        platforms = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};//默认展示五个
        this.mActivity = context;
        initView(context);
    }

    public CustomShareBoard(Activity context, SHARE_MEDIA[] custom) {
        super(context);
        // The caller's array is kept by reference and drives the grid order, the item count and
        // the tap-to-platform mapping.
        this.platforms = custom;
        this.mActivity = context;
        initView(context);
    }

    /**
     * Returns this for chaining, e.g. new CustomShareBoard(activity).setContent(url, img,
     * text).show(); the image URL is wrapped in a UMImage at once.
     */
    public CustomShareBoard setContent(String url, String imageurl, String content) {
        shareUrl = url;
        shareImg = new UMImage(mActivity, imageurl);
        shareContent = content;

        return this;
    }

    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.share_custom_board, null);

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消费点击事件，不做处理
            }
        });
        RelativeLayout cancle = (RelativeLayout) view.findViewById(R.id.cancleRe);
        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        GridView gv = (GridView) view.findViewById(R.id.sbare_custom_board_gv);
        gv.setOnItemClickListener(this);
        initData();
        gv.setAdapter(new MyAdapter());

        this.setContentView(view);
        // MATCH_PARENT on both sides makes the popup cover the whole window, so the panel layout
        // decides where the visible board sits.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());//点击窗外消失
        this.setTouchable(true);

        // This is a static field on the Umeng Config class, so the setting applies to every later
        // share in the process, not just this board.
        Config.OpenEditor = false;
    }

    /**
     * Appends one icon and one label per platform, in array order, so that index i of imgList and
     * textList matches platforms[i]; only the five platforms in the switch add entries, and
     * calling this again appends a second copy.
     */
    public void initData() {

        if (platforms != null) {
            for (int i = 0; i < platforms.length; i++) {

                switch (platforms[i]) {
                    case SINA:
                        imgList.add(R.mipmap.ic_share_board_sina);
                        textList.add("新浪微博");
                        break;
                    case QQ:
                        imgList.add(R.mipmap.ic_share_board_qq);
                        textList.add("QQ好友");
                        break;
                    case QZONE:
                        imgList.add(R.mipmap.ic_share_board_qzone);
                        textList.add("QQ空间");
                        break;
                    case WEIXIN:
                        imgList.add(R.mipmap.ic_share_board_weixin);
                        textList.add("微信好友");
                        break;
                    case WEIXIN_CIRCLE:
                        imgList.add(R.mipmap.ic_share_board_wxcircle);
                        textList.add("微信朋友圈");
                        break;
                }
            }
        }

    }

    /**
     * Logs each outcome and shows a short toast that includes the platform's enum name.
     */
    private UMShareListener umShareListener = new UMShareListener() {


        @Override
        public void onResult(SHARE_MEDIA platform) {

            Logger.info("UMShareListener", "分享成功啦");

            Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.info("UMShareListener", "分享失败啦");

            Toast.makeText(mActivity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.info("UMShareListener", "分享取消了");
            Toast.makeText(mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * The board's content goes in as the title, a fixed slogan as the body text, and the stored
     * URL and image as link and media; the outcome is reported to umShareListener.
     */
    private void performShare(SHARE_MEDIA share_media) {
        new ShareAction(mActivity).setPlatform(share_media)
                .withTitle(shareContent)
                .withText("爱生活 爱健康")
                .withTargetUrl(shareUrl)
                .withMedia(shareImg)
                .setCallback(umShareListener).share();
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return platforms.length;
        }

        @Override
        public Object getItem(int position) {
            return platforms[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored; the icon and label
            // come from the parallel lists at this position.
            View view = mActivity.getLayoutInflater().inflate(R.layout.share_custom_board_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.share_custom_board_item_icon);
            TextView tv = (TextView) view.findViewById(R.id.share_custom_board_item_text);
            iv.setImageResource(imgList.get(position));
            tv.setText(textList.get(position));
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid positions match platforms indexes because the adapter's count and items come from
        // that array.
        performShare(platforms[position]);
    }

    /**
     * Anchors to the activity's decor view at the bottom with no offset.
     */
    public void show() {
        showAtLocation(
                mActivity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }


    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. "img" at 1000 ms gives
        // "img1000"; a null type gives the bare time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The quality value 100 has no effect, since PNG is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written the bytes, and the bitmap can't be
        // drawn after that.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Adds a platform query parameter, using & if the URL already has a query and ? if not:
     * "page?id=3" with QQ gives "page?id=3&platform=qq", and "page" gives "page?platform=qq"; a
     * null or empty URL returns "".
     */
    public static String getShareUrl(String url, SHARE_MEDIA share_media) {
        if (TextUtils.isEmpty(url))
            return "";
        String shareUrl;
        if (url.contains("?"))
            shareUrl = url + "&";
        else
            shareUrl = url + "?";

        shareUrl += "platform=" + share_media.name().toLowerCase();
        return shareUrl;
    }


}
