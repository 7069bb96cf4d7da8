/*
 * Feeds a sectioned list of posts, where each section has a header string from headerList and rows
 * from the matching ArrayList in itemList, so the two lists run parallel by section index. Row
 * views inflate item_postlist or reuse a recycled one. Each row is then filled with a title, an
 * optional thumbnail loaded with Glide and a media badge chosen by the post's show type. Tapping a
 * row dims its title and opens the post's detail screen through IntentFactory. Header views show
 * the section's name, and getPositionForIndex maps an index character code to the first section
 * whose name starts with it.
 */
package com.daltatec.health.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltatec.health.R;
import com.daltatec.health.core.Post;
import com.daltatec.health.ui.IntentFactory;

import java.util.ArrayList;
import java.util.List;

public class SectionedAdapter extends SectionedBaseAdapter {
    public List<String> headerList;
    public List<ArrayList<Post>> itemList;
    Context mContext;
    private LayoutInflater inflate;

    public SectionedAdapter(Context mContext, List<String> headerList, List<ArrayList<Post>> itemList) {
        this.mContext = mContext;
        this.headerList = headerList;
        this.itemList = itemList;
        this.inflate = LayoutInflater.from(mContext);
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // The section count comes from headerList, so itemList must hold at least that many
        // entries or getCountForSection and getItemView will index past its end.
        return headerList.size();
    }

    @Override
    public int getCountForSection(int section) {
        return itemList.get(section).size();
    }

    @Override
    public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.item_postlist, null);
        } else {
            layout = (LinearLayout) convertView;
        }

        final LinearLayout rootView = (LinearLayout) layout
                .findViewById(R.id.rootView);

        RelativeLayout imgContainer = (RelativeLayout) layout.findViewById(R.id.imgRe);
        ImageView image = (ImageView) layout.findViewById(R.id.img);
        final ImageView imageLayer = (ImageView) layout.findViewById(R.id.img_Layler);
        final TextView titleView = (TextView) layout.findViewById(R.id.title);

        RelativeLayout re = (RelativeLayout) layout.findViewById(R.id.specialRe);
        // The special block is hidden on every row, recycled ones included.
        re.setVisibility(View.GONE);

        final Post post = itemList.get(section).get(position);
        if (post != null) {
            titleView.setText(post.getTitle());
            // The title color is reset on each bind, so a recycled row dimmed by an earlier tap
            // shows as unread again.
            titleView.setTextColor(Color.parseColor("#262626"));

            // The badge is made visible first, so a recycled row hidden by type 0 shows it again
            // for other types. Type 1 keeps whatever image the badge already holds.
            imageLayer.setVisibility(View.VISIBLE);

            /**
             * 0-无图层,2-语音,3-视频
             */
            switch (post.getShow_type()) {
                case 0:
                    imageLayer.setVisibility(View.GONE);
                    break;
                case 1:

                    break;
                case 2:
                    imageLayer.setImageResource(R.mipmap.audio);

                    break;
                case 3:
                    imageLayer.setImageResource(R.mipmap.video);

                    break;
            }

            titleView.setTag(post);

            // A post with a null or empty image hides the whole image container. Otherwise Glide
            // center-crops the image and shows the placeholder drawable if loading fails.
            if (!TextUtils.isEmpty(post.getImage())) {
                imgContainer.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(post.getImage()).crossFade().centerCrop()
                        .error(R.drawable.placeholder).into(image);
            } else {
                imgContainer.setVisibility(View.GONE);
            }

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The title turns to the same gray-black with alpha 0x66 to mark the post as
                    // opened before the detail screen starts.
                    titleView.setTextColor(Color.parseColor("#66262626"));
                    Intent intent = IntentFactory.createNewDetailIntent(mContext, post.getId());
                    mContext.startActivity(intent);
                }
            });
        }

        return layout;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.selection_special, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        TextView sonNameView = (TextView) layout.findViewById(R.id.sonName);//大专题名称

        // The guard skips the lookup when there are no headers; with one or more headers the
        // section index is used as is.
        if (headerList.size() != 0) {
            sonNameView.setText(headerList.get(section));
        }
        return layout;
    }

    public int getSectionIdexForTXT(String s) {
        int flag = -1;

        return flag;

    }

    public int getPositionForIndex(int section) {
        // Compares the uppercased first character of each header with section taken as a character
        // code. For section 65, a header starting with a or A matches and that header's index is
        // returned; -1 is returned when none match.
        for (int i = 0; i < getSectionCount(); i++) {
            String name = headerList.get(i);
            if (name.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the list treat rows as disabled, so taps are
        // handled only by the click listener on each row's rootView.
        return false;
    }
}
