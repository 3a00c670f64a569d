package com.garmeren.emp.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.DateUtil;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.Content;
import com.garmeren.emp.entity.Exercise;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Shows a downloaded test file (DIR/files/cswFileName) one question at a time, its text as HTML
 * and its choices as buttons, in one of three modes:
 * <ul>
 * <li>practice (no saveTime): the choices are answered and handed in; the test is stored with its
 * score, and its wrong questions go into the error book;</li>
 * <li>redo (functionId 200): the wrong questions of a stored test (errorExe, e.g. "1,3") are
 * answered again, and those now right leave the error book;</li>
 * <li>review (saveTime, functionId 10): a stored test with the answers given, right or wrong
 * (errorExe, comma or '#' separated, keeps only those questions).</li>
 * </ul>
 * The file is an XML document: &lt;CourseWare title colume subject grade&gt; with &lt;Exercise id
 * level difficulty import point type zkg knowledgeId knowledgeTitle answer&gt; elements, each with
 * a &lt;Gist&gt; and its &lt;Option&gt;s. With isShouCang the file can be marked a favourite.
 */
public class ErqiHtmlActivity extends Activity implements View.OnClickListener {

	private DBUtil dbUtil;
	private String userName, classId, studentId;
	private String fileName, saveTime, grade;
	private int functionId, subject;
	private Content content;
	private final List<Exercise> shown = new ArrayList<Exercise>();
	private int current;
	private boolean answering, handedIn;
	private int isShouCang;
	private long startTime;

