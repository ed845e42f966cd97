/*
 * Shows one training recommendation passed in through the launching Intent. onCreate fills the
 * title, image, address, phone and HTML introduction from that object, plays its video when a link
 * is present, and wires the address row to open a map page in WebViewActivity. The object is read
 * once in onCreate and kept in trainRecommend, which the address click handler reads later. The
 * HttpListener callbacks have empty bodies, so replies routed to this screen change nothing.
 */
package com.brivovel.education.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.TrainRecommend;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.webview.WebViewActivity;
import com.yolanda.nohttp.Response;

public class TrainRecommend_detailActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    TextView title_tv;
    ImageView img_iv;
    TextView address_tv;
    TextView phone_tv;
    TextView introduction_tv;
    WebView webView;
    LinearLayout address_llt;
    TrainRecommend trainRecommend;
    VideoView vv_player;
    boolean flag = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_recommend_detail);
        // The extra must have been put under the key "TrainRecommend" as a Serializable
        // TrainRecommend; when it is absent, every view except the address row is left as the
        // layout defines it.
        trainRecommend = (TrainRecommend) getIntent().getSerializableExtra("TrainRecommend");
        if (trainRecommend != null) {
            title_tv = (TextView) findViewById(R.id.search_content_title_tv);
            title_tv.setText(trainRecommend.getTitle());
            img_iv = (ImageView) findViewById(R.id.img_iv);

            // Any exception while fetching or decoding the image is swallowed, which leaves the
            // layout's own image in the ImageView.
            try {
                img_iv.setImageBitmap(ActivityAdapter.returnBitMap(trainRecommend.getImgUrl()));
            } catch (Exception e) {
            }
            address_tv = (TextView) findViewById(R.id.address_tv);
            address_tv.setText(trainRecommend.getAddress());
            phone_tv = (TextView) findViewById(R.id.phone_tv);
            phone_tv.setText(trainRecommend.getPhone());
            introduction_tv = (TextView) findViewById(R.id.introduction_tv);
            introduction_tv.setText(Html.fromHtml(trainRecommend.getIntroduction()));
            vv_player = (VideoView) findViewById(R.id.vv_player);
            // A null or empty link hides the player with GONE so it takes no space; any other
            // string is parsed as a URI and playback starts at once.
            if (trainRecommend.getVideoUrl() == null || trainRecommend.getVideoUrl().equals("")) {
                vv_player.setVisibility(View.GONE);
            } else {
                Uri uri = Uri.parse(trainRecommend.getVideoUrl());
                //设置视频控制器
                vv_player.setVideoURI(uri);
                // The MediaController gives the user play, pause and seek controls over the
                // player.
                vv_player.setMediaController(new MediaController(this));
                vv_player.requestFocus();
                //开始播放视频
                vv_player.start();
            }

        }
        address_llt = (LinearLayout) findViewById(R.id.address_llt);
        address_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainRecommend_detailActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The map page path carries the stored coordinate as a query parameter, e.g.
                // coordinate "30.1,120.2" gives "trainRecommend/map?coordinate=30.1,120.2", which
                // is then passed to Config.API.getUrl.
                bundle.putString("url", Config.API.getUrl(getApplicationContext(), "trainRecommend/map?coordinate=" + trainRecommend.getCoordinate()));
                intent.putExtras(bundle);
                TrainRecommend_detailActivity.this.startActivity(intent);
            }
        });
    }


    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

    }

}
