/*
 * Lets a logged-in user send a text feedback message. The header's right button reads the trimmed
 * text and posts it, with the stored user's id, to the feedback/save endpoint. The HTTP listener
 * callbacks then report the outcome. A status of 0 shows a success toast and closes the screen,
 * any other status shows the server's message, and a transport failure shows a generic network
 * notice.
 */
package com.brivovel.education.user_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class UserTipsActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject>, HeaderView.Callback {
	private EditText me_tip_ett_describe;
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_tips);
		// The user is loaded once here, and the submit handler reads its id, so it has to be set
		// before any header click.
		user=Common.getLoginedUser(this);
		initLayoutView();
	}

	private void initLayoutView() {
		me_tip_ett_describe=(EditText)findViewById(R.id.me_tip_ett_describe);
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject=response.get();
		// Status 0 is the only success value checked; every other status shows the response's
		// message field and keeps the screen open.
		if(jsonObject.getIntValue("status")==0){
			Toast tst = Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT);
			tst.show();
			finish();
		}else {
			Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
			tst.show();
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
	}

	@Override
	public void onHeaderViewRightButtonClick(View view) {
		String content=me_tip_ett_describe.getText().toString().trim();
		// Because of the trim above, whitespace-only input counts as empty and no request is sent.
		if(content.isEmpty()){
			Toast tst = Toast.makeText(this, "请输入意见反馈", Toast.LENGTH_SHORT);
			tst.show();
		}else {
			BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "feedback/save"), RequestMethod.POST);
			request.add("content", content);
			request.add("userId", user.getId());
			// The what value 0 comes back to onSucceed and onFailed, which ignore it because this
			// screen sends only one kind of request.
			CallServer.getRequestInstance().add(this, 0, request, this, false, true);
		}
	}
}
