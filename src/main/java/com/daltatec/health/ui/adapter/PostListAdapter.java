/*
 * Binds a list of posts to list rows using two row layouts: a single-image row for show types 0,
 * 2, 3 and 4 and for every category 2 post, and a multi-image row for show type 1. getView first
 * asks getItemViewType for the row kind. That call can rewrite a post's show type to 4, and the
 * single-image branch then reads it to pick an overlay icon or the special marker. Recycled rows
 * are reused through holders stored in their tags, and every visibility is set again on each bind.
 * The multi-image branch computes thumbnail sizes into shared fields that getImageView reads
 * afterwards.
 */
package com.daltatec.health.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltatec.health.R;
import com.daltatec.health.core.Post;
import com.daltatec.health.ui.view.TimelineImageView;
import com.daltatec.health.util.ViewUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostListAdapter extends BaseAdapter {
    private NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
    /**
     * Date-only pattern for row dates; the post time is in seconds and is scaled to milliseconds
     * before it is formatted.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Post> mList;
    /**
     * Thumbnail width, height and right margin in pixels for the multi-image row; set inside
     * getView on each bind of that row, before getImageView uses them.
     */
    private int imgWith;
    private int imgHeight;
    private int margin;

    /**
     * The list is held by reference, so later changes to it show only after the adapter is told
     * its data changed.
     */
    public PostListAdapter(Context context, List<Post> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for show types 2, 3 and 4 and for any category 2 post, otherwise the show type
        // itself; e.g. category 1 with show type 3 gives 0, category 2 with show type 1 gives 0
        // and the post now holds 4, category 1 with show type 1 gives 1.
        Post post = (Post) getItem(position);
        int showType = post.getShow_type();
        // show types 2, 3 and 4 share the single-image layout
        if (showType == 2 || showType == 3 || showType == 4) {
            showType = 0;
        }
        // special posts are shown with the single-image layout and the special marker
        if (post.getCategory() == 2) {
            // Writes back to the post, so the overlay switch in getView and all later binds see
            // show type 4 whatever the post held before.
            post.setShow_type(4);
            showType = 0;
        }
        return showType;
    }

    @Override
    public int getViewTypeCount() {
        // The row recycler keeps one pool per type, so getItemViewType must return a value from 0
        // to 4.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called before the post is read so that a category 2 post already has show type 4 when
        // the overlay switch below runs.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewSubjectHolder subjectHolder = null;
        switch (type) {
            case 0:
                // The tag check keeps a row built for the other layout from being reused with the
                // wrong holder; in that case a new row is inflated.
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_postlist, null, false);
                    holder.imgRe = (RelativeLayout) convertView.findViewById(R.id.imgRe);
                    holder.img = (ImageView) convertView.findViewById(R.id.img);
                    holder.imgLayer = (ImageView) convertView.findViewById(R.id.img_Layler);

                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.specialRe = (RelativeLayout) convertView.findViewById(R.id.specialRe);
                    holder.dateRe = (LinearLayout) convertView.findViewById(R.id.dateRe);
                    holder.date = (TextView) convertView.findViewById(R.id.date);

                    convertView.setTag(holder);
                }

                Post post = mList.get(position);
                if (post != null) {

                    // The date shows only for a positive time on a post not marked as last news; a
                    // time of 0 or less hides it.
                    if (post.getTime() > 0) {
                        if (!post.isLastNews()) {
                            holder.dateRe.setVisibility(View.VISIBLE);

                            // Seconds to milliseconds: a time of 86400 becomes 86,400,000 ms, one
                            // day after the epoch.
                            long time = Long.valueOf(post.getTime()) * 1000;
                            Date date = new Date(time);
                            String dataStr = format.format(date);
                            holder.date.setText(dataStr);
                        } else {
                            holder.dateRe.setVisibility(View.GONE);
                        }
                    } else {
                        holder.dateRe.setVisibility(View.GONE);
                    }

                    holder.title.setText(post.getTitle());
                    // Both overlays are reset first because a recycled row may still show the
                    // state of an earlier post; the switch then hides or fills them.
                    holder.imgLayer.setVisibility(View.VISIBLE);
                    holder.specialRe.setVisibility(View.GONE);

                    // Show type 0 hides the overlay, 4 shows the special marker with no overlay, 3
                    // and 2 set the video and audio icons; any other value leaves the overlay
                    // visible with the icon it last had.
                    switch (post.getShow_type()) {
                        case 0:
                            holder.imgLayer.setVisibility(View.GONE);
                            break;
                        case 4:
                            holder.specialRe.setVisibility(View.VISIBLE);
                            holder.imgLayer.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.imgLayer.setImageResource(R.mipmap.video);
                            break;
                        case 2:
                            holder.imgLayer.setImageResource(R.mipmap.audio);
                            break;
                    }

                    // Keeps the bound post on the title view so it can be read back from the view.
                    holder.title.setTag(post);
                    // A post without an image URL hides the whole image frame instead of showing
                    // the placeholder.
                    if (!TextUtils.isEmpty(post.getImage())) {
                        holder.imgRe.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(post.getImage())
                                .crossFade().centerCrop()
                                .error(R.drawable.placeholder).into(holder.img);
                    } else {
                        holder.imgRe.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                // Same reuse rule as the single-image row, keyed on the subject holder type.
                if (convertView != null && convertView.getTag() instanceof ViewSubjectHolder) {
                    subjectHolder = (ViewSubjectHolder) convertView.getTag();
                } else {
                    subjectHolder = new ViewSubjectHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_post_imgtext, null, false);
                    subjectHolder.title = (TextView) convertView.findViewById(R.id.title);
                    subjectHolder.imgListLayout = (LinearLayout) convertView.findViewById(R.id.imgListLayout);
                    subjectHolder.dateRe = (LinearLayout) convertView.findViewById(R.id.dateRe);
                    subjectHolder.date = (TextView) convertView.findViewById(R.id.date);
                    convertView.setTag(subjectHolder);
                }
                Post subjectPost = mList.get(position);
                if (subjectPost != null) {

                    if (subjectPost.getTime() > 0) {
                        if (!subjectPost.isLastNews()) {
                            subjectHolder.dateRe.setVisibility(View.VISIBLE);

                            long time = Long.valueOf(subjectPost.getTime()) * 1000;
                            Date date = new Date(time);
                            String dataStr = format.format(date);
                            subjectHolder.date.setText(dataStr);
                        } else {
                            subjectHolder.dateRe.setVisibility(View.GONE);
                        }
                    } else {
                        subjectHolder.dateRe.setVisibility(View.GONE);
                    }

                    subjectHolder.title.setText(subjectPost.getTitle());
                    subjectHolder.title.setTag(subjectPost);

                    // three images side by side with a 108:81 aspect ratio
                    margin = ViewUtils.dpToPx(mContext,6);
                    // Three thumbnails and two gaps share the screen width minus 34 dp; on a 1080
                    // px screen where 34 dp is 102 px and the margin is 18 px, width = (1080 - 102
                    // - 36) / 3 = 314 px.
                    imgWith = (int) ((ViewUtils.getScreenWidth(mContext) - ViewUtils.dpToPx(mContext,34) - margin * 2) / 3.0f);
                    // Integer math keeps the 108:81 ratio, rounded down: 314 * 81 / 108 = 235 px.
                    imgHeight = imgWith * 81 / 108;
                    // A null image list hides the image strip; an empty list hides it in the
                    // switch below.
                    if (subjectPost.getImages() != null) {
                        int listSize = subjectPost.getImages().size();

                        ImageView imgOne = getImageView();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWith, imgHeight);
                        params.setMargins(0, 0, margin, 0);
                        imgOne.setLayoutParams(params);
                        subjectHolder.imgListLayout.setVisibility(View.VISIBLE);
                        // Recycled rows still hold their old thumbnails, so the strip is emptied
                        // before new ones are added.
                        subjectHolder.imgListLayout.removeAllViews();

                        // At most three thumbnails are shown; with four or more images only the
                        // first three appear.
                        switch (listSize) {
                            case 0:
                                subjectHolder.imgListLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                subjectHolder.imgListLayout.addView(imgOne);
                                break;
                            case 2:
                                subjectHolder.imgListLayout.addView(imgOne);
                                subjectHolder.imgListLayout.addView(getImageView());
                                break;
                            default:
                                subjectHolder.imgListLayout.addView(imgOne);
                                subjectHolder.imgListLayout.addView(getImageView());
                                ImageView thirdOne = getImageView();
                                LinearLayout.LayoutParams thirdOneParams = new LinearLayout.LayoutParams(imgWith, imgHeight);
                                // The last thumbnail gets no right margin, so no gap follows it at
                                // the end of the strip.
                                thirdOneParams.setMargins(0, 0, 0, 0);
                                thirdOne.setLayoutParams(thirdOneParams);
                                subjectHolder.imgListLayout.addView(thirdOne);
                                break;
                        }
                        if (listSize > 0) {
                            // There are at most listSize thumbnails, one per image in order, so
                            // index i always falls inside the image list.
                            for (int i = 0; i < subjectHolder.imgListLayout.getChildCount(); i++) {
                                ImageView imageView = (ImageView) subjectHolder.imgListLayout.getChildAt(i);
                                Glide.with(mContext).load(subjectPost.getImages().get(i))
                                        .crossFade().centerCrop()
                                        .error(R.drawable.placeholder).into(imageView);
                            }
                        }
                    } else {
                        subjectHolder.imgListLayout.setVisibility(View.GONE);
                    }
                }
                break;

        }
        return convertView;
    }
    /**
     * Builds one thumbnail sized from imgWith, imgHeight and margin, so it must be called after
     * getView has set those fields for the current bind.
     */
    private ImageView getImageView() {
        ImageView imageView = new TimelineImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWith, imgHeight);
        params.setMargins(0, 0, margin, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Views of the single-image row, cached in the row's tag.
     */
    public class ViewHolder {
        RelativeLayout imgRe;
        ImageView img;
        ImageView imgLayer;
        RelativeLayout specialRe;
        TextView title;
        TextView date;
        LinearLayout dateRe;
    }

    /**
     * Views of the multi-image row, cached in the row's tag.
     */
    public class ViewSubjectHolder {
        LinearLayout imgListLayout;
        TextView title;
        TextView date;
        LinearLayout dateRe;
    }
}
