/*
 * Adapts the child replies of one ForumDiscuss to list rows. Each row shows the author name, the
 * content and the formatted time, and keeps its delete control only for the logged-in user's own
 * replies. getView picks a delete path prefix from the parent's news ids, or else from the value
 * given to setDiscussUrl. Tapping delete opens a confirmation dialog through delShow. On
 * confirmation, delDiscuss posts the prefix plus the reply id, and the reply goes to the hosting
 * Context as an HttpListener. addToDataSource appends to the same children list that the rows
 * read.
 */
package com.brivovel.education.forum_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter{
    /**
     * Parent discussion whose getChildren list supplies the rows; a null parent or a null list
     * gives zero rows.
     */
    private ForumDiscuss dataSource;
    private Context context;
    private LayoutInflater inflater;
    private int resourceId;
    /**
     * Logged-in user's id, read once at construction and compared with each reply's user id.
     */
    private int userId;
    /**
     * List path that chooses the delete prefix when both news ids are 0; only the five exact
     * strings matched in getView yield a prefix.
     */
    private String discussUrl;



    /**
     * The user is read here only, so a later change of login is not seen by an adapter that
     * already exists.
     */
    public ReplyAdapter(Context context, ForumDiscuss dataSource, int resourceId) {
        this.dataSource = dataSource;
        this.context = context;
        this.resourceId = resourceId;
        inflater = LayoutInflater.from(context);
        User user= Common.getLoginedUser(context);
        userId=user.getId();
    }

    @Override
    public int getCount() {
        return this.dataSource != null && dataSource.getChildren() != null ? this.dataSource
                .getChildren().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getChildren().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position itself, not the reply's server id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the delete control
        // starts at its layout default and is only ever hidden, never re-shown.
        View itemView = inflater.inflate(resourceId, null);

        TextView userName = (TextView) itemView.findViewById(R.id.reply_user_name);
        TextView content = (TextView) itemView.findViewById(R.id.reply_content);
        TextView date = (TextView) itemView.findViewById(R.id.reply_date);
        TextView tvDelete = (TextView) itemView.findViewById(R.id.discuss_iv_delect);

        ForumDiscuss reply = this.dataSource.getChildren().get(position);
        if (null != reply) {
            // A null name shows as empty text; the content is passed through as it is.
            userName.setText(reply.getTrueName() == null ? "" : reply.getTrueName());
            content.setText(reply.getContent());
            date.setText(Common.dateTimeToString(reply.getCreateTime()));

        }

        // For example, with userId 5 a reply by user 7 loses its delete control, while a reply by
        // user 5 keeps it.
        if(this.dataSource.getChildren()!=null&&this.dataSource.getChildren().size()>0){
            if(userId!=this.dataSource.getChildren().get(position).getUserId()){
                //评论的人不是登录人就没有删除按钮了
                tvDelete.setVisibility(View.GONE);
            }
        }
        String url=null;

        // Non-zero news ids take priority. Only when both are 0 is discussUrl consulted, so
        // setDiscussUrl must run before rows are drawn.
        if (dataSource.getDayNewsId()!=0){
            //每日新闻评论
            url = "dayNewsDiscuss/delete/";
        }else if (dataSource.getOfficialNewsId()!=0){
            //官方新闻评论
            url = "officialNewsDiscuss/delete/";
        }else {
            // Matching uses exact string equality, with one list path mapped to the delete prefix
            // of the same module.
            if (discussUrl.equals("excellentCourseDiscuss/findByExcellentCourseId")){
                //精品课程评论
                url = "excellentCourseDiscuss/delete/";
            }else if (discussUrl.equals("themeActivityDiscuss/findByThemeActivityId")){
                //主题活动评论
                url = "themeActivityDiscuss/delete/";
            }else if (discussUrl.equals("campusFeatureDiscuss/findByCampusFeatureId")){
                //校园特色评论
                url = "campusFeatureDiscuss/delete/";
            }else if (discussUrl.equals("yellowPageDiscuss/findByYellowPageId")){
                //黄页评论
                url = "yellowPageDiscuss/delete/";
            }else if (discussUrl.equals("forumDiscuss/findByForumId")){
                //论坛评论
                url = "forumDiscuss/delete/";
            }
        }
        // The copy is needed because url is reassigned above, and the anonymous listener can
        // capture only a final local; e.g. forumDiscuss/delete/ with reply id 12 is posted as
        // forumDiscuss/delete/12.
        final String finalUrl = url;
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply is looked up by position when the click happens, not when the row is
                // drawn.
                delShow(dataSource.getChildren().get(position).getId(),finalUrl);
            }
        });
        return itemView;
    }

    /**
     * 往数据源追加数据
     * @param reply
     */
    public void addToDataSource(ForumDiscuss reply) {
        // Creates the list on first use so that a discussion with no replies can take one; nothing
        // here refreshes the shown rows.
        if (dataSource.getChildren() == null) {
            dataSource.setChildren(new ArrayList<ForumDiscuss>());
        }
        dataSource.getChildren().add(reply);
    }
    /**
     * 对话框
     */
    public void delShow(final int id, final String url) {
        // A confirmed result is the only path that reaches delDiscuss; a cancel does nothing.
        EaseAlertDialog dialog = new EaseAlertDialog(context,null,"确定删除该条评论？",
                null, new EaseAlertDialog.AlertDialogUser(){

            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if(confirmed){
                    delDiscuss(id,url);

                }
            }

        }, true);
        dialog.show();
    }

    private void delDiscuss(int id, String url){
        Request<JSONObject> request =
                new FastJsonRequest(Config.API.getUrl(context.getApplicationContext(), url+id), RequestMethod.POST);

        // Request code 9 lets the host's listener tell this delete response apart, and the host
        // Context must implement HttpListener or the cast fails.
        CallServer.getRequestInstance().add(this.context, 9, request, (HttpListener) context, false, true);
    }

    /**
     * Rows already built keep the prefix they captured until they are drawn again.
     */
    public void setDiscussUrl(String discussUrl) {
        this.discussUrl=discussUrl;
    }
}
