package com.daltatec.health.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Thumbnail of a multi-image row; the image fills its box, cropped at the centre.
 */
public class TimelineImageView extends ImageView {

    public TimelineImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
