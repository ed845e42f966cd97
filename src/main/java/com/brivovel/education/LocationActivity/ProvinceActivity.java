/*
 * First step of the location pickers: it loads the top-level locations with an empty parentid. A
 * tap reads the logged-in User, sets the chosen province on it and passes it to CityActivity,
 * which uses that province as the parent for its own list. A 'type' extra is forwarded as 'my' so
 * the later screens stay in their update mode.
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
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private List<Location> dataList = new ArrayList<Location>();
    private ListView listView;
    private LocationAdapter adapter;
    String type;
    /**
     * Null until the first tap, because it is loaded from the stored login at that moment rather
     * than in onCreate.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same 'area' group tag that AreaActivity later hands to finishGroup.
        setGroup("area");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        this.type = getIntent().getStringExtra("type");
        bindData();
        this.listView = (ListView) findViewById(android.R.id.list);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final Location model = dataList.get(position);
                // Read again on every tap, so each pick starts from the saved user data rather
                // than from an earlier, abandoned pick.
                user = Common.getLoginedUser(ProvinceActivity.this);
                user.setProvince(model);
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                intent.putExtras(bundle);
                if (type != null) {
                    // Only whether type is present matters; the fixed 'my' is what the next
                    // screens receive.
                    intent.putExtra("type", "my");
                }

                startActivity(intent);
            }
        });

    }

    /*
    * 获取省份列表*/
    private void bindData() {
        Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(getApplicationContext(), "location/search"), RequestMethod.POST);
        // Empty parent id, unlike the city and area screens, which send the id of the previously
        // chosen location.
        request.add("parentid", "");
        CallServer.getRequestInstance().add(this,0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject result = response.get();
        // Status 0 means success and replaces the list with a new adapter; otherwise the server's
        // message is shown.
        if (result.getIntValue("status") == 0) {
            dataList = JSON.parseArray(result.getString("data"), Location.class);
            adapter = new LocationAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            Toast tst = Toast.makeText(ProvinceActivity.this, result.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(ProvinceActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }
}
