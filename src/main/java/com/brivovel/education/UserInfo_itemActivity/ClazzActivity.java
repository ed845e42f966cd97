/*
 * Lets the user choose classes within their grade and records the choice in the shared
 * Config.CLAZZ_MAP, keyed by grade name, and in Config.GRADE_LIST. onCreate joins the "clazz"
 * activity group and requests the grade's classes under tag 0. The reply reverses that list and
 * builds the adapter, which pre-checks stored classes and seeds userClazz and selectedNames from
 * the store. Check-box changes edit userClazz: identity type 2 may keep several classes, and other
 * types keep one. The header's right button validates and stores the choice, and with a "type"
 * extra it also patches the user under tag 1.
 */
package com.brivovel.education.UserInfo_itemActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.MyApplication;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ClazzActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private ListView listView;
    /**
     * Only whether this is null matters: null closes the screen after storing the choice, and any
     * other value also saves the choice to the server.
     */
    String type;
    private List<Clazz> dataList = new ArrayList<>();
    /**
     * The working selection. The adapter seeds it from a copy of the stored list, and it is
     * written to Config.CLAZZ_MAP only when the right header button confirms it.
     */
    private List<Clazz> userClazz = new ArrayList<Clazz>();
    private User user;
    private final List<CheckBox> checkBoxList = new ArrayList<>();
    /**
     * The names of the classes in userClazz, rebuilt after every check change and used to avoid
     * adding a class twice.
     */
    List<String> selectedNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The group name set here is what finishGroup(getGroup()) receives after a successful
        // tag-1 reply.
        setGroup("clazz");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz);
        user = (User) getIntent().getSerializableExtra("user");
        type = getIntent().getStringExtra("type");

        listView = (ListView) findViewById(android.R.id.list);
        bindData();
    }

    private void bindData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "class/search"), RequestMethod.POST);
        // The search is limited to the user's grade id, so the intent's user must have a grade.
        request.add("gradeid", user.getGrade().getId());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }


    @Override
    public void onHeaderViewRightButtonClick(final View view) {
        // There are three outcomes: too many classes for a single-choice user shows a message; an
        // accepted choice is stored and then closes or saves; an empty choice clears the grade's
        // stored data and shows a prompt.
        if (userClazz.size() > 0) {
            //非班主任只能选一个班级
            if (user.getIdentityType() < 2 && userClazz.size() > 1) {
                Toast tst = Toast.makeText(this, "您不能选择多个班级", Toast.LENGTH_SHORT);
                tst.show();
            } else {
                if (userClazz.size() > 0) {
                    //清空中map中与用户勾选的年级名称相同的对象
                    for (int i = 0; i < Config.CLAZZ_MAP.size(); i++) {
                        if (Config.CLAZZ_MAP != null) {
                            //清除map中的年级名称对应的旧班级数据
                            if (Config.CLAZZ_MAP.containsKey(String.valueOf(user.getGrade().getName()))) {
                                Config.CLAZZ_MAP.remove(String.valueOf(user.getGrade().getName()));
                            }
                        }
                    }
                    // Grade entries whose name matches the user's grade are removed so that the
                    // add below puts the grade back at the end of GRADE_LIST.
                    for (int i = 0; i < Config.GRADE_LIST.size(); i++) {
                        if(Config.GRADE_LIST != null){
                            if (Config.GRADE_LIST.get(i).getName().equals(user.getGrade().getName())) {
                                Config.GRADE_LIST.remove(i);
                            }
                        }
                    }
                    //往map中添加一个键值对
                    Config.CLAZZ_MAP.put(String.valueOf(user.getGrade().getName()), userClazz);
                    //非班主任只保留当前年级的班级
                    if(user.getIdentityType() != 2){
                        Config.CLAZZ_MAP.clear();
                        Config.CLAZZ_MAP.put(String.valueOf(user.getGrade().getName()), userClazz);
                    }
                    Config.GRADE_LIST.add(user.getGrade());
                }
                // The screen closes only when a selection is accepted. From the me screen ("type")
                // the classes are stored first and the what-1 reply closes the group.
                if (type == null) {
                    finish();
                } else {
                    // The user gets the same list object. The class ids are sent as an array in
                    // the order they were chosen; for example, classes with ids 5 and 9 give
                    // classIds [5, 9].
                    user.setClasses(userClazz);
                    BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
                    Integer[] classid = new Integer[userClazz.size()];
                    for (int i = 0; i < userClazz.size(); i++) {
                        classid[i] = userClazz.get(i).getId();
                    }
                    request.add("classIds", classid);
                    request.add("id", user.getId());
                    // Tag 1 sends the reply to the branch that saves the user and finishes the
                    // group, so the screen stays open until that reply succeeds.
                    CallServer.getRequestInstance().add(this, 1, request, this, false, true);
                }

            }
        } else {
            // Confirming with nothing checked removes this grade from both the map and GRADE_LIST
            // but keeps the screen open with a prompt.
            if (Config.CLAZZ_MAP != null)
                //清除map中的年级名称对应的旧班级数据
                if (Config.CLAZZ_MAP.containsKey(String.valueOf(user.getGrade().getName()))) {
                    Config.CLAZZ_MAP.remove(String.valueOf(user.getGrade().getName()));
                }
            if(Config.GRADE_LIST != null){
                for (int i = 0; i < Config.GRADE_LIST.size(); i++) {
                    if (user.getGrade().getName().equals(Config.GRADE_LIST.get(i).getName())) {
                        Config.GRADE_LIST.remove(i);
                    }
                }
            }
            Toast.makeText(this, "请至少选择一个班级或按返回键回到上一页", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 0) {
                // The server list is shown reversed: classes c1, c2, c3 appear as c3, c2, c1. The
                // adapter is built only now, so its pre-check states follow this reversed order.
                dataList = JSON.parseArray(jsonObject.getString("data"), Clazz.class);
                List<Clazz> reversedList = new ArrayList<Clazz>();
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Index size - 1 - i takes items from the end, so for three items i = 0,
                        // 1, 2 reads indexes 2, 1, 0.
                        reversedList.add(dataList.get(dataList.size() - 1 - i));
                    }
                }
                dataList = reversedList;
                // The adapter is built once the class list has arrived. Its constructor fills list
                // and selectedNames, which are fields of the activity.
                final ClazzAdapter adapter = new ClazzAdapter(this);
                listView.setAdapter(adapter);
            }if(what == 1){
                // The single-class field is cleared before saving, leaving the classes list set
                // before the patch as the stored choice.
                user.setClazz(null);
                Common.saveUserSharedPreferences(this,user);
                // Closes every activity registered under the "clazz" group, this one included.
                MyApplication.getInstance().finishGroup(getGroup());
            }
        } else {
            // A non-zero status for either tag shows the server's message, and the screen stays as
            // it was.
            Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    /**
     * The check state of one row. name holds the row index as text, for example "3" for the fourth
     * row.
     */
    class CheckState {
        /**
         * 0:代表未选中，1:代表选中
         */
        public static final int TYPE_NOCHECKED = 0;
        public static final int TYPE_CHECKED = 1;

        int type;
        /**
         * 条目序号
         */
        String name;

        public CheckState(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Holds one CheckState per row in dataList order and is built in the adapter constructor.
     * getView reads it by position, so it needs an entry for every row index.
     */
    private List<CheckState> list = new ArrayList<CheckState>();

    /**
     * Caches a row's name and check-box views in the row's tag, so they are looked up only when
     * the row is first inflated.
     */
    private class ViewHolder {
        private TextView name;
        private CheckBox cb;
    }

    public class ClazzAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater inflater;

        public ClazzAdapter(Context ctx) {
            this.ctx = ctx;
            inflater = LayoutInflater.from(ctx);
            // Rows whose class name is already saved for this grade start checked. userClazz is
            // set to a copy of that saved list, so the saved choice changes only on confirm.
            if (Config.CLAZZ_MAP != null) {
                List<String> nameList = new ArrayList<>();
                List<Clazz> clazzs = new ArrayList<>();
                // Each pass reads the same grade key, so nameList gets that grade's names once per
                // map entry. The repeats do not change the contains test below.
                for (int i = 0; i < Config.CLAZZ_MAP.size(); i++) {
                    clazzs = Config.CLAZZ_MAP.get(String.valueOf(user.getGrade().getName()));
                    if (Config.CLAZZ_MAP.get(String.valueOf(user.getGrade().getName())) != null) {
                        userClazz = new ArrayList<>(Config.CLAZZ_MAP.get(String.valueOf(user.getGrade().getName())));
                    }
                    if (clazzs != null) {
                        for (int j = 0; j < clazzs.size(); j++) {
                            nameList.add(clazzs.get(j).getName());
                        }
                    }
                }

                if (dataList != null) {
                    for (int j = 0; j < dataList.size(); j++) {
                        // Rows match stored classes by name, not by id, so a stored class named
                        // "Class 2" checks the row of the same name in the new list.
                        if (nameList.contains(dataList.get(j).getName())) {
                            CheckState state = new CheckState("" + j, CheckState.TYPE_CHECKED);
                            list.add(state);
                        } else {
                            CheckState state = new CheckState("" + j, CheckState.TYPE_NOCHECKED);
                            list.add(state);
                        }
                    }
                }
            } else {

                //把源数据放进list集合为各条目的CheckBox设置状态
                if (dataList != null) {
                    // With no map, every row starts unchecked.
                    for (int i = 0; i < dataList.size(); i++) {
                        CheckState state = new CheckState("" + i, CheckState.TYPE_NOCHECKED);
                        list.add(state);
                    }
                }
            }
            // selectedNames mirrors the names in userClazz and keeps a class from being added twice.
            if (userClazz != null && userClazz.size() > 0) {
                for (int j = 0; j < userClazz.size(); j++) {
                    selectedNames.add(userClazz.get(j).getName());
                }
            }
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder pattern means findViewById runs only for newly inflated rows; reused rows
            // take their views from the tag.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_clazz_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Clazz clazz = dataList.get(position);
            final String key = dataList.get(position).getName();
            holder.name.setText(clazz.getName());
            checkBoxList.add(holder.cb);
            // The listener is set again on every bind, so the captured position and clazz match
            // the row currently shown.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        int type = user.getIdentityType();
                        //除非是班主任都只能选一个班级，所以勾选其他班级时需要取消已经勾选的其他班级
                        if (type != 2) {
                            if (list != null) {
                                // Only the stored states change here. The other boxes redraw
                                // unchecked when notifyDataSetChanged runs at the end.
                                for (int i = 0; i < list.size(); i++) {
                                    if (position != i) {
                                        list.get(i).type = CheckState.TYPE_NOCHECKED;
                                    }
                                }
                            }
                        }
                        // A class already chosen is not added again. For users other than type 2,
                        // adding replaces the previous choice: checking B after A leaves userClazz
                        // holding only B.
                        if (!selectedNames.contains(clazz.getName())) {
                            if (type != 2) {
                                userClazz.clear();
                            }
                            userClazz.add(clazz);
                        }
                        list.get(position).type = CheckState.TYPE_CHECKED;
                    } else {
                        if (userClazz != null) {
                            // Unchecking removes entries by class name, so an entry with the same
                            // name is removed even if it is a different object.
                            for (int i = 0; i < userClazz.size(); i++) {
                                if (userClazz.get(i).getName().equals(clazz.getName())) {
                                    userClazz.remove(i);
                                }
                            }
                        }
                        list.get(position).type = CheckState.TYPE_NOCHECKED;
                    }

                    // selectedNames is rebuilt from userClazz after every change to keep them in step.
                    if (selectedNames != null && selectedNames.size() > 0) {
                        selectedNames.clear();
                    }
                    if (userClazz != null && userClazz.size() > 0) {
                        for (int j = 0; j < userClazz.size(); j++) {
                            selectedNames.add(userClazz.get(j).getName());
                        }
                    }

                    // The redraw makes every visible box follow list, which is how the other boxes
                    // clear for single-choice users.
                    notifyDataSetChanged();
                }
            });
            // The box state comes from list and not from the box, because boxes are reused across
            // rows and keep their previous state.
            if (list.get(position).type == CheckState.TYPE_CHECKED) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            return convertView;
        }
    }
}
