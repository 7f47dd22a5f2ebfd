/*
 * Tests the settings screen and its account jobs, each reached from my résumé's settings button.
 * openSettings keeps the résumé and the intent that started settings in fields. returnTo later
 * needs both to hand the settings result back and let the résumé reload. click presses a view and
 * returns the intent it started. Tests pass that intent to start and then to returnTo.
 * sendAndSubmit runs the SMS code screens, reading the code the server issued from
 * Store.lastSmsCode.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.returnTo;
import static com.velsadex.activity.CardEditors.row;
import static com.velsadex.activity.CardEditors.serverUser;
import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.server.Store;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Settings and the account jobs, each from my résumé's settings button. */
public class SettingActivityTest extends AppTest {

	private MyResumeDetailActivity resume;
	private Intent settingIntent;

	/** My résumé, then its settings button. */
	private SettingActivity openSettings() {
		resume = Robolectric.buildActivity(MyResumeDetailActivity.class).setup().get();
		settingIntent = click(resume, R.id.imagebutton_my_resume_detail_setting);
		return start(settingIntent);
	}

	/**
	 * The view clicked must start an activity, since the intent is taken straight after the click.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return nextStarted(activity);
	}

	private static void waitText(final Activity activity, final int id, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** Width of the bitmap an image view shows, 0 while it shows none. */
	private static int shownWidth(ImageView view) {
		Drawable drawable = view.getDrawable();
		// A null or non-bitmap drawable fails the instanceof check, so "nothing shown yet" reads
		// as 0.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	@Test
	public void pickedImageBecomesTheAvatar() throws Exception {
		login(SEED_MOBILE);
		final SettingActivity setting = openSettings();
		// The version label is built from the package's versionName, so the test compares against
		// the same source.
		String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
		assertEquals("极简 v" + version, text(setting, R.id.textview_setting_version));
		final ImageView avatar = (ImageView) setting.findViewById(R.id.imageview_setting_avatar);
		// The seed avatar has to finish loading first; its width is recorded so that the picked
		// picture can be told apart from it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownWidth(avatar) > 0;
			}
		});
		final int seedWidth = shownWidth(avatar);

		Intent picker = click(setting, R.id.linearlayout_setting_avatar);
		File png = new File(setting.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(png);
		// The 300 by 150 PNG is written to the cache directory, and its file Uri is returned as a
		// successful pick against the picker intent.
		Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(setting).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownWidth(avatar) > 0 && shownWidth(avatar) != seedWidth;
			}
		});
		// The avatar stored locally now matches the one the server holds.
		assertEquals(MyUserInfoUtile.getInstane(setting).getAvatar(), serverUser().getAvatar());

		// back on my résumé, which reloads
		setting.findViewById(R.id.imagebutton_setting_back).performClick();
		returnTo(resume, settingIntent, setting);
		final ImageView resumeAvatar = (ImageView) resume.findViewById(R.id.imageview_my_resume_detail_avatar);
		// Taken from the settings avatar; the reloaded résumé must end up showing a picture of
		// this same width.
		final int newWidth = shownWidth(avatar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownWidth(resumeAvatar) == newWidth;
			}
		});
	}

	@Test
	public void nicknameGenderAndIdentityAreSaved() {
		login(SEED_MOBILE); // 林晓雨, 女, 程序员
		SettingActivity setting = openSettings();

		// Each editor follows the same pattern: open it, submit, hand its result back to settings,
		// then wait for the label to update.
		Intent started = click(setting, R.id.linearlayout_setting_nickname);
		UpdateNicknameActivity nickname = start(started);
		((TextView) nickname.findViewById(R.id.edittext_updata_nickname_input)).setText("晓雨");
		nickname.findViewById(R.id.textview_updata_nickname_submit).performClick();
		returnTo(setting, started, nickname);
		waitText(setting, R.id.textview_setting_nickname, "晓雨");

		started = click(setting, R.id.linearlayout_setting_sex);
		UpdateGenderActivity gender = start(started);
		// Row 0 of the gender list is the one that shows as 男 and is stored as gender 1.
		row(list(gender, R.id.jrecyclerview_updata_sex), 0).performClick();
		gender.findViewById(R.id.textview_updata_sex_submit).performClick();
		returnTo(setting, started, gender);
		waitText(setting, R.id.textview_setting_sex, "男");

		started = click(setting, R.id.linearlayout_setting_identity);
		UpdateIdentityActivity identity = start(started);
		row(list(identity, R.id.jrecyclerview_updata_identity), 4).performClick(); // 创业者
		identity.findViewById(R.id.textview_updata_identity_submit).performClick();
		returnTo(setting, started, identity);
		waitText(setting, R.id.textview_setting_identity, "创业者");

		// Identity row 4 is stored as identity_id 5; the local copy of the user must agree with
		// the server.
		UserInfoEntity stored = serverUser();
		assertEquals("晓雨", stored.getNickname());
		assertEquals(1, stored.getGender());
		assertEquals(5, stored.getIdentity_id());
		MyUserInfoEntity.Info local = MyUserInfoUtile.getInstane(setting).getInfo();
		assertEquals("晓雨", local.getNickname());
		assertEquals(5, local.getIdentity_id());
	}

	/** Types the number (when the screen asks for one), has a code sent, types it (or a wrong one) and submits. */
	private static void sendAndSubmit(Activity screen, int phoneId, String phone, int sendId, int codeId,
			boolean right, int submitId) {
		// A phoneId of 0 means the screen already knows the number and has no field for it.
		if (phoneId != 0) {
			((TextView) screen.findViewById(phoneId)).setText(phone);
		}
		final View send = screen.findViewById(sendId);
		// Once a code is sent, the send button stays disabled while the count-down runs. A second
		// call on the same screen therefore skips sending and reuses the code issued before.
		if (send.isEnabled()) {
			send.performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !send.isEnabled(); // the count-down runs
				}
			});
		}
		String code = Store.lastSmsCode(phone);
		((TextView) screen.findViewById(codeId)).setText(right ? code : "0000".equals(code) ? "1111" : "0000");
		assertTrue(screen.findViewById(submitId).isEnabled());
		screen.findViewById(submitId).performClick();
	}

	@Test
	public void boundNumberIsVerifiedThenANewOneBound() {
		login(SEED_MOBILE);
		SettingActivity setting = openSettings();
		// The bound number shows masked, keeping its first three and last four digits.
		assertEquals("138****0001", text(setting, R.id.textview_setting_binding_phone));
		Intent toVerify = click(setting, R.id.linearlayout_setting_binding_phone);
		VerifyMobileActivity verify = start(toVerify);
		assertEquals("138****0001", text(verify, R.id.textview_verify_mobile_phone));
		sendAndSubmit(verify, 0, SEED_MOBILE, R.id.button_verify_mobile_send, R.id.edittext_verify_mobile_code, true,
				R.id.button_verify_mobile_submit);
		// A verified number leads on to the binding screen. Results are then handed back in
		// reverse order: binding to verify, then verify to settings.
		Intent toBind = nextStarted(verify);
		BindingMobileActivity binding = start(toBind);
		sendAndSubmit(binding, R.id.edittext_binding_mobile_phone, "13900000009", R.id.button_binding_mobile_send,
				R.id.edittext_binding_mobile_code, true, R.id.button_binding_mobile_submit);
		returnTo(verify, toBind, binding);
		returnTo(setting, toVerify, verify);
		waitText(setting, R.id.textview_setting_binding_phone, "139****0009");
		assertEquals("13900000009", serverUser().getMobile());
	}

	@Test
	public void withoutNumberOneIsBoundDirectlyAndAWrongCodeChangesNothing() {
		Answer<MyUserInfoEntity> weixin = new Answer<MyUserInfoEntity>();
		// Logs in through WeChat with an account that has no number and stores the reply locally
		// as the logged-in user, so settings offers binding instead of verifying.
		JApi.getInstance(RuntimeEnvironment.getApplication()).WeiXinLoginRequest("test", "wx-nomobile.1", "uuid-test", weixin);
		MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).putEntity(weixin.await().data);
		SettingActivity setting = openSettings();
		assertEquals("去绑定", text(setting, R.id.textview_setting_binding_phone));
		Intent toBind = click(setting, R.id.linearlayout_setting_binding_phone);
		assertEquals(BindingMobileActivity.class.getName(), toBind.getComponent().getClassName());
		BindingMobileActivity binding = start(toBind);

		sendAndSubmit(binding, R.id.edittext_binding_mobile_phone, "13900000008", R.id.button_binding_mobile_send,
				R.id.edittext_binding_mobile_code, false, R.id.button_binding_mobile_submit);
		// A wrong code shows an error toast, keeps the screen open and leaves the server's mobile
		// an empty string.
		toastSays("验证码错误");
		assertFalse(binding.isFinishing());
		assertEquals("", serverUser().getMobile());

		// The number is still in its field from the first try, so no phone id is passed.
		sendAndSubmit(binding, 0, "13900000008", R.id.button_binding_mobile_send, R.id.edittext_binding_mobile_code, true,
				R.id.button_binding_mobile_submit);
		returnTo(setting, toBind, binding);
		waitText(setting, R.id.textview_setting_binding_phone, "139****0008");
		assertEquals("13900000008", serverUser().getMobile());
	}

	@Test
	public void weChatIsBoundThroughTheWeChatApp() {
		login(SEED_MOBILE);
		SettingActivity setting = openSettings();
		assertEquals("未授权", text(setting, R.id.textview_setting_binding_weixin));
		Intent toWeixin = click(setting, R.id.linearlayout_setting_binding_weixin);
		// A controller is kept so the WeChat screen can be paused while the WeChat entry activity
		// runs and resumed afterwards, as when the user switches apps and comes back.
		ActivityController<UpdateWeixinActivity> weixin = Robolectric.buildActivity(UpdateWeixinActivity.class, toWeixin).setup();
		Intent toWeChat = click(weixin.get(), R.id.linearlayout_updata_weixin);
		weixin.pause();
		WXEntryActivity entry = start(toWeChat);
		toastSays("授权成功");
		assertTrue(entry.isFinishing());
		weixin.resume();
		returnTo(setting, toWeixin, weixin.get());
		waitText(setting, R.id.textview_setting_binding_weixin, "已授权");
		// Once authorized, the WeChat row stops taking clicks, and the server holds the openid.
		assertFalse(setting.findViewById(R.id.linearlayout_setting_binding_weixin).isClickable());
		assertEquals("wx-openid-1", serverUser().getApp_weixin_openid());
	}

	@Test
	public void clearingTheCacheDropsDownloadedPicturesAndKeepsTheLogin() {
		login(SEED_MOBILE);
		SettingActivity setting = openSettings();
		final ImageView avatar = (ImageView) setting.findViewById(R.id.imageview_setting_avatar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shownWidth(avatar) > 0;
			}
		});
		// The avatar's file in the image loader's disk cache must exist before clearing and be
		// gone after confirming, while the login survives.
		File cached = ImageLoader.getInstance().getDiskCache().get(MyUserInfoUtile.getInstane(setting).getAvatar());
		assertTrue(cached.exists());
		setting.findViewById(R.id.linearlayout_setting_binding_cache).performClick();
		CardEditors.dialog(DialogInterface.BUTTON_POSITIVE); // 确定
		assertFalse(cached.exists());
		assertTrue(MyUserInfoUtile.getInstane(setting).isLogin());
	}

	@Test
	public void logoutReturnsToLogin() {
		MyUserInfoEntity user = login(SEED_MOBILE);
		// A one-element array lets the anonymous callback set a flag the test can poll. The chat
		// login has to complete first so that the logout has a connection to close.
		final boolean[] chat = new boolean[1];
		EMChatManager.getInstance().login(user.getInfo().getEasemob_username(), user.getInfo().getEasemob_password(),
				new EMCallBack() {
					public void onSuccess() {
						chat[0] = true;
					}

					public void onProgress(int progress, String status) {
					}

					public void onError(int code, String message) {
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chat[0];
			}
		});
		// Opens settings along the real path from the main screen through the résumé, so that
		// results can be handed back down the same chain.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent toResume = click(main, R.id.imagebutton_main_titleview_my);
		resume = start(toResume);
		settingIntent = click(resume, R.id.imagebutton_my_resume_detail_setting);
		SettingActivity setting = start(settingIntent);

		setting.findViewById(R.id.textview_setting_logout).performClick();
		// After logout is confirmed, results go from settings to the résumé to main. Chat is
		// disconnected, the local login is cleared, and main sends the user to the login screen,
		// as the splash screen also does.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		returnTo(resume, settingIntent, setting);
		assertFalse(EMChatManager.getInstance().isConnected());
		assertFalse(MyUserInfoUtile.getInstane(main).isLogin());
		returnTo(main, toResume, resume);
		assertEquals(ReadyToLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(ReadyToLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		// the server no longer takes the old token
		MyUserInfoUtile.getInstane(main).putEntity(user);
		Answer<UserInfoEntity> answer = new Answer<UserInfoEntity>();
		JApi.getInstance(main).UserInfoRequest("test", String.valueOf(user.getInfo().getUser_id()), answer);
		assertEquals("100002", answer.await().code);
	}
}
