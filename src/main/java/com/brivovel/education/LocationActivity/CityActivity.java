/*
 * Middle step of the location pickers: it lists the cities whose parent is the province already
 * stored in the incoming User. A tap stores the city on that User and opens AreaActivity with it.
 * When a 'type' extra is present, it is forwarded as 'my', so the area screen posts the change
 * directly instead of opening the profile screen.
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
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Location;
import com.brivovel.education.models.User;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private List<Location> dataList = new ArrayList<Location>();
    private ListView listView;
    private LocationAdapter adapter;
    /**
     * Only checked for null; its actual value is never read.
     */
    String type;
    private User user;


    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        // Uses the 'area' group tag that AreaActivity passes to finishGroup after a successful
        // patch.
        setGroup("area");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        this.user = (User) getIntent().getSerializableExtra("user");
        this.type = getIntent().getStringExtra("type");
        bindData();
        this.listView = (ListView) findViewById(android.R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // dataList is the list the current adapter was built on, so position maps straight
                // to the tapped city.
                final Location model = dataList.get(position);
                user.setCity(model);
                Intent intent = new Intent(CityActivity.this, AreaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                intent.putExtras(bundle);
                // Forwards a fixed 'my' string rather than the value that was received.
                if (type != null) {
                    intent.putExtra("type", "my");
                }
                startActivity(intent);
            }
        });

    }

    /*
    * 获取城市列表*/
    private void bindData() {
        Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(getApplicationContext(), "location/search"), RequestMethod.POST);
        // Requires ProvinceActivity to have set the province on the user before starting this
        // screen.
        request.add("parentid", this.user.getProvince().getId());
        // Only one request is ever sent, so onSucceed does not look at the id.
        CallServer.getRequestInstance().add(this,0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject result = response.get();
        // Status 0 means success: the parsed list replaces dataList and gets a fresh adapter. Any
        // other status shows the server's message.
        if (result.getIntValue("status") == 0) {
            dataList = JSON.parseArray(result.getString("data"), Location.class);
            adapter = new LocationAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            Toast tst = Toast.makeText(CityActivity.this, result.getString("message"), Toast.LENGTH_SHORT);
            tst.show();

        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(CityActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();

    }

}
