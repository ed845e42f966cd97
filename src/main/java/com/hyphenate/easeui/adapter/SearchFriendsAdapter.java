/*
 * List adapter for user search results. Each row shows the user's real name and avatar, plus a
 * button that opens AuthenticationActivity for that user. Rows are recycled through a Holder
 * stored in the view tag, so findViewById runs only when a new row is inflated.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovel.core.GenericAdapter;
import com.brivovel.education.Class.gallery.ImageUtils;
import com.brivovel.education.R;
import com.brivovel.education.activity.AuthenticationActivity;
import com.brivovel.education.models.User;

public class SearchFriendsAdapter extends GenericAdapter<User>{
    public SearchFriendsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Holder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.em_fragment_contact_search_list, null);
            holder = new Holder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.btnSend = (Button) convertView.findViewById(R.id.indicator);
            // A focusable button inside a list row would take the row's item clicks, so it is made
            // non-focusable.
            holder.btnSend.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final User user = dataSource.get(position);


        holder.tvName.setText(user.getTrueName());
        // Users without a head image get the bundled default avatar; others get a bitmap from
        // ImageUtils, which is also given the row position.
        if (TextUtils.isEmpty(user.getHeadImg())){
            holder.ivAvatar.setImageResource(R.drawable.em_default_avatar);
        }else{
            holder.ivAvatar.setImageBitmap(ImageUtils.getBitmap(mContext, user.getHeadImg(),position));
        }

        // A new listener is set on every bind, so a recycled row's button opens the user it now
        // shows, not the one it first held.
        holder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AuthenticationActivity.class);
                // The extra is named friendName but carries the user id, as text.
                intent.putExtra("friendName", String.valueOf(user.getId()));
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }




    class Holder{
        ImageView ivAvatar;
        TextView tvName;
        Button btnSend;
    }
}
