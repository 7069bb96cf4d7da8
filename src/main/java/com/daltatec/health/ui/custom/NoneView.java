/*
 * An empty-state view that inflates an icon, a message, an action button and a check text into
 * itself, then lets the host set each part's visibility, set the message and its color, and
 * register a listener for the button. The XML attribute showButton picks the button's starting
 * visibility during inflation. setButtonVisible wires the button's click to whatever listener is
 * held when the click happens, so the listener may be supplied before or after that call. Only the
 * constructors that take an AttributeSet run init, which finds the child views.
 */
package com.daltatec.health.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatec.health.R;

public class NoneView extends LinearLayout {

    private ImageView noneIcon;
    private TextView textView;
    Button eventBtn;
    OnButtonClickedListener listener;
    private Context context;
    private TextView noneCheckBtn;

    public NoneView(Context context) {
        super(context);
        this.context = context;
    }

    public NoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public NoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Reads the custom attributes and recycles the array right away, since only the one
        // boolean is needed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoneView);
        // The default false hides the button.
        boolean showButton = typedArray.getBoolean(R.styleable.NoneView_showButton, false);
        typedArray.recycle();

        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the lookups below search inside it.
        View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.none_view, this);
        noneIcon = (ImageView) view.findViewById(R.id.iv_none_icon);
        textView = (TextView) view.findViewById(R.id.None_text);
        eventBtn = (Button) view.findViewById(R.id.None_PublishBtn);
        noneCheckBtn = (TextView) findViewById(R.id.tv_none_checke);

        if (showButton)
            setButtonVisible(View.VISIBLE);
        else
            setButtonVisible(View.GONE);
    }

    public void setNoneCheckBtnVisible(int visible) {
        noneCheckBtn.setVisibility(visible);
    }

    /**
     * 改变按钮的显隐
     */
    public void setButtonVisible(int visible) {
        eventBtn.setVisibility(visible);
        // The click listener is attached only when the button is shown; hiding it leaves any
        // earlier listener in place.
        if (visible == View.VISIBLE)
            eventBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(eventBtn);
                }
            });
    }

    public void setImageIconVisible(boolean b) {
        if (!b) {
            noneIcon.setVisibility(View.GONE);
        } else {
            noneIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setImageViewBackGroup(int backGroup) {
        noneIcon.setBackgroundResource(backGroup);
    }

    public void setText(String text) {
        // A null text is ignored and the current message is kept.
        if (text != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 设置点选按钮事件
     */
    public void setOnButtonClickedListener(String text, OnButtonClickedListener listener) {
        // Only stores the listener and sets the button label; the click wiring happens in
        // setButtonVisible.
        this.listener = listener;
        eventBtn.setText(text);
    }

    /**
     * ButtonClick Listener
     */
    public interface OnButtonClickedListener {
        void onClick(View view);
    }
}
