/*
 * Lists the classes of one school. Each row shows the school name, a class name, a student count
 * and a cover image taken from a parallel ClassTypeImage list, plus a badge with the total unread
 * notices for that class. The three lists are set independently (through the constructor or
 * setData, setImageData and setUnReadData), and each setter redraws. The image list is used only
 * while its size equals the class list's, and it is then matched to classes by position. Tapping a
 * row opens ClassNewsActivity for that class.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.models.ClassTypeImage;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.TeacherUnread;
import com.brivovel.education.news.ClassNewsActivity;
import com.brivovel.education.news.newsadapter.ActivityAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseAdapter {
    private List<Clazz> dataList = new ArrayList<>();
    private List<ClassTypeImage> imgDataList = new ArrayList<>();
    /**
     * Per-class unread counts. Several entries may share a class id, and getView adds their counts
     * together.
     */
    private List<TeacherUnread>unReadList=new ArrayList<>();
    private Context ctx;
    int type;
    private LayoutInflater inflater;
    String Configurl;
    String schoolName;
    private Class model;
    public TypeAdapter(Context ctx, List<Clazz> data, String schoolName,String url) {
        type = 0;
        this.ctx = ctx;
        dataList = data;
        inflater = LayoutInflater.from(ctx);
        this.Configurl = url;
        this.schoolName = schoolName;
        RequestQueue mQueue = Volley.newRequestQueue(ctx);
        mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());

    }

    public void setUnReadData( List<TeacherUnread> unReadList){
        this.unReadList=unReadList;
        notifyDataSetChanged();
    }

    public void setData(List<Clazz> data) {
        dataList = data;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_class_type_itme, null);
        }
        final Clazz data = dataList.get(position);
        TextView schoolTv = (TextView) convertView.findViewById(R.id.school);
        // A null schoolName leaves whatever text the layout or a recycled row already had.
        if(schoolName != null){
            schoolTv.setText(schoolName);
        }
        TextView studentSize = (TextView) convertView.findViewById(R.id.sutdent_size);
        NetworkImageView img_iv = (NetworkImageView) convertView.findViewById(R.id.img_iv);
        // Name, student count and image are bound only when imgDataList is non-empty and as long
        // as dataList; otherwise those views keep their previous contents.
        if ( imgDataList != null&&imgDataList.size()>0 &&dataList!=null&& imgDataList.size() == dataList.size()) {
            final ClassTypeImage classData = imgDataList.get(position);
            if(dataList.get(position)!=null){
            // The test compares each entry against the entry at position itself, so it holds at
            // least at i == position. The body runs once for each entry sharing that class id,
            // always with the same classData values.
            for (int i = 0; i < imgDataList.size(); i++) {
                if (imgDataList.get(i).getClassId() == classData.getClassId()) {
                    studentSize.setText("学生:" + classData.getCountNumberOfClass() + "人");

                    if (img_iv != null) {
                        // The placeholder depends on position: odd multiples of 3 (3, 9, 15) get
                        // icon_default1, even positions (0, 2, 4, 6) get icon_default2, and the
                        // rest (1, 5, 7, 11) get icon_default3. The error image always matches the
                        // placeholder.
                        if (position % 3 == 0 && position % 2 != 0) {
                            img_iv.setDefaultImageResId(R.mipmap.icon_default1);
                            img_iv.setErrorImageResId(R.mipmap.icon_default1);
                        } else if (position % 2 == 0) {
                            img_iv.setDefaultImageResId(R.mipmap.icon_default2);
                            img_iv.setErrorImageResId(R.mipmap.icon_default2);

                        } else {
                            img_iv.setDefaultImageResId(R.mipmap.icon_default3);
                            img_iv.setErrorImageResId(R.mipmap.icon_default3);

                        }
                        img_iv.setImageUrl(classData.getImgUrl(), mImageLoader);
                    }
                }}}
            TextView name = (TextView) convertView.findViewById(R.id.name);
            // Appending "" turns a null class name into the text "null".
            name.setText(classData.getClassName() + "");
            }

        LinearLayout name_llt = (LinearLayout) convertView.findViewById(R.id.name_llt);

        // Setting the listener on every bind keeps a recycled row pointed at the class it now
        // shows, since data and position are captured.
        name_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ClassNewsActivity.class);
                // The class id is passed as a string. The class name is taken from imgDataList at
                // the same position when that list matches dataList, as in getView, and otherwise
                // from the class itself.
                intent.putExtra("cid", data.getId() + "");
                intent.putExtra("className", (imgDataList != null && imgDataList.size() == dataList.size() ? imgDataList.get(position).getClassName() : data.getName())+"");
                ctx.startActivity(intent);
            }
        });
        TextView unRead= (TextView) convertView.findViewById(R.id.class_notice_unread_size);
        // The badge sums getCount of every unread entry whose getBanjiid equals this class's id;
        // for example, entries (5, 2), (5, 3) and (7, 1) give 5 on the row for class 5.
        int unReadSize=0;
        if(unReadList!=null&&unReadList.size()>0&&dataList!=null&&dataList.get(position)!=null){
            for(int i=0;i<unReadList.size();i++){
                if(dataList.get(position).getId()==unReadList.get(i).getBanjiid()){
                    unReadSize+=unReadList.get(i).getCount();
                }
            }
        }
        // A total of zero hides the badge instead of showing 0. Visibility is set in both branches
        // because rows are recycled.
        if(unReadSize!=0){
            unRead.setVisibility(View.VISIBLE);
            unRead.setText(String.valueOf(unReadSize));
        }else{
            unRead.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setImageData(List<ClassTypeImage> imageList) {
        imgDataList = imageList;
        notifyDataSetChanged();
    }

    public ImageLoader mImageLoader;


}
