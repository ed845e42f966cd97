package com.brivovel.education.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.Class.ClassNoticeActivity;
import com.brivovel.education.Class.ClassTimetablesActivity;
import com.brivovel.education.Class.HomeWorkNoticeActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.LoginActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.models.UnRead;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassNewsActivity extends BaseFragmentActivity implements HttpListener<JSONObject>{
    private String className;

    User user;
    private TextView unReadTv;//作业未读数
    private TextView albumUnReadTv;// 相册未读数
    private ImageLoader mImageLoader;
    private NetworkImageView topIv;
    private TextView classNewsUnReadTv;//班级动态未读数
    private HeaderView headerView;
    private List<UnRead> unReadList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_news);

        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        className = intent.getStringExtra("className");
        unReadTv=(TextView)findViewById(R.id.homework_unread_size);
        headerView=(HeaderView)findViewById(R.id.header);
        headerView.setHeaderTitle(className);
        classNewsUnReadTv=(TextView)findViewById(R.id.classnews_unread_size);
        albumUnReadTv=(TextView)findViewById(R.id.album_unread_size);
        topIv=(NetworkImageView)findViewById(R.id.top_iv);
        RequestQueue queue = Volley.newRequestQueue(this);
        mImageLoader=new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        user=Common.getLoginedUser(this);
        homeWork_llt=(LinearLayout)findViewById(R.id.homework_llt);
        homeWork_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 Intent intent = new Intent(ClassNewsActivity.this, HomeWorkNoticeActivity.class);
                 intent.putExtra("cid", cid);
                startActivity(intent);
            }
        });
        class_llt=(LinearLayout)findViewById(R.id.class_llt);
        class_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 Intent intent = new Intent(ClassNewsActivity.this, ClassNoticeActivity.class);
                 intent.putExtra("cid", cid);
                startActivity(intent);
            }
        });

        album_llt=(LinearLayout)findViewById(R.id.album_llt);
        album_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ClassNewsActivity.this,ClassTimetablesActivity.class);
                intent.putExtra("cid",cid);
                startActivity(intent);
            }
        });
        flower_ll=(LinearLayout)findViewById(R.id.flower_ll);
        flower_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  Toast.makeText(ClassNewsActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
            }
        });

      Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"class/findimgbyclassid?classid="+cid), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 1, request, this, false, false);

    }

    private void back() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

 
    LinearLayout homeWork_llt;
    LinearLayout class_llt;
    LinearLayout album_llt;
    LinearLayout flower_ll;
    String cid;
    public void initGallery(   List<AlbumGroup> list){  topIv.setDefaultImageResId(R.mipmap.icon_default);
        topIv.setErrorImageResId(R.mipmap.icon_default);
        // keep the default image when the class has no pictures
        if (list == null || list.isEmpty()) {
            return;
        }
        topIv.setImageUrl(list.get(0).getImgUrl(), mImageLoader);
    }
  
  

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if(what==1) {
        	  List<AlbumGroup> list = JSON.parseArray(jsonObject.getString("data"), AlbumGroup.class);
              initGallery(list);
        }
        if(what==2) {
        	unReadList= JSON.parseArray(jsonObject.getString("data"),UnRead.class);
        	setUnRead(unReadList);
        	String message=jsonObject.getString("message");
        	if(message!=null&&message.equals("从数据库里没有查询到用户的classid,必须重新登录，让用户重新完善信息选择班级信息。"))
        	{ 
        		 EMClient.getInstance().logout(true, new EMCallBack() {
                     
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
                 Common.outLoginUser(this);
                 this.finish();
		        Intent intent = new Intent();
		        intent.setClass(this,LoginActivity.class);
		        startActivity(intent);
        		 
        	}
        }
    }


    // 设置未读数
    private void setUnRead(final List<UnRead> unReadList) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (unReadList != null && unReadList.size() > 0) {
                    for (int i = 0; i < unReadList.size(); i++) {
                        if (unReadList.get(i).getUnread().equals("classnews")) {
                            if (unReadList.get(i).getCount() > 0) {
                                classNewsUnReadTv.setVisibility(View.VISIBLE);
                                classNewsUnReadTv.setText(String.valueOf(unReadList.get(i).getCount()));
                            } else {
                                classNewsUnReadTv.setVisibility(View.GONE);
                            }
                        }
                        if (unReadList.get(i).getUnread().equals("classhomework")) {
                            if (unReadList.get(i).getCount() > 0) {
                                unReadTv.setVisibility(View.VISIBLE);
                                unReadTv.setText(String.valueOf(unReadList.get(i).getCount()));
                            } else {
                                unReadTv.setVisibility(View.GONE);
                            }
                        }
                        if (unReadList.get(i).getUnread().equals("classalbum")) {
                            if (unReadList.get(i).getCount() > 0) {
                                albumUnReadTv.setVisibility(View.VISIBLE);
                                albumUnReadTv.setText(String.valueOf(unReadList.get(i).getCount()));
                            } else {
                                albumUnReadTv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

    }

 

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    protected void onResume() {
    	 //获得其他页面的消息未读数量
    	 super.onResume();
       

        if(user.getIdentityType()!=2) {
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classHomework/countunread?"), RequestMethod.POST);
            CallServer.getRequestInstance().add(this, 2, request, this, false, false);
        }else{
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classHomework/countunreadbyclassid?"), RequestMethod.POST);
              request.add("classid", cid);
            CallServer.getRequestInstance().add(this, 2, request, this, false, false);
        }
	}

    @Override
    public void onHeaderViewRightButtonClick(View v) {
        super.onHeaderViewRightButtonClick(v);
    }

    @Override
    public void onHeaderViewBackButtonClick(View v) {
        back();
    }
}
