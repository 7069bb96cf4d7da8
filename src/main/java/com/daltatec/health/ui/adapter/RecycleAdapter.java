/*
 * Shows the entries of one special topic as a RecyclerView list, each row with the topic title,
 * the entry's name and its image. The topic title is visible only on the first row. The adapter
 * itself handles clicks on the title and on an entry row and routes them to a single listener: a
 * row click passes the bound entry, a title click passes the topic id. A progress bar on each row
 * stays up until Glide reports the image ready.
 */
package com.daltatec.health.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltatec.health.R;
import com.daltatec.health.core.SpecialNew;

import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<SpecialNew> datas;
    private Context context;
    private String specialTitle;
    private String specialId;
    private Activity activity;
    private OnRecyclerViewItemClickListener<SpecialNew> itemClickListener;

    public RecycleAdapter(Context context, List<SpecialNew> datas, String specialTitle, String specialId) {
        this.datas = datas;
        this.context = context;
        this.specialTitle = specialTitle;
        this.specialId = specialId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so RecyclerView can apply the parent's
        // layout params and attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        SpecialNew sn = datas.get(i);
        if (sn != null) {
            // Other rows use INVISIBLE rather than GONE, so the hidden title still keeps its space
            // in the row layout.
            if (i == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.INVISIBLE);
            }
            // The entry is read back from this view's tag in onClick.
            holder.subjectLayout.setTag(sn);
            holder.title.setText(specialTitle);
            holder.name.setText(sn.getTitle());
            // Shown again on every bind because a recycled holder may have hidden it for an
            // earlier entry; it is hidden only when an image load succeeds, so it stays up on a
            // failed load or with no image.
            holder.loadingProgressbar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sn.getImage())) {
                Glide.with(context).load(sn.getImage())
                        .crossFade()
                        .error(R.mipmap.logo).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on and show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Hides the bar once the image is ready; returning false lets
                                // Glide still put the image into the view.
                                holder.loadingProgressbar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.img);
            } else {
                // Clears any load left on a recycled holder so an earlier entry's image does not
                // land in this row.
                Glide.clear(holder.img);
            }
            // Both views share this adapter as listener; onClick tells them apart by view id.
            holder.title.setOnClickListener(this);
            holder.subjectLayout.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (itemClickListener != null) {
            // Only subjectLayout gets a tag in onBindViewHolder; a title click does not use the
            // cast value and passes specialId instead.
            SpecialNew tag = (SpecialNew) v.getTag();
            switch (v.getId()){
                case R.id.subjectLayout:
                    itemClickListener.onItemClick(v, tag);
                    break;
                case R.id.title:
                    itemClickListener.onHeaderClick(v, specialId);
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<SpecialNew> listener) {
        itemClickListener = listener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView name;
        private ImageView img;
        private LinearLayout subjectLayout;
        ProgressBar loadingProgressbar;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.tvsubject);
            img = (ImageView) itemView.findViewById(R.id.imgsubject);
            subjectLayout = (LinearLayout) itemView.findViewById(R.id.subjectLayout);
            loadingProgressbar = (ProgressBar) itemView.findViewById(R.id.loadingProgressbar);
        }
    }


    /**
     * Click callbacks: onItemClick gets the clicked row view and its bound entry, onHeaderClick
     * gets the title view and the topic id given to the constructor.
     */
    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, T data);

        void onHeaderClick(View view, String specialId);
    }
}
