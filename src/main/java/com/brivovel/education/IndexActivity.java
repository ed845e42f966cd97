/*
 * Runs the app's home tab. It inflates the layout once, wires each tile so a tap logs a click
 * statistic and then opens a news, class, book or training screen, and sends two version checks.
 * onResume asks again for official news (what 0), hot news (1) and the daily item (2) while each
 * is still empty, and always asks for unread counts (4). All of these answers reach the shared
 * onSucceed, which dispatches on the what code to fill the banner carousel, the scrolling ticker,
 * the daily title and the class badge. The update path runs IsUp, then doNewVersionUpdate, then
 * downFile on a worker thread, then down or downFailed posted back through m_mainHandler, and ends
 * in a signature check before the install intent.
 */
package com.brivovel.education;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.Class.ClassTypeActivity;
import com.brivovel.education.Class.WeChatListActivity;
import com.brivovel.education.ImageCycle.ADInfo;
import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.bottom.BaseFragment;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.App;
import com.brivovel.education.models.DayNews;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.models.IndexUnread;
import com.brivovel.education.models.OfficialNews;
import com.brivovel.education.models.User;
import com.brivovel.education.models.identity;
import com.brivovel.education.news.AreaNewsActivity;
import com.brivovel.education.news.BookRecommendActivity;
import com.brivovel.education.news.BookRecommend_TeacherActivity;
import com.brivovel.education.news.CityNewsActivity;
import com.brivovel.education.news.ClassNewsActivity;
import com.brivovel.education.news.DayNewsActivity;
import com.brivovel.education.news.HotNewsActivity;
import com.brivovel.education.news.MySchoolNewsActivity;
import com.brivovel.education.news.TrainRecommendActivity;
import com.brivovel.education.user_activity.UserTypeActivity;
import com.brivovel.education.util.AutoScrollTextView;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.photoview.SwitchPopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 首页类
 */
public class IndexActivity extends BaseFragment implements HttpListener<JSONObject>, SwitchPopWindow.dialogInterFace {
    /**
     * Kept across onCreateView calls, so the layout and its listeners are built only once per
     * fragment instance.
     */
    private View view;
    private ImageCycleView mAdView;

    private ViewGroup mGroup;
    /**
     * Replaced by each what-0 response. The carousel's onImageClick indexes it by position, so it
     * must stay in the same order as infos. An empty list makes onResume request it again.
     */
    private List<OfficialNews> Officialdata = new ArrayList<OfficialNews>();
    /**
     * Replaced by each what-1 response. While it is empty, onResume keeps requesting it, and the
     * ticker indexes it by click position.
     */
    private List<HotNews> hotData = new ArrayList<HotNews>();
    /**
     * Rebuilt from hotData in initHotNews in the same order, so ticker position i is hotData entry
     * i.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    private ImageView hosimg;

    private AutoScrollTextView autoTextView;
    private int isRunnable = 0;
    /**
     * Stays null until a what-2 response parses. While null, onResume refetches it and a tap on
     * the daily row opens DayNewsActivity with no extras.
     */
    private DayNews daydata;
    private TextView dayTitle_tv; //每日一句 每日
    private LinearLayout dayll;

    private ImageButton cityib, areaib, schoolib, classib, publicWelfare, bookRecommend, trainRecommend, panicBuying;

    private TextView userType;
    private TextView userType1;
    /**
     * Set from Common.getLoginedUser at inflation and again on each class tile tap. The role label
     * handlers and switchRolesCallBack read its identity type and phone.
     */
    User user;
    private TextView clsURdSizeTv;//班级消息未读消息数

