/*
 * Lets the user pick students from an exam list passed in the intent and send them one comment
 * text as a GET request. initView fills the parallel name, code and checked arrays and shows the
 * chosen names joined by semicolons. choiceClass opens a checkbox dialog in which arr holds the
 * chosen names and isSelected holds each row's checked state; forClick, the select-all box and the
 * OK and cancel buttons all update these two together. On send, forClick maps the names back to
 * codes with getClassCodeByClass and initexameinfo queues the request on a Volley queue that is
 * created lazily and stopped in onDestroy.
 */
package com.bribetor.emp.activity.examview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ExamPersonInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2ExamwordAddActivity extends BaseActivity {
    private String isWeibo = "0"; // 发布到微微博
    Map<String, String> map = new HashMap<String, String>();
    private int type = 0;
    private CheckBox allChoiceBox;
    private Myclassadapter myclassadapter;
    // 使用Map存储学生姓名以及对应的编号
    private Map personMap = new HashMap();
    private Map levelMap = new HashMap();
    private Map mMap;
    private ArrayAdapter adapter;
    private String cls;//班级班级编号
    private List<Map<String, Object>> contactList;
    private ImageView headview;
    private ImageButton preplay;// 预览语音
    /**
     * Row position to checked state for the choice dialog. Every position must have an entry
     * before the adapter draws, because getView unboxes the value.
     */
    HashMap<Integer, Boolean> isSelected;
    private boolean[] classChecked;
    private RelativeLayout rlphotoview, rlvoiceview;
    private ImageView imageView;
    private File file;
    private Dialog dialog;
    private RelativeLayout preview;// 预览层
    private ImageButton btn_deleteVoice, btn_deletephoto;
    private TextView timeTxt;
    private ImageButton videoBtn;
    private ImageView dialog_img;//初始话音量划尺
    private Calendar calendar;
    private static float recodeTime = 0.0f;//录音时长
    private static double voiceValue = 0.0;//麦克风获取的音量值
    private static int MAX_TIME = 240;//最长时长
    private static int MIX_TIME = 1;//最短时长
    private static int RECORD_NO = 0; //不录音
    private static int RECORD_ING = 1; //正在录音
    private static int RECODE_ED = 2; //完成录音
    private static int RECODE_STATE = 0; //录音的状态
    private LinearLayout dateLyout;
    private Thread recordThread; //录音监听线程
    private String content; // 分享广场
    private String splitTimeStr;
    private static final int DATE_DIALOG_ID = 0;
    private static final int picbiz = 200; //typePictrue
    private static final int textbiz = 300; //typeTxt
    private static final int audiobiz = 20; //typeAudio Test
    private static final int voicebiz = 100; //typeVoice
    private ImageButton receiver_btn;
    private EditText receiver_class, contentEidt, hwContent;
    private String allpeople;
    private String choicedClassCode = ""; // 选取班级所对应的代码
    private String examId;
    private String txtTV = "";
    /**
     * Names currently chosen in the dialog. Shared by the dialog buttons, the select-all box and
     * the row checkbox clicks in forClick, and joined into txtTV on OK.
     */
    private ArrayList<String> arr = null;
    /**
     * className and classCode are parallel: index i of one belongs to index i of the other, and
     * both match the order of examedata.
     */
    private String[] className; // 学生姓名
    private String[] classCode; // 学生编号

    ArrayList<ExamPersonInfo> examedata;
    private String dataLevel;
    private RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads of the queue made in initexameinfo. Nulling the field makes
        // any later send build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ww_v2examword_add);
        // initView and initialize share one try block, so if initView throws (for example on
        // missing extras), initialize is skipped and the error is only logged.
        try {
            setMyTitle("发布成绩评语");
            initView(); // 获取学生
            // 初始化控件实例
            initialize();
        } catch (Exception e) {
            MyLog.e(e.getMessage());
            e.printStackTrace();
        }
    }

    // 初始化所需控件实例
    private void initialize() {
        calendar = Calendar.getInstance();
        preview = (RelativeLayout) findViewById(R.id.preview);
        imageView = (ImageView) findViewById(R.id.img_photoview);
        headview = (ImageView) findViewById(R.id.headView);
        preplay = (ImageButton) findViewById(R.id.ibtn_preplay);
        rlphotoview = (RelativeLayout) findViewById(R.id.rlphotoview);
        rlvoiceview = (RelativeLayout) findViewById(R.id.rlvoiceview);
        btn_deletephoto = (ImageButton) findViewById(R.id.btn_deletephoto);
        btn_deleteVoice = (ImageButton) findViewById(R.id.btn_deletevoice);
        hwContent = ((EditText) findViewById(R.id.notice_add_content));
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        getIntent().getIntExtra("enterbiz", 0);
    }

    // 初始化学生数据,姓名，编号
    public void initView() {
        // The extras must contain either "examedataList" or "examedataListAll". A non-null
        // "examedataListAll" replaces the list with one entry named by that string, with id "1".
        Bundle bundle = getIntent().getExtras();
        examedata = (ArrayList<ExamPersonInfo>) bundle.getSerializable("examedataList");
        allpeople = (String) bundle.getSerializable("examedataListAll");
        examId = (String) bundle.getSerializable("examId");
        if (allpeople != null) {
            examedata = new ArrayList<>();
            ExamPersonInfo exm = new ExamPersonInfo();
            exm.setPersionName(allpeople);
            exm.setPersionId("1");
            examedata.add(exm);
        }


        // The arrays are sized to the list. For two people, each gets length 2, and every entry of
        // classChecked starts true in the loop below.
        className = new String[examedata.size()];// 姓名集合
        classCode = new String[examedata.size()];// 编号
        classChecked = new boolean[examedata.size()];// 是否被选中
        // 学生选择控件
        receiver_class = (EditText) findViewById(R.id.receiver_class);
        receiver_btn = (ImageButton) findViewById(R.id.receiver_btn);
        int i = 0;
        txtTV = "";
        arr = new ArrayList<String>();
        for (ExamPersonInfo examInfoObject : examedata) {
            className[i] = examInfoObject.getPersionName();
            classCode[i] = examInfoObject.getPersionId();
            classChecked[i] = true;
            arr.add(className[i]);
            receiver_class.setText("");
            personMap.put(examInfoObject.getPersionName(), examInfoObject.getPersionId());
            i++;
        }

        // Joins names with ";" and then drops the trailing separator, e.g. ["Li","Wang"] gives
        // "Li;Wang;" and then "Li;Wang". At least one person is needed, since an empty join makes
        // substring(0, -1) throw.
        for (String str : arr) {
            txtTV += str + ";";
        }
        txtTV = txtTV.substring(0, txtTV.length() - 1);
        receiver_class.setText(txtTV);

        receiver_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceClass();
            }
        });
    }

    /**
     * Builds a new, non-cancelable dialog on each call. It wires the list, the select-all box and
     * the OK and cancel buttons to the shared arr and isSelected state.
     */
    protected void choiceClass() {

        final Dialog dialog = new Dialog(this, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ww_dialog_class_choice);
        Window window = dialog.getWindow();
        TextView title = (TextView) window.findViewById(R.id.class_title);// 标题
        Button yesBtn = (Button) window.findViewById(R.id.class_ok); // 确定按钮
        Button cancelBtn = (Button) window.findViewById(R.id.class_cancel); // 取消按钮
        allChoiceBox = (CheckBox) window.findViewById(R.id.allChoiceBox);

        ListView classlist = (ListView) window.findViewById(R.id.class_choice_background);
        title.setText("选择学生");
        final String[] myclassNAMES = className; // 学生姓名

        // 编辑框内容对应的位置
        int Current = 0;
        for (int i = 0; i < myclassNAMES.length; i++) {

            String theEdit = receiver_class.getText().toString();
            if (theEdit.equals(myclassNAMES[i])) {
                Current = i;
                break;
            }
        }
        MyLog.i("Current=" + Current);
        // Rebuilds arr from every person, so each time the dialog opens, all names start out
        // chosen.
        arr = new ArrayList<String>();
        int i = 0;
        for (ExamPersonInfo examInfoObject : examedata) {
            className[i] = examInfoObject.getPersionName();
            classCode[i] = examInfoObject.getPersionId();
            arr.add(className[i]);
            i++;
        }
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化选中状态
        for (i = 0; i < className.length; i++) {
            String classStu = className[i];
            if (className[i].equals(classStu)) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
        // arr holds every name at this point, so the select-all box starts checked.
        if (arr.size() == className.length) {
            allChoiceBox.setChecked(true);
        } else {
            allChoiceBox.setChecked(false);
        }
        // The adapter gets the same array object as className, so it always shows the current
        // names in the same order.
        myclassadapter = new Myclassadapter(myclassNAMES, this);
        classlist.setAdapter(myclassadapter);
        classlist.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the last confirmed selection from txtTV. E.g. txtTV "Li;Wang"
                // with names [Li, Wang, Zhao] gives arr [Li, Wang] and isSelected {0:true, 1:true,
                // 2:false}.
                if (!txtTV.equals("")) {
                    arr = null;
                    arr = new ArrayList<String>();
                    for (int i = 0; i < (txtTV + ";").split(";").length; i++) {
                        arr.add((txtTV + ";").split(";")[i]);
                    }
                    for (int i = 0; i < className.length; i++) {
                        boolean flag = false;
                        String value = className[i];
                        for (int j = 0; j < (txtTV + ";").split(";").length; j++) {
                            if ((txtTV + ";").split(";")[j].equals(value)) {
                                flag = true;
                                isSelected.put(i, true);
                                break;
                            } else {
                                flag = false;
                            }
                        }
                        isSelected.put(i, flag);
                    }
                }

                myclassadapter.notifyDataSetChanged();
                dialog.dismiss();

            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {// 确定选中的学生
            @Override
            public void onClick(View v) {
                // OK joins arr into txtTV. If nothing is chosen, every classChecked entry is
                // cleared, a toast asks for a choice and the dialog stays open; otherwise the
                // trailing ";" is cut and the dialog closes.
                txtTV = "";
                receiver_class.setText("");
                for (String str : arr) {
                    txtTV += (str + ";");
                }
                if (txtTV.equals("")) {
                    for (int i = 0; i < classChecked.length; i++) {
                        classChecked[i] = false;
                    }
                    Toast.makeText(V2ExamwordAddActivity.this, "请选择学生", Toast.LENGTH_SHORT).show();
                } else {
                    txtTV = txtTV.substring(0, txtTV.length() - 1);
                    receiver_class.setText(txtTV);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // 全选功能的设定
        allChoiceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allChoiceBox.isChecked()) {
                    for (int i = 0; i < myclassNAMES.length; i++) {
                        isSelected.put(i, true);

                        if (!arr.contains(myclassNAMES[i])) {
                            arr.add(myclassNAMES[i]);
                        }
                    }


                } else {
                    for (int i = 0; i < myclassNAMES.length; i++) {
                        isSelected.put(i, false);

                        if (arr.contains(myclassNAMES[i])) {
                            arr.remove(myclassNAMES[i]);
                        }
                    }
                }
                myclassadapter.notifyDataSetChanged();//当点击时数据改变 刷新界面
            }
        });
    }

    // 根据姓名，获取编号
    private String getClassCodeByClass(String classNameStr) {
        String returnStr = "";
        String[] classNameArr = classNameStr.split(";");
        String returnList = "";
        for (int i = 0; i < classNameArr.length; i++) {
            for (int j = 0; j < className.length; j++) {
                if (classNameArr[i].equals(className[j])) {
                    returnStr += j + ";";
                }
            }
        }
        if (returnStr == null || "".equals(returnStr)) {
            return returnList;
        }
        String[] classPosition = returnStr.split(";");
        for (String position : classPosition) {
            returnList += classCode[Integer.parseInt(position)] + ";";
        }
        returnList = returnList.substring(0, returnList.length() - 1);
        return returnList;
    }

    // 返回
    public void back(View view) {
        // Closes both kinds of loading dialog before finishing, so none is left attached to a
        // finished activity.
        ProgressDialogView.disLoadingDialog();
        LoadDialogView.disLoadingDialog();
        finish();
    }

    // 重写返回键
    @Override
    public void onBackPressed() {
        ProgressDialogView.disLoadingDialog();
        LoadDialogView.disLoadingDialog();
        finish();
    }

    public void forClick(View view) {
        // The send button checks, in order, for an empty receiver list, empty content and
        // whitespace-only content. Each failure dismisses the loading dialog opened just above and
        // shows a toast; only content with visible characters reaches initexameinfo.
        if (view.getId() == R.id.btn_addOK) {
            LoadDialogView.createLoadingDialog(this, "成绩评语正在保存中……");
            String hw = hwContent.getText().toString();// 获取编辑框的文字信息
            String receiverClassText = receiver_class.getText().toString();
            String returnList = getClassCodeByClass(receiverClassText);
            if (null != returnList) {
                if ("".equals(receiverClassText)) {
                    receiver_class.requestFocus();
                    showToast("请选择需要发送考试评语的学生！", Toast.LENGTH_LONG);
                    LoadDialogView.disLoadingDialog();
                } else if (hw.equals("")) {
                    LoadDialogView.disLoadingDialog();
                    showToast("请填写评语内容！", Toast.LENGTH_LONG);
                } else if ((!("".equals(hw)) || type != 0)
                        && !"".equals(receiver_class.getText().toString())) {
                    if (hwContent.getText().toString().trim().isEmpty()) {
                        LoadDialogView.disLoadingDialog();
                        showToast("亲，评语内容不能全是空格哦~！", Toast.LENGTH_LONG);
                    } else {
                        initexameinfo(returnList);
                    }
                }
            } else {
                LoadDialogView.disLoadingDialog();
                showToast("请选择需要发送考试评语的学生！", Toast.LENGTH_LONG);
            }
        } else if (view.getId() == R.id.role_item_check) {
            MyLog.i("beidianji");
            CheckBox checkbox = (CheckBox) view;

            String content = checkbox.getText().toString();// 复选框内容
            if (checkbox.isChecked()) {

                if (!arr.contains(content)) {
                    arr.add(content);
                }
            } else {
                if (arr.contains(content)) {
                    arr.remove(content);
                }
            }

            // The select-all box is checked only when every name is chosen, e.g. 3 of 3; at 2 of 3
            // it is cleared.
            if (arr.size() == className.length) {
                allChoiceBox.setChecked(true);
            } else {
                allChoiceBox.setChecked(false);
            }

            for (int i = 0; i < className.length; i++) {

                if (arr.contains(className[i])) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
        }
    }

    /**
     * Builds the send parameters from global area, class and user values plus examId. When the
     * list came from "examedataListAll", isAllSelect is "1" and users is empty; otherwise users
     * carries the ";"-joined codes.
     */
    private void initexameinfo(String returnList) {
        // One queue is created on the first send and reused until the activity is destroyed.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> req = new HashMap<String, String>();
        req.put("areaCode", GlobalVariables.PROVINCE_CODE);
        req.put("classId", GlobalVariables.CLASS_CODE);
        if (allpeople != null) {
            req.put("isAllSelect", "1");
            req.put("users", "");
        } else {
            req.put("isAllSelect", "0");
            req.put("users", returnList);
        }
        req.put("sendUserID", GlobalVariables.USER_ID);
        req.put("examID", examId);
        String s = hwContent.getText().toString();
        try {
            // The content is URL-encoded before it is put into the query string. The catch cannot
            // trigger in practice, because every Java platform must support UTF-8.
            req.put("content", URLEncoder.encode(s, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String loginUrl = CommonURL.exampublisword + CommonUrlHelper.getUrlByMap(req);
        // A GET with the parameters in the URL. Success dismisses the loading dialog, shows a
        // toast and finishes. An error dismisses the dialog and shows a toast but keeps the
        // activity open, so the user can send again.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
                loginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i(response);
                LoadDialogView.disLoadingDialog();
                showToast("亲，发送成功了哦！", Toast.LENGTH_SHORT);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(error.toString());
                LoadDialogView.disLoadingDialog();
                showToast("亲，请稍候再试！", Toast.LENGTH_SHORT);

            }
        }) {
        };
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking; it starts here and is paired with the end calls in
        // onPause.
        MobclickAgent.onPageStart("V2ExamwordAddActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("V2ExamwordAddActivity");
        MobclickAgent.onPause(this);
    }

    // 自定义适配器
    public class Myclassadapter extends BaseAdapter {
        private String[] strs;
        private Context context;
        private LayoutInflater flater;

        public Myclassadapter(String[] strs, Context context) {
            this.strs = strs;
            this.context = context;
            this.flater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int position) {
            return strs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so a row's
            // checkbox state comes only from isSelected.
            View view = flater.inflate(R.layout.ww_choiceclass_item, null);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.role_item_check);// 复选框
            String name = strs[position];
            checkbox.setText(name);
            // 将复选框状态放置到复选框上，
            checkbox.setChecked(isSelected.get(position));
            return view;
        }

    }

    /**
     * When an item is selected, it takes the item's text from the adapter and looks up that name
     * in personMap, storing the matching id in cls.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
            String type = (String) adapter.getItem(position);
            cls = (String) personMap.get(type);

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

}
