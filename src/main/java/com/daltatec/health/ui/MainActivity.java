/*
 * Hosts the app's five main pages as fragments in one container, switches between them from a
 * drag-out side menu, and opens pages named in push notification data. onCreate builds or reuses
 * the fragments. initView binds the menu list and fills the fragment list and the two maps, one
 * keyed by tab index and one by fragment. setSelectTab then sets the title, and setTabClick uses
 * the shared flag map so that fragments are added or shown only when the page changes. Intents
 * arriving through onCreate or onNewIntent go through openInformActivity, and the push library is
 * told of each resume and pause.
 */
package com.daltatec.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.util.MenuItems;
import com.daltatec.health.core.ItemBean;
import com.daltatec.health.ui.dragwidget.DragLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public static final String PAGER_INDEX = "pagerIndex";
    /**
     * Tab indexes. They equal positions in fragmentList and are also used directly as side-menu
     * row positions, so the menu item order must match them.
     */
    public static final int square_TAB = 0;
    public static final int lable_TAB = 1;
    public static final int letter_TAB = 2;
    public static final int favorite_TAB = 3;
    public static final int setting_TAB = 4;
    private static final String KEY_INDEX = "keyindex";
    /**
     * The side-menu container: a tap on menuRe opens it, and leftmenu or a menu pick closes it.
     */
    public DragLayout dl;
    private ImageView leftmenu;
    private ListView listView;
    private RelativeLayout menuRe;
    private TextView mVersion;
    private TextView mTitle;

    private QuickAdapter<ItemBean> quickAdapter;
    public String tabName[] = new String[]{"精选", "减肥", "健身", "育儿", "肿瘤", "慢性病", "推荐", "热点", "赣州", "社会", "订阅"};

    /**
     * Starting values copied into hasFirstMap by initView; later changes happen only in the map,
     * never in these fields.
     */
    private boolean squareFirst = true;
    private boolean lableFirst = true;
    private boolean letterFirst = true;
    private boolean favoriteFirst = true;
    private boolean settingFirst = true;
    ImageView menu;
    private Fragment squareFragment;
    private Fragment lableFragment;
    private Fragment letterFragment;
    private Fragment favoriteFragment;
    private Fragment settingFragment;
    private List<Fragment> fragmentList;
    /**
     * Tab index to fragment, used by setTabClick to find the page to show.
     */
    private Map<Integer, Fragment> indexMap = new HashMap<>();
    /**
     * Per fragment, true while it is not the page in front; after any switch exactly one entry is
     * false.
     */
    private Map<Fragment, Boolean> hasFirstMap = new HashMap<>();
    /**
     * Last index passed to setSelectTab. It is zero by default, so onCreate opens the square tab.
     */
    private int pagerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setStatus();
        // The fragments must exist before initView, which stores them in the list and maps that
        // setSelectTab reads. Fragments the manager restored under their tags are reused.
        squareFragment = restored(new SquareFragment());
        lableFragment = restored(new LableFragment());
        letterFragment = restored(new LetterFragment());
        favoriteFragment = restored(new FavoriteFragment());
        settingFragment = restored(new SettingFragment());
        setStatusBar();
        initDragLayout();
        initView();
        setSelectTab(pagerIndex);
        // Handles the intent that started the activity, including one forwarded by PushReceiver
        // when a notification is opened.
        openInformActivity(getIntent());
    }


    /**
     * The fragment the manager restored under fresh's tag, or else fresh.
     */
    private Fragment restored(Fragment fresh) {
        // The tag is the class name, the same tag setTabClick uses when adding a fragment, so a
        // recreated activity finds the fragments it added before.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return fragment != null ? fragment : fresh;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance is handled the same way as the launch
        // intent.
        openInformActivity(intent);
    }

    /**
     * 消息跳转的入口
     * 根据具体字段，跳转到相应的页面
     */
    private void openInformActivity(Intent intent) {
        // Without extras there is nothing to open.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String extra = null;
            try {
                extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty extras or an empty JSON object carry no target.
            if (!TextUtils.isEmpty(extra) && !TextUtils.equals(extra, "{}")) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    // Expects an object with an int "type" and a string "param". Type 1 opens a
                    // detail page for param, type 2 a special page, and any other type does
                    // nothing. A missing key or malformed JSON throws, the exception is swallowed,
                    // and nothing opens.
                    int type = jsonObject.getInt("type");
                    String url = jsonObject.getString("param");
                    if (type == 1) {
                        startActivity(IntentFactory.createNewDetailIntent(this, url));
                    } else if (type == 2) {
                        startActivity(IntentFactory.createSpecialIntent(this, url));
                    }

                } catch (Exception e) {
                }

            } else {
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            }
        }
    }

    /**
     * 初始化拖拉控件
     */
    private void initDragLayout() {
        dl = (DragLayout) findViewById(R.id.dl);
        dl.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onDrag(float percent) {
                // Fades the menu icon as the side menu opens. A percent of 0 leaves it opaque,
                // 0.25 gives alpha 0.75, and 1 hides it.
                com.nineoldandroids.view.ViewHelper.setAlpha(menu,  1-percent);
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        fragmentList = new ArrayList<>();
        fragmentList.clear();
        mTitle = (TextView) findViewById(R.id.title);

        menuRe = (RelativeLayout) findViewById(R.id.menuRe);
        menu = (ImageView) findViewById(R.id.menu);
        leftmenu = (ImageView) findViewById(R.id.leftmenu);
        mVersion = (TextView) findViewById(R.id.versionnum);
        mVersion.setText("版本 V" + App.getVersionName(this) + "©" + " 2016");

        listView = (ListView) findViewById(R.id.lv);
        // Rows come from MenuItems.getMenuItems, and each shows its image and title.
        quickAdapter = new QuickAdapter<ItemBean>(this, R.layout.item_left_layout, MenuItems.getMenuItems()) {
            @Override
            protected void convert(BaseAdapterHelper helper, ItemBean item) {
                helper.setImageResource(R.id.item_img, item.getImg())
                        .setText(R.id.item_tv, item.getTitle());
            }
        };
        listView.setAdapter(quickAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed straight through as a tab index, so rows 0 to 4 map
                // to square through setting and any other position matches no tab.
                setSelectTab(position);
                dl.close();
            }
        });
        menuRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.open();
            }
        });

        leftmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.close();
            }
        });

        // This order sets the indexes that change() shows and hides, and it matches the tab
        // constants.
        fragmentList.add(squareFragment);
        fragmentList.add(lableFragment);
        fragmentList.add(letterFragment);
        fragmentList.add(favoriteFragment);
        fragmentList.add(settingFragment);

        indexMap.put(square_TAB, squareFragment);
        indexMap.put(lable_TAB, lableFragment);
        indexMap.put(letter_TAB, letterFragment);
        indexMap.put(favorite_TAB, favoriteFragment);
        indexMap.put(setting_TAB, settingFragment);

        // All flags start true, so the first setSelectTab call always switches to its page.
        hasFirstMap.put(squareFragment,squareFirst);
        hasFirstMap.put(lableFragment,lableFirst);
        hasFirstMap.put(letterFragment,letterFirst);
        hasFirstMap.put(favoriteFragment,favoriteFirst);
        hasFirstMap.put(settingFragment,settingFirst);
    }

    /**
     * 选中tab
     */
    final void setSelectTab(int index) {
        // Stored even when the index matches no case below; in that case only the logo is cleared.
        this.pagerIndex = index;
        // Clears any left drawable first; only the square case puts the logo back.
        mTitle.setCompoundDrawables(null, null, null, null);
        switch (index) {
            case square_TAB:
                mTitle.setText("健康生活");
                mTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.logo), null, null, null);
                setTabClick(square_TAB);
                break;
            case lable_TAB:
                mTitle.setText("标签");
                setTabClick(lable_TAB);
                break;
            case letter_TAB:
                mTitle.setText("投稿");
                setTabClick(letter_TAB);
                break;
            case favorite_TAB:
                mTitle.setText("收藏");
                setTabClick(favorite_TAB);
                break;
            case setting_TAB:
                mTitle.setText("设置");
                setTabClick(setting_TAB);
                break;
        }
    }

    /**
     * 处理当前选中的页面
     */
    private void setTabClick(int index) {
        Fragment willFront;
        willFront = indexMap.get(index);
        // A false flag means the page is already in front, so selecting it again does nothing.
        // Every fragment in indexMap is also a key here, so the Boolean unboxes without null.
        if (willFront != null && hasFirstMap.get(willFront)) {
            // Only the values of existing keys change in this loop, so calling put while iterating
            // the entry set leaves the map's structure unchanged.
            for (Map.Entry<Fragment, Boolean> entry : hasFirstMap.entrySet()) {
                hasFirstMap.put(entry.getKey(), true);
            }
            hasFirstMap.put(willFront, false);
            // A fragment is added only once, tagged with its class name, which is what restored()
            // looks up.
            if (!willFront.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.allframeLayout, willFront, willFront.getClass().getName()).commitAllowingStateLoss();
            }
            // For example, with square in front, choosing lable (1) sets every flag true and then
            // lable's false. It adds lable if needed and calls change(1), which shows index 1 and
            // hides 0, 2, 3 and 4.
            change(fragmentList.indexOf(willFront));
        }
    }

    /**
     * 切换fragment
     */
    private void change(int id) {
        // Each fragment gets its own transaction. commitAllowingStateLoss lets the commit proceed
        // even after the activity state was saved, where commit would throw.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == id) {
                getSupportFragmentManager().beginTransaction()
                        .show(fragmentList.get(i)).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragmentList.get(i)).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume to the push library, paired with the report in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
