package com.melvalia.menhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classroom questions on one tablet (127.0.0.1), from the lesson screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@Before
	public void tablet() throws Exception {
		Robo.classroomTablet();
		Robo.prefs("teacherquestion").edit().clear().commit();
	}

	private static QuestionActivity newQuestion(ServerConn3 lesson) throws Exception {
		lesson.onQuestions(null);
		Robolectric.buildActivity(QuestionActivityList.class, Robo.nextStarted()).setup().get().onClick(null);
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, Robo.nextStarted()).setup().get();
		((EditText) q.findViewById(R.id.txtq)).setText("ما لون السماء؟");
		((EditText) q.findViewById(R.id.txta1)).setText("أخضر");
		((EditText) q.findViewById(R.id.txta2)).setText("أزرق");
		((CheckBox) q.findViewById(R.id.rd2)).setChecked(true);
		return q;
	}

	/** The first stored question, opened from the list. */
	private static QuestionActivitySettings openQuestion() throws Exception {
		shadowOf(Robo.app()).clearNextStartedActivities();
		GridView list = (GridView) Robolectric.buildActivity(QuestionActivityList.class).setup().get().findViewById(R.id.lstQuestions);
		list.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(QuestionActivitySettings.class, Robo.nextStarted()).setup().get();
	}

	@Test
	public void questionsAreCheckedKeptListedShownAndDeleted() throws Exception {
		QuestionActivity q = newQuestion(Robolectric.buildActivity(ServerConn3.class).setup().get());
		String[][] steps = { { "txtq", "", "الرجاء إدخال السؤال اولا" },
				{ "txtq", "ما لون السماء؟", "الرجاء التاكد من تعبئة اول خياريين على الأقل" } };
		((EditText) q.findViewById(R.id.txtq)).setText("");
		((EditText) q.findViewById(R.id.txta2)).setText("");
		for (String[] step : steps) {
			((EditText) q.findViewById(R.id.txtq)).setText(step[1]);
			q.onSave(null);
			assertEquals(step[2], Robo.toast());
		}
		((EditText) q.findViewById(R.id.txta2)).setText("أزرق");
		((EditText) q.findViewById(R.id.txta4)).setText("أحمر");
		q.onSave(null);
		assertEquals("الرجاء تعبئة الحقول بالترتيب الصحيح", Robo.toast());
		((EditText) q.findViewById(R.id.txta4)).setText("");
		((CheckBox) q.findViewById(R.id.rd2)).setChecked(false);
		q.onSave(null);
		assertEquals("الرجاء إختيار إجابة واحدة صحيحة على الأقل", Robo.toast());
		((CheckBox) q.findViewById(R.id.rd3)).setChecked(true);
		q.onSave(null);
		assertEquals("لايوجد نص تابع للإجابة الصحيحة", Robo.toast());
		assertEquals("", Robo.prefs("teacherquestion").getString("qdata", ""));

		((CheckBox) q.findViewById(R.id.rd3)).setChecked(false);
		((CheckBox) q.findViewById(R.id.rd2)).setChecked(true);
		q.onSave(null);
		assertEquals(QuestionActivityList.class.getName(), Robo.nextStarted().getComponent().getClassName());
		assertTrue(q.isFinishing());

		QuestionActivitySettings shown = openQuestion();
		assertEquals("ما لون السماء؟", ((TextView) shown.findViewById(R.id.txtq)).getText().toString());
		assertEquals(View.GONE, shown.findViewById(R.id.l3).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.l4).getVisibility());
		assertTrue(((CheckBox) shown.findViewById(R.id.rd2)).isChecked());
		assertFalse(shown.findViewById(R.id.rd2).isEnabled());

		shown.onDCLick(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ServerConn3.class.getName(), Robo.nextStarted().getComponent().getClassName());
		assertEquals("", Robo.prefs("teacherquestion").getString("qdata", ""));
	}

	private static void answer(String ip, boolean... ticks) throws Exception {
		String para = "sq:##:" + id() + ":##:" + ip + ":##:q:##:a:##:b:##::##::##:" + ticks[0] + ":##:" + ticks[1]
				+ ":##:false:##:false:##:pupil " + ip;
		HttpPost post = new HttpPost("http://127.0.0.1:" + MainActivity.PORT);
		post.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("type", "4"), new BasicNameValuePair("para", URLEncoder.encode(para, "UTF-8"))))));
		new DefaultHttpClient().execute(post);
	}

	private static String id() {
		return Robo.prefs("teacherquestion").getString("qdata", "").split(":##:")[1];
	}

	private static int answers() {
		return Robo.prefs("teacherquestion").getString(id(), "").split("@##@").length - 1;
	}

	@Test
	public void sentQuestionReachesThePupilAndTheScoresShowTheAnswers() throws Exception {
		ServerConn3 lesson = Robo.startLesson(1, 1);
		Robo.join("4");
		newQuestion(lesson).onCLick(null);
		Intent score = Robo.nextStarted();
		assertEquals(ActivityScore.class.getName(), score.getComponent().getClassName());
		assertEquals(id(), score.getStringExtra("id"));
		assertTrue(score.getBooleanExtra("ans2", false));

		QuestionActivitySettings question = openQuestion();
		question.onCLick(null);
		Robolectric.buildActivity(ActivityScore.class, Robo.nextStarted()).setup();
		Intent view = Robo.nextStarted();
		assertEquals(QuestionActivityView.class.getName(), view.getComponent().getClassName());
		assertEquals("ما لون السماء؟", view.getStringExtra("strq"));
		assertEquals(id(), view.getStringExtra("id"));
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isQuestion);

		answer("127.0.0.1", false, true);
		answer("127.0.0.9", true, false);
		Robo.idleUntil(() -> answers() == 2);
		question.onCLickScore(null);
		ActivityScore scores = Robolectric.buildActivity(ActivityScore.class, Robo.nextStarted()).setup().get();
		TextView share = (TextView) scores.findViewById(R.id.txtScore);
		Robo.idleUntil(() -> share.getText().toString().equals("نسبة النجاح: 50.0 %"));
		assertEquals("عدد الحلول المستلمة: 2", ((TextView) scores.findViewById(R.id.textAns)).getText().toString());
		GridView rows = (GridView) scores.findViewById(R.id.lstAnswers);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("صح", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtScore)).getText().toString());
		assertEquals("خطأ", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtScore)).getText().toString());
	}

	@Test
	public void pupilAnswersOnceAndResendingClearsTheAnswers() throws Exception {
		ServerConn3 lesson = Robo.startLesson(1, 2);
		Robo.join("5");
		newQuestion(lesson).onSave(null);
		QuestionActivitySettings question = openQuestion();
		question.onCLick(null);
		Robolectric.buildActivity(ActivityScore.class, Robo.nextStarted()).setup();
		QuestionActivityView view = Robolectric.buildActivity(QuestionActivityView.class, Robo.nextStarted()).setup().get();

		view.onCLick(null);
		assertEquals("الرجاء إختيار إجابة واحدة صحيحة على الأقل", Robo.toast());
		((CheckBox) view.findViewById(R.id.rd2)).setChecked(true);
		view.onCLick(null);
		assertTrue(view.isFinishing());
		assertEquals(ClientConn2.class.getName(), Robo.nextStarted().getComponent().getClassName());
		Robo.idleUntil(() -> answers() == 1 && ClientConn2.ringProgressDialog == null);
		assertEquals(1, answers());
		String[] stored = Robo.prefs("teacherquestion").getString(id(), "").split("@##@")[1].split(":##:");
		assertEquals("127.0.0.1", stored[0]);
		assertEquals("true", stored[7]);
		assertEquals("demo1@learning-portal.example", stored[10]);

		question.onCLick(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.idleUntil(() -> answers() == 0);
		assertEquals(ActivityScore.class.getName(), Robo.nextStarted().getComponent().getClassName());
	}

	@Test
	public void lockAndQuestionMarkEachOfTwoPupils() throws Exception {
		// section 6 has two pupils on this tablet: 127.0.0.1 and localhost
		ServerConn3 lesson = Robo.startLesson(1, 3);
		Robo.join("6");
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isonline && ServerConn3.AllSubjects.get(1).isonline);
		// the screen catches up only once both pupils have been reached
		lesson.onLock(null);
		while (MainActivity.norecieved < 2) {
			Thread.sleep(10);
		}
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isLocked && ServerConn3.AllSubjects.get(1).isLocked);

		newQuestion(lesson).onSave(null);
		openQuestion().onCLick(null);
		Robolectric.buildActivity(ActivityScore.class, Robo.nextStarted()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		while (MainActivity.norecieved < 2) {
			Thread.sleep(10);
		}
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isQuestion && ServerConn3.AllSubjects.get(1).isQuestion);
	}

	@Test
	public void answerForATeacherWhoCannotBeReachedEndsTheWait() throws Exception {
		Intent join = new Intent(Robo.app(), ClientConn2.class).putExtra("tgid", "9").putExtra("ip", "teacher.invalid");
		Robolectric.buildActivity(ClientConn2.class, join).setup();
		assertEquals("الرجاء إنتظار المعلم اولاً", Robo.toast());
		Intent question = new Intent(Robo.app(), QuestionActivityView.class).putExtra("id", "7").putExtra("strq", "ما لون السماء؟")
				.putExtra("stra1", "أخضر").putExtra("stra2", "أزرق").putExtra("stra3", "").putExtra("stra4", "");
		QuestionActivityView view = Robolectric.buildActivity(QuestionActivityView.class, question).setup().get();
		((CheckBox) view.findViewById(R.id.rd2)).setChecked(true);
		ShadowToast.reset();
		view.onCLick(null);
		assertEquals("الرجاء التحقق من الإتصال بالإنترنت", Robo.toast());
		assertNull(ClientConn2.ringProgressDialog);
	}
}
