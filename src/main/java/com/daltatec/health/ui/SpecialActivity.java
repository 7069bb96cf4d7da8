/*
 * Shows one topic screen: it takes a topic id from the launching intent, fetches the topic with a
 * background request and fills a list header with title, description and a background image.
 * Sub-topic names become tappable tags above a sectioned list of posts, and tapping a tag scrolls
 * to that section's header row. The load callback fills the shared state that the other actions
 * read: the share fields, the favorite flag and the section offsets in mBeforeNum. Share and
 * favorite actions use that loaded state, so they depend on a successful load coming first.
 */
package com.daltatec.health.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Transformation;
import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.util.UiHelper;
import com.daltatec.health.util.ViewUtils;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.Special;
import com.daltatec.health.network.MyFavoriteRequest;
import com.daltatec.health.network.SpecialRequest;
import com.daltatec.health.ui.custom.NoneView;
import com.daltatec.health.ui.custom.PinnedHeaderListView;
import com.daltatec.health.ui.custom.SectionedAdapter;
import com.daltatec.health.ui.share.CustomShareBoard;
import com.daltatec.health.ui.view.CustomProgressDialog;
import com.daltatec.health.ui.view.FlowLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SpecialActivity";

    /**
     * Intent extra key for the topic id; the screen closes at once if the extra is absent.
     */
    public static final String INTENT_KEY_SPECIALID = "specialId";

    SectionedAdapter mAdapter;
    Context mContext;
    PinnedHeaderListView mListView;
    /**
     * headerList and itemList are parallel: index i holds a section's title and its posts, and
     * both are rebuilt together on each successful load.
     */
    ArrayList<String> headerList = new ArrayList<>();
    List<ArrayList<Post>> itemList = new ArrayList<>();
    RelativeLayout mSonSpeicalLayout;
    TextView mTitle;
    TextView mOutline;
    private TextView mTvSonName;
    private NoneView mEmptyView;
    private LayoutInflater inflate;
    private RelativeLayout mBackRe;
    private RelativeLayout mShareRe;
    private RelativeLayout mCollecRe;
    private ImageView mShareicon;
    ImageView mCollecticon;
    /**
     * Maps a section index in headerList to the number of adapter rows before that section's
     * header, so a tag tap can jump straight to that section.
     */
    Map<Integer, Integer> mBeforeNum = new HashMap<Integer, Integer>();
    ImageView headImg;
    private int width = 0;
    private int height = 0;
    private LinearLayout mtagRe;
    private int mTitleHeight = 0;

    CustomProgressDialog mCustomProgressDialog;
    private SpecialRequest mSpecialRequest;
    private String mSpecialId;
    private MyFavoriteRequest mMyFavoriteRequest;
    private MyFavoriteRequest.FavoritePost mFavoritePost;
    String shareContent;
    String shareImg;
    String shareUrl;
    NoneView mNoneView;
    boolean mHasCollected = false;

    /**
     * Views are bound before the id is checked, so finish() on a missing id runs with a fully
     * inflated layout and no request is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);

        mContext = this;
        inflate = LayoutInflater.from(mContext);
        initView();
        mSpecialId = getIntent().getStringExtra(INTENT_KEY_SPECIALID);
        if (mSpecialId == null) {
            finish();
            return;
        }
        load();
    }

    /**
     * Binds the toolbar buttons and the empty-state view, and inflates the list header that holds
     * the image, title, description and tag container.
     */
    private void initView() {
        mBackRe = (RelativeLayout) findViewById(R.id.backRe);
        mShareRe = (RelativeLayout) findViewById(R.id.shareRe);
        mCollecRe = (RelativeLayout) findViewById(R.id.collectRe);
        mShareicon = (ImageView) findViewById(R.id.shareicon);
        mCollecticon = (ImageView) findViewById(R.id.collecticon);
        mNoneView = (NoneView) findViewById(R.id.noneview);

        mSonSpeicalLayout = (RelativeLayout) findViewById(R.id.sonspecialLayout);
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mTvSonName = (TextView) findViewById(R.id.sonName);
        mListView = (PinnedHeaderListView) findViewById(R.id.listView);
        View view = LayoutInflater.from(this).inflate(R.layout.header_special, null, false);
        headImg = (ImageView) view.findViewById(R.id.headImg);
        mTitle = (TextView) view.findViewById(R.id.title);
        mOutline = (TextView) view.findViewById(R.id.outline);
        mtagRe = (LinearLayout) view.findViewById(R.id.tagRe);

        // The header view takes list position 0, which is why the tag handlers add 1 to a
        // section's row offset when they scroll.
        mListView.addHeaderView(view);

        mBackRe.setOnClickListener(this);
        mShareRe.setOnClickListener(this);
        mCollecRe.setOnClickListener(this);

        width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Shows a progress dialog and runs the topic request with the device id and topic id; both
     * callbacks dismiss the dialog before they touch any view.
     */
    final void load() {
        mCustomProgressDialog = CustomProgressDialog.createDialog(this);
        mCustomProgressDialog.show();

        mSpecialRequest = new SpecialRequest(App.collectDeviceInfo(this).getDevice_uuid(), mSpecialId);
        getSpiceManager().execute(mSpecialRequest, new RequestListener<SpecialRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                // On failure the empty-state view is shown with a refresh button that calls load()
                // again.
                NoDataView("\u62b1\u6b49, \u52a0\u8f7d\u6570\u636e\u5931\u8d25");
            }

            @Override
            public void onRequestSuccess(SpecialRequest.Response result) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                // A null response and a response with no data are handled the same way, as an
                // empty result with a retry button.
                if (result == null) {
                    NoDataView("\u62b1\u6b49, \u6ca1\u6709\u6570\u636e!");
                    return;
                }
                final Special mSpecialData = result.getData();
                if (mSpecialData == null) {
                    NoDataView("\u62b1\u6b49, \u6ca1\u6709\u6570\u636e!");
                    return;
                }
                // Hides an error view left over from an earlier failed attempt, so a retry that
                // succeeds clears it.
                mNoneView.setVisibility(View.GONE);
                //setShareData
                shareContent = mSpecialData.getName();
                shareImg = mSpecialData.getShare_image();
                shareUrl = mSpecialData.getShare_url();
                // The server's favorite flag sets both the icon and mHasCollected, which
                // collecteData() later sends and flips.
                int favortiteIcon = mSpecialData.is_favorite() ? R.mipmap.collected : R.mipmap.uncollected;
                mCollecticon.setImageResource(favortiteIcon);
                mHasCollected = mSpecialData.is_favorite();
                //setHeadFootData
                mTitle.setText(mSpecialData.getName());
                mOutline.setText(mSpecialData.getDesc());
                // With no background URL the header image is hidden rather than left showing the
                // placeholder.
                if (!TextUtils.isEmpty(mSpecialData.getBackground())) {
                    Glide
                            .with(mContext)
                            .load(mSpecialData.getBackground())
                            .crossFade()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .transform(new GlideTransformation(mContext))
                            .into(headImg);
                } else {
                    headImg.setVisibility(View.GONE);
                }

                // set specialnews
                boolean sonSpecialFlag = false;
                // The tag row and list are shown only when the topic has both sub-topics and news
                // sections; if either is null or empty, the whole block is hidden.
                if (mSpecialData.getSon_specials() == null || mSpecialData.getSon_specials().size() == 0) {
                    sonSpecialFlag = true;
                }

                boolean newsFlag = false;
                if (mSpecialData.getSpecial_news() == null || mSpecialData.getSpecial_news().size() == 0) {
                    newsFlag = true;
                }

                if (sonSpecialFlag || newsFlag) {
                    mSonSpeicalLayout.setVisibility(View.GONE);
                } else {
                    // 二级专题标签
                    initTagView(mSpecialData.getSon_specials());

                    // 内容列表
                    headerList.clear();
                    itemList.clear();
                    // Running count of adapter rows used so far. For example, sections of 3 and 2
                    // posts give offsets 0 and 4, because each section takes one header row plus
                    // its posts.
                    int beforeCount = 0;
                    for (int i = 0; i < mSpecialData.getSpecial_news().size(); i++) {
                        Special.SonSpecial sonSpecial = mSpecialData.getSpecial_news().get(i);
                        // Sections with an empty title or no posts are skipped and get no index,
                        // so mBeforeNum keys stay in step with headerList positions.
                        if (!TextUtils.isEmpty(sonSpecial.getSon_special()) && !sonSpecial.getNews().isEmpty()) {
                            // keyed by the section's index in headerList
                            mBeforeNum.put(headerList.size(), beforeCount);
                            beforeCount = beforeCount + sonSpecial.getNews().size() + 1;

                            headerList.add(sonSpecial.getSon_special());
                            itemList.add((ArrayList<Post>) sonSpecial.getNews());
                        }
                    }
                    // A new adapter is built from the freshly filled lists each time instead of
                    // refreshing the old one.
                    mAdapter = new SectionedAdapter(mContext, headerList, itemList);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRe:
                finish();
                break;
            case R.id.shareRe:
                Share();
                break;
            case R.id.collectRe:
                collecteData();
                break;
        }
    }

    /**
     * Shows the empty-state view with the given message and a refresh button that reruns load().
     */
    final void NoDataView(String msg) {
        mNoneView.setVisibility(View.VISIBLE);
        mNoneView.setText(msg);
        mNoneView.setButtonVisible(View.VISIBLE);
        mNoneView.setOnButtonClickedListener("\u5237\u65b0", new NoneView.OnButtonClickedListener() {
            @Override
            public void onClick(View view) {
                load();
            }
        });
    }

    /**
     * Builds one outlined tag per sub-topic name in a flow layout and adds it to the header. Each
     * tag finds its section by matching its name against the list's section titles.
     */
    final void initTagView(final List<String> list) {
        FlowLayout flowLayout = new FlowLayout(this);

        int paddingVertical = ViewUtils.dpToPx(this, 6.0F);
        int paddingHorizontal = ViewUtils.dpToPx(this, 18.0F);

        flowLayout.setHorizontalSpacing(ViewUtils.dpToPx(this, 10.0F));
        flowLayout.setVerticalSpacing(ViewUtils.dpToPx(this, 10.0F));

        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bluestroke_halfcircle_shape);
            textView.setText(list.get(i));
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf returns the first matching title. A name that matches no section
                    // gives -1, no offset is found, and the tap does nothing.
                    int index = headerList.indexOf(list.get(position));
                    Integer beforenum = mBeforeNum.get(index);
                    if (beforenum != null) {
                        mListView.setSelection(beforenum + 1);
                    }
                }
            });
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#00a0e9"));
            textView.setPadding(paddingHorizontal, paddingVertical,
                    paddingHorizontal, paddingVertical);
            flowLayout.addView(textView);
        }
        mtagRe.addView(flowLayout);
    }

    private View getView(final String text) {
        View view = inflate.inflate(R.layout.text_view_special_rect, null);
        TextView textView = (TextView) view.findViewById(R.id.textveiw);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = headerList.indexOf(text);
                Integer beforenum = mBeforeNum.get(index);
                if (beforenum != null) {
                    mListView.setSelection(beforenum + 1);
                }
            }
        });
        return view;
    }

    /**
     * Glide transformation that scales the header image to the full screen width while keeping its
     * aspect ratio.
     */
    class GlideTransformation extends BitmapTransformation {

        private Context context;

        public GlideTransformation(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Works on a mutable ARGB_8888 copy, so the bitmap Glide passes in is never recycled
            // here.
            Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            int desiredHeight = 0;
            int desiredWidth = (int) ViewUtils.getScreenWidth(SpecialActivity.this);
            int currentHeight = bitmap.getHeight();
            int currentWidth = bitmap.getWidth();
            // Height follows from the width ratio. For example, a 750x400 image on a 1080px-wide
            // screen becomes 1080/750*400 = 576px tall.
            desiredHeight = (int) (desiredWidth / ((double) currentWidth) * ((double) currentHeight));

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false);
            // createScaledBitmap can return its input when the size is unchanged, so the copy is
            // recycled only when a new bitmap was made.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            return scaledBitmap;
        }

        /**
         * Glide uses this string as the cache key for transformed results.
         */
        @Override
        public String getId() {
            return "transformation glide";
        }
    }

    Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int desiredHeight = 0;
            int desiredWidth = (int) ViewUtils.getScreenWidth(SpecialActivity.this);
            int currentWidth = source.getWidth();
            int currentHeight = source.getHeight();
            desiredHeight = (int) (desiredWidth / ((double) currentWidth) * ((double) currentHeight));

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
            if (scaledBitmap != source) {
                source.recycle();
            }
            return scaledBitmap;
        }

        @Override
        public String key() {
            return "transformation desiredWidth";
        }
    };

    /**
     * Sends a favorite request for this topic with the device id. The request is given the current
     * collected state through setHasFavorite.
     */
    private void collecteData() {
        mFavoritePost = new MyFavoriteRequest.FavoritePost();
        mFavoritePost.setData_id(mSpecialId);
        mFavoritePost.setPhone_token(App.collectDeviceInfo(this).getDevice_uuid());
        mFavoritePost.setCategory("2");
        mMyFavoriteRequest = new MyFavoriteRequest(mFavoritePost);
        mMyFavoriteRequest.setHasFavorite(mHasCollected);
        getSpiceManager().execute(mMyFavoriteRequest, new RequestListener<MyFavoriteRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(SpecialActivity.this, spiceException.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(MyFavoriteRequest.Response result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        String text = mHasCollected ? "\u5df2\u53d6\u6d88" : "\u5df2\u6536\u85cf";
                        // The local flag and icon flip only after the server reports success, so a
                        // failed call leaves the shown state unchanged.
                        mHasCollected = !mHasCollected;
                        int favortiteIcon = mHasCollected ? R.mipmap.collected : R.mipmap.uncollected;
                        mCollecticon.setImageResource(favortiteIcon);
                        UiHelper.showCollectDialog(mContext, text, mHasCollected);
                    } else {
                        Toast.makeText(SpecialActivity.this, result.message.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * shareUrl is set only by a successful load, so before that, or when the topic has no share
     * URL, tapping share does nothing.
     */
    private void Share() {
        if (!TextUtils.isEmpty(shareUrl)) {
            CustomShareBoard mCustomShareBoard = new CustomShareBoard(this);
            mCustomShareBoard.setContent(shareUrl, shareImg, shareContent);
            mCustomShareBoard.show();
        }
    }


    /**
     * Passes activity results on to the share SDK so that share flows started from the share board
     * can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
