/*
 * Inflates a community screen once, wires its image buttons and reports button taps to a daily
 * click-statistics endpoint. Each tap sends a numeric type code through statisticalData, then
 * either opens the yellow-page host activity or shows a short placeholder toast. Every request
 * goes through CallServer with what code 5 and this fragment as its listener, and the listener
 * methods do nothing with the outcome, so the statistics calls are fire-and-forget.
 */
package com.brivovel.education;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.ImageCycle.ADInfo;
import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.bottom.BaseFragment;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.OfficialNews;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ColorfulCommunityFragment extends BaseFragment implements HttpListener<JSONObject> {
    private View view;
    private ImageButton areaib,schoolib,classib,panicBuying,publicWelfare,trainRecommend,bookRecommend,cityib;
    private TextView clsURdSizeTv;
    private List<OfficialNews> Officialdata =new ArrayList<OfficialNews>();

    private ImageCycleView mAdView;
    private ArrayList<ADInfo> infos;
    private ViewGroup mGroup;
    User user;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field, so inflation, button wiring and the type-13 statistic
        // happen only on the first call for this fragment instance; later calls return the same
        // hierarchy.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_colorful_community, null);
            infos = new ArrayList<ADInfo>();
            initLayoutView();
            statisticalData(13);//添加数据统计
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();


    }
    /**
     * Builds a POST to "statisticsOfDay/click" resolved through Config.API.getUrl, with the given
     * code as the "type" parameter, and queues it with what code 5. The result arrives in
     * onSucceed or onFailed, which both ignore it.
     */
    private void statisticalData(int type) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity(),"statisticsOfDay/click"), RequestMethod.POST);
        request.add("type",type);
        CallServer.getRequestInstance().add(getActivity(), 5, request, this, false, false);
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    private void initLayoutView() {
        areaib = (ImageButton) view.findViewById(R.id.areaib);
        areaib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sends its own type code before acting, so the server counts the tap
                // even though the feature behind it only shows a toast.
                statisticalData(23);
                Toast.makeText(getActivity().getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        schoolib = (ImageButton) view.findViewById(R.id.schoolib);
        schoolib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticalData(24);
                // Unlike its sibling buttons, this one navigates, starting YellowPageHostActivity
                // from the hosting activity.
                Intent intent = new Intent(getActivity(),YellowPageHostActivity.class);
                getActivity().startActivity(intent);

            }
        });

        classib = (ImageButton) view.findViewById(R.id.classib);
        classib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticalData(25);
                Toast.makeText(getActivity().getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        publicWelfare = (ImageButton) view.findViewById(R.id.PublicWelfare);
        publicWelfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticalData(26);
                Toast.makeText(getActivity().getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        bookRecommend = (ImageButton) view.findViewById(R.id.BookRecommend);
        bookRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticalData(27);
                Toast.makeText(getActivity().getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        trainRecommend = (ImageButton) view.findViewById(R.id.TrainRecommend);
        trainRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other placeholder buttons, this one sends no statistics request
                // before its toast.
                Toast.makeText(getActivity().getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        // The logged-in user is read once, when the layout is first built, and kept in the user
        // field.
        user= Common.getLoginedUser(getActivity());



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

    }
}
