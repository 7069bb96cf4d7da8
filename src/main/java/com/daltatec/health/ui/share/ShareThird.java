/*
 * Shows a bottom-aligned AlertDialog holding a grid of five fixed share platforms and shares
 * through the Umeng ShareAction when one is tapped. init builds the dialog, wires cancel and grid
 * taps, and fills icon and label lists in displaylist order for MyAdapter. Callers open it with
 * openSharePage, which shows and sizes the dialog and then stores the URL, and optionally the
 * image and text, that performShare sends. Share outcomes are only logged.
 */
package com.daltatec.health.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatec.health.R;
import com.daltatec.health.util.Logger;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareThird implements OnItemClickListener {

    private Activity context;
    AlertDialog dialog;
    private List<Integer> imgList = new ArrayList<Integer>();
    private List<String> textList = new ArrayList<String>();
    /**
     * This order, which differs from the other board's default, sets the grid order and the
     * platform each tapped position shares to.
     */
    private SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private String shareUrl;
    private UMImage shareImg;
    private String shareContent;

    public ShareThird(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        // create() builds the dialog without showing it, so the view and window settings below are
        // in place before the first show.
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.share_custom_board, null);
        dialog.setView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Enter and exit animations come from the CustomDialog style.
        window.setWindowAnimations(R.style.CustomDialog);
        RelativeLayout cancle = (RelativeLayout) view.findViewById(R.id.cancleRe);
        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        GridView gv = (GridView) view.findViewById(R.id.sbare_custom_board_gv);
        gv.setOnItemClickListener(this);
        initData();
        gv.setAdapter(new MyAdapter());

        // A static Umeng setting, so it also affects shares made elsewhere in the process.
        Config.OpenEditor = false;
    }


    /**
     * The stored content goes in as the body text, with no title and no fixed slogan; the image is
     * null if only the URL overload was used.
     */
    private void performShare(SHARE_MEDIA share_media) {
        new ShareAction(context).setPlatform(share_media)
                .withText(shareContent)
                .withTargetUrl(shareUrl)
                .withMedia(shareImg)
                .setCallback(umShareListener).share();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes displaylist directly, matching the adapter's count and items.
        performShare(displaylist[position]);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displaylist.length;
        }

        @Override
        public Object getItem(int position) {
            return displaylist[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView; the icon and label come
            // from the parallel lists at this position.
            View view = context.getLayoutInflater().inflate(R.layout.share_custom_board_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.share_custom_board_item_icon);
            TextView tv = (TextView) view.findViewById(R.id.share_custom_board_item_text);
            iv.setImageResource(imgList.get(position));
            tv.setText(textList.get(position));
            return view;
        }

    }

    /**
     * Fills imgList and textList in displaylist order so each index lines up with a grid position;
     * init calls it once, and any further call appends duplicates.
     */
    public void initData() {

        if (displaylist != null) {
            for (int i = 0; i < displaylist.length; i++) {
                switch (displaylist[i]) {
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
     * Outcomes are only written to the log; the user sees no message here.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.info("share成功", platform.name());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.info("分享失败", platform + "\n" + t.toString());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.info("分享取消", platform.name());
        }

    };

    private void share(int i) {
        // Shares the platform at index i with text and URL only, without the stored image.
        new ShareAction(context).setPlatform(displaylist[i]).withText(shareContent).withTargetUrl(shareUrl).setCallback(umShareListener).share();
    }

    /**
     * The dialog is shown first and the share fields are assigned afterwards in the same call.
     */
    public void openSharePage(String url, String imageUrl, String content) {
        showDialogView();
        shareUrl = url;
        shareImg = new UMImage(context, imageUrl);
        shareContent = content;
    }

    /**
     * URL分享方式
     */
    public void openSharePage(String url) {
        // Only the URL changes; the image and content keep any values from an earlier call, or
        // stay null if there was none.
        showDialogView();
        shareUrl = url;
    }


    /**
     * 弹出dialog窗口
     */
    @SuppressWarnings("deprecation")
    private void showDialogView() {
        // 显示对话框
        dialog.show();

        // 设置对话框window窗口的尺寸
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // This sizing runs after show() and on every open: padding is cleared and the width is set
        // to the display width so the dialog spans the screen.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        window.setAttributes(lp);
    }


}