    /**
     * Built with this fragment as the callback, so the popup's two choices come back through
     * switchRolesCallBack and switchOthersCallBack.
     */
    private SwitchPopWindow switchPopWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. Later calls return the cached view, so listeners are not
        // attached twice and infos is not recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_index, null);
            // Must exist before the first what-0 response, which clears and refills it in place.
            infos = new ArrayList<ADInfo>();
            initLayoutView();
        }
        // Two checks are sent in turn: type 1 can offer an optional update and type 0 a forced one.
        // Each call replaces m_mainHandler and m_progressDlg, and a later successful response
        // overwrites apkpath and description.
        IsUp(1);
        IsUp(0);
        return view;
    }

    /**
     * The check goes through the request queue and its answer is handled on the UI thread. Any
     * exception, including a failed parse, is swallowed, so no dialog appears.
     */
    private void IsUp(final int isType) {
        // Created on the calling UI thread, so the Runnables that down and downFailed post from
        // the download thread run on the UI thread.
        m_mainHandler = new Handler();
        // A horizontal, determinate bar. downFile sets its maximum from the response's content
        // length.
        m_progressDlg = new ProgressDialog(getActivity());
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);

        // The same file name is used to write the download, check its signature, delete it and
        // hand it to the installer.
        m_appNameStr = "education.apk";
        // 使用PackageManager获取版本信息
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            // 获取版本信息
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            Request<String> request = null;
            // Type 1 queries app/version. Any other type queries app/isupdate and adds
            // type=android.
            if (isType == 1) {
                request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(), "app/version?version=" + packInfo.versionName));
            } else {
                request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(), "app/isupdate?version=" + packInfo.versionName + "&type=android"));
            }
            // Uses its own anonymous listener, so the fragment's shared onSucceed never sees this
            // answer.
            CallServer.getRequestInstance().add(getActivity(), 6, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    try {
                        String body = response.get();
                        JSONObject jsonObject = JSON.parseObject(body);
                        // The "data" field is read as a string and parsed a second time into App.
                        String version = jsonObject.getString("data");
                        App appInfo = JSON.parseObject(version, App.class);
                        if (appInfo != null) {
                            apkpath = appInfo.getUrl();
                            description = appInfo.getDescription();
                            // No version comparison is made here. Any non-null App leads straight
                            // to a dialog, and apkpath and description are set first because the
                            // dialog and download read them.
                            doNewVersionUpdate(isType);//检查版本更新
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                }
            }, false, false);
        } catch (Exception e) {
        }
    }

    String apkpath;

    String description;

    /**
     * Builds one of two dialogs from the shared description, depending on which check answered.
     */
    private void doNewVersionUpdate(int isType) {
        String str = description;
        Dialog dialog = null;
        // Type 1 offers update and later buttons and stays cancellable. Any other type offers only
        // update and is made non-cancelable below.
        if (isType == 1) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("软件更新")
                    .setMessage(str)
                    .setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    m_progressDlg.setTitle("正在下载");
                                    m_progressDlg.setMessage("请稍候...");
                                    // apkpath is read when the button is tapped, so it holds the
                                    // URL from whichever check answered last.
                                    downFile(apkpath);
                                }
                            })
                    .setNegativeButton("暂不更新",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Only dismisses. Nothing is stored, so the next onCreateView
                                    // asks again.
                                    dialog.cancel();
                                }
                            }).create();
        } else {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("软件更新")
                    .setMessage(str)
                    .setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    m_progressDlg.setTitle("正在下载");
                                    m_progressDlg.setMessage("请稍候...");
                                    downFile(apkpath);
                                }
                            }).create();
            //设置对话框不能取消
            dialog.setCancelable(false);
        }
        // 显示更新框
        dialog.show();
    }

    ProgressDialog m_progressDlg;
    String m_appNameStr;
    Handler m_mainHandler;

    /**
     * Downloads on a plain background thread to external storage under m_appNameStr. down() runs
     * only after the whole body has been written. A ClientProtocolException or IOException
     * prints the stack trace and skips down(); downFailed() then closes the progress dialog.
     */
    private void downFile(final String url) {
        // Shown on the UI thread before the worker starts. Back cannot dismiss it, so it stays up
        // until down or downFailed cancels it.
        m_progressDlg.show();
        // downloading app
        m_progressDlg.setCancelable(false);// 设置进度条是否可以按退回键取消
        // A plain thread does the network and file work. The dialog dismissal and toast go through
        // m_mainHandler.
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength returns -1 when the length is unknown, and then the
                    // progress updates below are skipped. For example, a 5,000,000-byte body sets
                    // max to 5,000,000.
                    long length = entity.getContentLength();
                    m_progressDlg.setMax((int) length);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        // Written at the external storage root, which overwrites any earlier file
                        // with the same name.
                        File file = new File(
                                Environment.getExternalStorageDirectory(),
                                m_appNameStr);
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024];
                        int count = 0;
                        int ch = -1;
                        // Reads up to 1024 bytes a pass and adds each count to the progress. For
                        // example, a 2,500-byte body reads 1024, 1024 and 452, so progress ends at
                        // 2500.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            if (length > 0) {
                                m_progressDlg.setProgress(count);
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Reached only after the whole body has been written and the stream closed, so
                    // the signature check sees a complete file.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFailed();
                }
            }
        }.start();
    }

    /**
     * Posts to the UI thread because the dialog and the toast must be touched there. The toast
     * tells the user to check the network.
     */
    private void downFailed() {
        m_mainHandler.post(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                Toast.makeText(getActivity(), "网络不给力，请检查", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the progress dialog, then installs the file only when it passes the signature check.
     * Otherwise the file is deleted and nothing is shown.
     */
    private void down() {
        m_mainHandler.post(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                File apk = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
                if (isSignedLikeThisApp(apk)) {
                    update();
                } else {
                    apk.delete();
                }
            }
        });
    }

    /**
     * Returns true only when the archive parses, has signatures and declares this app's package
     * name, and its signatures equal those of the installed package.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and the same order, with each Signature equal to
            // its counterpart.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package counts as a mismatch.
            return false;
        }
    }

    /**
     * Fires ACTION_VIEW with a file Uri and the APK MIME type so the system installer opens the
     * downloaded file. NEW_TASK starts it as a separate task.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), m_appNameStr)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    PackageInfo packInfo;
    long m_newVerCode;
    String m_newVerName;

    /**
     * The position passed to onItemClick indexes hotData, so the ticker titles must line up with
     * hotData.
     */
    private void initHotNews() {
        // The field is also used by onSucceed, which starts the scrolling right after this call.
        autoTextView = (AutoScrollTextView) view.findViewById(R.id.text_switcher);
        titleList.clear();
        for (int i = 0; i < hotData.size(); i++) {
            titleList.add(hotData.get(i).getTitle());
        }
        autoTextView.setTextList(titleList);
        autoTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Click statistic type 2 marks a ticker tap.
                statisticalData(2);
                Intent intent = new Intent(getActivity(),
                        WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The detail URL is built from the clicked entry's id. For example, id 17 gives
                // "hotNews/details/17", passed through Config.API.getUrl.
                bundle.putString("url", Config.API.getUrl(getActivity(),"hotNews/details/" + hotData.get(position).getId()));
                bundle.putInt("visible", 10);
                bundle.putInt("bottomVisible", 2);
                intent.putExtra("title", hotData.get(position).getTitle());
                intent.putExtra("contact", hotData.get(position)
                        .getContent());
                bundle.putInt("shareCount", hotData.get(position).getShareCount());
                // Category 5 is sent for hot news, while banner items send category 0.
                intent.putExtra("category", 5);
                intent.putExtra("newsId", String.valueOf(hotData.get(position).getId()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to 1 while this tab is visible and set back to 0 in onStop.
        Config.HIDE = 1;
        // Each list or item is refetched only while still empty, but unread counts are fetched on
        // every resume so the badge stays current.
        if (Officialdata.size() == 0) {
            getOfficialData();
        }
        if (daydata == null) {
            getDayData();
        }
        if (hotData.size() == 0) {
            getHotData();
        }
        getUnReadData();
    }

    //获取消息未读数
    private void getUnReadData() {
        // Its answer comes back to onSucceed as what 4.
        Request<JSONObject> unReadRequest = new FastJsonRequest(Config.API.getUrl(getActivity(), "classHomework/countindex"), RequestMethod.POST);
        CallServer.getRequestInstance().add(getActivity(), 4, unReadRequest, this, false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getOfficialData() {
        // Asks for page 1 with page size 5, so the carousel shows at most what this page returns.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity(), "officialNews/search?status=0"), RequestMethod.POST);
        request.add("pageindex", "1");
        request.add("pagesize", "5");
        CallServer.getRequestInstance().add(getActivity(), 0, request, this, false, true);
    }

    private void getHotData() {
        // Page 1 with page size 3 fills the ticker.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity(), "hotNews/search?status=0"), RequestMethod.POST);
        request.add("pageindex", "1");
        request.add("pagesize", "3");
        CallServer.getRequestInstance().add(getActivity(), 1, request, this, false, false);

    }

    private void getDayData() {
        // Fetches the newest daily item, answered as what 2.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity(), "dayNews/newest"), RequestMethod.POST);
        CallServer.getRequestInstance().add(getActivity(), 2, request, this, false, false);
    }

    private void initLayoutView() {
        // The hot-news image opens the full list. Unlike the tiles, it logs no statistic.
        hosimg = (ImageView) view.findViewById(R.id.hosimg);
        hosimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        HotNewsActivity.class);
                startActivity(intent);
            }
        });

        dayll = (LinearLayout) view.findViewById(R.id.dayll);
        dayll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //每日一句点击数
                statisticalData(3);
                Intent intent = new Intent(getActivity(), DayNewsActivity.class);
                // daydata is null until its response arrives, so an early tap opens the screen
                // with no extras.
                if (daydata != null) {
                    Bundle bundle = new Bundle();
                    // The item id travels as an int under the key "url".
                    bundle.putInt("url", daydata.getId());
                    bundle.putInt("shareCount", daydata.getShareCount());
                    bundle.putInt("discussCount", daydata.getDiscussCount());
                    bundle.putInt("praiseCount", daydata.getPraiseCount());
                    bundle.putString("reading", daydata.getReading());
                    bundle.putString("audioLink", daydata.getAudioLink());
                    intent.putExtra("imgUrl", "");
                    intent.putExtra("title", daydata.getTitle());
                    intent.putExtra("contact", daydata.getReading());
                    intent.putExtras(bundle);
                    intent.putExtra("newsId", String.valueOf(daydata.getId()));
                    // These relative endpoint paths tell the detail screen where to send praise
                    // and comment calls and which parameter name carries the id.
                    intent.putExtra("praiseUrl", "dayNews/daynewspraise");
                    intent.putExtra("discussUrl", "dayNewsDiscuss/findByDayNewsId");
                    intent.putExtra("newIdName", "daynewsid");
                    intent.putExtra("dissaveUrl", "dayNewsDiscuss/save");
                }
                startActivity(intent);
            }

        });

        // Tile statistic types are: city 4, area 5, school 6, class 7, welfare 8, book 9, training
        // 10 and the list tile 11.
        cityib = (ImageButton) view.findViewById(R.id.cityib);
        cityib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(4);
                Intent intent = new Intent(getActivity(),
                        CityNewsActivity.class);
                startActivity(intent);
            }
        });

        areaib = (ImageButton) view.findViewById(R.id.areaib);
        areaib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(5);
                Intent intent = new Intent(getActivity(), AreaNewsActivity.class);
                startActivity(intent);
            }
        });

        schoolib = (ImageButton) view.findViewById(R.id.schoolib);
        schoolib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(6);
                Intent intent = new Intent(getActivity(), MySchoolNewsActivity.class);
                startActivity(intent);
            }
        });

        classib = (ImageButton) view.findViewById(R.id.classib);
        classib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(7);
                // Read again on each tap, so the role stored since inflation is the one used.
                user = Common.getLoginedUser(getActivity());
                // Identity 2 picks a class type first. Everyone else goes straight to class news,
                // using the first class when the user has any class.
                if (user.getIdentityType() == 2) {
                    Intent intent = new Intent(getActivity(),
                            ClassTypeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            ClassNewsActivity.class);
                    // A user with no classes opens class news without cid or className extras.
                    if(user.getClasses()!=null&&user.getClasses().size()>0){
                        intent.putExtra("cid", String.valueOf(user.getClasses().get(0).getId()));
                        intent.putExtra("className", String.valueOf(user.getClasses().get(0).getName()));
                    }
                    startActivity(intent);
                }
            }
        });

        publicWelfare = (ImageButton) view.findViewById(R.id.PublicWelfare);
        publicWelfare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(8);
                // Shows a toast and opens no screen.
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        bookRecommend = (ImageButton) view.findViewById(R.id.BookRecommend);
        bookRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(9);
                User user = Common.getLoginedUser(v.getContext());
                // The book tile sends two statistics, 9 and then 11.
                statisticalData(11);
                // No logged-in user, identity 0 or identity 1 opens the plain book list. Identity
                // 2 or 3 opens the teacher version.
                if (user == null || user.getIdentityType() <= 1) {
                    Intent bookintent = new Intent(getActivity(), BookRecommendActivity.class);
                    startActivity(bookintent);
                } else {
                    Intent bookintent = new Intent(getActivity(), BookRecommend_TeacherActivity.class);
                    startActivity(bookintent);
                }
            }
        });

        trainRecommend = (ImageButton) view.findViewById(R.id.TrainRecommend);
        trainRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(10);
                Intent intent = new Intent(getActivity(), TrainRecommendActivity.class);
                startActivity(intent);
            }
        });

        panicBuying = (ImageButton) view.findViewById(R.id.PanicBuying);
        panicBuying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statisticalData(11);
                Intent intent = new Intent(getActivity(), WeChatListActivity.class);
                startActivity(intent);
            }
        });

        userType = (TextView) view.findViewById(R.id.user_type);
        userType1 = (TextView) view.findViewById(R.id.user_type1);
        // Read once here, so the role label below reflects the role at inflation time and changes
        // only when the view is rebuilt.
        user = Common.getLoginedUser(getActivity());
        //0为普通学生   1为家长  2为老师账号，3为班主任老师
        switch (user.getIdentityType()) {
            case 0:
                userType.setText("当前角色:学生");
                break;
            case 1:
                userType.setText("当前角色:家长");
                break;
            case 2:
                userType.setText("当前角色:老师");
                break;
            case 3:
                userType.setText("当前身份:班主任");
                break;
        }

        // The popup is anchored to userType whenever it is shown.
        switchPopWindow = new SwitchPopWindow(getActivity(), this, "添加孩子", "切换角色");
        userType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Parents (identity 1) get the popup. Every other identity fetches the role list
                // directly.
                if (user.getIdentityType() == 1) {
                    switchPopWindow.showPopupWindow(userType);
                } else {
                    //角色切换
                    Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(), "user/changerole?phone=" + user.getPhone()));
                    // The user's phone is sent in the query string, and the reply goes to this
                    // inline listener rather than onSucceed.
                    CallServer.getRequestInstance().add(getActivity(), 6, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            // The "data" string is parsed into identity objects, and each
                            // identityType is turned into a string. For example, types 0 and 1
                            // become ["0","1"] under the identityList extra.
                            if (response.isSucceed()) {
                                String identitiesparse = response.get();
                                JSONObject joIdentitiesParse = JSON.parseObject(identitiesparse);
                                String identitiesString = joIdentitiesParse.getString("data");
                                List<identity> identities = JSON.parseArray(identitiesString, identity.class);
                                List<String> identityList = new ArrayList<>();
                                // When the list fails to parse, nothing opens.
                                if (identities != null) {
                                    for (int i = 0; i < identities.size(); i++) {
                                        identityList.add(String.valueOf(identities.get(i).getIdentityType()));
                                    }
                                    Intent intent = new Intent(getActivity(), UserTypeActivity.class);
                                    intent.putStringArrayListExtra("identityList", (ArrayList<String>) identityList);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        }
                    }, false, false);
                }
            }
        });

        // 第二个角色标签同样在第一个标签处弹出窗口
        userType1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (user.getIdentityType() == 1) {
                    switchPopWindow.showPopupWindow(userType);
                } else {
                    //角色切换
                    Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(), "user/changerole?phone=" + user.getPhone()));
                    // Same request and handling as the first label, so both labels behave alike.
                    CallServer.getRequestInstance().add(getActivity(), 6, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            if (response.isSucceed()) {
                                String identitiesparse = response.get();
                                JSONObject joIdentitiesParse = JSON.parseObject(identitiesparse);
                                String identitiesString = joIdentitiesParse.getString("data");
                                List<identity> identities = JSON.parseArray(identitiesString, identity.class);
                                List<String> identityList = new ArrayList<>();
                                // A null identity list leaves the user on this screen.
                                if (identities != null) {
                                    for (int i = 0; i < identities.size(); i++) {
                                        identityList.add(String.valueOf(identities.get(i).getIdentityType()));
                                    }
                                    Intent intent = new Intent(getActivity(), UserTypeActivity.class);
                                    intent.putStringArrayListExtra("identityList", (ArrayList<String>) identityList);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                        }
                    }, false, false);
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the flag set in onResume.
        Config.HIDE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The click is reported with what 5 through this fragment's listener. onSucceed has no branch
     * for 5, so only a non-zero status shows anything, as a toast.
     */
    private void statisticalData(int type) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity(), "statisticsOfDay/click"), RequestMethod.POST);
        request.add("type", type);
        CallServer.getRequestInstance().add(getActivity(), 5, request, this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

        // Status 0 means success for every request code. Any other status shows the server's
        // message as a toast, whatever the code.
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 0) {

                // Replaces the list outright, and the carousel below is rebuilt from it in the
                // same order.
                Officialdata = JSON.parseArray(jsonObject.getString("data"), OfficialNews.class);


                if (Officialdata.size() > 0) {
                    infos.clear();
                    for (int i = 0; i < Officialdata.size(); i++) {
                        ADInfo info = new ADInfo();
                        OfficialNews news = Officialdata.get(i);
                        if (news.getVideoImg() != null) {
                            info.setUrl(news.getImgUrl());
                        } else {
                            info.setUrl(news.getImgUrl());
                        }
                        // isVideo is 0 when a video link exists and 1 when it does not.
                        if (news.getVideoLink() != null) {
                            info.setIsVideo(0);
                        } else {
                            info.setIsVideo(1);
                        }
                        // The content label is just the index. For example, the third item gets
                        // "top-->2".
                        info.setContent("top-->" + i);
                        info.setId(String.valueOf(news.getId()));
                        info.setDiscussCount(news.getDiscussCount());
                        info.setPraiseCount(news.getPraiseCount());
                        info.setShareCount(news.getShareCount());
                        info.setTitle(news.getTitle());
                        info.setContact(news.getContent());
                        info.setRemarksName(news.getRemarksName());
                        info.setRemarksIntroduction(news.getRemarksIntroduction());
                        info.setEnroll(news.getEnroll());
                        // infos is created only when the view is first inflated and is refilled
                        // here from the page just fetched.
                        infos.add(info);
                    }
                    // Looked up on each response, then handed the refilled infos and the click
                    // listener.
                    mGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
                    mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
                    mAdView.setImageResources(infos, mAdCycleViewListener, mGroup);
                }
            }
            if (what == 1) {
                hotData = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
                if (hotData.size() > 0) {
                    // Titles are rebuilt before scrolling starts, so the ticker shows the new
                    // page.
                    initHotNews();
                    autoTextView.startAutoScroll();
                }
            }
            if (what == 2) {
                daydata = JSON.parseObject(jsonObject.getString("data"), DayNews.class);
                if (daydata != null) {
                    dayTitle_tv = (TextView) view.findViewById(R.id.dayTitle_tv);
                    // Prefixed with two ideographic spaces, which act as a first-line indent.
                    dayTitle_tv.setText("　　" + daydata.getTitle());
                }
            }
            if(what==4){
                List<IndexUnread>list_data= JSON.parseArray(jsonObject.getString("data"), IndexUnread.class);
                // An empty or missing list leaves the badge as it was.
                if(list_data!=null&&list_data.size()>0){
                    //设置未读消息数
                    setUnReadSize(list_data);
                }
            }
        } else {
            Toast tst = Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    //设置未读消息数
    private void setUnReadSize(List<IndexUnread> unReadSize) {
        // Only entries whose myclass equals "myclass" are used. A count above zero shows the
        // number, for example 3 gives "3", and zero or less hides the badge.
        clsURdSizeTv = (TextView) view.findViewById(R.id.class_unread_size);
        for (int i = 0; i < unReadSize.size(); i++) {
            if (unReadSize.get(i).getMyclass().equals("myclass")) {
                if (unReadSize.get(i).getCount() > 0) {
                    clsURdSizeTv.setVisibility(View.VISIBLE);
                    clsURdSizeTv.setText(String.valueOf(unReadSize.get(i).getCount()));
                } else {
                    clsURdSizeTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Only request code 3 shows a network toast. Failures on other codes pass silently.
        if (what == 3) {
            Toast tst = Toast.makeText(getActivity(), "网络不给力，请检查", Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    // //////////轮播图
    private ArrayList<ADInfo> infos;

    /**
     * Receives taps on the carousel and loads each banner image.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            statisticalData(1);
            // Position indexes Officialdata, which holds because infos was built from it in the
            // same order.
            String videoLink = Officialdata.get(position).getVideoLink();
            // Items with a video link open the video screen with the details2 URL. Others open the
            // web view with the details URL plus the remarks and enroll extras.
            if (videoLink != null) {
                Intent videoIntent = new Intent(getActivity(), OfficialVideoActivity.class);
                videoIntent.putExtra("videoUrl", Officialdata.get(position).getVideoLink());
                Bundle bundle = new Bundle();
                bundle.putString("url", Config.API.getUrl(getActivity(),"officialNews/details2/" + info.getId()));
                bundle.putInt("visible", 10);
                bundle.putInt("bottomVisible", 4);
                bundle.putInt("shareCount", info.getShareCount());
                bundle.putInt("discussCount", info.getDiscussCount());
                bundle.putInt("praiseCount", info.getPraiseCount());

                videoIntent.putExtras(bundle);
                videoIntent.putExtra("imgUrl", info.getUrl());
                videoIntent.putExtra("newsId", info.getId());
                videoIntent.putExtra("title", info.getTitle());
                videoIntent.putExtra("contact", info.getContact());
                videoIntent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                videoIntent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                videoIntent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                videoIntent.putExtra("newIdName", "officialnewsid");
                videoIntent.putExtra("category", 0);
                startActivity(videoIntent);
            } else {
                Intent intent = new Intent(getActivity(),
                        WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",
                        Config.API.getUrl(getActivity(),"officialNews/details/" + info.getId()));
                bundle.putInt("visible", 10);
                bundle.putInt("bottomVisible", 4);
                bundle.putInt("shareCount", info.getShareCount());
                bundle.putInt("discussCount", info.getDiscussCount());
                bundle.putInt("praiseCount", info.getPraiseCount());

                intent.putExtras(bundle);
                intent.putExtra("title", info.getTitle());
                intent.putExtra("contact", info.getContact());
                intent.putExtra("imgUrl", info.getUrl());
                intent.putExtra("newsId", info.getId());
                intent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                intent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                intent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                intent.putExtra("newIdName", "officialnewsid");
                intent.putExtra("category", 0);
                intent.putExtra("remarksName", info.getRemarksName());
                intent.putExtra("remarksIntroduction", info.getRemarksIntroduction());
                intent.putExtra("Enroll", info.getEnroll());
                startActivity(intent);
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                // Load errors are swallowed, which leaves that slide's image blank.
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            } catch (Exception e) {

            }
        }
    };

    /*
    *角色切换弹出窗口回调事件
    */
    @Override
    public void switchRolesCallBack() {
        // Same role lookup as the label click, reached from the popup's switch-role choice. It
        // also goes through the request queue.
        Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(), "user/changerole?phone=" + user.getPhone()));
        // The reply goes to the inline listener, not onSucceed, and opens the role chooser with
        // the identity types as strings.
        CallServer.getRequestInstance().add(getActivity(), 6, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()) {
                    String identitiesparse = response.get();
                    JSONObject joIdentitiesParse = JSON.parseObject(identitiesparse);
                    String identitiesString = joIdentitiesParse.getString("data");
                    List<identity> identities = JSON.parseArray(identitiesString, identity.class);
                    List<String> identityList = new ArrayList<>();
                    if (identities != null) {
                        for (int i = 0; i < identities.size(); i++) {
                            identityList.add(String.valueOf(identities.get(i).getIdentityType()));
                        }
                        // Built from the application context but started through the fragment's
                        // startActivity.
                        Intent intent = new Intent(getActivity().getApplicationContext(), UserTypeActivity.class);
                        intent.putStringArrayListExtra("identityList", (ArrayList<String>) identityList);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            }
        }, false, false);
    }

    @Override
    public void switchOthersCallBack() {
        // Opens SwitchChildActivity with no extras.
        Intent intent = new Intent(getActivity().getApplicationContext(), SwitchChildActivity.class);
        startActivity(intent);
    }

}
