/*
 * Checks that MyUserInfoUtile stores a login so that a newly constructed instance sees it. It also
 * checks that alreadyFinish clears the new-account flag, and that logout removes the login and the
 * "userlist" ACache entry. A second test covers Utils.getPassTime's time bands and the Gender
 * labels.
 */
package com.velsadex.utile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.UserListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CacheAndUtilsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Reflection nulls the static singleton so getInstane starts from nothing, not from an
		// instance left by an earlier test.
		Field field = MyUserInfoUtile.class.getDeclaredField("myUserInfoUtile");
		field.setAccessible(true);
		field.set(null, null);
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginSurvivesThroughACacheAndLogoutClearsIt() {
		assertFalse(MyUserInfoUtile.getInstane(context).isLogin());
		assertEquals("", MyUserInfoUtile.getInstane(context).getUid());

		MyUserInfoEntity entity = new MyUserInfoEntity();
		entity.setAccess_token("token-1");
		entity.getInfo().setUser_id(42);
		entity.getInfo().setNickname("小明");
		assertTrue(MyUserInfoUtile.getInstane(context).putEntity(entity));
		UserListEntity list = new UserListEntity();
		UserListEntity.Result result = new UserListEntity.Result();
		result.setNickname("小红");
		list.getResults().add(result);
		ACache.get(context).put("userlist", list);

		// Built with the constructor rather than getInstane, so it reads from storage and proves
		// the login was saved.
		MyUserInfoUtile fresh = new MyUserInfoUtile(context);
		assertTrue(fresh.isLogin());
		assertTrue(fresh.isNewAccount());
		assertEquals("42", fresh.getUid());
		assertEquals("token-1", fresh.getAccessToken());
		assertEquals("小明", fresh.getInfo().getNickname());
		UserListEntity read = (UserListEntity) ACache.get(context).getAsObject("userlist");
		assertEquals("小红", read.getResults().get(0).getNickname());

		fresh.alreadyFinish();
		// Another fresh instance also sees the flag cleared, so alreadyFinish stored it.
		assertFalse(new MyUserInfoUtile(context).isNewAccount());

		assertTrue(fresh.logout());
		// The second logout returns false since nobody is logged in anymore.
		assertFalse(fresh.logout());
		assertNull(ACache.get(context).getAsObject("userlist"));
		assertEquals("", new MyUserInfoUtile(context).getAccessToken());
	}

	@Test
	public void passTimeRangesAndGenderIndexes() {
		long now = System.currentTimeMillis() / 1000;
		// 各段中间的值，测试跑过一两秒也不会跨段
		assertEquals("刚刚", Utils.getPassTime(now - 30));
		// 150 s is 2.5 minutes and shows as 2; 3 h 1 min shows as 3 hours; 29 days and 60 s shows
		// as 29 days.
		assertEquals("2分钟前", Utils.getPassTime(now - 150));
		assertEquals("3小时前", Utils.getPassTime(now - 3 * 3600 - 60));
		assertEquals("29天前", Utils.getPassTime(now - 29 * 86400 - 60));
		long old = now - 31 * 86400;
		// Past the last band getPassTime shows the date instead; getDate takes milliseconds while
		// getPassTime takes seconds, hence the ×1000.
		assertEquals(Utils.getDate(old * 1000L), Utils.getPassTime(old));

		assertArrayEquals(new String[] { "未设置", "男", "女" }, Utils.Gender);
	}
}
