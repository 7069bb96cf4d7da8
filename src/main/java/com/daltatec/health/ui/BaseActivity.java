/*
 * Base screen for the app's activities. It hides the title bar, forwards resume and pause to
 * JPush, and owns a RoboSpice SpiceManager that runs from onStart to onStop; subclasses reach it
 * through getSpiceManager to run network requests. setStatus makes the system bars translucent on
 * KitKat and later, so content draws under them. setStatusBar then grows the R.id.rl_title view by
 * the height from getStatusBarHeight, so the title's content is not covered.
 */
package com.daltatec.health.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.network.RoboSpiceService;
import com.octo.android.robospice.SpiceManager;

public class BaseActivity extends FragmentActivity {

    /**
     * Each activity instance gets its own manager bound to RoboSpiceService; requests run on it
     * only work while it is started.
     */
    private SpiceManager spiceManager = new SpiceManager(RoboSpiceService.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     *   设置状态栏背景状态
     */
    protected void setStatus(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window=getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Needs setContentView to have run already, and needs rl_title to sit in a LinearLayout;
     * otherwise the cast of its layout params fails.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.rl_title);
            final int dimensionPixelSize = getStatusBarHeight();
            // Posting waits for layout, so getHeight returns the measured size: a 48 px title with
            // a 24 px status bar becomes 72 px. Each call adds the height again.
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    int oringinalHeight = viewGroup.getHeight();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                    params.height = oringinalHeight + dimensionPixelSize;
                    viewGroup.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * this method is used to get the height of Status Bar of phone
     * @return  the status bar height in pixels, or 0 if it can't be read
     */
    protected int getStatusBarHeight(){
        Class<?> c = null;
        Object obj =null ;
        java.lang.reflect.Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the status bar height through reflection on a platform resource class. Any
            // failure is caught and 0 is returned, which leaves the title height unchanged.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field=c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch(Exception e1) {
            e1.printStackTrace();
        }
        return  sbar ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }



    @Override
    public void onStart() {
        spiceManager.start(this);
        // App keeps the manager of whichever activity started most recently. It is handed over
        // before super.onStart, which creates the fragments' views that load through it.
        App.getInstance().setSpiceManager(spiceManager);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops the manager only if onStart actually started it.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

}
