/*
 * Last of three chained location pickers: it lists the areas under the city already stored in the
 * incoming User and, on a tap, stores the picked area on that User. With no 'type' extra the user
 * is sent on to UserInfoActivity; with one, the choice is posted at once to user/patch. When the
 * patch succeeds, the user is saved locally with school, grade and classes emptied, and the shared
 * 'area' group tag is handed to finishGroup. Request ids 0 (list) and 1 (patch) tell the two
 * replies apart in onSucceed.
 */
package com.brivovel.education.LocationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.MyApplication;
import com.brivovel.education.R;
import com.brivovel.education.UserInfoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Location;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    /**
     * Replaced wholesale by the parsed reply, and a new adapter is built on it, so a tapped
     * position indexes the same list the ListView shows.
     */
    private List<Location> dataList = new ArrayList<Location>();//列表数据
    private ListView listView;
    private LocationAdapter adapter;
    /**
     * Only tested against null, so any value, such as the 'my' that CityActivity forwards, selects
     * the immediate server update.
     */
    String type;//判断从哪里跳转来
    private User user;


    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        // Same 'area' group tag as CityActivity and ProvinceActivity, set before super.onCreate;
        // getGroup() later returns it to finishGroup.
        setGroup("area");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        // Must carry a city, because bindData reads user.getCity() straight away.
        this.user = (User) getIntent().getSerializableExtra("user");
        this.type = getIntent().getStringExtra("type");
        bindData();
        this.listView = (ListView) findViewById(android.R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final Location model = dataList.get(position);
                user.setArea(model);

                if (type == null) {
                    Intent intent = new Intent(AreaActivity.this, UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    BrivovelRequest request = new BrivovelRequest(
                            Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
                    // Province and city come from the earlier picks and the area from this tap.
                    // School, grade and class ids are sent as 0, which matches the nulls set on
                    // the local user once the patch succeeds.
                    request.add("ProvinceId", user.getProvince().getId());
                    request.add("CityId", user.getCity().getId());
                    request.add("AreaId", model.getId());
                    request.add("SchoolId", 0);
                    request.add("GradeId", 0);
                    request.add("classIds", 0);
                    request.add("id", user.getId());
                    // Request id 1 routes the reply to the patch branch of onSucceed.
                    CallServer.getRequestInstance().add(AreaActivity.this,1, request, AreaActivity.this, false, true);
                }
            }
        });

    }

    /*
     * 获取地区列表数据*/
    private void bindData() {
        Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(getApplicationContext(), "location/search"), RequestMethod.POST);
        // The city picked on the previous screen is the parent of the areas listed here.
        request.add("parentid", this.user.getCity().getId());
        CallServer.getRequestInstance().add(this,0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject result = response.get();
        // A status of 0 means success for both requests; any other status shows the server's
        // message and leaves the user unchanged.
        if (result.getIntValue("status") == 0) {
            if (what == 0) {
                dataList = JSON.parseArray(result.getString("data"), Location.class);
                adapter = new LocationAdapter(this, dataList);
                listView.setAdapter(adapter);
            }
            if(what==1){
                user.setSchool(null);
                user.setGrade(null);
                user.setClasses(null);
                // Saved only after the server accepted the patch, so local user data never moves
                // ahead of the server.
                Common.saveUserSharedPreferences(this,user);
                MyApplication.getInstance().finishGroup(getGroup());
            }
        } else {
            Toast tst = Toast.makeText(AreaActivity.this, result.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(AreaActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();

    }
}
