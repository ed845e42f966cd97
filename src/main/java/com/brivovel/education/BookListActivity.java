/*
 * Shows the chapters and sections of one exercise book as an expandable list, with the book id
 * taken from the bookid intent extra. onCreate posts one request with request code 0, and
 * onSucceed parses its data array into the data list and refreshes the adapter. The adapter draws
 * each chapter as a group and reads that chapter's section list for its children. Tapping a
 * section highlights it and opens TeacherDetailActivity with the teacher id and a details URL
 * built from the section id.
 */
package com.brivovel.education;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Chapter;
import com.brivovel.education.models.HomeWorkList;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    User user;
    private List<HomeWorkList> data = new ArrayList<>();
    /**
     * list points at the section list of the group last drawn by getChildView; chapterList and
     * sectionList are filled only by response codes 1 and 4.
     */
    private List<Chapter> list, chapterList = new ArrayList<>(), sectionList = new ArrayList<>();
    private ExpandableListView book_list_elv;
    private MyExpandableListViewAdapter adapter;
    /**
     * onCreate replaces this with the bookid extra, or -1 when that extra is missing, and the
     * request sends whichever value results.
     */
    private int bookId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        user = Common.getLoginedUser(this);
        book_list_elv = (ExpandableListView) findViewById(R.id.book_list_elv);
        book_list_elv.setGroupIndicator(null);//去掉扩展箭头
        book_list_elv.setChildDivider(null);//去掉分割线
        book_list_elv.setDivider(null);//去掉分割线
        bookId = getIntent().getIntExtra("bookid", -1);
        getBookData();
        // Its constructor also creates list and selected, which getChildView and setSelectedItem
        // rely on.
        adapter = new MyExpandableListViewAdapter();
        book_list_elv.setAdapter(adapter);
        book_list_elv.setOnChildClickListener(childListener);

    }

    private void getBookData() {
        // Request code 0 below selects the table-of-contents branch in onSucceed.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKeySection/findexerciseskeychapterandsection"), RequestMethod.POST);
        request.add("ExercisesKeyId", bookId);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // what is the request code passed to CallServer.add, and it chooses which list the data
        // array fills.
        JSONObject jsonObject = response.get();
        if (what == 0) {
            //目录数据
            List<HomeWorkList> tmp;
            tmp = JSON.parseArray(jsonObject.getString("data"), HomeWorkList.class);
            // An empty array keeps the previous rows, while a non-empty one replaces data
            // wholesale; three chapters arriving give getGroupCount 3.
            if (tmp.size() > 0) {
                data.clear();
                data.addAll(tmp);
                adapter.notifyDataSetChanged();
                sectionList.clear();
            }
        }
        if (what == 1) {
            List<Chapter> tmp;
            tmp = JSON.parseArray(jsonObject.getString("data"), Chapter.class);
            if (tmp.size() > 0) {
                chapterList.addAll(tmp);
            }
        }
        if (what == 3) {
            //目录数据
            List<HomeWorkList> tmp;
            tmp = JSON.parseArray(jsonObject.getString("data"), HomeWorkList.class);
            if (tmp.size() > 0) {
                data.clear();
                // Code 3 also clears list and expands every group, so all sections show at once.
                list.clear();
                data.addAll(tmp);
                adapter.notifyDataSetChanged();
                for (int i = 0; i < data.size(); i++) {
                    book_list_elv.expandGroup(i);
                }
            }
        }
        if (what == 4) {
            List<Chapter> tmp;
            tmp = JSON.parseArray(jsonObject.getString("data"), Chapter.class);
            if (tmp.size() > 0) {
                sectionList.clear();
                sectionList.addAll(tmp);
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Every failure gives the same short network toast, whatever the request code or response
        // code.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);


    }

    /*实现Adapter，继承BaseExpandableListAdapter，显示章节列表*/
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * old is the child position highlighted last, or -1 before any tap, and parentPosition is
         * the group that highlight belongs to.
         */
        int old = -1;
        int parentPosition = -1;
        private LayoutInflater inflater;
        /**
         * Maps child positions to highlight state. It is keyed only by child position, so
         * getChildView also compares the group.
         */
        SparseBooleanArray selected;

        public MyExpandableListViewAdapter() {
            inflater = LayoutInflater.from(BookListActivity.this);
            list = new ArrayList<>();
            selected = new SparseBooleanArray();
        }

        @Override
        public int getGroupCount() {
            /*返回父布局个数*/
            return data.size() > 0 ? data.size() : 0;
        }

        /**
         * Child count is the size of the group's section list; the ternary returns that size
         * unchanged, zero included.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            /*返回子布局个数*/
            return data.get(groupPosition).getSectionlist().size() > 0 ? data.get(groupPosition).getSectionlist().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the packed long id of the pair, boxed, rather than a Chapter; the views read
            // sections from data instead.
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            /*返回父条目id*/
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            /*返回子条目id*/
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Returning false keeps the list's own child selection off, and taps are handled by each
         * row's click listener instead.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Clearing the old child before marking the new one keeps at most one true entry in
         * selected. Tapping child 2 and then child 5 leaves 2 false and 5 true, with
         * parentPosition set to the last tapped group.
         */
        public void setSelectedItem(final int groupPosition, final int selected) {
            parentPosition = groupPosition;
            if (old != -1) {
                this.selected.put(old, false);
            }
            this.selected.put(selected, true);
            old = selected;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            /*创建分类显示view*/
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_book_list_father_itme, null);
            }
            TextView fatherTv = (TextView) convertView.findViewById(R.id.book_list_father_item_tv);
            String chapterName = data.get(groupPosition).getChaptertitle();
            ImageView imageView = (ImageView) convertView.findViewById(R.id.book_list_father_item_time_iv);
            // Cycles three chapter icons by position: 0, 3 and 6 use homework_chapter1; 1, 4 and 7
            // use homework_chapter; 2, 5 and 8 use homework_chapter2.
            if (groupPosition % 3 == 0) {
                imageView.setImageResource(R.mipmap.homework_chapter1);
            } else if (groupPosition % 3 == 1 || groupPosition == 1) {
                imageView.setImageResource(R.mipmap.homework_chapter);
            } else {
                imageView.setImageResource(R.mipmap.homework_chapter2);
            }

            fatherTv.setText(chapterName);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            /*创建分类之下的具体数据*/
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_book_list_son_itme, null);
            }

            // Reassigns the shared list field to this group's sections on every child draw, so
            // list ends up pointing at whichever group was drawn last.
            list = data.get(groupPosition).getSectionlist();
            final Chapter chapter = list.get(childPosition);
            // Captured as finals so the click listener below uses this row's section, even after
            // the recycled view is bound again with a new listener.
            final String teacherId = chapter.getTeacherId();
            String chapterName = chapter.getTitle();

            /*将子条目具体数据显示在view上*/
            TextView sonTv = (TextView) convertView.findViewById(R.id.book_list_item_son_tv);
            sonTv.setText(chapterName);
            final LinearLayout sonItemLl = (LinearLayout) convertView.findViewById(R.id.book_list_item_son_ll);
            sonItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshing redraws all rows, so the previous highlight turns white and this
                    // row takes the pressed colour before the detail screen opens.
                    adapter.setSelectedItem(groupPosition, childPosition);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(v.getContext(), TeacherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("teacherId", teacherId);
                    // The details URL appends the section id, so id 42 gives
                    // exercisesKeySection/details/42, which then passes through Config.API.getUrl.
                    bundle.putString("url", Config.API.getUrl(BookListActivity.this, "exercisesKeySection/details/" + chapter.getId()));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Both checks are needed because selected is keyed by child index alone: child 1 of
            // another group must not light up when child 1 of parentPosition is chosen.
            if (selected.get(childPosition) && parentPosition == groupPosition) {
                sonItemLl.setBackgroundColor(getResources().getColor(R.color.item_back_press));
            } else {
                sonItemLl.setBackgroundColor(Color.WHITE);
            }
            return convertView;
        }

    }

    // 二级条目的点击监听，点击事件已在子条目布局上单独处理
    ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Returning true consumes any child click the list reports, and the actual work
            // happens in the row listener set in getChildView.
            return true;
        }
    };

}
