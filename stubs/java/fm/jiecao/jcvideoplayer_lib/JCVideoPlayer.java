package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for JCVideoPlayer 2.0 (the served 4.8.3 lacks this API): a plain view that shows the
 * thumbnail and keeps the video it was set up with. It plays nothing.
 */
public class JCVideoPlayer extends FrameLayout {
    static JCBuriedPoint jcBuriedPoint;

    public ImageView ivThumb;
    String url;
    String title;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivThumb = new ImageView(context);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public static void setJcBuriedPoint(JCBuriedPoint jcBuriedPoint) {
        JCVideoPlayer.jcBuriedPoint = jcBuriedPoint;
    }
}
