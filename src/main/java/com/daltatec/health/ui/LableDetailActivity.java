/*
 * Shows one label's page: the title comes from the intent, a MyFragment in allLayout gets the
 * label id, and a button subscribes or unsubscribes. MyFragment reports back through
 * TagDataListener. noneData hides the button and shows an empty view. tagSubscribe shows the
 * button in its current state and sets hasLoaded, which turns on clicks. doSubscribe sends a
 * TagSubscribeRequest on BaseActivity's spice manager; on success it flips mHasSubscribe, restyles
 * the button and posts a ToggleState on EventBus.
 */
package com.daltatec.health.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.model.ToggleState;
import com.daltatec.health.util.Logger;
import com.daltatec.health.network.TagSubscribeRequest;
import com.daltatec.health.ui.custom.NoneView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LableDetailActivity extends BaseActivity implements MyFragment.TagDataListener {

    public static final String LABLE = "lable";
    public static final String INTENT_KEY_LABLEID = "lableId";
    public static final String INTENT_KEY_LABLENAME = "lablename";

    private TextView mTvSubscrib;
    private TextView mTvTitle;
    private RelativeLayout mBackRe;
    private LinearLayout subscribeRe;
    private NoneView mNoneView;

    String mLableId = null;
    /**
     * Stays false until the fragment reports the subscription state, so a click before then cannot
     * send a request based on the default mHasSubscribe.
     */
    boolean hasLoaded = false;
    boolean mHasSubscribe = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labledetail);
        mBackRe = (RelativeLayout) findViewById(R.id.backRe);
        mTvTitle = (TextView) findViewById(R.id.title);
        subscribeRe = (LinearLayout) findViewById(R.id.subscribeRe);
        mTvSubscrib = (TextView) findViewById(R.id.subscribename);
        mNoneView = (NoneView) findViewById(R.id.noneview);

        Intent intent = getIntent();
        mLableId = intent.getStringExtra(INTENT_KEY_LABLEID);
        if (mLableId == null) {
            // finish() only schedules closing, so the rest of onCreate still runs with a null id.
            finish();
        }
        mTvTitle.setText(intent.getStringExtra(INTENT_KEY_LABLENAME));
        // Reuses the fragment restored under the LABLE tag after recreation instead of adding a
        // second one.
        Fragment lablefragment = getSupportFragmentManager().findFragmentByTag(LABLE);
        if (lablefragment == null) {
            lablefragment = new MyFragment();
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_LABLEID, mLableId);
            lablefragment.setArguments(bundle);
        }
        if (!lablefragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.allLayout, lablefragment, LABLE)
                    .commitAllowingStateLoss();
        }

        mBackRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        subscribeRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLoaded) {
                    // isloadTag false asks doSubscribe to restyle the button once the request
                    // succeeds.
                    doSubscribe(LableDetailActivity.this, mLableId, mHasSubscribe, false);
                }
            }
        });
    }

    @Override
    public void noneData() {
        subscribeRe.setVisibility(View.GONE);
        mNoneView.setVisibility(View.VISIBLE);
    }

    @Override
    public void tagSubscribe(boolean hasSubscribe) {
        subscribeRe.setVisibility(View.VISIBLE);
        mNoneView.setVisibility(View.GONE);
        hasLoaded = true;
        mHasSubscribe = hasSubscribe;
        RefreshSubscribeView(hasSubscribe);
    }

    /**
     * setBackground needs API 16, and the lint check for it is suppressed here.
     */
    @SuppressLint("NewApi")
    final void RefreshSubscribeView(boolean hasSub) {
        // Not subscribed shows the blue "订阅" style in white. Subscribed shows "取消订阅" in white at
        // alpha 102 of 255, about 40 percent.
        if (!hasSub) {
            //订阅样式
            subscribeRe.setBackground(getResources().getDrawable(R.drawable.bluestroke_shape));
            mTvSubscrib.setText("订阅");
            mTvSubscrib.setTextColor(getResources().getColor(R.color.white));
        } else {
            subscribeRe.setBackground(getResources().getDrawable(R.drawable.subscribe_shape_background));
            mTvSubscrib.setText("取消订阅");
            mTvSubscrib.setTextColor(Color.argb(102, 255, 255, 255));
        }
    }

    final void doSubscribe(final Context context, String tag, final boolean hasSubscribed, final boolean isloadTag) {
        final TagSubscribeRequest.SubscribePost subscribePost = new TagSubscribeRequest.SubscribePost();
        subscribePost.setTag(tag);
        // The device uuid from App.collectDeviceInfo identifies the subscriber to the server.
        subscribePost.setPhone_token(App.collectDeviceInfo(context).getDevice_uuid());
        TagSubscribeRequest request = new TagSubscribeRequest(subscribePost);
        // The request gets the state as it was before the click; the success toast treats true as
        // a cancellation.
        request.setHasSubscribe(hasSubscribed);
        getSpiceManager().execute(request, new RequestListener<TagSubscribeRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(context, spiceException.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(TagSubscribeRequest.Response result) {
                Logger.info("label"," detail sucee");
                // A null response ends the call with no toast and no change of state.
                if (result != null) {
                    if (result.isSuccess()) {

                        Toast.makeText(LableDetailActivity.this, hasSubscribed ? "取消成功" : "订阅成功", Toast.LENGTH_SHORT).show();
                        // The new state is the inverse of the one sent: a true sent means the
                        // label is now unsubscribed.
                        mHasSubscribe = !hasSubscribed;
                        if (!isloadTag) {
                            RefreshSubscribeView(mHasSubscribe);
                        }
                        ToggleState state=new ToggleState();
                        state.setEnabled(true);
                        // Subscribers to ToggleState on the default EventBus learn that a
                        // subscription changed.
                        EventBus.getDefault().post(state);
                    } else {
                        Toast.makeText(context, result.message.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
