/*
 * Shows the detail screen for one item whose id comes in the intent extra "newId". onCreate runs
 * initView, which finds the views and sets up the WebView, list adapter and click handlers, and
 * then initData, which reads the id and calls load. load sends a NewDetailRequest through the
 * spice manager. On success it fills the title, outline, styled HTML body, source, channel, tags
 * and related articles. On failure or an empty response it shows NoneView with a refresh button
 * that calls load again. The favorite button calls collecteData, the share button calls Share, and
 * both rely on state (mHasCollected, shareUrl and the other share fields) that the last successful
 * load wrote.
 */
package com.daltatec.health.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.util.Logger;
import com.daltatec.health.util.ViewUtils;
import com.daltatec.health.core.New;
import com.daltatec.health.network.MyFavoriteRequest;
import com.daltatec.health.network.NewDetailRequest;
import com.daltatec.health.ui.custom.NoneView;
import com.daltatec.health.ui.share.CustomShareBoard;
import com.daltatec.health.ui.view.CustomProgressDialog;
import com.daltatec.health.ui.view.FlowLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.umeng.socialize.UMShareAPI;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCBuriedPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Per-screen state lives in fields shared between the request callbacks and the click handlers.
 * mNewId is fixed by initData. mHasCollected and the share fields are written in load's success
 * path and read later by collecteData and Share, so those actions reflect whatever the last
 * successful load returned.
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra key read by initData; when the intent carries no value under it the activity finishes
     * before any request is made.
     */
    public static final String INTENT_KEY_NEWID = "newId";
    public static final String TAG = "NewDetailActivity";
    Context mContext;
    private ListView mListView;
    ImageView mSourceImg;
    TextView tvSource;
    private ImageView mAdvertisementImg;
    private TextView mAdvertisementTitle;
    ImageView mCollecticon;
    /**
     * Mirrors the server's favorite flag. load sets it from the response. collecteData sends it so
     * the request knows the current state, and flips it only after the server reports success.
     */
    boolean mHasCollected = false;
    private JCVideoPlayer videoController;
    private LinearLayout audioLayout;
    private Button btnAudio;
    private LayoutInflater inflate;
    MediaPlayer mediaPlayer;
    private NewDetailRequest mNewDetailRequest;
    private String mNewId;
    private RelativeLayout mBackRe;
    private RelativeLayout mShareRe;
    private RelativeLayout mCollecRe;
    private ImageView mShareicon;

    ArticleAdapter mArticleAdapter;

    LinearLayout mArticlesLayout;

    TextView mTitle;
    private NoneView mNoneView;
    CustomProgressDialog mCustomProgressDialog;
    private MyFavoriteRequest mMyFavoriteRequest;

    /**
     * filename and path are parallel arrays: initView stores filename[i] as a key for path[i]. The
     * copy loop runs to filename.length, so path must be at least as long as filename.
     */
    private String[] filename = { "master.css" };
    private String[] path = { "css/master.css" };
    /**
     * Lookup table filled in initView and read by getWebResourceResponse, which matches a request
     * URL exactly against these keys.
     */
    private Map<String, String> filenames = new HashMap<String, String>();
    private MyFavoriteRequest.FavoritePost mFavoritePost;

    TextView mOutline;
    LinearLayout mOutlineRe;

    WebView mContentWebView;
    private WebSettings mWebSettings;
    TextView mchannelName;
    private LinearLayout mTagLayout;
    private LinearLayout mSourceLayout;
    private LinearLayout mtagRe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdetail);
        // mContext must be set before initView and initData, since the inflater, Glide calls and
        // dialogs use it.
        mContext = this;
        inflate = LayoutInflater.from(mContext);
        // initView has to run before initData, because load's callbacks write into views that are
        // only found in initView.
        initView();
        initData();
    }

    private void initView() {
        videoController = (JCVideoPlayer) findViewById(R.id.videocontroller);
        audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
        btnAudio = (Button) findViewById(R.id.play_button);
        mBackRe = (RelativeLayout) findViewById(R.id.backRe);
        mShareRe = (RelativeLayout) findViewById(R.id.shareRe);
        mCollecRe = (RelativeLayout) findViewById(R.id.collectRe);
        mShareicon = (ImageView) findViewById(R.id.shareicon);
        mCollecticon = (ImageView) findViewById(R.id.collecticon);
        mNoneView = (NoneView) findViewById(R.id.noneview);
        mTitle = (TextView) findViewById(R.id.tvtitle);
        mOutlineRe = (LinearLayout) findViewById(R.id.outlineRe);
        mOutline = (TextView) findViewById(R.id.outline);
        // 		嵌入css到webview
        for (int i = 0; i < filename.length; i++) {
            filenames.put(filename[i], path[i]);
        }
        mContentWebView = (WebView) findViewById(R.id.contentWebView);
        mWebSettings = mContentWebView.getSettings();
        // JavaScript is on and JsBridge is exposed under the name JsBridge.JS_TO_Android, so
        // script in the loaded article can call into JsBridge's Java methods.
        mWebSettings.setJavaScriptEnabled(true);
        mContentWebView.addJavascriptInterface(new JsBridge(this, mContentWebView), JsBridge.JS_TO_Android);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLightTouchEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mContentWebView.setHapticFeedbackEnabled(false);
        // From KitKat on, images load right away. Below KitKat, image loading starts off and
        // onPageFinished turns it on once the page has been laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContentWebView.getSettings().setLoadsImagesAutomatically(true);        //支持自动加载图片
        } else {
            mContentWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        mContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The check makes the switch happen only once; on KitKat and above the setting is
                // already true and nothing changes.
                if (!mContentWebView.getSettings().getLoadsImagesAutomatically()) {
                    mContentWebView.getSettings().setLoadsImagesAutomatically(true);    //支持自动加载图片
                }
                super.onPageFinished(view, url);
            }
        });
        mSourceLayout = (LinearLayout) findViewById(R.id.sourceLayout);
        tvSource = (TextView) findViewById(R.id.tvsource);
        mSourceImg = (ImageView) findViewById(R.id.sourceImg);
        mTagLayout = (LinearLayout) findViewById(R.id.tagLayout);
        mchannelName = (TextView) findViewById(R.id.channelName);
        mtagRe = (LinearLayout) findViewById(R.id.tagRe);
        mAdvertisementImg = (ImageView) findViewById(R.id.advertisementImg);
        mAdvertisementTitle = (TextView) findViewById(R.id.advertisementTitle);

        mArticlesLayout = (LinearLayout) findViewById(R.id.articlesLayout);
        mListView = (ListView) findViewById(R.id.listView);
        // Keeps the related-articles list from taking focus.
        mListView.setFocusable(false);

        mArticleAdapter = new ArticleAdapter(this, R.layout.item_detail_article);
        mListView.setAdapter(mArticleAdapter);

        // Opens another instance of this activity for the tapped related article. The Article is
        // taken from the title view's tag, which ArticleAdapter.getView sets; rows without a title
        // view are ignored.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView title = (TextView) view.findViewById(R.id.title);
                if (title != null) {
                    New.Article article = (New.Article) title.getTag();
                    startActivity(IntentFactory.createNewDetailIntent(NewDetailActivity.this, article.getId()));
                }
            }
        });

        mBackRe.setOnClickListener(this);
        mShareRe.setOnClickListener(this);
        mCollecRe.setOnClickListener(this);
        // Installs the logging listener jcBuriedPoint through JCVideoPlayer's static setter.
        JCVideoPlayer.setJcBuriedPoint(jcBuriedPoint);
    }

    /**
     * Points the video player at a fixed source and title, and loads a fixed cover image into its
     * thumbnail with Glide.
     */
    private void initVideoData() {
        videoController.setUp("http://video.example/sample.mp4",
                "帅爆啦我");
        Glide.with(mContext)
                .load("http://video.example/cover.jpg")
                .into(videoController.ivThumb);
    }

    /**
     * Needs a prepared mediaPlayer, since getDuration sets the seek bar range. A Timer then copies
     * the current position into the bar every 1000 ms, starting at once.
     */
    private void initAudioData() {
        SeekBar seekbar = (SeekBar) findViewById(R.id.scrubber_seekBar);

        seekbar.setMax(mediaPlayer.getDuration());    //歌曲总进度
        //更新进度条
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                seekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }, 0, 1000);
        //进度条滑动事件
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress updates from the timer also call onProgressChanged with fromUser false;
                // without this check every tick would seek the player to the position it already
                // has.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Toggles playback. The button shows the action now available: the pause icon while playing,
     * the play icon while paused.
     */
    @SuppressLint("NewApi")
    public void play(View v) {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            btnAudio.setBackground(getResources().getDrawable(R.mipmap.iconpause));
        } else {
            mediaPlayer.pause();
            btnAudio.setBackground(getResources().getDrawable(R.mipmap.iconplay));
        }

    }

    /**
     * Builds one FlowLayout of clickable tag labels and appends it to mtagRe. Each label opens the
     * label detail screen for its own text, and finalI captures each iteration's index for its
     * click handler. Each call adds a new FlowLayout next to any existing one in mtagRe.
     */
    final void initTagView(final List<String> list) {

        int[] drawableId =
                { R.drawable.tag_blueshape_backgroup, R.drawable.tag_greenshape_backgroup, R.drawable.tag_purpleshape_backgroup };

        final FlowLayout layout = new FlowLayout(this);
        // Labels get 4dp vertical and 8dp horizontal padding, with 10dp between labels in both
        // directions.
        int paddingVertical = ViewUtils.dpToPx(this, 4f);
        int paddingHorizontal = ViewUtils.dpToPx(this, 8f);
        layout.setHorizontalSpacing(ViewUtils.dpToPx(this, 10f));
        layout.setVerticalSpacing(ViewUtils.dpToPx(this, 10f));
        int i = 0;
        int j = 0;
        // i walks the tags, and j cycles through the three backgrounds. For five tags, j takes the
        // values 0,1,2,0,1, giving blue, green, purple, blue, green.
        while (i < list.size()) {
            final int finalI = i;
            TextView tag = new TextView(this);
            // Resets j before it is used as an index, so drawableId is only ever read at 0, 1 or
            // 2.
            if (j > 2) {
                j = 0;
            }
            tag.setBackgroundResource(drawableId[j]);
            tag.setText(list.get(i));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentFactory.creatLableDetailIntent(NewDetailActivity.this, list.get(finalI)));
                }
            });
            tag.setGravity(Gravity.CENTER);
            tag.setTextColor(Color.WHITE);
            tag.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            layout.addView(tag);
            i++;
            j++;

        }
        mtagRe.addView(layout);

    }

    /**
     * Inflates a single tag label. Positions 0 to 2 pick the blue, green or purple background; any
     * other position keeps the layout's own background. A tap opens the label detail screen for
     * the text.
     */
    @SuppressLint("NewApi")
    private View getView(final String text, int position) {
        View view = inflate.inflate(R.layout.text_view_detial_rect, null);
        TextView tv = (TextView) view.findViewById(R.id.textveiw);
        tv.setText(text);
        switch (position) {
            case 0:
                tv.setBackground(getResources().getDrawable(R.drawable.tag_blueshape_backgroup));
                break;
            case 1:
                tv.setBackground(getResources().getDrawable(R.drawable.tag_greenshape_backgroup));
                break;
            case 2:
                tv.setBackground(getResources().getDrawable(R.drawable.tag_purpleshape_backgroup));
                break;
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.creatLableDetailIntent(NewDetailActivity.this, text));
            }
        });
        return view;
    }


    /**
     * Routes the three header buttons: back finishes the activity, share opens the share board,
     * and collect sends the favorite toggle.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Without an id there is nothing to request, so the screen closes; otherwise load starts the
     * first fetch.
     */
    private void initData() {
        mNewId = getIntent().getStringExtra(INTENT_KEY_NEWID);
        if (mNewId == null) {
            finish();
            return;
        }
        load();
    }

    /**
     * Can run more than once (NoDataView's refresh button calls it again). Each call creates and
     * shows a new progress dialog and sends a fresh request keyed by the device uuid and mNewId.
     */
    final void load() {
        mCustomProgressDialog = CustomProgressDialog.createDialog(this);
        mCustomProgressDialog.show();
        mNewDetailRequest = new NewDetailRequest(App.collectDeviceInfo(this).getDevice_uuid(), mNewId);
        getSpiceManager().execute(mNewDetailRequest, new RequestListener<NewDetailRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException e) {
                // Both callbacks close the progress dialog first, and only if it exists and is
                // still showing.
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
                    mCustomProgressDialog.dismiss();
                NoDataView("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(NewDetailRequest.Response response) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
                    mCustomProgressDialog.dismiss();
                if (response != null) {
                    final New data = response.getData();
                    if (data != null) {
                        // Hides NoneView in case an earlier failed attempt made it visible.
                        mNoneView.setVisibility(View.GONE);
                        // Saves the share title, image and URL; Share does nothing until shareUrl
                        // is non-empty.
                        shareContent = data.getTitle();
                        shareImg = data.getShare_image();
                        shareUrl = data.getShare_url();
                        // The icon and mHasCollected both come from is_favorite, so the button
                        // starts out matching the server state.
                        int fav = data.is_favorite() ? R.mipmap.collected : R.mipmap.uncollected;
                        mCollecticon.setImageResource(fav);
                        mHasCollected = data.is_favorite();
                        mTitle.setText(data.getTitle());
                        // An empty or null outline hides the whole outline row instead of showing
                        // an empty text.
                        if (!TextUtils.isEmpty(data.getOutline())) {
                            mOutline.setText(data.getOutline());
                        } else {
                            mOutlineRe.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getContent())) {
                            // The page is a viewport meta tag that fixes scale at 1.0 and disables
                            // user scaling, then an inline stylesheet, then the server content
                            // inside an article element. The article-scoped rules, such as
                            // full-width images and paragraph spacing, only apply because of that
                            // wrapper.
                            String htmlStart =
                                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n";
                            htmlStart += "<style>" +
                                    "@charset \"utf-8\";\n" +
                                    "/* CSS Document */\n" +
                                    "body, div, p, ul, li,  input, button, textarea,h1,h2,h3,h4 {margin:0; padding:0;  font-family:Microsoft YaHei,Helvetica,STHeiti,Droid Sans Fallback; text-align:left; line-height:24px; font-size: 16px;color: #262626;}\n" +
                                    ".clear{clear:both;}\n" +
                                    "body{padding-bottom: 55px;} \n" +
                                    "\n" +
                                    "body{ max-width:1024px; min-width:320px;  margin: auto; }\n" +
                                    "a{ color:#404040; text-decoration: none;}\n" +
                                    "a:hover{ color:#d44649; text-decoration: none;}\n" +
                                    "\n" +
                                    "\n" +
                                    "header .left{ width: 60px;height: 44px; display: block; float: left;}\n" +
                                    "header .left span{ width: 10px; height: 22px; display: block; background: url(\"../images/custom.png\") -94px 0; background-size: 116px 24px; margin: 11px 0 11px 15px; float: left; }\n" +
                                    "header .right{float: right; width: 44px; height: 44px; display: block;}\n" +
                                    "header .right span{ width: 24px; height: 24px; display: block; float: right; margin:10px; }\n" +
                                    "header .right .span1,header .right .span2{display: block; background: url(\"../images/custom.png\") -35px 0; background-size: 116px 24px;}\n" +
                                    "header .right .span2{ background: url(\"../images/custom.png\") -64px 0; background-size: 116px 24px;}\n" +
                                    "article{padding: 0 15px;}\n" +
                                    "\n" +
                                    "h1{font-size:24px;padding: 20px 15px; line-height: 36px; font-weight: normal; color: #3a3a3a; }\n" +
                                    "section{background: #f9f8f2; border-bottom: 1px solid #e0e0e0; border-top: 1px solid #e0e0e0; padding: 20px 15px; font-size: 14px; color: #9b9b9b;}\n" +
                                    "section span{ width: 24px; height: 15px; display: block; background: url(\"../images/custom.png\") 0 0; background-size: 122px 43px; margin-bottom: 15px;}\n" +
                                    "article h2{font-size: 20px; padding: 20px 0; line-height: 30px; color: #262626;}\n" +
                                    "article p{ color: #4a4a4a; padding-bottom: 20px;  line-height: 28px;}\n" +
                                    "article p a{color: #118ce3; text-decoration: underline;}\n" +
                                    "article img{ width: 100%; height: auto;}\n" +
                                    "article h3{ font-size: 18px; padding-bottom:20px; }\n" +
                                    "article ul{padding: 0 0 10px 30px; border-bottom: 1px solid #e0e0e0;}\n" +
                                    "article ul li{padding:0 0 15px 0; line-height: 28px; }\n" +
                                    "article .box{border-bottom: 1px solid #e0e0e0; padding: 20px 0;}\n" +
                                    "article .box img{width: 40%; height: auto;}\n" +
                                    "article .box p{color: #a9a9a9; padding-bottom: 10px;}\n" +
                                    "article .box .left,article .box .right{width: 30%; display: inline-block; float: left; }\n" +
                                    "article .box .left em{font-size:22px; color: #4a4a4a; font-style: normal;}\n" +
                                    "article .box .right{width: 70%; }\n" +
                                    "article .box .right a{line-height: 30px; border-radius: 16px; white-space: nowrap; margin: 0 10px 10px 0;padding: 0 15px; display: block; float: left; color: #fff; font-size: 14px;  }\n" +
                                    "article .box .right .a1{ background: #53bbb3;}\n" +
                                    "article .box .right .a2{ background: #7dc855;}\n" +
                                    "article .box .right .a3{ background: #838cc7;}\n" +
                                    "article .box2{border-bottom: none;}\n" +
                                    "/*精选*/\n" +
                                    ".list .title{ border-bottom: 1px solid #e0e0e0; padding: 0 15px;line-height:40px;}\n" +
                                    ".list .title h2{ color: #4a4a4a; font-size: 20px; font-weight: normal; border-bottom: 3px solid #d44649; display: inline-block; float: left;line-height: 38px}\n" +
                                    ".list ul {padding: 0;}\n" +
                                    ".list ul li{list-style: none; border-bottom: 1px solid #e0e0e0; position: relative; height: 120px;}\n" +
                                    ".list ul li a{padding: 15px 120px 15px 15px; display: block; height: 90px; overflow: hidden;}\n" +
                                    ".list ul li a span{ width:90px;   height: 0;  overflow: hidden;  margin: 0;  padding-bottom: 90px; position: absolute; right: 15px; top: 15px;}\n" +
                                    ".list ul li a span img{ width:100%; height:auto; min-height: 90px;}\n" +
                                    ".list ul li a span em{ width: 42px; height: 42px; display: block; position: absolute; right: 24px; top: 24px;}\n" +
                                    ".list ul li a span .em1{background: url(\"../images/custom.png\") -35px 0; background-size: 122px 43px;}\n" +
                                    ".list ul li a span .em2{background: url(\"../images/custom.png\") -80px 0; background-size: 122px 43px;}\n" +
                                    ".list ul li a h2{ color: #b1b1b1; font-weight: normal;}\n" +
                                    ".list ul li a h2,.list ul li a p{font-size: 18px; line-height: 28px;}\n" +
                                    ".img a{padding: 20px 0 20px 15px;display: block;border-bottom: 1px solid #e0e0e0;}\n" +
                                    ".img h2{font-size: 18px;padding:0 15px 15px 0; font-weight: normal;}\n" +
                                    ".img ul li{list-style: none; width: 31%; height: 70px; display: block; float: left; overflow: hidden; padding-right:1.4%;}\n" +
                                    ".img ul li img{width: 100%; height: auto; min-height: 70px;}\n" +
                                    "footer a{ height: 44px; background: #d44649; position: fixed; bottom: 0; width: 100%; line-height: 44px; color: #fff;}\n" +
                                    "footer a:hover{color: #fff;}\n" +
                                    "footer span{width: 220px; display: block; position: absolute; left: 50%; margin-left: -110px;}\n" +
                                    "footer span em{ width: 33px; height: 28px; display: block; background: url(\"../images/custom.png\") 0 -15px; background-size: 122px 43px; float: left; margin: 8px 10px 0 0;}\n" +
                                    "\n" +
                                    "\n" +
                                    "" +
                                    "</style>";
                            final String contentTmp = htmlStart + "<body><article>" + data.getContent() + "</article>";
                            // With a null base URL the page is loaded from the string itself as
                            // text/html in UTF-8, so the content needs no URL-encoding.
                            mContentWebView.loadDataWithBaseURL(null, contentTmp, "text/html", "utf-8", null);
                        }
                        // If the item has a source logo, Glide loads it and shows
                        // R.drawable.placeholder on error. Otherwise the logo is hidden and the
                        // source name is shown as text instead.
                        if (!TextUtils.isEmpty(data.getSource_logo())) {
                            Glide.with(mContext)
                                    .load(data.getSource_logo())
                                    .error(R.drawable.placeholder)
                                    .listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model,
                                                                   com.bumptech.glide.request.target.Target<GlideDrawable> target,
                                                                   boolean isFirstResource) {
                                            // Returning false in both listener callbacks lets
                                            // Glide go on with its default handling: setting the
                                            // image, or setting the error drawable.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                                       com.bumptech.glide.request.target.Target<GlideDrawable> target,
                                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(mSourceImg);
                        } else {
                            tvSource.setVisibility(View.VISIBLE);
                            mSourceImg.setVisibility(View.GONE);
                            tvSource.setText(data.getSource());
                        }
                        mchannelName.setText(data.getChannel_name());
                        // Tags that are null or empty are skipped, so mtagRe gets no layout.
                        boolean tagNone = data.getTags() == null || data.getTags().size() == 0;
                        if (!tagNone) {
                            initTagView(data.getTags());
                        }

                        // With no related articles the section is hidden. With some, the adapter
                        // is cleared first so a repeated load does not duplicate rows.
                        boolean articleNone = data.getArticles() == null || data.getArticles().size() == 0;
                        if (articleNone) {
                            mArticlesLayout.setVisibility(View.GONE);
                        }
                        mArticleAdapter.clear();

                        if (!articleNone) {
                            for (final New.Article article : data.getArticles()) {
                                mArticleAdapter.add(article);
                            }
                        }
                    } else {
                        NoDataView("抱歉, 没有数据!");
                    }
                } else {
                    NoDataView("抱歉, 没有数据!");
                }
            }

        });
    }

    /**
     * Sends a favorite toggle for this item with category "1", the device uuid as token, and the
     * current mHasCollected so the request can tell whether to add or remove. A failure shows the
     * exception message in a toast. A response that is not successful shows its message. A null
     * response does nothing.
     */
    private void collecteData() {
        mFavoritePost = new MyFavoriteRequest.FavoritePost();
        mFavoritePost.setData_id(mNewId);
        mFavoritePost.setPhone_token(App.collectDeviceInfo(this).getDevice_uuid());
        mFavoritePost.setCategory("1");
        mMyFavoriteRequest = new MyFavoriteRequest(mFavoritePost);
        mMyFavoriteRequest.setHasFavorite(mHasCollected);
        getSpiceManager().execute(mMyFavoriteRequest, new RequestListener<MyFavoriteRequest.Response>() {


            @Override
            public void onRequestFailure(SpiceException e) {
                Toast.makeText(NewDetailActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(MyFavoriteRequest.Response response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        // The message is picked from the state before the flip: if the item was
                        // collected, the cancel message is shown, then mHasCollected becomes
                        // false.
                        String message = mHasCollected ? "已取消" : "已收藏";
                        mHasCollected = !mHasCollected;
                        // After the flip the icon and popup show the new state, e.g. false → true
                        // shows R.mipmap.collected.
                        int fav = mHasCollected ? R.mipmap.collected : R.mipmap.uncollected;
                        mCollecticon.setImageResource(fav);
                        showCollectView(message, mHasCollected);
                    } else {
                        Toast.makeText(NewDetailActivity.this, response.message.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Short popup confirming a favorite change. flag picks the icon for the new state. The dialog
     * spans the full width, dims what is behind it to 0.2, and closes itself after 1000 ms.
     */
    final void showCollectView(String message, boolean flag) {
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        View dialogView;
        ImageView img;
        TextView tvToast;
        int id = flag ? R.mipmap.collected : R.mipmap.uncollected;
        dialogView = getLayoutInflater().inflate(R.layout.custom_collected, null);
        img = (ImageView) dialogView.findViewById(R.id.tvImageToast);
        img.setImageResource(id);
        tvToast = (TextView) dialogView.findViewById(R.id.tvTitleToast);
        tvToast.setText(message);
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // dimAmount 0.2 only takes effect because FLAG_DIM_BEHIND is added below.
        WindowManager.LayoutParams WM = dialog.getWindow().getAttributes();
        WM.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(WM);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        // The Handler uses the looper of the thread that calls this method. The runnable closes
        // this dialog instance 1000 ms after show.
        final Handler mHandler = new Handler();
        final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Shows NoneView with the given message and a refresh button. Pressing it calls load, which
     * starts the whole request over with a new progress dialog.
     */
    final void NoDataView(String message) {
        mNoneView.setVisibility(View.VISIBLE);
        mNoneView.setText(message);
        mNoneView.setButtonVisible(View.VISIBLE);
        mNoneView.setOnButtonClickedListener("刷新", new NoneView.OnButtonClickedListener() {
            @Override
            public void onClick(View button) {
                load();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down in order: stop loading, detach the client, remove it from its
        // parent, then destroy it. The field is then set to null so later code sees no WebView.
        if (mContentWebView != null) {
            mContentWebView.stopLoading();
            mContentWebView.setWebViewClient(null);
            ViewGroup parent = (ViewGroup) mContentWebView.getParent();
            if (parent != null) {
                parent.removeView(mContentWebView);
            }
            mContentWebView.removeAllViews();
            mContentWebView.destroy();
            mContentWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Backs the related-articles list. Each row shows an Article's title, and the Article is
     * stored as the title view's tag, which the list's item click listener reads back.
     */
    static class ArticleAdapter extends ArrayAdapter<New.Article> {
        private int resource;
        private Context context;

        public ArticleAdapter(Context context, int resource) {
            super(context, resource);
            this.resource = resource;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // ViewHolder stored in their tag, which avoids a findViewById on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(resource, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            New.Article item = getItem(position);
            if (item != null) {
                holder.title.setText(item.getTitle());
                // The item click handler in initView depends on this tag to find the article id.
                holder.title.setTag(item);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView title;
        }

    }

    /**
     * Null until load succeeds, after which they hold the item's title, share image and share URL.
     */
    String shareContent, shareImg, shareUrl;

    /**
     * Opens the share board with URL, image and title only when shareUrl is non-empty; otherwise a
     * tap does nothing.
     */
    private void Share() {
        if (!TextUtils.isEmpty(shareUrl)) {
            CustomShareBoard shareBoard = new CustomShareBoard(this);
            shareBoard.setContent(shareUrl, shareImg, shareContent);
            shareBoard.show();
        }
    }


    /**
     * Clickable text span drawn without an underline in #00a0e9. A tap shows a toast; mUrl is
     * stored but not read by the shown code.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context context;

        MyURLSpan(Context context, String url) {
            mUrl = url;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);    // 去掉下划线
            ds.setColor(Color.parseColor("#00a0e9"));
        }

        @Override
        public void onClick(View widget) {
            Toast.makeText(NewDetailActivity.this, "onClick", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI, so share flows started from CustomShareBoard
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Logger.debug("result", "onActivityResult");

    }

    /**
     * Applies a fuller WebView configuration: JavaScript, wide viewport with overview mode, DOM
     * storage, no saved form data and narrow-column layout. It also hides the zoom buttons above
     * Honeycomb, turns on content debugging from KitKat, and picks a hardware layer from KitKat
     * and a software layer below.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript   启用Javascript
        settings.setJavaScriptEnabled(true);
        //让webview支持viewport的属性
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);                 //支持缩放
        settings.setDomStorageEnabled(true);                   //开启 DOM storage API 功能
        settings.setSaveFormData(false);
        //自适应屏幕合理的显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);  // don't display the +/- zoom controls
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);                   //开启调试模式
        }

        // Hardware layer on API 19+, software layer below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Returns an asset-backed response when the URL is a key in filenames. The content type comes
     * from the asset path's first segment: "css/master.css" splits into "css" and "master.css",
     * giving text/css; any other first segment gives image/png. When the key is missing or the
     * asset fails to open, the response passed in is returned unchanged.
     */
    private WebResourceResponse getWebResourceResponse(WebResourceResponse response, String url) {
        String filepath = filenames.get(url);
        if (filepath != null) {
            String contentType = "image/png";
            String[] split = filepath.split("\\/");
            if ("css".equals(split[0])) {
                contentType = "text/css";
            }
            try {
                response = new WebResourceResponse(contentType, "UTF-8", getApplicationContext().getAssets().open(filepath));

            } catch (IOException e) {
            }
        }
        return response;
    }

    /**
     * Logs each video player event with its title and URL under the tag "Buried_Point"; initView
     * installs it through JCVideoPlayer.setJcBuriedPoint.
     */
    JCBuriedPoint jcBuriedPoint = new JCBuriedPoint() {
        @Override
        public void POINT_START_ICON(String title, String url) {
            Log.i("Buried_Point", "POINT_START_ICON title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_START_THUMB(String title, String url) {
            Log.i("Buried_Point", "POINT_START_THUMB title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_STOP(String title, String url) {
            Log.i("Buried_Point", "POINT_STOP title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_STOP_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_STOP_FULLSCREEN title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_RESUME(String title, String url) {
            Log.i("Buried_Point", "POINT_RESUME title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_RESUME_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_RESUME_FULLSCREEN title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_CLICK_BLANK(String title, String url) {
            Log.i("Buried_Point", "POINT_CLICK_BLANK title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_CLICK_BLANK_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_CLICK_BLANK_FULLSCREEN title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_CLICK_SEEKBAR(String title, String url) {
            Log.i("Buried_Point", "POINT_CLICK_SEEKBAR title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_CLICK_SEEKBAR_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_CLICK_SEEKBAR_FULLSCREEN title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_AUTO_COMPLETE(String title, String url) {
            Log.i("Buried_Point", "POINT_AUTO_COMPLETE title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_AUTO_COMPLETE_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_AUTO_COMPLETE_FULLSCREEN title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_ENTER_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_ENTER_FULLSCREEN title is : " + title + " url is : " + url);
        }

        @Override
        public void POINT_QUIT_FULLSCREEN(String title, String url) {
            Log.i("Buried_Point", "POINT_QUIT_FULLSCREEN title is : " + title + " url is : " + url);
        }
    };


}
