/*
 * Binds class album posts to list rows, showing each poster's name, introduction, date, praise
 * count and a grid of images, with a delete button only on the logged-in user's own posts. Tapping
 * praise sends a request and, when the reply has status 0, raises the shown count by one. Tapping
 * an image opens ImagePagerActivity at that image. Delete asks for confirmation, then posts the
 * deletion and hands the reply to the hosting context, which must implement HttpListener. New data
 * arrives only through setData.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.Class.ImagePagerActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.models.ClassAlbum;
import com.brivovel.education.models.User;
import com.brivovel.education.news.MyGridView;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference; getCount reports zero rows when it is null, so no row is
     * requested then.
     */
    private ArrayList<ClassAlbum> dataList = new ArrayList<>();
    /**
     * Overwritten on every bound row, so it only ever holds the images of the post bound most
     * recently.
     */
    private ArrayList<AlbumGroup> dataListimg = new ArrayList<>();
    private Context ctx;
    private LayoutInflater inflater;
    String Configurl;
    private User user;
    int userId;

    /**
     * The logged-in user is read once here, so every ownership check in getView compares against
     * the user who was logged in when the adapter was built.
     */
    public AlbumAdapter(Context ctx, ArrayList<ClassAlbum> data, String Configurl) {
        this.ctx = ctx;
        this.dataList = data;
        inflater = LayoutInflater.from(ctx);
        this.Configurl = Configurl;
        this.user = Common.getLoginedUser(ctx);
        this.userId = this.user.getId();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A post without a user gets a fresh row, since the binding below is skipped for it and a
        // recycled row would keep another post's content and listeners.
        if (convertView == null || dataList.get(position).getUser() == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row layout's own root layout parameters are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.activity_class_album_itme, null);
            holder.gridview = (MyGridView) convertView.findViewById(R.id.gridView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassAlbum data = dataList.get(position);
        if(data.getUser() != null){
            TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
            user_name.setText(data.getUser().getTrueName());

            TextView introduction = (TextView) convertView.findViewById(R.id.introduction);
            introduction.setText(data.getIntroduction());

            TextView createTime = (TextView) convertView.findViewById(R.id.createTime);
            // A new formatter is built for each bind, and only the date part is shown; a post made
            // at any time on one day shows the same text.
            createTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(data.getCreateTime()));

            TextView deleteTv = (TextView) convertView.findViewById(R.id.user_delete);
            // Captured so the anonymous click listener below can refer to this row's view.
            final View finalConvertView = convertView;
            // The button shows only when the poster's id equals the logged-in user's id; its
            // listener is still attached either way, but a GONE view cannot be clicked.
            if (data.getUser().getId() == userId) {
                deleteTv.setVisibility(View.VISIBLE);
            } else {
                deleteTv.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled row deletes the post it now
            // shows, not the one it showed before.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delShow(data.getId(),finalConvertView);
                }
            });

            final TextView praiseCount = (TextView) convertView.findViewById(R.id.praiseCount);
            praiseCount.setText(String.valueOf(data.getPraiseCount()));

            // Each bind builds a fresh grid adapter over this post's images.
            dataListimg = data.getAlbumGroup();
            holder.gridview.setAdapter(new NoScrollGridAdapter(ctx, dataListimg));

            // The click reads the images from this row's post at click time, not from dataListimg,
            // which a later bind may have replaced.
            holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    imageBrowser(pos, data.getAlbumGroup());
                }
            });

            ImageView praise = (ImageView) convertView.findViewById(R.id.praise);
            praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Request<String> request = NoHttp.createStringRequest(Config.API.getUrl(ctx, "classAlbum/praise"));
                    request.add("id", data.getId());
                    // The request runs on the queue; its reply comes back on the UI thread.
                    CallServer.getRequestInstance().add(ctx, 1, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {// 请求成功。

                            String result = response.get();
                            JSONObject jsonObject = JSON.parseObject(result);
                            // Status 0 is taken as success; any other status shows the server's
                            // message instead.
                            int status = jsonObject.getIntValue("status");
                            if (status == 0) {
                                // The new count comes from the shown text, not the post, so the
                                // post's own praise count is left as it was: a row showing 4
                                // becomes 5, but after a rebind it shows 4 again.
                                int c = Integer.valueOf(praiseCount.getText().toString());
                                c = c + 1;
                                praiseCount.setText(String.valueOf(c));
                            } else {
                                Toast tst = Toast.makeText(ctx, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                tst.show();
                            }
                        }

                        @Override
                        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {// 请求失败。
                            // Reached when the request itself fails, as opposed to the server
                            // refusing it.
                            Toast tst = Toast.makeText(ctx, "网络不给力，请检查", Toast.LENGTH_SHORT);
                            tst.show();
                        }
                    }, false, false);

                }
            });
        }
        return convertView;

    }

    /**
     * Swaps in the new list by reference and redraws every visible row.
     */
    public void setData(ArrayList<ClassAlbum> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Nothing is sent until the dialog is confirmed; a cancel does nothing. The reply is handled
     * by the context with request code 10, and no row is removed here, so the list only changes
     * once new data comes in through setData.
     */
    public void delShow(final int id, final View view) {

        EaseAlertDialog alertDialog = new EaseAlertDialog(ctx, null, "确定删除？", null, new EaseAlertDialog.AlertDialogUser() {

            @Override
            public void onResult(boolean confirmed, Bundle bundle) {

                if (confirmed) {
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "classAlbum/delete/" + id), RequestMethod.POST);
                    // Casts the context to HttpListener, so this adapter must be created with a
                    // context that implements it or the cast throws.
                    CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);

                }
            }
        }, true);
        alertDialog.show();
    }

    /**
     * Only the grid is cached; every other view is looked up again by id on each bind.
     */
    class ViewHolder {

        private MyGridView gridview;

    }

    /**
     * The whole image list goes as a Serializable extra under "imgUrl", with the tapped position
     * under "image_index", so the pager can open at that image.
     */
    protected void imageBrowser(int position, ArrayList<AlbumGroup> images) {
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        intent.putExtra("imgUrl", images);
        intent.putExtra("image_index", position);
        ctx.startActivity(intent);
    }
}
