/*
 * Fills a list with HotNews rows for several news kinds and lets the user open or delete them. The
 * relative path passed to the constructor picks the kind by string comparison. getView sets the
 * title, a date taken from the field that kind uses, and an unread marker. It then wires a tap
 * that starts a detail screen at that path plus the item id. A long press calls delShow when the
 * kind and the user's rights allow; delShow asks for confirmation, posts a delete request through
 * CallServer to ctx as HttpListener, and drops the row at once except for homework.
 */
package com.brivovel.education.news.newsadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.R;
import com.brivovel.education.TeacherDetailActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Holds the caller's list itself, not a copy, so a removal in delShow also changes the
     * caller's list; getView casts each element to HotNews.
     */
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Class model;
    /**
     * Relative API path ending in a slash, such as "cityNews/details/". The tap handler appends
     * the item id and resolves the result through Config.API.getUrl, and most branches below
     * compare against this value.
     */
    String Configurl;
    int type=0;
    /**
     * Homework rows can be deleted only when this is 1; any other value, including the default -1,
     * keeps them. The long-press listener reads the field at press time, so setting it after the
     * rows are drawn still takes effect.
     */
    private int delHomework = -1;

    public NoticeAdapter(Context ctx, List<?> data, String url) {
        this.ctx = ctx;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        Configurl = url;
    }

    public void setDelHomework(int delHomework) {
        this.delHomework = delHomework;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when delShow removes an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may be a recycled row. Any view the code below leaves unset, such as the
        // date when it is null, keeps the value from the row it showed before. A row delShow hid
        // is not reused.
        if (convertView == null || convertView.getVisibility() == View.GONE) {
            convertView = inflater.inflate(R.layout.activity_hot_news_itme, null);
        }
        // Elements must be HotNews or this cast fails.
        final HotNews hotNews = (HotNews) dataList.get(position);
        TextView titletv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
        titletv.setText(hotNews.getTitle());
        final TextView datetv = (TextView) convertView.findViewById(R.id.forum_detail_tv_date);
        // This is a substring match, so any path containing dayNews shows the day field, while the
        // other kinds need an exact path. A path matching none of these leaves the date as
        // inflated or recycled; every match is formatted as year-month-day.
        if (Configurl.indexOf("dayNews") > -1) {
            if (hotNews.getDay() != null)
                datetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(hotNews.getDay()));
        } else if (Configurl.equals("classHomework/details/")) {
            if (hotNews.getReleaseTime() != null)
                datetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(hotNews.getReleaseTime()));
        } else if (Configurl.equals("classNews/details/")) {
            if (hotNews.getCreateTime() != null)
                datetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(hotNews.getCreateTime()));
        } else if (Configurl.equals("cityNews/details/") || Configurl.equals("areaNews/details/") || Configurl.equals("schoolNews/details/")) {
            if (hotNews.getCreateTime() != null)
                datetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(hotNews.getCreateTime()));
        } else if (Configurl.equals("hotNews/details/")) {
            if (hotNews.getCreateTime() != null)
                datetv.setText(new SimpleDateFormat("yyyy-MM-dd").format(hotNews.getCreateTime()));
        }
        ImageView redSpot = (ImageView) convertView.findViewById(R.id.image_hot_iv);
        // A flag of "0" shows the red spot and any other value hides it; a null flag leaves
        // whatever visibility the recycled row had.
        if (hotNews.getReadFlag() != null) {
            if (hotNews.getReadFlag().equals("0")) {
                redSpot.setVisibility(View.VISIBLE);
            } else {
                redSpot.setVisibility(View.GONE);
            }
        }
        LinearLayout forum_item_llt_readall = (LinearLayout) convertView.findViewById(R.id.forum_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Homework rows open TeacherDetailActivity instead of the web view, passing the id
                // as a string and the full detail URL.
                if (Configurl.equals("classHomework/details/")) {
                    Intent intent = new Intent(v.getContext(), TeacherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("newsId", String.valueOf(hotNews.getId()));
                    // Example: Configurl "classHomework/details/" and id 42 give the path
                    // "classHomework/details/42", which Config.API.getUrl turns into the full
                    // address.
                    bundle.putString("url", Config.API.getUrl(ctx, Configurl + hotNews.getId()));
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", Config.API.getUrl(ctx, Configurl + hotNews.getId()));
                    intent.putExtra("newsId", String.valueOf(hotNews.getId()));
                    // The praise URL, bottom bar and per-kind share extras are added only when the
                    // item has no read flag. Items with a flag open with just the URL, the id and
                    // the discussion extras.
                    if (hotNews.readFlag == null) {
                        intent.putExtra("praiseUrl", "dayNews/daynewspraise");
                        bundle.putInt("visible", 10);
                        // Each exact path picks its own category and share fields. dayNews passes
                        // the reading text as contact and adds the audio link, while the city,
                        // area and school kinds pass the content; hotNews and unknown paths set no
                        // title or contact.
                        if (Configurl.equals("dayNews/details/")) {
                            bundle.putInt("bottomVisible", 4);
                            bundle.putString("reading", hotNews.getReading());
                            intent.putExtra("imgUrl", "");
                            intent.putExtra("title", hotNews.getTitle());
                            intent.putExtra("contact", hotNews.getReading());
                            bundle.putString("audioLink", hotNews.getAudioLink());
                            intent.putExtra("category", 8);
                        } else if (Configurl.equals("cityNews/details/")) {
                            intent.putExtra("category", 101);
                            intent.putExtra("imgUrl", "");
                            intent.putExtra("title", hotNews.getTitle());
                            intent.putExtra("contact", hotNews.getContent());
                            bundle.putInt("bottomVisible", 2);
                        } else if (Configurl.equals("areaNews/details/")) {
                            intent.putExtra("category", 102);
                            intent.putExtra("imgUrl", "");
                            intent.putExtra("title", hotNews.getTitle());
                            intent.putExtra("contact", hotNews.getContent());
                            bundle.putInt("bottomVisible", 2);
                        } else if (Configurl.equals("schoolNews/details/")) {
                            intent.putExtra("category", 103);
                            intent.putExtra("imgUrl", "");
                            intent.putExtra("title", hotNews.getTitle());
                            intent.putExtra("contact", hotNews.getContent());
                            bundle.putInt("bottomVisible", 2);
                        } else if (Configurl.equals("hotNews/details/")) {
                            intent.putExtra("category", 5);
                            bundle.putInt("bottomVisible", 2);
                        } else {
                            bundle.putInt("bottomVisible", 2);
                        }
                    }
                    if (Configurl.equals("classHomework/details/")) {
                        bundle.putInt("bottomVisible", 0);
                    }
                    // These discussion endpoints are sent for every web view kind, not only
                    // dayNews.
                    intent.putExtra("dissaveUrl", "dayNewsDiscuss/save");
                    intent.putExtra("discussUrl", "dayNewsDiscuss/findByDayNewsId");
                    intent.putExtra("newIdName", "daynewsid");
                    // The bundle is merged after it is filled, so its url and visibility keys
                    // reach the activity alongside the direct extras.
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            }
        });
        // Read once per getView call; the long-press handler uses this captured user, not one
        // fetched at press time.
        final User user = Common.getLoginedUser(ctx);
        // The listener needs a final reference to this row so that delShow can collapse that exact
        // view.
        final View finalConvertView = convertView;
        forum_item_llt_readall.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // classNews rows can only be deleted when the identity type is 3. Homework rows
                // can only be deleted after setDelHomework(1).
                if (Configurl.indexOf("classNews") > -1 && user.getIdentityType() == 3) {
                    delShow(hotNews.getId(), finalConvertView, user, hotNews);
                }
                if (Configurl.indexOf("classHomework") > -1 && delHomework == 1) {
                    delShow(hotNews.getId(), finalConvertView, user, hotNews);
                }
                // Returning true consumes the press even when nothing is deleted, so no tap
                // follows the long press.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Shows a confirmation dialog, and nothing happens until the user confirms. On confirm, each
     * kind whose name appears in Configurl posts its own delete request built from
     * hotNews.getId(). The reply goes to ctx through the HttpListener cast, so the hosting context
     * must implement it.
     */
    public void delShow(int id, final View view, final User user, final HotNews hotNews) {
        EaseAlertDialog alertDialog = new EaseAlertDialog(ctx, null, "确定删除？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    if (Configurl.indexOf("classNews") > -1) {
                        // A class news item created by the logged-in user is deleted through its
                        // own endpoint; otherwise it goes through the generic news endpoint with
                        // category 4.
                        if (user.getId() == hotNews.getCreator()) {
                            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "classNews/delete/" + hotNews.getId()), RequestMethod.POST);
                            CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                        } else {
                            // Example: item 42 created by someone else posts
                            // "news/delete?category=4&id=42".
                            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "news/delete?category=4&id=" + hotNews.getId()), RequestMethod.POST);
                            CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                        }
                    }
                    if (Configurl.indexOf("classHomework") > -1) {
                        // The homework path ends in a trailing "?", and the block below does not
                        // hide homework rows.
                        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "classHomework/delete/" + hotNews.getId() + "?"), RequestMethod.POST);
                        CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                    }
                    if (Configurl.indexOf("hotNews") > -1) {
                        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "news/delete?category=5&id=" + hotNews.getId()), RequestMethod.POST);
                        CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                    }
                    if (Configurl.indexOf("cityNews") > -1) {
                        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "news/delete?category=1&id=" + hotNews.getId()), RequestMethod.POST);
                        CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                    }
                    if (Configurl.indexOf("areaNews") > -1) {
                        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "news/delete?category=2&id=" + hotNews.getId()), RequestMethod.POST);
                        CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                    }
                    if (Configurl.indexOf("schoolNews") > -1) {
                        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "news/delete?category=3&id=" + hotNews.getId()), RequestMethod.POST);
                        CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                    }
                    // Except on homework lists, the row is hidden and its item taken out of the
                    // list at once without waiting for the server reply. GONE plus a negative top
                    // padding equal to its height collapses it.
                    if (Configurl.indexOf("classHomework") <= -1) {
                        view.setVisibility(View.GONE);
                        view.setPadding(0, -view.getHeight(), 0, 0);
                        // Removing by object rather than by position finds the right item even if
                        // positions shifted since the row was drawn; notifyDataSetChanged then
                        // redraws with the shorter list.
                        dataList.remove(hotNews);
                        notifyDataSetChanged();
                    }
                }
            }
        }, true);
        alertDialog.show();
    }
}
