/*
 * Shows a student's exercises from one classroom quiz one at a time in a ViewFlipper, fetching
 * them from the server five at a time. Button clicks and horizontal flings move between exercises
 * within the loaded page. Stepping past either end sets type and calls loadMore, which shifts
 * startIndex by one page and calls initData again. The HTTP callback rebuilds beanList from the
 * JSON and posts a message to handler, which closes the progress dialog and, on success, has
 * initView recreate and position the flipper's children. startIndex, currentIndex, currentMax and
 * hasMore are shared by all these steps, and a failed request rolls startIndex back so it still
 * matches the page on screen.
 */
package com.bribetor.emp.activity.classroomInteraction;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.ClassroomInteractionDetailAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassroomInteractionBean;
import com.bribetor.emp.entity.ClassroomInteractionExerciseBean;
import com.bribetor.emp.smartStudy.SmartStudyPointActivity;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 课堂互动习题详情界面
 */
public class ClassroomInteractionDetailActivity extends KJActivity implements OnClickListener,OnGestureListener {
	
	/**
	 * Holds one child view per exercise of the current page; the child it displays is kept in step
	 * with currentIndex.
	 */
	private ViewFlipper flipper;
	/**
	 * Turns touches into onFling calls; it is fed from dispatchTouchEvent, onTouchEvent and the
	 * flipper's touch listener.
	 */
	private GestureDetector detector;
	
	KJHttp kjh = new KJHttp();
	private String ceYanId;						 //测验ID
	private String studentId;					 //学生编号
	private int currentIndex =0;				 //当前显示的习题位置
	private int currentMax=0;					 //已加载的习题数
	private int exerSum = 0;					 //练习总数
	private int pageSize = 5;			 //每页的总数量
	/**
	 * 1-based and moved in steps of pageSize (1, 6, 11, ...); loadMore only steps back while it is
	 * above pageSize, so it never drops below 1.
	 */
	private int startIndex = 1;              //开始位置
	private boolean hasMore = false;			 //是否有更多数据
	private TextView title;	
	private List<ClassroomInteractionExerciseBean>beanList= new ArrayList<ClassroomInteractionExerciseBean>(); 	                 //存放解析后的实体数据
	private ClassroomInteractionBean bean;						 //当前实体
	private ImageView returnIV;
	private ImageView nextBtn;//下一个练习
	private ImageView previousBtn;//上一个练习
	private TextView knowledgePoint;
	private ClassroomInteractionDetailAdapter adapter ;  //创建adapter
	private int type = 0;                        //0 代表首次加载   1 代表 加载上一页数据  2 代表下一页数据
	
