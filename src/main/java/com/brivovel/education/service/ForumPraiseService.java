/*
 * Handles taps on a forum post's praise control. A click posts the post's id to the forum praise
 * endpoint through a DataService that calls back into this object. A successful reply raises the
 * Forum's praise count by one and, when a TextView was given, shows the new count there.
 */
package com.brivovel.education.service;

import android.view.View;
import android.widget.TextView;

import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.DataService;
import com.brivovel.education.dataService.IDataServiceCallBack;
import com.brivovel.education.models.Forum;

import java.util.HashMap;
import java.util.Map;

public class ForumPraiseService implements IDataServiceCallBack,View.OnClickListener {
    private DataService dataService = new DataService(this);
    private final TextView tvPraise;
    private Forum forum;

    public ForumPraiseService(TextView tvPraise, Forum forum){

        this.tvPraise=tvPraise;
        this.forum=forum;
    }

    @Override
    public void onSuccessed(String url, Object result) {
        // The count is raised locally from the Forum's current value; the reply's content is not
        // read.
        forum.setPraiseCount(forum.getPraiseCount()+1);
        if(tvPraise!=null){
            tvPraise.setText(String.valueOf(forum.getPraiseCount()));
        }
    }

    @Override
    public void onFailed(String url, String message) {

    }

    @Override
    public void onClick(View v) {

        Map<String,String> params = new HashMap();
        params.put("id",String.valueOf(forum.getId()));
        dataService.post(Config.API.FORUM_PRAISE,String.class,v.getContext(),params);
    }
}
