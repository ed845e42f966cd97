/*
 * Builds the "me" tab: a set of rows that open user pages, a logout button, a role-switch header
 * button, and an in-app update flow. onCreateView and onResume both reload the logged-in user,
 * rebuild the helper objects in initLayoutView and rebind clicks. The update flow runs in a fixed
 * order. checkVersion stores packInfo, CheckNewestVersionAsyncTask asks the server for a newer APK
 * URL, and the user confirms in a dialog. A worker thread then downloads the file to external
 * storage and posts back to the main handler. The APK is offered for install only if its
 * signatures match the installed app's.
 */
package com.brivovel.education;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.bottom.BaseFragment;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.App;
import com.brivovel.education.models.User;
import com.brivovel.education.models.identity;
import com.brivovel.education.user_activity.MyCollectionActivity;
import com.brivovel.education.user_activity.MyEnrollActivity;
import com.brivovel.education.user_activity.MyPostActivity;
import com.brivovel.education.user_activity.UserMeActivity;
import com.brivovel.education.user_activity.UserMindActivity;
import com.brivovel.education.user_activity.UserTipsActivity;
import com.brivovel.education.user_activity.UserTypeActivity;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.ui.ContactListFragment;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.photoview.SwitchPopWindow;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserFragment extends BaseFragment implements View.OnClickListener,HeaderView.Callback,SwitchPopWindow.dialogInterFace{
    private View view;
    private LinearLayout user_llt_me ;
    User user;
	private LinearLayout user_llt_mind;
	private LinearLayout user_llt_tips;
	private LinearLayout user_llt_new;
	private LinearLayout user_llt_us;
    private Button user_btn_logout;
    private HeaderView headerView;
    private LinearLayout user_llt_discuss,user_llt_collection,user_llt_enroll,user_llt_qs;
    /**
     * Created on the main thread in initLayoutView. The download thread posts its completion and
     * failure work through it so that the dialogs and toasts run on the UI thread.
     */
    Handler m_mainHandler;  
    ProgressDialog m_progressDlg;
 
    /**
     * Set by the background version check and read later by the update dialog and download. It and
     * description are written only when the server returns a non-null app.
     */
    String apkpath;  
    String description; 
    String m_appNameStr;
    String m_newVerName;
    PackageInfo packInfo;
    SwitchPopWindow switchPopWindow;

	@SuppressLint("InlinedApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is recreated. When no
		// member is logged in, a separate layout is returned and none of the rows are bound.
		if(view == null){
            view = inflater.inflate(R.layout.fragment_user, container, false);
		}
		if(!Common.memberIsLogined(getActivity())){
            return inflater.inflate(R.layout.fragment_forum, container, false);
        }
		user = Common.getLoginedUser(view.getContext());
        headerView = (HeaderView) view.findViewById(R.id.header);
        // The right header button is shown only for identityType 1 or higher with a non-empty
        // identityTypes array. Otherwise it keeps its default visibility.
        if(user.getIdentityType()>= 1 && user.getIdentityTypes().length != 0){
        	headerView.setRightButtonVisibility(View.VISIBLE);
        }
        headerView.setCallback(this);
		initLayoutView();
		bindLayoutElementClickEvent();
		return view;
    }
	
	@Override
	public void onResume(){
		super.onResume();
		// The user is re-read on every resume, so changes made in opened screens, such as a role
		// switch, are reflected when returning.
		user = Common.getLoginedUser(view.getContext());
        HeaderView headerView = (HeaderView) view.findViewById(R.id.header);
        headerView.setCallback(this);
		initLayoutView();
		bindLayoutElementClickEvent();
	}
	
	
    private void initLayoutView(){
    	user_llt_me = (LinearLayout) view.findViewById(R.id.user_llt_me);
    	user_llt_mind = (LinearLayout) view.findViewById(R.id.user_llt_mind);
    	user_llt_tips = (LinearLayout) view.findViewById(R.id.user_llt_tips);
    	user_llt_new = (LinearLayout) view.findViewById(R.id.user_llt_new);
    	user_llt_us = (LinearLayout) view.findViewById(R.id.user_llt_us);
    	user_llt_discuss= (LinearLayout) view.findViewById(R.id.user_llt_discuss);
    	user_llt_collection= (LinearLayout) view.findViewById(R.id.user_llt_collection);
    	user_llt_enroll= (LinearLayout) view.findViewById(R.id.user_llt_enroll);
    	user_llt_qs= (LinearLayout) view.findViewById(R.id.user_llt_qs);

    	user_btn_logout = (Button) view.findViewById(R.id.user_btn_logout);
    	
    	
    	// Runs on every onCreateView and onResume, so the handler, progress dialog and pop-up
    	// window are replaced each time the fragment resumes.
    	m_mainHandler = new Handler();  
        m_progressDlg = new ProgressDialog(getActivity());  
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
        m_progressDlg.setIndeterminate(false);

        // This fragment is passed as the dialogInterFace, so the pop-up's choices come back
        // through switchOthersCallBack and switchRolesCallBack.
        switchPopWindow = new SwitchPopWindow(getActivity(), this, "添加孩子", "切换角色");
        
        // One file name is shared by the download and by update(), so both resolve to the same
        // file under external storage.
        m_appNameStr = "education.apk";
    }
    private void bindLayoutElementClickEvent(){
    	user_llt_me.setOnClickListener(this);
    	user_llt_mind.setOnClickListener(this);
    	user_llt_tips.setOnClickListener(this);
    	user_llt_new.setOnClickListener(this);
    	user_llt_us.setOnClickListener(this);
    	user_btn_logout.setOnClickListener(this);
    	user_llt_discuss.setOnClickListener(this);
    	user_llt_collection.setOnClickListener(this);
    	user_llt_enroll.setOnClickListener(this);
    	user_llt_qs.setOnClickListener(this);
    	view.findViewById(R.id.user_llt_contacts).setOnClickListener(this);
    }

	@SuppressLint("ResourceType")
	@Override
	public void onClick(View view) {
		// Cases that need a screen set clazz, and some also fill the bundle with a "url". The
		// launch itself happens once after the switch.
		Bundle bundle = new Bundle();
		Class clazz = null;
		switch (view.getId()) {
		// Returns early because logout drives its own navigation through the confirmation dialog.
		case R.id.user_btn_logout:
		 	logOutShow();

			return;
		case R.id.user_llt_me:
			clazz = UserMeActivity.class;
			break;
		case R.id.user_llt_collection:
			// These three rows start their activities directly and leave clazz null, so the shared
			// launch below is skipped for them.
			Intent collectionIntent = new Intent();
			collectionIntent.setClass(getActivity(), MyCollectionActivity.class);
			getActivity().startActivity(collectionIntent);
			break;
		case R.id.user_llt_enroll:
			Intent enrollIntent = new Intent();
			enrollIntent.setClass(getActivity(), MyEnrollActivity.class);
			getActivity().startActivity(enrollIntent);
			break;
		case R.id.user_llt_discuss:
			Intent postIntent = new Intent();
			postIntent.setClass(getActivity(), MyPostActivity.class);
			getActivity().startActivity(postIntent);
			break;
		case R.id.user_llt_contacts:
			clazz = ContactListFragment.class;
			break;
		case R.id.user_llt_mind:
			clazz = UserMindActivity.class;
			break;
		case R.id.user_llt_tips:
			clazz = UserTipsActivity.class;
			break;
		case R.id.user_llt_new:
			// Starts the asynchronous update check and opens no screen here.
			checkVersion();
			break;
		case R.id.user_llt_us:
			bundle.putString("url", Config.API.getUrl(getActivity(), "about/index"));
			clazz = WebViewActivity.class;
			break;
		case R.id.user_llt_qs:
			bundle.putString("url", Config.API.getUrl(getActivity(), "setting/details/1"));
			clazz = TeacherDetailActivity.class;
			break;
			
		}
		// clazz stays null for the directly started rows and for the version check. In those cases
		// only their own action runs.
		if (clazz != null) {
			Intent intent = new Intent(getActivity().getApplicationContext(), clazz);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 确认退出登录对话框
	 */
	public void logOutShow(){
		new EaseAlertDialog(getActivity(), null,
				"是否退出登录?", null, new EaseAlertDialog.AlertDialogUser() {
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if (confirmed) {
					//退出环信
					EMClient.getInstance().logout(true,new EMCallBack() {
						@Override
						public void onSuccess() {
							DemoHelper.getInstance().reset();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {

						}
					});
					// Clears the stored login, finishes the host activity and opens LoginActivity,
					// so back does not return to the logged-in screens.
					Common.outLoginUser(getActivity());
			        getActivity().finish();

			        Intent intent = new Intent();
			        intent.setClass(getActivity(), LoginActivity.class);
			        getActivity().startActivity(intent);
			    }
			}
		}, true).show();
    }

    @SuppressWarnings("deprecation")
	private void checkVersion(){
      try{
          PackageManager packageManager = getActivity().getPackageManager();
          
          // packInfo must be set before the task starts, because doInBackground sends its
          // versionName to the server. Any exception here is swallowed, and then no check runs.
          packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0); 
          
          new CheckNewestVersionAsyncTask().execute();
      }
      catch (Exception e) {
      }
    }  
	@Override
	public  void onHeaderViewRightButtonClick(View view) {
        // identityType 1 opens the pop-up with its two choices. Every other type asks the server
        // for the roles tied to this phone and opens UserTypeActivity.
        if(user.getIdentityType() == 1){
            switchPopWindow.showPopupWindow(headerView);
        }else{
            Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(),"user/changerole?phone="+user.getPhone()));
            CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    if(response.isSucceed()){
                        String body = response.get();
                        List<identity> identities = JSON.parseArray(JSON.parseObject(body).getString("data"), identity.class);
                        List<String> identityList = new ArrayList<String>();
                        // The loop converts the returned identities to strings, so identity types
                        // 1 and 3 become ["1","3"] in the extra.
                        for (int i = 0; identities != null && i < identities.size(); i++) {
                            identityList.add(String.valueOf(identities.get(i).getIdentityType()));
                        }
                        // An empty data array still opens UserTypeActivity with an empty list.
                        // Only a null result skips it.
                        if(identities != null){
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

	}

	@Override
	public  void onHeaderViewBackButtonClick(View view) {
	}

	@Override
	public void switchRolesCallBack() {
		// Sends the same changerole request and handles the reply the same way as the non-1 branch
		// of onHeaderViewRightButtonClick.
		Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(),"user/changerole?phone="+user.getPhone()));
		CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				if(response.isSucceed()){
					String body = response.get();
					List<identity> identities = JSON.parseArray(JSON.parseObject(body).getString("data"), identity.class);
					List<String> identityList = new ArrayList<String>();
					for (int i = 0; identities != null && i < identities.size(); i++) {
						identityList.add(String.valueOf(identities.get(i).getIdentityType()));
					}
					if(identities != null){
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
		Intent intent = new Intent(getActivity().getApplicationContext(), SwitchChildActivity.class);
		startActivity(intent);

	}

	/**
	 * Runs the version query off the main thread, then chooses between the update dialog and the
	 * up-to-date dialog back on the main thread.
	 */
	class CheckNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean>  
    {  
     
      @Override  
      protected void onPreExecute() {  
        super.onPreExecute();  
      }  
  
      @Override  
      protected Boolean doInBackground(Void... arg0) {  
		  Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(getActivity(),"app/version?version="+packInfo.versionName));
		  // A synchronous request, allowed here because doInBackground runs on a worker thread.
		  Response<String> response = NoHttp.startRequestSync(request);
		  if(response.isSucceed()){
			  String body = response.get();
			  App app = JSON.parseObject(JSON.parseObject(body).getString("data"), App.class);
			  if(app != null){
				  apkpath = app.getUrl();
				  description = app.getDescription();
			  }
		  }
        // The result is true only for a non-null, non-empty URL. For example, an app with URL ""
        // yields false and the up-to-date dialog.
        if(apkpath==null){
          return false;
        }  
        else if(!apkpath.isEmpty()){
          return true;
        } else{
          return false;
        }
      }  
      @Override  
      protected void onPostExecute(Boolean result) {  
        // onPostExecute runs on the main thread, so both dialogs can be built here with
        // getActivity().
        if(result){
          doNewVersionUpdate();  
        } else{
          notNewVersionDlgShow();  
        }  
        super.onPostExecute(result);  
      }  
      
      private void notNewVersionDlgShow()  
      {  
        String str = "已是最新版,无需更新!";  
        Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新").setMessage(str)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
              @Override  
              public void onClick(DialogInterface dialog, int which) {  
  
                dialog.cancel();  
              }  
            }).create();// 创建  
        // 显示对话框  
        dialog.show();  
      }  
      
      
      private void doNewVersionUpdate()  
      {  
        String str = description;  
        Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新").setMessage(str)  
            .setPositiveButton("更新", new DialogInterface.OnClickListener() {  
              @Override  
              public void onClick(DialogInterface dialog, int which) {  
            	  
            	// The title and message are set before downFile shows the progress dialog, so they
            	// appear from the first frame.
            	m_progressDlg.setTitle("正在下载");  
                m_progressDlg.setMessage("请稍候...");  
                  
                downFile(apkpath);  
              }  
            })  
            .setNegativeButton("暂不更新",  
                new DialogInterface.OnClickListener() {  
                  @Override  
                  public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.cancel();  
                  }  
                }).create();// 创建  
        // 显示对话框  
        dialog.show();  
      }  
      
      
      private void downFile(final String url){
        m_progressDlg.show();
        // The download runs on a plain thread. Completion and failure are reported only through
        // down() and downFailed(), which post to the main handler.
        new Thread()
        {
          public void run()
          {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response;
            try
            {
              response = client.execute(get);
              HttpEntity entity = response.getEntity();
              // The total comes from the response's Content-Length and sets the progress maximum.
              // If the length is not positive, the progress bar is never advanced.
              long length = entity.getContentLength();
              m_progressDlg.setMax((int)length);
              InputStream is = entity.getContent();
              FileOutputStream fileOutputStream = null;
              if(is != null)
              {
                File file = new File(Environment.getExternalStorageDirectory(),m_appNameStr);
                fileOutputStream = new FileOutputStream(file);
                // Reads 1024 bytes at a time, and count holds the running total. After three full
                // reads, for example, the progress is 3072.
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                while ((ch = is.read(buf)) != -1)
                {
                  fileOutputStream.write(buf, 0, ch);
                  count+=ch;
                  if (length > 0)
                  {
                    m_progressDlg.setProgress(count);
                  }
                }
              }
              fileOutputStream.flush();
              if(fileOutputStream != null)
              {
                fileOutputStream.close();
              }
              // Reached only when the whole stream was written without an IOException.
              down();
            }
            catch(ClientProtocolException e)
            {
              e.printStackTrace();
              downFailed();
            }
            catch(IOException e)
            {
              e.printStackTrace();
              downFailed();
            }
          }
        }.start();
      }
      private void downFailed()
      {
        // Posted to the main handler because it cancels a dialog and shows a toast from the worker
        // thread.
        m_mainHandler.post(new Runnable(){
          @Override
          public void run()
          {
            m_progressDlg.cancel();
            Toast.makeText(getActivity(), "网络不给力，请检查", Toast.LENGTH_SHORT).show();
          }
        });
      }
      private void down()
      {
        m_mainHandler.post(new Runnable(){
          @Override
          public void run()
          {
            m_progressDlg.cancel();
            // clearUserMessage has an empty body, so only the dialog cancel and update() have an
            // effect here.
            clearUserMessage();
            update();
          }
            
        });
      }
      
      void update()
      {
        File apkFile = new File(Environment.getExternalStorageDirectory(),m_appNameStr);
        // An APK whose signatures differ from the installed app's is deleted and never offered for
        // install.
        if (!isSignedLikeThisApp(apkFile))
        {
          apkFile.delete();
          return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is set on the installer intent, which opens the downloaded file
        // as an Android package archive.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
      }

    }
	
    private void clearUserMessage(){
    }

    @SuppressWarnings("deprecation")
    private boolean isSignedLikeThisApp(File apkFile){
        try{
            PackageManager pm = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Returns false when the archive cannot be parsed, names another package, or when
            // either side has no signatures.
            if(archive == null || !packageName.equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0){
                return false;
            }
            // The comparison uses sets, so order and duplicates are ignored. Archive {A,B} against
            // installed {B,A} matches, while {A} against {A,B} does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch (Exception e) {
            // Any failure, such as the package lookup throwing, counts as a mismatch, so update()
            // deletes the file.
            return false;
        }
    }

    private void getApkPath(String version){
    }

}
