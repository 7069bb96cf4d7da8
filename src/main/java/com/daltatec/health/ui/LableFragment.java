/*
 * Fetches one tag list for this device and fills two lists from it: the response's "my" tags,
 * forced to subscribed, and its "all" tags. Both lists use SubscribeAdapter, whose subscribe and
 * unsubscribe buttons post a TagSubscribeEvent to the EventBus; this fragment receives it, runs
 * doSubscribe, and on success calls load() again so each tag lands in the right list. The field
 * request is built in onViewCreated, so load() and loadNextPage() only work after that point. Bus
 * registration lasts from onCreate to onDestroy, and an enabled ToggleState event also triggers a
 * reload.
 */
package com.daltatec.health.ui;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.model.TagSubscribeEvent;
import com.daltatec.health.model.ToggleState;
import com.daltatec.health.core.Tag;
import com.daltatec.health.network.TagListRequest;
import com.daltatec.health.network.TagSubscribeRequest;
import com.daltatec.health.ui.custom.MeasuredListView;
import com.daltatec.health.ui.custom.NoneView;
import com.daltatec.health.ui.view.CustomProgressDialog;

/**
 * Shows two tag lists, the user's subscribed tags and the full list. Subscribe and unsubscribe
 * taps on either list come back through onEvent(TagSubscribeEvent) and end in a full reload.
 */
public class LableFragment extends BaseFragment {

