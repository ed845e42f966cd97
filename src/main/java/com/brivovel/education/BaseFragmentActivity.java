/*
 * Common base for the app's screens. On creation it registers the activity with the application
 * under its group, wires an optional header view, installs strict-mode logging, tints the status
 * bar on KitKat and later, and sends the user to the login screen when no logged-in user is
 * stored. BookListActivity calls setContentView after super.onCreate, so the header lookup in
 * onCreate can miss; onStart and the title and right-button-text setters look the header up again.
 * A fling on any view that uses this activity as its touch listener hides the soft keyboard.
 */
package com.brivovel.education;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseFragmentActivity extends FragmentActivity implements HeaderView.Callback, View.OnTouchListener {
    /**
     * View whose window token the fling handler uses to hide the keyboard. While it stays null, a
     * fling only gets the default handling.
     */
    protected View touchView = null;
    private GestureDetector gd;
    /**
     * Null whenever the layout has no R.id.header view, which is why every setter checks it before
     * use.
     */
    private HeaderView headerView;
    protected int pageindex = 1;//默认开始页码
    protected int pagesize = 6;//默认每页显示条数
    protected boolean isBusy = false;
    protected int loadCount = 0;
    /**
     * Key under which onCreate registers this activity with MyApplication. A subclass has to
     * change it before calling super.onCreate, since setGroup afterwards does not register again.
     */
    protected String group = "group";
    /**
     * When true, a logged-in user lacking a province, city, area or any class is also sent to the
     * login screen. BaseValPropertyFragmentActivity clears it before super.onCreate to skip that
     * check.
     */
    protected boolean isValidate = true;
    /**
     * Set once the first delayed scroll is scheduled, so later calls to
     * setFirstScrollViewToPosition do nothing.
     */
    protected boolean hasFirstScrollCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with finishActivity in onDestroy.
        MyApplication.getInstance().addActivity(this, group);
        gd = new GestureDetector(this, new GestureListener());
        // Null at this point when the subclass sets its layout after super.onCreate, hence the
        // repeat lookup in onStart.
        headerView = (HeaderView) findViewById(R.id.header);
        if (headerView != null) {
            headerView.setCallback(this);
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites()
                .detectNetwork() // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().penaltyDeath().build());
        // The translucent-status flag and the tint manager need API 19, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 激活状态栏设置
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏着色，颜色为R.color.MainColor

            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.MainColor);
        }
        // finish ends this screen, but the subclass's onCreate still runs its remaining lines once
        // super returns.
        User user = Common.getLoginedUser(this);
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (isValidate) {
                if (user.getProvince() == null || user.getCity() == null || user.getArea() == null || user.getClasses() == null || user.getClasses().isEmpty()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the lookup so the callback is attached once the subclass's layout exists.
        headerView = (HeaderView) findViewById(R.id.header);
        if (headerView != null) {
            headerView.setCallback(this);
        }
    }

    public void setBackButtonVisibility(int backButtonVisibility) {
        if (headerView != null) {
            headerView.setBackButtonVisibility(backButtonVisibility);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (headerView != null) {
            headerView.setRightButtonVisibility(visibility);
        }
    }

    public void setRightButtonText(String text) {
        // Looks the header up on demand, so a title or button text set before onStart still
        // reaches it once the layout has been set.
        if (headerView == null) {
            headerView = (HeaderView) findViewById(R.id.header);
        }
        if (headerView != null) {
            headerView.setRightButtonText(text);
        }
    }

    public void setHeaderTitle(String title) {
        if (headerView == null) {
            headerView = (HeaderView) findViewById(R.id.header);
        }
        if (headerView != null) {
            headerView.setHeaderTitle(title);
        }
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    /**
     * Empty by default; screens with an active right header button override it.
     */
    @Override
    public void onHeaderViewRightButtonClick(View view) {

    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        finish();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only views that register this activity as their OnTouchListener feed the gesture
        // detector, and its return value decides whether the touch is consumed.
        return gd.onTouchEvent(event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (touchView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // Checks that an input method is active before asking it to hide from touchView's
                // window.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(touchView.getWindowToken(), 0);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * 首次调用时，延迟将ScrollView滚动到指定位置
     */
    protected void setFirstScrollViewToPosition(final ScrollView scrollView, final int position, int delayed) {
        // The flag is set before posting, so only the first call schedules a scroll even if the
        // runnable has not run yet. For example, position 300 with a delay of 200 scrolls to y=300
        // after 200 ms.
        if (!hasFirstScrollCompleted) {
            hasFirstScrollCompleted = true;
            Handler scrollViewHandler = new Handler();
            scrollViewHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Scrolls vertically only; x stays 0.
                    scrollView.scrollTo(0, position);
                }
            }, delayed);
        }
    }

    /**
     * 设置状态栏背景状态
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent bit without touching other window flags, and the else branch
            // clears just that bit with AND NOT.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the application's registry after the platform teardown.
        MyApplication.getInstance().finishActivity(this);
    }
}
