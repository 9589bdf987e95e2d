package com.melvalia.menhaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Wi-Fi classroom, teacher and pupil on one tablet (127.0.0.1): each test starts the lesson
 * of its own section, so each lesson server has its own port (8765 + section id).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

	@Before
	public void tablet() throws Exception {
		Robo.classroomTablet();
	}

	private static int icon(ServerConn3 lesson, int pos) {
		GridView grid = (GridView) lesson.findViewById(R.id.list);
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		ImageView icon = (ImageView) grid.getChildAt(pos).findViewById(R.id.imgOnline);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void teacherStartsALessonAndAPupilFindsAndJoinsIt() throws Exception {
		ActivityController<ClientConn> pupilSchool = Robolectric.buildActivity(ClientConn.class).setup();
		ServerConn3 lesson = Robo.startLesson(0, 0);
		assertEquals(8766, MainActivity.PORT);
		assertEquals("1", ServerConn3.tgid);
		assertEquals(2, ServerConn3.AllSubjects.size());
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isonline);
		assertFalse(ServerConn3.AllSubjects.get(1).isonline);
		assertEquals(R.drawable.shot, icon(lesson, 0));
		assertEquals(R.drawable.shotdis, icon(lesson, 1));

		ListView lessons = (ListView) pupilSchool.get().findViewById(R.id.list);
		Robo.idleUntil(() -> lessons.getAdapter().getCount() == 1);
		Thread.sleep(2500);
		Robo.idleUntil(() -> true);
		assertEquals(1, lessons.getAdapter().getCount());
		lessons.performItemClick(null, 0, 0);
		pupilSchool.destroy();
		Intent join = Robo.nextStarted();
		assertEquals("1", join.getStringExtra("tgid"));
		assertEquals("127.0.0.1", join.getStringExtra("ip"));

		Robolectric.buildActivity(ClientConn2.class, join).setup();
		Robo.idleUntil(() -> MainActivity.clientIP.contains("127.0.0.1"));
		Robo.idleUntil(() -> ServerConn3.txtActiveStd.getText().toString().equals("عدد الطلاب 2 / 1"));

		// the lesson is announced five times, then the announcing stops
		for (int tick = 0; tick < 8; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			Thread.sleep(100);
		}
		Field handler = MulticastServer.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		assertFalse(((Handler) handler.get(ServerConn3.multicastServer)).hasCallbacks(ServerConn3.multicastServer.mStatusChecker));
	}

	@Test
	public void lockAndUnlockReachTheOnlinePupils() throws Exception {
		ServerConn3 lesson = Robo.startLesson(0, 1);
		Robo.join("2");
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isonline && MainActivity.clientIP.size() == 1);
		shadowOf(Robo.app()).clearNextStartedActivities();

		lesson.onLock(null);
		Intent lock = Robo.nextStarted();
		assertEquals(ActivityLock.class.getName(), lock.getComponent().getClassName());
		ActivityLock locked = Robolectric.buildActivity(ActivityLock.class, lock).setup().get();
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isLocked);
		assertFalse(ServerConn3.AllSubjects.get(1).isLocked);
		assertTrue(ActivityLock.isLocked);
		assertTrue(ServerConn3.txtGreen.getText().toString().startsWith("100"));
		assertEquals(R.drawable.shotlock, icon(lesson, 0));

		lesson.onUnlock(null);
		Robo.idleUntil(() -> locked.isFinishing());
		Robo.idleUntil(() -> !ServerConn3.AllSubjects.get(0).isLocked);
		assertFalse(ActivityLock.isLocked);
	}

	@Test
	public void closingTheLessonSendsEveryoneBackToTheStart() throws Exception {
		ServerConn3 lesson = Robo.startLesson(1, 0);
		Robo.join("3");
		Robo.idleUntil(() -> ServerConn3.AllSubjects.get(0).isonline && MainActivity.clientIP.size() == 1);
		shadowOf(Robo.app()).clearNextStartedActivities();

		lesson.onCloseLesson(null);
		assertEquals(MainActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		Robo.idleUntil(() -> ServerConn3.AllSubjects.isEmpty());
		assertEquals(MainActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
		assertTrue(MainActivity.clientIP.isEmpty());
		assertEquals(0, ((GridView) lesson.findViewById(R.id.list)).getAdapter().getCount());
	}
}