    /**
     * Holds the subscribed list. It is shown only while the response has at least one "my" tag,
     * and NoDataView hides it.
     */
    LinearLayout SubscribedLayout;
    /**
     * Shown once, before the first load. Each load callback dismisses it only if it is still
     * showing, so later reloads leave it alone.
     */
    CustomProgressDialog mCustomProgressDialog;
    private LinearLayout hotLableLayout;
    private MeasuredListView subscribedListview, hotLableListview;
    private NoneView mNoneView;
    SubscribeAdapter subscribeAdapter;
    SubscribeAdapter hotLableAdapter;
    /**
     * One paging request reused by both load paths: load() calls reset() on it and loadNextPage()
     * calls nextPage() on it. doSubscribe uses its own local request and never touches this one.
     */
    private TagListRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. This is how rows of either adapter reach
        // doSubscribe, because the adapters hold no reference back to the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the XML root are not applied when it is
        // inflated.
        return inflater.inflate(R.layout.fragment_lable, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SubscribedLayout = (LinearLayout) view.findViewById(R.id.SubscribedLayout);
        hotLableLayout = (LinearLayout) view.findViewById(R.id.hotlableLayout);
        subscribedListview = (MeasuredListView) view.findViewById(R.id.listView);
        hotLableListview = (MeasuredListView) view.findViewById(R.id.hotlistView);
        subscribedListview.setFocusable(false);
        hotLableListview.setFocusable(false);
        mNoneView = (NoneView) view.findViewById(R.id.noneview);
        // Both lists share one row layout. Each Tag's is_subscribe flag decides which action
        // button a row shows.
        subscribeAdapter = new SubscribeAdapter(getActivity(), R.layout.item_lable_fragment);
        subscribedListview.setAdapter(subscribeAdapter);
        hotLableAdapter = new SubscribeAdapter(getActivity(), R.layout.item_lable_fragment);
        hotLableListview.setAdapter(hotLableAdapter);

        subscribedListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Tag was stored on the title view in getView, so the click reads it from the
                // row instead of looking it up by position.
                TextView  title = (TextView) view.findViewById(R.id.title);
                if(title!=null){
                    Tag tag = (Tag) title.getTag();
                    startActivity(IntentFactory.creatLableDetailIntent(getActivityContext(),tag.getTag()));
                }
            }
        });
        hotLableListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView  title = (TextView) view.findViewById(R.id.title);
                if(title!=null){
                    Tag tag = (Tag) title.getTag();
                    startActivity(IntentFactory.creatLableDetailIntent(getActivityContext(),tag.getTag()));
                }
            }
        });


        // The tag list is requested for this device's uuid. The dialog is shown before load() and
        // dismissed by whichever callback runs.
        request = new TagListRequest(App.collectDeviceInfo(getContext()).getDevice_uuid());
        mCustomProgressDialog = CustomProgressDialog.createDialog(getActivity());
        mCustomProgressDialog.show();
        load();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Starts again from the first page and, on success, replaces the contents of both adapters.
     * Other code calls this after a subscribe change or an enabled ToggleState.
     */
    final void load() {
        request.reset();
        getSpiceManager().execute(request, new com.octo.android.robospice.request.listener.RequestListener<TagListRequest.Response>() {
            @Override
            public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                NoDataView("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(TagListRequest.Response response) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                // When data is null the adapters are not cleared, so old rows stay in them;
                // NoDataView only hides their layouts.
                if (response.getData() == null) {
                    NoDataView("抱歉, 没有数据!");
                } else {
                    // An empty "all" list shows the message but does not stop the rest of the
                    // method. For example, with 0 "all" tags and 2 "my" tags, NoDataView runs
                    // first, then the SubscribedLayout is made visible again below and the 2 tags
                    // appear alongside the message.
                    if (response.getData() == null || response.getData().getAll() == null || response.getData().getAll().size() == 0) {
                        NoDataView("抱歉, 没有数据!");
                    } else {
                        hotLableLayout.setVisibility(View.VISIBLE);
                        mNoneView.setVisibility(View.GONE);
                    }
                    // Clearing first means each reload replaces the rows rather than appending to
                    // them.
                    subscribeAdapter.clear();
                    hotLableAdapter.clear();
                    if (response.getData().getMy() == null || response.getData().getMy().size() == 0) {
                        SubscribedLayout.setVisibility(View.GONE);
                    } else {
                        SubscribedLayout.setVisibility(View.VISIBLE);
                    }
                    if (response.getData().getMy() != null) {
                        for (Tag tag : response.getData().getMy()) {
                            // Tags from "my" are marked subscribed so their rows show the
                            // unsubscribe button. Tags from "all" keep whatever is_subscribe value
                            // the server sent.
                            tag.setIs_subscribe(true);
                            subscribeAdapter.add(tag);
                        }
                    }
                    if (response.getData().getAll() != null) {
                        for (Tag tag : response.getData().getAll()) {
                            hotLableAdapter.add(tag);
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the shared request forward one page and appends only its "all" tags to the hot list.
     * Failures are ignored, and neither visibility nor the "my" list changes.
     */
    private void loadNextPage() {
        request.nextPage();
        getSpiceManager().execute(request, new com.octo.android.robospice.request.listener.RequestListener<TagListRequest.Response>() {
            @Override
            public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(TagListRequest.Response response) {
                if (response.getData() != null && response.getData().getAll() != null && response.getData().getAll().size() != 0) {
                    for (Tag tag : response.getData().getAll()) {
                        hotLableAdapter.add(tag);
                    }
                }
            }
        });
    }


    /**
     * A later load with hot tags hides mNoneView again.
     */
    final void NoDataView(String message) {
        // Both lists are hidden and only the message remains. A later success reverses this
        // through the visibility calls in load().
        SubscribedLayout.setVisibility(View.GONE);
        hotLableLayout.setVisibility(View.GONE);
        mNoneView.setVisibility(View.VISIBLE);
        mNoneView.setText(message);
    }

    /**
     * Events without a context are dropped. getSubscribed() is passed as isSubscribe, meaning the
     * tag is currently subscribed.
     */
    public void onEvent(TagSubscribeEvent event) {
        if (event.getContext() != null) {
            doSubscribe(event.getContext(), event.getTag(), event.getSubscribed());
        }
    }

    public void onEvent(ToggleState event) {
        // Only an enabled toggle reloads; a disabled one is ignored.
        if (event.getEnabled()) {
            load();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends a subscribe request for the tag with this device's uuid. isSubscribe tells the request
     * whether the tag is currently subscribed, so true acts as an unsubscribe and false as a
     * subscribe. The context comes from the event and is used for every toast.
     */
    public void doSubscribe(final Context context, String tag, final boolean isSubscribe) {
        TagSubscribeRequest.SubscribePost post = new TagSubscribeRequest.SubscribePost();
        post.setTag(tag);
        post.setPhone_token(App.collectDeviceInfo(context).getDevice_uuid());
        final TagSubscribeRequest request = new TagSubscribeRequest(post);
        request.setHasSubscribe(isSubscribe);
        getSpiceManager().execute(request, new com.octo.android.robospice.request.listener.RequestListener<TagSubscribeRequest.Response>() {

            @Override
            public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
                // The toast shows the exception's message text.
                Toast.makeText(context, spiceException.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(final TagSubscribeRequest.Response response) {
                // A null response produces no toast and no reload.
                if (response != null) {
                    if (response.isSuccess()) {
                        // The toast text is chosen by the flag: true gives "取消成功" (cancelled),
                        // false gives "订阅成功" (subscribed). load() then refreshes both lists from
                        // the server.
                        Toast.makeText(context, isSubscribe ? "取消成功" : "订阅成功", Toast.LENGTH_SHORT).show();
                        load();
                    } else {
                        // On a non-success response the server's message is shown and the lists
                        // are not reloaded.
                        Toast.makeText(context, response.message.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * An ArrayAdapter of Tag that inflates the given row layout itself and reuses rows through a
     * ViewHolder.
     */
    static class SubscribeAdapter extends ArrayAdapter<Tag> {


        /**
         * Caches the view lookups for one inflated row. It is stored as the row's tag so recycled
         * rows skip findViewById.
         */
        public class ViewHolder {
            RelativeLayout itemRe;
            RelativeLayout subscribeRe;
            RelativeLayout hotsubscribeRe;
            ImageView img;
            TextView title;

        }

        public SubscribeAdapter(Context context, int resource) {
            super(context, resource);
            this.resource = resource;
            this.context = context;
        }

        private int resource;
        Context context;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder built only when there is no view to recycle.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(resource, null);
                holder = new ViewHolder();
                holder.itemRe = (RelativeLayout) convertView.findViewById(R.id.itemRe);
                holder.subscribeRe = (RelativeLayout) convertView.findViewById(R.id.subscribeRe);
                holder.hotsubscribeRe = (RelativeLayout) convertView.findViewById(R.id.HotsubscribeRe);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Tag item = getItem(position);
            if (item != null) {
                // Both visibilities are set on every bind because a recycled row keeps the state
                // of the tag it showed before. Unsubscribed tags show hotsubscribeRe; subscribed
                // tags show subscribeRe.
                if (!item.is_subscribe()) {
                    holder.subscribeRe.setVisibility(View.GONE);
                    holder.hotsubscribeRe.setVisibility(View.VISIBLE);
                } else {
                    holder.subscribeRe.setVisibility(View.VISIBLE);
                    holder.hotsubscribeRe.setVisibility(View.GONE);
                }
                holder.title.setText(item.getTag());
                // The fragment's item click listeners read this Tag back.
                holder.title.setTag(item);
                // Clears any image left from the row's previous tag before the new one loads.
                holder.img.setImageBitmap(null);
                if (!TextUtils.isEmpty(item.getImage())) {
                    // Both listener methods return false, so Glide's default handling still
                    // applies, including the placeholder on error.
                    Glide.with(context).load(item.getImage()).error(R.drawable.placeholder).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.img);
                } else {
                    // Tags without an image URL show the placeholder as the background.
                    holder.img.setBackgroundResource(R.drawable.placeholder);
                }
                // Listeners are set again on each bind so the captured item matches the current
                // position. The hot button posts false, which leads to a subscribe.
                holder.hotsubscribeRe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new TagSubscribeEvent(context, item.getTag(), false));
                    }
                });
                holder.subscribeRe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts true, meaning the tag is currently subscribed, which leads to an
                        // unsubscribe.
                        EventBus.getDefault().post(new TagSubscribeEvent(context, item.getTag(), true));
                    }
                });
            }
            return convertView;
        }
    }


}
