/*
 * Shows three training-module buttons; the homework button leads into a parent-password flow, and
 * the other two only record a click and show a placeholder toast. Every dialog in the flow is
 * built into one shared PopupWindow: showPop calls a builder that swaps in new content and height,
 * then shows the window centred over ll. Each form or gesture submission sends a NoHttp POST
 * tagged with a request code from 0 to 4, and onSucceed and onFailed branch on that code to show
 * the next dialog or an error. The gesture dialogs share patternLockNum, patternLock, mChoose,
 * mAnswer and the step counter first, and onDismiss clears the buffer and the step whenever the
 * window closes.
 */
package com.brivovel.education.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.HomeworkAreaActivity;
import com.brivovel.education.ImageCycle.ADInfo;
import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.TrainRecommend;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.GestureLockViewGroup;
import com.brivovel.education.util.MeasureUtils;
import com.brivovel.education.util.SharedPreferencesKey;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class TrainRecommendActivity extends BaseFragmentActivity implements View.OnClickListener, HttpListener<JSONObject>, PopupWindow.OnDismissListener {

    //私有变量
    private List<TrainRecommend> data = new ArrayList<>();
    private List<TrainRecommend> data1 = new ArrayList<>();
    private int counter = 1;
    /**
     * Logged-in user, loaded in onCreate; its id goes into every password request and its identity
     * type decides whether the homework flow may start.
     */
    User user;

    //布局变量
    private LinearLayout ll;
    private Button homework_btn, psychology_btn, education_btn;
    /**
     * The only popup instance; every set*Pop builder overwrites its content view and height, so
     * only one dialog is ever visible and switching dialogs means dismiss, rebuild, show.
     */
    private PopupWindow popupWindow;
    /**
     * Points at the notice text of the most recently inflated gesture layout; it stays null until
     * a gesture dialog has been built, which is why the response handlers null-check it.
     */
    private TextView gesture_notice_tv;
    private ArrayList<ADInfo> infos;
    // 手势密码设置所需的参数
    private StringBuffer patternLockNum = new StringBuffer("");
    /**
     * Snapshot of patternLockNum taken after each selected cell, so it still holds the finished
     * drawing after onActionUp empties the buffer; for example, cells 1, 2, 3, 6 give "1236".
     */
    private String patternLock = "";
    /**
     * Cells of the drawing just finished, taken from the lock view at finger-up; Same compares it
     * with mAnswer.
     */
    private List<Integer> mChoose = new ArrayList<Integer>();
    /**
     * Copy of the first drawing, kept so that a second drawing can be checked against it.
     */
    private int[] mAnswer;
    /**
     * Step counter inside a gesture dialog. At 0 the first drawing is awaited. At 1 the dialog
     * waits for a confirm drawing, or for the new pattern in the modify flow. At 2 it waits for
     * the modify confirmation. It returns to 0 on dismiss, on some mismatches and on a failed
     * modify.
     */
    private int first = 0;

    /**
     * Login password read from shared preferences; the forgot-gesture dialog compares typed text
     * against it locally before it allows a new pattern.
     */
    private String userPwd;//登录界面的密码

    //数据缓存
    private String newPwd;
    /**
     * The "message" value of the registerorlogin reply. Null sends the user to the password
     * dialog, and gesture dialogs then check the pattern. Non-null sends the user to the
     * explanation dialog and on to registration, and gesture dialogs then set up a pattern.
     */
    private String isRegist;
    private String oldGesturePwd;//记录手势密码修改时候的旧手势密码
    private String fgtLoginPwd;//记录忘记密码忘记手势密码的输入旧密码
    private String oldPwd;
    String trainType, search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_recommend);
        user = Common.getLoginedUser(this);
        Intent intent = getIntent();
        trainType = intent.getStringExtra("trainType");
        search = intent.getStringExtra("search");

        ll = (LinearLayout) findViewById(R.id.train_ll);
        homework_btn = (Button) findViewById(R.id.homework_btn);
        psychology_btn = (Button) findViewById(R.id.psychology_btn);
        education_btn = (Button) findViewById(R.id.education_btn);


        homework_btn.setOnClickListener(this);
        psychology_btn.setOnClickListener(this);
        education_btn.setOnClickListener(this);

        // Initial size is 4/5 of getScreenSize(this, 0) by 3/8 of getScreenSize(this, 1); each
        // builder later sets its own height. For example, if argument 1 yields 1920, the initial
        // height is 1920 * 3 / 8 = 720.
        popupWindow = new PopupWindow(MeasureUtils.getScreenSize(this, 0) * 4 / 5, MeasureUtils.getScreenSize(this, 1) * 3 / 8);
        // Focusable so that the EditText fields inside the dialogs can take keyboard input.
        popupWindow.setFocusable(true);
        // Routes every dismissal to onDismiss, which resets the gesture state.
        popupWindow.setOnDismissListener(this);

        //获取登录密码
        userPwd = Common.getFromSharedPreferences(this, SharedPreferencesKey.Password);

    }

    //判断当前用户是否已设置作业密码
    private void isRegister() {
        // Uses request code 1. onSucceed reads "message" into isRegist to choose the first dialog,
        // and onFailed falls back to the password dialog.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this.getApplicationContext(), "exercisesKeyPassword/registerorlogin"),
                RequestMethod.POST);
        request.add("userId", user.getId());
        // The code 1 passed here is the what value that selects the matching branch in onSucceed
        // and onFailed.
        CallServer.getRequestInstance().add(this, 1, request, this, false, false);
    }

    //统计模块点击
    private void statisticsModule(int codeid) {
        // Request code 20 has no branch in onSucceed or onFailed, so the reply is ignored.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this.getApplicationContext(), "statisticsOfDay/userclick"),
                RequestMethod.POST);
        request.add("codeid", codeid);
        CallServer.getRequestInstance().add(this, 20, request, this, false, false);
    }

    //统计首页数据
    private void statisticalData(int type) {
        // Code 5 is also unhandled; the same number is then sent through statisticsModule, so each
        // click produces two statistics requests.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this, "statisticsOfDay/click"), RequestMethod.POST);
        request.add("type", type);
        CallServer.getRequestInstance().add(this, 5, request, this, false, false);
        //统计首页模块数据
        statisticsModule(type);
    }

    @Override
    public void onClick(View v) {
        // Each button first reports its own statistics number (16, 14 or 15) before doing its own
        // action.
        switch (v.getId()) {
            case R.id.homework_btn://作业
                statisticalData(16);
                // Closes any open dialog before the registration check, which opens a new one when
                // it returns.
                popupWindow.dismiss();
                // An identity type of 0 is refused with a toast; any other value proceeds to the
                // server check.
                if (user.getIdentityType() != 0) {
                    isRegister();
                } else {
                    Toast.makeText(this, "没有权限进入", Toast.LENGTH_SHORT).show();
                }
                break;
            // Psychology and education only record the click and show a "coming soon" toast.
            case R.id.psychology_btn:
                statisticalData(14);
                Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.education_btn:
                statisticalData(15);
                Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * whichPop picks the builder (1 to 9); from is used only by the gesture dialog as the dialog
     * its back link reopens. For example, showPop(6, 4) builds a gesture dialog whose back link
     * returns to the register dialog.
     */
    private void showPop(int whichPop, int from) {
        switch (whichPop) {
            case 1:
                //输入家长密码界面
                setPasswordPop();
                break;
            case 2:
                //忘记家长密码界面
                setForgotPasswordPop();
                break;
            case 3:
                //修改家长密码界面
                setModifyPasswordPop();
                break;
            case 4:
                //设置家长密码界面
                setRegisterPasswordPop();
                break;
            case 5:
                //密码说明界面
                setPasswordExplainPop();
                break;
            case 6:
                //手势密码界面
                setGesturePop(from);
                break;
            case 7:
                //修改密码手势密码控件
                setModifyGesturePop();
                break;
            case 8:
                //忘记手势密码控件
                setForgotGesturePop();
                break;
            case 9:
                //设置忘记手势密码
                setResetGesturePop();
                break;
        }

        // Runs after the builder has replaced the content, so the new dialog is shown; for a
        // whichPop with no case, the previous content is shown again.
        popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);

    }

    //忘记手势密码控件回调
    private void setResetGesturePop() {
        // Second step of the forgot-gesture path: the user draws a new pattern twice, and a match
        // sends it with the login password kept in fgtLoginPwd under request code 4. The back link
        // returns to the forgot-gesture form.
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.gesture_lock_view, null);
        menuPopView.setFocusableInTouchMode(true);
        TextView back_tv = (TextView) menuPopView.findViewById(R.id.back_tv);
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(8, 1);
            }
        });
        gesture_notice_tv = (TextView) menuPopView.findViewById(R.id.notice_tv);
        gesture_notice_tv.setTextColor(getResources().getColor(R.color.MainColor));
        gesture_notice_tv.setText("请设定一个手势密码");
        final GestureLockViewGroup lockViewGroup = (GestureLockViewGroup) menuPopView.findViewById(R.id.lock_gv);
        lockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
                // Each selected cell is appended and the snapshot refreshed, so patternLock always
                // holds the full drawing so far.
                patternLockNum.append(cId);
                patternLock = patternLockNum.toString();
            }

            @Override
            public void onGestureEvent(boolean matched) {
            }

            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onActionDown() {
                gesture_notice_tv.setTextColor(Color.GRAY);
                gesture_notice_tv.setText("松开完成手势密码");
            }

            @Override
            public void onActionUp() {
                // The buffer is cleared at finger-up so that the next drawing starts empty;
                // patternLock keeps this drawing.
                patternLockNum.setLength(0);
                mChoose = lockViewGroup.getChoose();
                // Drawings of fewer than 4 cells are rejected without advancing first, so the user
                // repeats the same step.
                if (mChoose.size() < 4) {
                    gesture_notice_tv.setTextColor(Color.RED);
                    gesture_notice_tv.setText("请连接最少4个点");
                    lockViewGroup.resetLock();
                } else {
                    // On the first valid drawing, the cells are copied into mAnswer, and the next
                    // drawing is treated as its confirmation.
                    if (first == 0) {
                        mAnswer = new int[mChoose.size()];
                        gesture_notice_tv.setTextColor(Color.GRAY);
                        gesture_notice_tv.setText("请重复刚才的手势密码");
                        for (int i = 0; i < mChoose.size(); i++) {
                            mAnswer[i] = mChoose.get(i);
                        }
                        first = 1;
                        lockViewGroup.resetLock();
                    } else if (first == 1) {
                        // The confirmation must match cell for cell; on success the pattern is
                        // sent with which = 1, so the server receives it as patternLock.
                        if (Same()) {
                            fgtPassword(fgtLoginPwd, patternLock, 1);
                            lockViewGroup.resetLock();
                        } else {
                            gesture_notice_tv.setTextColor(Color.RED);
                            gesture_notice_tv.setText("两次绘制的图案不一致\n" +
                                    "           请重新绘制");
                            lockViewGroup.resetLock();
                            // On a mismatch the counter returns to 0, so both drawings must be
                            // made again.
                            first = 0;
                        }
                    }
                }
            }
        });
        // Gesture dialogs use 5/9 of the size from argument 1, taller than the 3/8 used by the
        // text forms, to fit the lock grid.
        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 5 / 9);
        popupWindow.setContentView(menuPopView);
        // A background drawable together with setOutsideTouchable lets a tap outside the dialog
        // close it, which triggers onDismiss.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    //忘记手势图案
    private void setForgotGesturePop() {
        // First step of the forgot-gesture path: the typed login password is checked locally
        // against userPwd, and only a match opens the reset-gesture dialog. The back link returns
        // to the password dialog.
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.shoushi_fgt_password, null);
        menuPopView.setFocusableInTouchMode(true);
        final EditText oldPwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt);
        TextView backTv = (TextView) menuPopView.findViewById(R.id.back_tv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(1, 1);
            }
        });
        Button button = (Button) menuPopView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because setResetGesturePop sends it later as oldpassword.
                fgtLoginPwd = oldPwdEt.getText().toString();
                if (fgtLoginPwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else {
                    // If no password was stored, userPwd is null, equals returns false, and every
                    // input is rejected here.
                    if (!fgtLoginPwd.equals(userPwd)) {
                        Toast.makeText(TrainRecommendActivity.this, "登录密码输入不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        popupWindow.dismiss();
                        showPop(9, 1);
                    }
                }
            }
        });
        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 3 / 8);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    //由旧手势密码修改手势密码
    private void setModifyGesturePop() {
        // Modify-gesture flow in three drawings: the old pattern (first 0), the new pattern (first
        // 1), then a confirmation of the new one (first 2). The old pattern is not checked
        // locally; the server judges it when modifyPassword is sent.
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.gesture_lock_view, null);
        menuPopView.setFocusableInTouchMode(true);
        TextView back_tv = (TextView) menuPopView.findViewById(R.id.back_tv);
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(3, 1);
            }
        });
        gesture_notice_tv = (TextView) menuPopView.findViewById(R.id.notice_tv);
        gesture_notice_tv.setText("请输入旧密码");
        final GestureLockViewGroup lockViewGroup = (GestureLockViewGroup) menuPopView.findViewById(R.id.lock_gv);
        lockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
                patternLockNum.append(cId);
                patternLock = patternLockNum.toString();
            }

            @Override
            public void onGestureEvent(boolean matched) {
            }

            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onActionDown() {
                gesture_notice_tv.setTextColor(Color.GRAY);
                gesture_notice_tv.setText("松开完成手势密码");
            }

            @Override
            public void onActionUp() {
                patternLockNum.setLength(0);
                mChoose = lockViewGroup.getChoose();
                if (mChoose.size() < 4) {
                    gesture_notice_tv.setTextColor(Color.RED);
                    gesture_notice_tv.setText("请连接最少4个点");
                    lockViewGroup.resetLock();
                } else {
                    // The first valid drawing is taken as the old pattern and kept in
                    // oldGesturePwd.
                    if (first == 0) {
                        gesture_notice_tv.setTextColor(Color.GRAY);
                        gesture_notice_tv.setText("请输入新的手势密码");
                        oldGesturePwd = patternLock;
                        lockViewGroup.resetLock();
                        first = 1;
                    } else if (first == 1) {
                        // The second drawing becomes the new pattern and is copied into mAnswer
                        // for the confirmation step.
                        mAnswer = new int[mChoose.size()];
                        gesture_notice_tv.setTextColor(Color.GRAY);
                        gesture_notice_tv.setText("请重复刚才的手势密码");
                        for (int i = 0; i < mChoose.size(); i++) {
                            mAnswer[i] = mChoose.get(i);
                        }
                        first = 2;
                        lockViewGroup.resetLock();
                    } else if (first == 2) {
                        // When the confirmation matches, the old and new patterns go to the server
                        // under code 3; onSucceed resets the dialog to the old-pattern step if the
                        // server rejects them.
                        if (Same()) {
                            modifyPassword(oldGesturePwd, patternLock, 1);
                            lockViewGroup.resetLock();
                        } else {
                            gesture_notice_tv.setTextColor(Color.RED);
                            gesture_notice_tv.setText("两次绘制的图案不一致\n" +
                                    "           请重新绘制");
                            lockViewGroup.resetLock();
                            // On a mismatch the counter returns only to 1, so the old pattern is
                            // kept and only the new pattern is redrawn.
                            first = 1;
                        }
                    }
                }
            }
        });
        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 5 / 9);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    //手势密码登录或设置控件回调(from-返回时显示的界面)
    private void setGesturePop(final int from) {
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.gesture_lock_view, null);
        menuPopView.setFocusableInTouchMode(true);
        TextView back_tv = (TextView) menuPopView.findViewById(R.id.back_tv);
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Both arguments are from, so the back link reopens the dialog that led here: 1
                // gives the password dialog and 4 gives the register dialog.
                showPop(from, from);
            }
        });
        gesture_notice_tv = (TextView) menuPopView.findViewById(R.id.notice_tv);
        if (isRegist == null) {
            gesture_notice_tv.setTextColor(getResources().getColor(R.color.MainColor));
            gesture_notice_tv.setText("家长密码");
        } else {
            gesture_notice_tv.setText("设置手势密码");
        }
        final GestureLockViewGroup lockViewGroup = (GestureLockViewGroup) menuPopView.findViewById(R.id.lock_gv);
        lockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
                patternLockNum.append(cId);
                patternLock = patternLockNum.toString();
            }

            @Override
            public void onGestureEvent(boolean matched) {
            }

            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onActionDown() {
                gesture_notice_tv.setTextColor(Color.GRAY);
                gesture_notice_tv.setText("松开完成手势密码");
            }

            @Override
            public void onActionUp() {
                patternLockNum.setLength(0);
                mChoose = lockViewGroup.getChoose();
                // mAnswer is sized at the start of a setup round, even for a drawing later
                // rejected as too short.
                if (first == 0) {
                    mAnswer = new int[mChoose.size()];
                }
                //输入密码是否已经设置了密码
                if (mChoose.size() < 4) {
                    gesture_notice_tv.setTextColor(Color.RED);
                    gesture_notice_tv.setText("请连接最少4个点");
                    lockViewGroup.resetLock();
                } else {
                    // Setup mode. The prompt changes to the confirmation text before the branch,
                    // so it is shown after the first drawing; after a confirmation it is replaced
                    // again by the mismatch text or by the outcome of the request.
                    if (isRegist != null) {
                        gesture_notice_tv.setTextColor(Color.GRAY);
                        gesture_notice_tv.setText("确认手势密码");
                        lockViewGroup.resetLock();
                        // On the confirm round, a matching drawing is saved together with the text
                        // password from the register dialog under request code 0.
                        if (first == 1) {
                            if (Same()) {
                                RegistPwd(newPwd, patternLock);
                                lockViewGroup.resetLock();
                            } else {
                                gesture_notice_tv.setTextColor(Color.RED);
                                gesture_notice_tv.setText("两次绘制的图案不一致\n" +
                                        "           请重新绘制");
                                lockViewGroup.resetLock();
                                // A mismatched confirmation restarts setup from the first drawing.
                                first = 0;
                            }
                        } else {
                            // The first drawing is copied into mAnswer and also handed to the lock
                            // view through setAnswer before the confirm round.
                            for (int i = 0; i < mChoose.size(); i++) {
                                mAnswer[i] = mChoose.get(i);
                            }
                            lockViewGroup.setAnswer(mAnswer);
                            first = 1;
                        }
                    } else {
                        //使用手势密码登录
                        LoginHomeWork(patternLock, 1);
                        // Every valid drawing is sent as a login attempt under code 2; a wrong
                        // pattern is reported through gesture_notice_tv in onSucceed.
                        lockViewGroup.resetLock();
                    }
                }
            }
        });

        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 5 / 9);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    //判断前后是否相同
    private boolean Same() {
        boolean same;
        for (int i = 0; i < mChoose.size(); i++) {
            if (mAnswer.length != mChoose.size()) {
                same = false;
                return same;
            }
            for (int j = 0; j < mAnswer.length; j++) {
                if (mAnswer[j] != mChoose.get(j)) {
                    return false;
                }
            }
        }
        same = true;
        return same;
    }

    /**
     * Text-password change form. The gesture link switches to the modify-gesture dialog (7), and
     * the back link returns to the password dialog. Focusable is not set here, but the shared
     * window keeps the value set in onCreate.
     */
    private void setModifyPasswordPop() {
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.modify_password, null);
        menuPopView.setFocusableInTouchMode(true);
        final EditText oldPwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt);
        final EditText newPwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt2);
        final EditText surePwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt3);
        TextView gesture_tv = (TextView) menuPopView.findViewById(R.id.gesture_tv);
        gesture_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(7, 1);
            }
        });
        TextView backTv = (TextView) menuPopView.findViewById(R.id.back_tv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(1, 1);
            }
        });
        Button button = (Button) menuPopView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEt.getText().toString();
                String newPwd = newPwdEt.getText().toString();
                String surePwd = surePwdEt.getText().toString();
                // Each empty field gives the same "incomplete" toast, checked in field order.
                if (oldPwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (newPwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (surePwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the confirmation length is checked, from 6 to 20 characters; because it
                    // must then equal the new password, that password is in range too. For
                    // example, "abc12" (5 characters) gets the length toast.
                    if ((surePwd.length() >= 6) && (surePwd.length() <= 20)) {
                        if (!surePwd.equals(newPwd)) {
                            Toast.makeText(TrainRecommendActivity.this, "两次输入密码不同", Toast.LENGTH_SHORT).show();
                        } else {
                            // which = 0 sends the new value as userPwd, under request code 3.
                            modifyPassword(oldPwd, newPwd, 0);
                        }
                    } else {
                        Toast.makeText(TrainRecommendActivity.this, "密码长度为6-20位规定长度", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 3 / 8);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    //修改作业密码(0-使用密码密码，1-使用手势密码)
    private void modifyPassword(String oldPwd, String newPwd, int which) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this.getApplicationContext(), "exercisesKeyPassword/modifyPassword"), RequestMethod.POST);
        request.add("userId", user.getId());
        request.add("oldpassword", oldPwd);
        if (which == 0) {
            request.add("userPwd", newPwd);
        } else {
            request.add("patternLock", newPwd);
        }
        CallServer.getRequestInstance().add(this, 3, request, this, false, true);
    }

    //设置密码回调代码
    private void setRegisterPasswordPop() {
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.register_homeworkpwd, null);
        menuPopView.setFocusableInTouchMode(true);
        final EditText newPwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt2);
        final EditText surePwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt3);
        Button button = (Button) menuPopView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written to the newPwd field rather than a local variable, because RegistPwd
                // reads it after the gesture step.
                newPwd = newPwdEt.getText().toString();
                String surePwd = surePwdEt.getText().toString();
                if (newPwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (surePwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else {
                    if ((surePwd.length() >= 6) && (surePwd.length() <= 20)) {
                        if (!surePwd.equals(newPwd)) {
                            Toast.makeText(TrainRecommendActivity.this, "两次输入密码不同", Toast.LENGTH_SHORT).show();
                        } else {
                            popupWindow.dismiss();
                            // This dialog does not call the server; the text password is submitted
                            // only together with the confirmed pattern.
                            showPop(6, 4);
                        }
                    } else {
                        Toast.makeText(TrainRecommendActivity.this, "密码长度为6-20位规定长度", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 3 / 8);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    //注册密码
    private void RegistPwd(String userPwd, String patternLock) {
        // Saves the text password and the pattern in one call under request code 0; the parameter
        // userPwd hides the field of the same name.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this.getApplicationContext(), "exercisesKeyPassword/save"), RequestMethod.POST);
        request.add("userId", user.getId());
        request.add("userPwd", userPwd);
        request.add("patternLock", patternLock);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    //忘记密码功能控件
    private void setForgotPasswordPop() {
        // Forgot-password form. Its three fields are validated in the same way as the modify form,
        // and the first field is sent as oldpassword to modifyPasswordByLoginPassword. Its gesture
        // link opens the forgot-gesture form, and its back link returns to the password dialog.
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.fgt_password, null);
        menuPopView.setFocusableInTouchMode(true);

        final EditText oldPwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt);
        final EditText newPwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt2);
        final EditText surePwdEt = (EditText) menuPopView.findViewById(R.id.psw_edt3);

        TextView backTv = (TextView) menuPopView.findViewById(R.id.back_tv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(1, 1);
            }
        });

        Button button = (Button) menuPopView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEt.getText().toString();
                String newPwd = newPwdEt.getText().toString();
                String surePwd = surePwdEt.getText().toString();
                if (oldPwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (newPwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else if (surePwd.isEmpty()) {
                    Toast.makeText(TrainRecommendActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
                } else {
                    if ((surePwd.length() >= 6) && (surePwd.length() <= 20)) {
                        if (!surePwd.equals(newPwd)) {
                            Toast.makeText(TrainRecommendActivity.this, "两次输入密码不同", Toast.LENGTH_SHORT).show();
                        } else {
                            // which = 0 sends the new value as userPwd, under request code 4.
                            fgtPassword(oldPwd, newPwd, 0);
                        }
                    } else {
                        Toast.makeText(TrainRecommendActivity.this, "密码长度为6-20位规定长度", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        TextView fgtTv = (TextView) menuPopView.findViewById(R.id.gesture_tv);
        fgtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The forgot-gesture builder ignores from, so this 2 has no effect; that dialog's
                // back link always goes to the password dialog.
                showPop(8, 2);
            }
        });

        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 3 / 8);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    /**
     * Shown when isRegist is non-null; its back link leads on to the register dialog (4), so this
     * explanation is the first step of registration.
     */
    private void setPasswordExplainPop() {
        //密码说明界面
        View menuPopView = LayoutInflater.from(this).inflate(R.layout.explain_password, null);
        menuPopView.setFocusableInTouchMode(true);

        TextView backTv = (TextView) menuPopView.findViewById(R.id.back_tv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(4, 1);
            }
        });
        // This dialog uses 4/9 of the size from argument 1.
        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 4 / 9);
        popupWindow.setContentView(menuPopView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    }

    //作业 忘记密码
    private void fgtPassword(String oldPwd, String userPwd, int which) {
        // Same shape as modifyPassword, but uses the endpoint modifyPasswordByLoginPassword and
        // request code 4; which chooses userPwd or patternLock for the new value.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this.getApplicationContext(), "exercisesKeyPassword/modifyPasswordByLoginPassword"), RequestMethod.POST);
        request.add("userId", user.getId());
        request.add("oldpassword", oldPwd);
        if (which == 0) {
            request.add("userPwd", userPwd);
        } else {
            request.add("patternLock", userPwd);
        }
        CallServer.getRequestInstance().add(this, 4, request, this, false, true);
    }

    /**
     * Entry dialog when a password exists: a text login button plus links to gesture login (6,
     * with the back link returning here), forgot password (2) and modify password (3).
     */
    private void setPasswordPop() {
        View menu = LayoutInflater.from(this).inflate(R.layout.homework_password, null);
        menu.setFocusableInTouchMode(true);

        //获取控件
        final EditText psw_edt = (EditText) menu.findViewById(R.id.psw_edt);
        TextView fgt_tv = (TextView) menu.findViewById(R.id.fgt_psw);
        TextView modify_psw = (TextView) menu.findViewById(R.id.modify_psw);
        Button btn = (Button) menu.findViewById(R.id.btn);
        TextView gesture_tv = (TextView) menu.findViewById(R.id.gesture_tv);

        //控件回调
        gesture_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(6, 1);
            }
        });
        fgt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showPop(2, 1);
            }
        });

        modify_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //修改密码回调代码
                showPop(3, 1);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as typed, even when empty; the server decides whether it is right.
                String pwd = psw_edt.getText().toString();
                LoginHomeWork(pwd, 0);
            }
        });

        popupWindow.setHeight(MeasureUtils.getScreenSize(this, 1) * 3 / 8);
        popupWindow.setContentView(menu);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    }

    //登陆作业模块(0-使用密码，1-使用手势)
    private void LoginHomeWork(String userPwd, int which) {
        // Checks a text password (which = 0) or a pattern (which = 1) under request code 2;
        // success opens the homework screen in onSucceed.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this.getApplicationContext(), "exercisesKeyPassword/check"), RequestMethod.POST);
        request.add("userId", user.getId());
        if (which == 0) {
            request.add("userPwd", userPwd);
        } else {
            request.add("patternLock", userPwd);
        }
        CallServer.getRequestInstance().add(this, 2, request, this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // Every branch treats a null "message" in the reply as success and a non-null one as
        // failure, except code 1, where it selects the next dialog.
        JSONObject jsonObject = response.get();
        //注册作业模块
        if (what == 0) {
            // Code 0, registration saved: the dialog closes and the homework screen opens
            // directly, with no separate login.
            popupWindow.dismiss();
            Toast.makeText(TrainRecommendActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(TrainRecommendActivity.this, HomeworkAreaActivity.class);
            startActivity(intent);
        }
        //判断用户是否已设置作业密码
        if (what == 1) {
            // Dismissing first runs onDismiss, so the next dialog starts with a cleared gesture
            // state.
            popupWindow.dismiss();
            isRegist = jsonObject.getString("message");
            if (isRegist == null) {
                showPop(1, 1);
            } else {
                showPop(5, 1);
            }

        }
        //作业模块立即登陆
        if (what == 2) {
            String string = jsonObject.getString("message");
            // Code 2: a null message means the password or pattern was accepted.
            if (string == null) {
                popupWindow.dismiss();
                Intent intent = new Intent(TrainRecommendActivity.this, HomeworkAreaActivity.class);
                startActivity(intent);
            } else {
                // The null check covers a text login made before any gesture dialog was built in
                // this activity.
                if (gesture_notice_tv != null) {
                    gesture_notice_tv.setTextColor(Color.RED);
                    gesture_notice_tv.setText("密码错误,请重新输入");
                }
                Toast.makeText(TrainRecommendActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
            }

        }
        //修改密码
        if (what == 3) {
            String string = jsonObject.getString("message");
            if (string == null) {
                popupWindow.dismiss();
                showPop(1, 1);
                Toast.makeText(TrainRecommendActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            } else {
                //重置手势密码输入状态
                first = 0;
                oldGesturePwd = null;
                if (gesture_notice_tv != null) {
                    gesture_notice_tv.setTextColor(Color.GRAY);
                    gesture_notice_tv.setText("请输入旧密码");
                }
                Toast.makeText(TrainRecommendActivity.this, "修改失败,原密码输入错误", Toast.LENGTH_SHORT).show();
            }
        }

        //忘记密码
        if (what == 4) {
            String string = jsonObject.getString("message");
            // Code 4 success returns the user to the password dialog, where the new password can
            // be used.
            if (string == null) {
                popupWindow.dismiss();
                Toast.makeText(TrainRecommendActivity.this, "获取新密码成功", Toast.LENGTH_SHORT).show();
                showPop(1, 1);
            } else {
                Toast.makeText(TrainRecommendActivity.this, "获取失败请重新获取", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // A failed save clears the pattern snapshot, but first, newPwd and the open dialog are
        // left as they are.
        if (what == 0) {
            patternLock = "";
        }
        if (what == 1) {
            // If the registration check fails, the user is shown the password dialog, as though a
            // password exists.
            showPop(1, 1);
        }
        // A network failure during a modify gets the same reset as a rejected old password.
        if (what == 3) {
            //重置手势密码输入状态
            first = 0;
            oldGesturePwd = null;
            if (gesture_notice_tv != null) {
                gesture_notice_tv.setTextColor(Color.GRAY);
                gesture_notice_tv.setText("请输入旧密码");
            }
        }
        // Only codes 2, 3 and 4 show the network toast; failures of 0, 1 and the statistics codes
        // show none.
        if (what == 2 || what == 3 || what == 4) {

            Toast.makeText(TrainRecommendActivity.this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including the ones done just before switching dialogs, so each
        // new gesture dialog starts at step 0 with an empty buffer; mAnswer and patternLock are
        // not cleared here.
        patternLockNum.setLength(0);
        first = 0;
    }

    /**
     * Listener for an image carousel: a click opens the detail screen with the entry of data at
     * the same position, so the carousel's entries must line up with data by index.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            Intent intent = new Intent(TrainRecommendActivity.this, TrainRecommend_detailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("TrainRecommend", data.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Loading is handed to the shared ImageLoader instance, which loads the image into the
            // view.
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
        }
    };
}
