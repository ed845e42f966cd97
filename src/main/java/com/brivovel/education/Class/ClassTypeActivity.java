/*
 * Shows the logged-in user's classes in a list together with the school name. Users of identity 2
 * also see the counts from the classHomework unread-count endpoint and the class images on the
 * rows. onCreate builds the adapter only when classes exist. Each onResume re-reads the user,
 * refreshes or creates the adapter, and for identity 2 sends the two requests. Replies reach
 * onSucceed, which tells them apart by request code: 0 carries the counts and 1 the images. The
 * header right button opens GradeActivity with the user attached.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.Class.Adapter.TypeAdapter;
import com.brivovel.education.HeaderView;
import com.brivovel.education.R;
import com.brivovel.education.UserInfo_itemActivity.GradeActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.ClassTypeImage;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.School;
import com.brivovel.education.models.TeacherUnread;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeActivity extends BaseFragmentActivity implements HttpListener<JSONObject>{
	List<Clazz> clazzs = new ArrayList<Clazz>();
	List<TeacherUnread> unReadList = new ArrayList<TeacherUnread>();
	List<ClassTypeImage> dataList = new ArrayList<ClassTypeImage>();
	private User user;
	private ListView listView;
	private HeaderView headerView;
	/**
	 * Set once in onCreate and not re-read in onResume, so every identity 2 check uses the value
	 * from creation.
	 */
	private int identity;
	private int userId;
	private TypeAdapter typeAdapter;
	private Object hotData;
	/**
	 * Assumes a logged-in user whose school is set whenever classes are present. The list adapter
	 * is created only when the class list is non-null, here or on a later resume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_type);
		headerView=(HeaderView) findViewById(R.id.header);
		user=Common.getLoginedUser(this);
		userId=user.getId();
		identity=user.getIdentityType();
		if(user.getClasses()!=null){
		listView=(ListView) findViewById(R.id.area_lv);
		clazzs=user.getClasses();
		School school = user.getSchool();
		String schoolName=school.getName();
		// The school name is given to the adapter only here or when onResume creates it; after
		// that only the class list is replaced.
		typeAdapter = new TypeAdapter(this, clazzs,schoolName,"");
		listView.setAdapter(typeAdapter);}
		// Only identity 2 gets the right header button, whose click handler opens GradeActivity.
		if(identity==2){
			headerView.setRightButtonVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returns true for every key, so any key event is consumed here, not only back.
		return true;
	}


	
	public void onHeaderViewRightButtonClick(View v) {
		if(user!=null){
			Intent intent=new Intent(this,GradeActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("user", user);
			// The identity is sent as its decimal string, for example 2 becomes "2".
			bundle.putString("type", String.valueOf(user.getIdentityType()));
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	public void onHeaderViewBackButtonClick(View v) {
		finish();
	}
	
	protected void onResume() {
		super.onResume();
		// The stored login user is read again on each resume rather than reusing the object from
		// onCreate.
		user=Common.getLoginedUser(this);
		if(user.getClasses()!=null){
		clazzs=user.getClasses();
		// A user who had no classes at creation has no adapter yet; it is made here.
		if(typeAdapter==null){
		listView=(ListView) findViewById(R.id.area_lv);
		typeAdapter = new TypeAdapter(this, clazzs,user.getSchool().getName(),"");
		listView.setAdapter(typeAdapter);}
		// setData replaces the rows even when the adapter was made a moment ago from the same
		// list.
		typeAdapter.setData(clazzs);}
		// Both requests go out on every resume. They are independent and may answer in either
		// order, since onSucceed handles each by its code.
		if(identity==2){
		getUnreadCounts();
		getClassImages();
		}
		
	}

	
	private void getClassImages() {
		Request<JSONObject> request = new FastJsonRequest(
				Config.API.getUrl(getApplicationContext(), "class/searchClassDetailByTeacher?"),
				RequestMethod.POST);
		// Request code 1 sends this reply to the image branch of onSucceed.
		CallServer.getRequestInstance().add(this, 1, request, this, false, true);		
	}
	
	public void getUnreadCounts() {
		Request<JSONObject> request = new FastJsonRequest(
				Config.API.getUrl(getApplicationContext(), "classHomework/countunreadbyteacher?" ),
				RequestMethod.POST);
		// Request code 0 sends this reply to the unread-count branch of onSucceed.
		CallServer.getRequestInstance().add(this, 0, request, this, false, false);
	}
	
	
	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		// Without classes there is no adapter and no row to show the counts or images on.
		if(typeAdapter==null) return;
		if(what==0){
			// The "data" field holds a JSON array that is parsed into one object per element.
			unReadList = JSON.parseArray(jsonObject.getString("data"), TeacherUnread.class);
			typeAdapter.setUnReadData(unReadList);
		}
		if(what==1){
			dataList=JSON.parseArray(jsonObject.getString("data"),ClassTypeImage.class);
			typeAdapter.setImageData(dataList);
		}
		
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		// The same message is shown whichever of the two requests failed.
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
		
	}
	
}