	@Override
	public void setRootView() {
		EmpApplication.getInstance().addActivity(this);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888); 
		setContentView(R.layout.lz_activity_classroom_interaction_detail_flipper);
		detector = new GestureDetector(this); 
		// Stays up until handler receives the outcome of the first request.
		ProgressDialog.showDialog(aty, "正在加载中，请稍等...");
		// initData sends these values, so they must be read first; a missing exerSum defaults to
		// 0, which fails loadMore's currentMax<exerSum check, so forward paging never starts.
		ceYanId = getIntent().getStringExtra("ceYanId");
		studentId = getIntent().getStringExtra("studentId");
		exerSum =  getIntent().getIntExtra("exerSum", 0);
		bean = new ClassroomInteractionBean();
		bindView();
	}

	private void bindView(){
		title = (TextView)findViewById(R.id.classroom_interaction_info_title);
		title.setText(getIntent().getStringExtra("title"));
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1); 
		// Passes touches on the flipper to detector so a fling over the exercise views still
		// reaches onFling.
		flipper.setOnTouchListener(new OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				return detector.onTouchEvent(event); 
			} 
		}); 
		returnIV = (ImageView) findViewById(R.id.classroom_interaction_info_return_IV);//返回
		knowledgePoint = (TextView) findViewById(R.id.class_room_hudong_goto_knowledge_point_IV);
		returnIV.setOnClickListener(this);
		knowledgePoint.setText(Html.fromHtml("想要巩固，赶快点击去<font color='#4dd0c8'>知识点</font>" +
				"充电吧"));
		knowledgePoint.setOnClickListener(this);
		previousBtn = (ImageView) findViewById(R.id.previous_IV);
		nextBtn = (ImageView) findViewById(R.id.next_IV);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}
	
	@Override
	public void initData() {//初始化数据
		// beanList holds only the page being requested. It is cleared when a response arrives, so
		// an empty response leaves it empty and a failed request keeps the current page.
		HttpParams params = new HttpParams();
		// loadMore changes startIndex before calling here, so each call fetches the page that
		// begins at the current startIndex.
		params.put("ceYanId", ceYanId);
		params.put("studentId", studentId);
		params.put("pageSize", pageSize);
		params.put("startIndex", startIndex);
		kjh.cleanCache();
		kjh.post(CommonURL.CLASSROOM_INTERACTION_DETAIL_URL,params,new HttpCallBack() {//加载详细数据
					@Override
					public void onFailure(int errorNo,String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Undoes loadMore's shift so startIndex again describes the page still on
						// screen; on a forward failure currentIndex goes back to the last
						// exercise, because loadMore set it to 0 while the flipper still shows the
						// last child.
						if(type==2){
							startIndex = startIndex-pageSize;
							currentIndex = beanList.size()-1;
						}else if(type==1){
							startIndex = startIndex+pageSize;
						}
						// Message 2 only closes the dialog; the flipper and its views are left as
						// they were.
						Message msg = new Message();
						msg.what=2;
						handler.sendMessage(msg);
					}
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Because the list is cleared before the code is checked, a non-200 code
						// also ends with an empty list, and initView then removes every view from
						// the flipper.
						beanList.clear();
						Message msg = new Message();
						if (t != null && !"".equals(t)) {
							Map<String,Object> map = JsonTool.toMap(t);
							String code = map.get("code").toString();
							if("200".equals(code)){
								List<Map<String,Object>> list = (List<Map<String,Object>>) map.get("result");
								if (!list.isEmpty()){
									List<Map<String,Object>> exerList = (List<Map<String,Object>>) list.get(0).get("exerList");
									if(exerList!=null&&!exerList.isEmpty()){
										// Only a full page marks that more may follow; for
										// example, receiving 3 items when pageSize is 5 sets
										// hasMore to false and stops forward paging.
										if(exerList.size() == pageSize){
											hasMore = true;
										}else{
											hasMore = false;
										}
										//判断是否是加载更多
										if(type==0){
											// Example with exerSum 12: pages of 5 and 5 give
											// currentMax 10, still below 12, so a forward load at
											// startIndex 11 runs; its 2 items raise currentMax to
											// 12 and set hasMore to false.
											currentMax = exerList.size();
										}else if(type==1){
											currentMax = currentMax-exerList.size();
										}else{
											currentMax = currentMax+exerList.size();
										}
										for (int i=0;i<exerList.size();i++) {
											Map<String, Object> exerMap = exerList.get(i);
											ClassroomInteractionExerciseBean exBean = new ClassroomInteractionExerciseBean();
											// Each field is copied only when its key is present;
											// absent keys leave the bean's setter uncalled.
											if (exerMap.containsKey("exerAnswer")) 
												exBean.setExerAnswer(exerMap.get("exerAnswer").toString());     //答案
											if (exerMap.containsKey("studentNo")) 
												exBean.setStudentNo(exerMap.get("studentNo").toString());  
											if (exerMap.containsKey("exerDetail")) //答案解析
												exBean.setExerDetail(exerMap.get("exerDetail").toString());   
											if (exerMap.containsKey("exerId")) 
												exBean.setExerId(exerMap.get("exerId").toString());           //习题ID
											if (exerMap.containsKey("submitNo")) 
												exBean.setSubmitNo(exerMap.get("submitNo").toString());		  //学生提交数
											if (exerMap.containsKey("submitTime")) 
												exBean.setSubmitTime(exerMap.get("submitTime").toString());   //学生提交时间
											if (exerMap.containsKey("rightNo")) 
												exBean.setRightNo(exerMap.get("rightNo").toString());          //正确数
											if (exerMap.containsKey("wrongNo")) 
												exBean.setWrongNo(exerMap.get("wrongNo").toString());			 //错误数
											if (exerMap.containsKey("exerType")) 
												exBean.setExerType(exerMap.get("exerType").toString()); 		 //习题类型
											if (exerMap.containsKey("exerContent")) 
												exBean.setExerContent(exerMap.get("exerContent").toString());
											if (exerMap.containsKey("submitAnswer")) 
												exBean.setSubmitAnswer(exerMap.get("submitAnswer").toString());//学生提交答案
											if (exerMap.containsKey("exerLevel")) 
												exBean.setExerLevel(exerMap.get("exerLevel").toString());     //习题难度级别
											if (exerMap.containsKey("exerSql")) 
												exBean.setExerSql(exerMap.get("exerSql").toString());         //习题
											if (exerMap.containsKey("exerKaoDian")) 
												exBean.setExerKaoDian(exerMap.get("exerKaoDian").toString()); //习题考点
											if (exerMap.containsKey("selectList")) 
												exBean.setSelectList((List)exerMap.get("selectList")); //答案列表
											if (exerMap.containsKey("optionList")) 
												exBean.setExerOptionList((List)exerMap.get("optionList")); //选项列表
											beanList.add(exBean);
										}
									}
								}
							}
						}							
						// Sent whatever was parsed, so the dialog always closes and the flipper is
						// always rebuilt after a response.
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
	}	

	/**
	 * Created with the activity, so handleMessage runs on the main thread; the HTTP callbacks hand
	 * results over through it instead of touching views themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {    
			super.handleMessage(msg);
			//取消等待框
			ProgressDialog.disLoadingDialog();
			switch (msg.what) {
			case 1:
				//加载页面数据
				initView();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 初始化界面
	 */
	@SuppressWarnings("static-access")
	private void initView(){
		try {
			// The adapter is built once over the beanList field; each rebuild asks getView with a
			// null convertView, producing a fresh child per exercise.
			if(adapter==null){
				adapter  = new ClassroomInteractionDetailAdapter(aty,beanList); 
			}
			adapter.notifyDataSetChanged();//更新数据
			// Clearing the children leaves the flipper on its first child, which the positioning
			// below counts from.
			flipper.removeAllViews();//移除所有view
			for (int i=0;i<beanList.size();i++) {
				flipper.addView(adapter.getView(i,null,null));
			}
			// Going back opens the new page at its last exercise: with 5 children, three
			// unanimated showNext calls reach index 3, then an animated showNext slides index 4 in
			// from the left.
			if(type == 1&&beanList.size()>1){
				currentIndex = beanList.size()-1;
				for (int i=0;i<beanList.size()-2;i++) {
					flipper.showNext();
				}
				flipper.setInAnimation(inFromLeftAnimation());
				flipper.setOutAnimation(outToRightAnimation());
				flipper.showNext();
			}else if(type == 2&&beanList.size()>1){
				flipper.showNext();
				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
				flipper.showPrevious();
			} 
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMore(){
		try {
			// Forward needs a full previous page and currentMax below exerSum; backward needs a
			// page other than the first, e.g. startIndex 1 fails 1>5, while 6 passes and steps
			// back to 1.
			if(type == 2&&hasMore&&currentMax<exerSum){
				// Reset before the request; onFailure restores it for a forward load.
				currentIndex = 0;
				ProgressDialog.showDialog(aty, "正在加载中，请稍等...");
				//起始位置后移一页
				startIndex = startIndex+pageSize;
				initData();
			}else if(type == 1&&startIndex>pageSize){
				currentIndex = 0;
				ProgressDialog.showDialog(aty, "正在加载中，请稍等...");
				//起始位置前移一页
				startIndex = startIndex-pageSize;
				initData();
			}else{
				ViewInject.toast("亲~没有更多数据了！");
			}
		} catch (NumberFormatException e) {
			ViewInject.toast("亲~没有更多数据了！");
		}
	}
	
	@Override
	public void onClick(View v) {
		// The previous and next cases follow the same rule as onFling: move within the page if
		// possible, otherwise set type and ask loadMore for the adjacent page.
		switch(v.getId()){
		case R.id.classroom_interaction_info_return_IV:
			aty.finish();
			break;
		case R.id.class_room_hudong_goto_knowledge_point_IV:
			Intent it = new Intent(aty,SmartStudyPointActivity.class);
			aty.startActivity(it);
			break;
		case R.id.previous_IV:
			if(currentIndex>0){
				currentIndex--;
				flipper.setInAnimation(inFromLeftAnimation());
				flipper.setOutAnimation(outToRightAnimation());
				flipper.showPrevious();
			}else{
				type=1;
				loadMore();
			}
			break;
		case R.id.next_IV:
			if(currentIndex<beanList.size()-1){
				currentIndex++;
				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
				flipper.showNext();
			}else{
				type=2;
				loadMore();
			}
			break;
		}
	}

	
	/**
	 * 从右侧滑入
	 * @return
	 */
	 protected Animation inFromRightAnimation() {
		// Starts one parent width to the right and slides into place over 300 ms, accelerating.
		Animation inFromRight = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
		TranslateAnimation. RELATIVE_TO_PARENT,  0.0f,
		TranslateAnimation. RELATIVE_TO_PARENT,  0.0f,
		TranslateAnimation. RELATIVE_TO_PARENT,  0.0f );
		inFromRight .setDuration(300);
		inFromRight .setInterpolator( new AccelerateInterpolator());
		return inFromRight ;
	}
		
		 
	/**
	 * 向左滑动
	 * @return
	 */
	 protected Animation outToLeftAnimation() {
		// Moves the outgoing view one parent width to the left over 300 ms.
		Animation outtoLeft = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
		TranslateAnimation. RELATIVE_TO_PARENT, -1.0f,		 
		TranslateAnimation. RELATIVE_TO_PARENT,  0.0f,
		TranslateAnimation. RELATIVE_TO_PARENT,  0.0f );		 
		outtoLeft .setDuration(300);		 
		outtoLeft .setInterpolator( new AccelerateInterpolator());		 
		return outtoLeft ;		 
	}
		 
	 
	/**
	* 从左侧滑入
	* 
	* @return
	*/
	 protected Animation inFromLeftAnimation() {
		 // Mirror of inFromRightAnimation, starting one parent width to the left.
		 Animation inFromLeft = new TranslateAnimation(
		 	 TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
		 	 TranslateAnimation. RELATIVE_TO_PARENT,  0.0f,
		 	 TranslateAnimation. RELATIVE_TO_PARENT,  0.0f,
		 	 TranslateAnimation. RELATIVE_TO_PARENT,  0.0f				
		);
		inFromLeft.setDuration(300);
		inFromLeft.setInterpolator( new AccelerateInterpolator());
		return inFromLeft;
	}
		 
	 
	/**
	 * 向右滑动
	 * @return
	 */
	 protected Animation outToRightAnimation() {
		 // Moves the outgoing view one parent width to the right; used with inFromLeftAnimation
		 // when going back.
		 Animation outtoRight = new TranslateAnimation(
				 TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT,  0.0f,
				 TranslateAnimation.RELATIVE_TO_PARENT,  0.0f);
		 outtoRight.setDuration(300);
		 outtoRight.setInterpolator(new AccelerateInterpolator());
		 return outtoRight;
	}
	
	 /**
	  * 滑动手势
	  */
	@Override
	public boolean	dispatchTouchEvent(MotionEvent ev){   
		// Every touch reaches the detector before normal dispatch, so a fling is recognised even
		// when a child view consumes the event; the super call keeps ordinary touch handling
		// working.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);  
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {   
		return detector.onTouchEvent(event);   
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {// 完成手势的判断
		// Horizontal pixel distance between the down and up points: down at x=500 and up at x=250
		// gives 250, above 200, so it moves forward; up at x=400 gives 100, neither branch runs
		// and false is returned.
		int limit = 200;// 定义手势敏感度
		boolean flag = false;
		if (e1.getX() - e2.getX() > limit) {
			if(currentIndex<beanList.size()-1){
				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
				flipper.showNext();
				currentIndex++;
			}else{
				type=2;
				loadMore();
			}
			// Reported as handled in both directions, even when loadMore only shows the
			// no-more-data toast.
			flag = true;
		} else if (e1.getX() - e2.getX() < -limit) {
			if(currentIndex>0){
				flipper.setInAnimation(inFromLeftAnimation());
				flipper.setOutAnimation(outToRightAnimation());
				flipper.showPrevious();
				currentIndex--;
			}else{
				type=1;
				loadMore();
			}
			flag = true;
		}
		return flag;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