	private TextView index_tv, gist_tv, result_tv, score_tv;
	private LinearLayout options_lv;
	private Button prev_btn, next_btn, submit_btn;
	private ImageView shoucang_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_erqihtml);
		dbUtil = new DBUtil(this);
		SharedPreferences shared = getSharedPreferences("moon", MODE_PRIVATE);
		userName = shared.getString("username", "");
		classId = shared.getString("class_id", "");
		studentId = shared.getString("student_id", "");
		fileName = getIntent().getStringExtra("cswFileName");
		functionId = getIntent().getIntExtra("functionId", 0);
		subject = getIntent().getIntExtra("subject", 0);
		saveTime = getIntent().getStringExtra("saveTime");
		grade = getIntent().getStringExtra("grade");
		if (grade == null) {
			grade = shared.getString("grade", "");
		}
		startTime = System.currentTimeMillis();

		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.return_IV).setOnClickListener(this);
		index_tv = (TextView) findViewById(R.id.index_tv);
		gist_tv = (TextView) findViewById(R.id.gist_tv);
		result_tv = (TextView) findViewById(R.id.result_tv);
		score_tv = (TextView) findViewById(R.id.score_tv);
		options_lv = (LinearLayout) findViewById(R.id.options_lv);
		prev_btn = (Button) findViewById(R.id.prev_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		prev_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		shoucang_iv = (ImageView) findViewById(R.id.shoucang_iv);
		if (getIntent().hasExtra("isShouCang")) {
			isShouCang = getIntent().getIntExtra("isShouCang", 0);
			shoucang_iv.setOnClickListener(this);
			showShouCang();
		} else {
			shoucang_iv.setVisibility(View.GONE);
		}

		try {
			content = readFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ DefineUtil.DIR + "/files/" + fileName));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		List<String> only = null;
		String errorExe = getIntent().getStringExtra("errorExe");
		if (errorExe != null && errorExe.length() > 0) {
			only = Arrays.asList(errorExe.split("[,#]"));
		}
		for (Exercise e : content.getExercList()) {
			if (only == null || only.contains(String.valueOf(e.getEIndex()))) {
				shown.add(e);
			}
		}
		if (shown.isEmpty()) {
			Toast.makeText(this, "没有可显示的题目", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		answering = functionId == DefineUtil.CTB_FLAG || saveTime == null;
		if (!answering) {
			// review: the answers given that time
			for (Exercise stored : dbUtil.selectExercises(fileName, saveTime)) {
				for (Exercise e : content.getExercList()) {
					if (e.getEIndex() == stored.getEIndex()) {
						e.setUserAnswer(stored.getUserAnswer());
						e.setScore(stored.getScore());
					}
				}
			}
			score_tv.setText(summary());
		}
		showQuestion(0);
	}

	private Content readFile(File file) throws Exception {
		Content c = new Content();
		c.setFileName(fileName);
		XmlPullParser p = Xml.newPullParser();
		FileInputStream in = new FileInputStream(file);
		try {
		p.setInput(in, "UTF-8");
		Exercise e = null;
		for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = p.getName();
			if ("CourseWare".equals(tag)) {
				c.setTitle(p.getAttributeValue(null, "title"));
				c.setColume(toInt(p.getAttributeValue(null, "colume")));
				c.setSubject(toInt(p.getAttributeValue(null, "subject")));
				c.setGrade(p.getAttributeValue(null, "grade"));
			} else if ("Exercise".equals(tag)) {
				e = new Exercise();
				e.setEIndex(c.getExercList().size() + 1);
				e.setId(toInt(p.getAttributeValue(null, "id")));
				e.setLevel(toInt(p.getAttributeValue(null, "level")));
				e.setDifficulty(toInt(p.getAttributeValue(null, "difficulty")));
				e.setImportance(toInt(p.getAttributeValue(null, "import")));
				e.setPoint(Float.parseFloat(p.getAttributeValue(null, "point")));
				e.setType(toInt(p.getAttributeValue(null, "type")));
				e.setZkg(toInt(p.getAttributeValue(null, "zkg")));
				e.setKnowledgeId(p.getAttributeValue(null, "knowledgeId"));
				e.setKnowledgeTitle(p.getAttributeValue(null, "knowledgeTitle"));
				e.setTestAnswer(p.getAttributeValue(null, "answer"));
				c.getExercList().add(e);
			} else if ("Gist".equals(tag) && e != null) {
				e.setGist(p.nextText().trim());
			} else if ("Option".equals(tag) && e != null) {
				e.getOptions().add(p.nextText().trim());
			}
		}
		} finally {
			in.close();
		}
		c.setCount(c.getExercList().size());
		if (subject == 0) {
			subject = c.getSubject();
		}
		if (c.getGrade() != null) {
			grade = c.getGrade();
		}
		return c;
	}

	private static int toInt(String s) {
		return s == null || s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	private void showQuestion(int index) {
		current = index;
		final Exercise e = shown.get(index);
		index_tv.setText("第" + (index + 1) + "题/共" + shown.size() + "题");
		gist_tv.setText(Html.fromHtml(e.getGist() == null ? "" : e.getGist()));
		options_lv.removeAllViews();
		for (final String option : e.getOptions()) {
			Button b = new Button(this);
			final String letter = option.substring(0, 1);
			b.setText(option);
			b.setSelected(letter.equalsIgnoreCase(e.getUserAnswer()));
			b.setEnabled(answering && !handedIn);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					e.setUserAnswer(letter);
					showQuestion(current);
				}
			});
			options_lv.addView(b);
		}
		if (answering && !handedIn) {
			result_tv.setText(e.getUserAnswer() == null ? "" : "你的答案：" + e.getUserAnswer());
		} else if (e.isRight()) {
			result_tv.setText("回答正确");
		} else {
			result_tv.setText("回答错误，正确答案：" + e.getTestAnswer()
					+ (e.getUserAnswer() == null ? "（未作答）" : "，你的答案：" + e.getUserAnswer()));
		}
		prev_btn.setEnabled(index > 0);
		next_btn.setEnabled(index < shown.size() - 1);
		submit_btn.setVisibility(answering && !handedIn ? View.VISIBLE : View.GONE);
	}

	/** Scores the questions shown and stores the result as the mode asks. */
	private void handIn() {
		handedIn = true;
		float total = 0, got = 0;
		StringBuilder wrong = new StringBuilder();
		for (Exercise e : shown) {
			e.setScore(e.isRight() ? e.getPoint() : 0);
			total += e.getPoint();
			got += e.getScore();
			if (!e.isRight()) {
				wrong.append(wrong.length() == 0 ? "" : ",").append(e.getEIndex());
			}
		}
		if (functionId == DefineUtil.CTB_FLAG) {
			dbUtil.updateErrorRecord(saveTime, fileName, wrong.toString());
		} else {
			content.setSaveTime(DateUtil.getCurrentTime());
			content.setGrade(grade);
			content.setSubject(subject);
			content.setColume(functionId);
			content.setTotalScore(Math.round(total));
			content.setUseScore(Math.round(got));
			content.setTestTime(content.getSaveTime());
			content.setCoastTime((int) ((System.currentTimeMillis() - startTime) / 1000));
			content.setUuid(UUID.randomUUID().toString());
			dbUtil.saveContent(userName, classId, studentId, content);
			if (wrong.length() > 0) {
				dbUtil.saveErrorRecord(userName, classId, studentId, content.getSaveTime(), fileName, wrong.toString(),
						subject, grade, functionId);
			}
		}
		setResult(RESULT_OK);
		score_tv.setText(summary());
		showQuestion(0);
	}

	private String summary() {
		int right = 0;
		float total = 0, got = 0;
		for (Exercise e : shown) {
			total += e.getPoint();
			got += e.getScore();
			right += e.isRight() ? 1 : 0;
		}
		return "得分：" + Math.round(got) + "/" + Math.round(total) + "，答对" + right + "题，答错" + (shown.size() - right) + "题";
	}

	private void showShouCang() {
		shoucang_iv.setImageResource(isShouCang == 1 ? R.drawable.lh_shoucang_img2 : R.drawable.lh_shoucang_img1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.return_IV) {
			finish();
		} else if (id == R.id.prev_btn) {
			showQuestion(current - 1);
		} else if (id == R.id.next_btn) {
			showQuestion(current + 1);
		} else if (id == R.id.submit_btn) {
			handIn();
		} else if (id == R.id.shoucang_iv) {
			isShouCang = isShouCang == 1 ? 0 : 1;
			dbUtil.updateShouCangState(userName, classId, studentId, fileName, isShouCang);
			Toast.makeText(this, isShouCang == 1 ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
			showShouCang();
			setResult(RESULT_OK);
		}
	}
}
