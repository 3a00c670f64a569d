/*
 * Shows a paged list of attendance records for the current user under the title 平安点到. initUI
 * resets the paging state and starts the first MyTask. Each MyTask raises pageNum, fetches one
 * page through AttendanceClient in the background and passes the rows to upgradeUI, which appends
 * them to the shared list and creates or refreshes the AttendanceAdapter. Later pages are
 * requested from the scroll and selection listeners through loadNextPage, which runs only while
 * the footer view is attached and isLoading is false. The footer is added on the first scroll
 * event and removed once a short page arrives, which ends paging.
 */
package com.bribetor.emp.activity.attendance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.AttendanceClient;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendanceListNewActivity extends BaseActivity {
    protected LinearLayout loading;
    protected TextView footText = null;
    protected ProgressBar footProcess = null;
    protected LinearLayout list_footer;
    protected ProgressBar progress;
    private ListView listView;
    private AttendanceAdapter adapter;
    private Button tabStudent;
    private Button tabTeacher;

    /**
     * The adapter is built on this same list instance, so rows must be added by changing this list
     * rather than replacing it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private boolean isFirst = false;
    /**
     * Set in MyTask.onPreExecute and cleared in its finally block; loadNextPage checks it so that
     * no page is requested while another is in flight.
     */
    private boolean isLoading = false;
    /**
     * Tab selector: in switchGroup, 1 highlights the student tab and 2 the teacher tab. It is also
     * passed to the adapter, and initUI sets it to 2.
     */
    private int type = 1;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made with addActivity in onCreate.
		CompleteQuit.getInstance().removeActivity(this);

	}

	public AttendanceListNewActivity() {
		list = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UmengStatics.getInstance().setUmengStaticParmas(this,"平安点到","peace_to");
		setContentView(R.layout.ww_attendance_list_view);
		CompleteQuit.getInstance().addActivity(this);
		initUI();
	}
	@Override
	public void onBackPressed() {
		AttendanceListNewActivity.this.finish();
	}

	private void initUI() {
		listView = (ListView) findViewById(R.id.comt_list);

        TextView titlename=((TextView) findViewById(R.id.titlename));
        ImageView returnback_img = (ImageView)  findViewById(R.id.returnback_img);
        getIntent().getStringExtra("type");
            titlename.setText("平安点到");

        ListView listView = (ListView) findViewById(R.id.comt_list);
        returnback_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AttendanceListNewActivity.this.finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,int scrollState) {

                // After the first page loads, pageNum is 1, so the first scroll state change
                // attaches the footer and, through addListFoot, starts the page-2 task. Its
                // onPreExecute runs synchronously inside execute, which raises pageNum to 2 and
                // sets isLoading. As a result this branch runs only once, and the loadNextPage
                // call just below does nothing on that same pass.
                if(pageNum==1){
                    addListFoot();
                }
                // More rows load when the last visible position is the list's final view, either
                // when lastItem has reached the adapter's row count or once scrolling stops.
                // view.getCount() includes the footer, so at that point the last visible position
                // is the footer.
                if ((lastItem == adapter.getCount() || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&&view.getLastVisiblePosition() == view.getCount() - 1){

                    loadNextPage();

                }
            }

            //滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //═════════════════════════════加载下一页══════════════════════════════════════════════════
                lastItem = firstVisibleItem + visibleItemCount-1;
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Covers selection by keys or trackball: selecting the footer row requests the
                // next page, with the same guards as scrolling.
                if(list_footer==view){
                    loadNextPage();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Resets paging before the first request. pageNum starts at 0 so that MyTask's increment
        // asks for page 1; any old footer is detached, and the list returns to the top.
        list.clear();
        pageNum=0;
        type=2;
        if(adapter != null) {
            adapter.setType(2);
        }
        if(listView.getFooterViewsCount()>0){
            listView.removeFooterView(list_footer);
        }
        listView.setSelection(0);
        new MyTask().execute("");
	}

	private void switchGroup() {
		// Highlights the tab for the current type, then drops the loaded rows and reloads from
		// page 1 with the adapter set to the same type. The reset steps match those at the end of
		// initUI.
		switch (type) {
            case 1:
                tabStudent.setBackgroundResource(R.drawable.ww_tabs_on);
                tabTeacher.setBackgroundResource(R.drawable.ww_tabs_bg);
                break;
            case 2:
                tabStudent.setBackgroundResource(R.drawable.ww_tabs_bg);
                tabTeacher.setBackgroundResource(R.drawable.ww_tabs_on);
                break;
            default:
                break;
		}
        list.clear();
        pageNum=0;
        if(adapter != null) {
            adapter.setType(type);
        }
        if(listView.getFooterViewsCount()>0){
            listView.removeFooterView(list_footer);
        }
        listView.setSelection(0);
        new MyTask().execute("");
		//请请求网络更新数据
	}

    /**
     * 更新UI
     * @param ls
     */
    private void upgradeUI(List<Map<String, Object>> ls) {
        // A page shorter than pageSize counts as the last one. With a pageSize of 10 and 7 rows
        // left after MyTask drops the first row, 7 < 10, so the footer is removed and nulled.
        // loadNextPage then stops firing because the footer count drops to 0.
        if((ls.size()==0 || ls.size()<pageSize) && list_footer!=null){
            listView.removeFooterView(list_footer);
            list_footer=null;
        }

        list.addAll(ls);
        // The toast depends on the running total, so an empty later page after earlier rows shows
        // no message.
        if(list.size()==0){
            Toast.makeText(AttendanceListNewActivity.this, "暂无出勤记录！", Toast.LENGTH_LONG).show();
        }
        // The adapter is created on the first result and wraps list itself; later pages need only
        // a change notification.
        if(adapter==null){

            adapter = new AttendanceAdapter(AttendanceListNewActivity.this, list,type);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        //防止未addFooterView时执行
        if (listView.getFooterViewsCount() != 0 && !isLoading) {
            new MyTask().execute("");
        }
    }

    /**
     * 初始化foot
     */
    private void addListFoot(){
        // Kept in list_footer so that onItemSelected can recognise it and upgradeUI can remove it
        // later; adding it also starts the next page load.
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ww_list_footer, null);
        listView.addFooterView(list_footer);
        new MyTask().execute("");
    }

    public void onResume() {
        super.onResume();
        // The page name given here must match the one given to onPageEnd in onPause so the two
        // events pair up.
        MobclickAgent.onPageStart("AttendanceListNewActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttendanceListNewActivity");
        MobclickAgent.onPause(this);
    }


    // 内部类
    class MyTask extends AsyncTask<String, Integer, String> {

        public MyTask() {
            super();
        }
        /**
         * Runs on the UI thread before the request, so pageNum already holds the page being
         * fetched when doInBackground reads it. The loading dialog stays up until onPostExecute
         * dismisses it.
         */
        protected void onPreExecute() {
            isLoading = true;
            pageNum++;
            LoadDialogView.createLoadingDialog(AttendanceListNewActivity.this,"亲~正在玩儿命加载中，请稍候...");
        }
        @Override
        protected String doInBackground(String... params) {
            //发送http请求
            AttendanceClient client = new AttendanceClient();
            String result = null;
            try {
                // The response is stored in resInfo for onPostExecute rather than returned; the
                // String result only records whether the call threw.
                resInfo = client.getAttendanceStudentListNew(GlobalVariables.YXT_USER_ID, pageSize, pageNum);
                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
                result = "false";
            }
            return result;
        }

        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("true")) {
                    // Result code 0000 counts as success; any other code shows the server's
                    // message in a toast.
                    if (resInfo != null && resInfo.getHeadInfo().getResultCode().equals("0000")) {
                        List<Map<String, Object>> ls = resInfo.getResListMap();
                        // The first row of the response is skipped; an empty response is
                        // passed on as is.
                        if (!ls.isEmpty()) {
                            ls=ls.subList(1,ls.size());
                        }
                        upgradeUI(ls);
                    } else {
                        Toast.makeText(AttendanceListNewActivity.this, "获取数据出错:" + resInfo.getHeadInfo().getResultMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AttendanceListNewActivity.this, "获取数据出错！", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Runs even when result handling throws, so the next page can still be requested
                // and the dialog is dismissed.
                isLoading = false;
                LoadDialogView.disLoadingDialog();
            }
        }
    }

}
