/*
 * Tests that the Facebook, QQ and Weibo managers report outcomes to the game under the right
 * channel type, and that SuperMii's activity results reach them. Before each test the managers'
 * static singletons are cleared by reflection and the Facebook access token is reset, so
 * getInstance builds a fresh manager on the current activity. An SDK screen is answered by
 * replaying a result for the oldest unanswered started-for-result intent and idling the main
 * looper. The game's last recorded call is then parsed as JSON.
 */
package com.game.SuperMii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.AccessToken;

import java.lang.reflect.Field;
import java.util.List;

import libgame.ShadowUtilityHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginShareTest extends GameTestBase {
    /**
     * The result code every QQ answer in these tests carries.
     */
    private static final int QQ_RESULT = 10101;

    @Before
    public void forgetManagers() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        forget(FacebookManager.class, "sFacebookManager");
        forget(QQShareManager.class, "sQQShareManager", "sTencent", "actInstance");
        forget(SinaShareManager.class, "sSinaShareManager", "mWeiboShareAPI");
    }

    private static void forget(Class<?> manager, String... fields) throws Exception {
        for (String name : fields) {
            // Names must match the managers' static fields exactly; getDeclaredField throws
            // NoSuchFieldException otherwise.
            Field field = manager.getDeclaredField(name);
            field.setAccessible(true);
            // A null target is accepted only because these fields are static; an instance field
            // would throw here.
            field.set(null, null);
        }
    }

    /** The SDK screen the activity started last answers through onActivityResult. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Idling runs work that the result handling posted to the main thread, so it has reported
        // before the caller reads the recorded calls.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The last result the game was told through the method, which must carry the type. */
    private static JSONObject told(String method, int type) throws Exception {
        List<Object[]> calls = told(method);
        Object[] call = calls.get(calls.size() - 1);
        // type is boxed to Integer, so it equals the recorded Integer argument; call[2] is the
        // JSON string.
        assertEquals(type, call[1]);
        return new JSONObject((String) call[2]);
    }

    @Test
    public void facebookLoginReportsSuccessCancelAndError() throws Exception {
        FacebookManager facebook = FacebookManager.getInstance(activity);
        assertFalse(facebook.isLogin());
        facebook.login();
        // The token, user id and app id in the answer reappear in the login result, and user_info
        // carries the user id as its id.
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "t1").putExtra("user_id", "u1").putExtra("app_id", "a1"));
        JSONObject login = told("nativeThirdLoginResult", AppConstants.Login_Facebook);
        assertEquals("success t1 u1 a1", login.getString("status") + " " + login.getString("token") + " "
                + login.getString("user_id") + " " + login.getString("app_id"));
        assertEquals("u1", new JSONObject(login.getString("user_info")).getString("id"));
        assertTrue(facebook.isLogin());

        // A cancelled answer and an answer with an error extra report cancel and then error, still
        // under Login_Facebook.
        facebook.login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", told("nativeThirdLoginResult", AppConstants.Login_Facebook).getString("status"));
        facebook.login();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals("error", told("nativeThirdLoginResult", AppConstants.Login_Facebook).getString("status"));
    }

    @Test
    public void facebookShareReportsSuccessCancelAndErrorAsShares() throws Exception {
        FacebookManager facebook = FacebookManager.getInstance(activity);
        facebook.share(pngFile());
        // The share intent carries the image decoded as a list of Bitmaps; width 4 matches
        // pngFile's 4x4 image.
        List<Bitmap> photos = answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1")).intent.getParcelableArrayListExtra("photos");
        assertEquals(4, photos.get(0).getWidth());
        JSONObject shared = told("nativeShareMsgResult", AppConstants.Share_Facebook);
        assertEquals("success p1", shared.getString("status") + " " + shared.getString("result"));

        facebook.share(pngFile());
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", told("nativeShareMsgResult", AppConstants.Share_Facebook).getString("status"));
        facebook.share(pngFile());
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "offline"));
        assertEquals("error", told("nativeShareMsgResult", AppConstants.Share_Facebook).getString("status"));
        // None of the three shares reported through the login callback.
        assertTrue(told("nativeThirdLoginResult").isEmpty());
    }

    @Test
    public void qqLoginReportsAsLoginThenGoesToSetAvatar() throws Exception {
        QQShareManager qq = QQShareManager.getInstance(activity);
        qq.login();
        // An empty answer counts as cancel, one with error_code as error, and one with openid as a
        // result whose result member holds the openid.
        answer(QQ_RESULT, new Intent());
        assertEquals("cancel", told("nativeThirdLoginResult", AppConstants.Login_QQ).getString("status"));
        qq.login();
        answer(QQ_RESULT, new Intent().putExtra("error_code", 5).putExtra("error_msg", "bad"));
        assertEquals("error", told("nativeThirdLoginResult", AppConstants.Login_QQ).getString("status"));

        qq.login();
        answer(QQ_RESULT, new Intent().putExtra("openid", "o1"));
        JSONObject login = told("nativeThirdLoginResult", AppConstants.Login_QQ);
        assertEquals("o1", new JSONObject(login.getString("result")).getString("openid"));

        // After the successful login, login() starts a screen with zoom transitions whose intent
        // carries a picture path ending in /test.png. Its ret 0 answer reports success as a login,
        // not as a share.
        qq.login();
        assertEquals(R.anim.zoomin, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zoomout, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        Intent avatar = answer(QQ_RESULT, new Intent().putExtra("ret", 0)).intent;
        assertTrue(avatar.getStringExtra("picture").endsWith("/test.png"));
        assertEquals("success", told("nativeThirdLoginResult", AppConstants.Login_QQ).getString("status"));
        assertTrue(told("nativeShareMsgResult").isEmpty());
    }

    @Test
    public void qqAndQZoneSharesReportTheirOwnShareType() throws Exception {
        QQShareManager qq = QQShareManager.getInstance(activity);
        String image = pngFile();
        qq.shareMsgToQQ(image);
        // The QQ share sends the local image path and no cflag. The QZone share sets cflag to 1,
        // and its null answer reads as cancel under Share_QZone.
        Intent request = answer(QQ_RESULT, new Intent().putExtra("ret", 0)).intent;
        assertEquals(image, request.getStringExtra("imageLocalUrl"));
        assertFalse(request.hasExtra("cflag"));
        assertEquals("success", told("nativeShareMsgResult", AppConstants.Share_QQ).getString("status"));

        qq.shareMsgToQZone(image);
        assertEquals(1, answer(QQ_RESULT, null).intent.getIntExtra("cflag", 0));
        assertEquals("cancel", told("nativeShareMsgResult", AppConstants.Share_QZone).getString("status"));
        assertTrue(told("nativeThirdLoginResult").isEmpty());
    }

    @Test
    public void aResultWithAnotherRequestOrResultCodeIsNotHandedToQQ() {
        QQShareManager.getInstance(activity).shareMsgToQQ("image.png");
        // A RESULT_OK answer and request code 10102 report nothing. Request code 10100 with
        // QQ_RESULT reaches the share and reports once.
        answer(Activity.RESULT_OK, null);
        activity.onActivityResult(10102, QQ_RESULT, null);
        assertTrue(ShadowUtilityHelper.calls.isEmpty());
        activity.onActivityResult(10100, QQ_RESULT, null);
        assertEquals(1, told("nativeShareMsgResult").size());
    }

    @Test
    public void weiboShareNeedsTheAppThenSendsTheImage() throws Exception {
        SinaShareManager sina = SinaShareManager.getInstance(activity);
        sina.shareMsgToSina(pngFile());
        // With no package named com.sina.weibo installed, a toast shows and no activity starts.
        assertEquals("没有安装微博!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once that package exists, the share starts an intent aimed at it with the app key and
        // the decoded 4x4 image. Nothing is reported yet; the next test shows the outcome arriving
        // in a launch intent.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        sina.shareMsgToSina(pngFile());
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", request.getPackage());
        assertEquals(AppConstants.SINA_APP_KEY, request.getStringExtra("app_key"));
        assertEquals(4, ((Bitmap) request.getParcelableExtra("image")).getWidth());
        assertTrue(ShadowUtilityHelper.calls.isEmpty());
    }

    @Test
    public void weiboResponseInTheLaunchIntentIsReportedAsAShare() throws Exception {
        // errCode 0, 1 and 3 give success, cancel and error. Each pass clears the managers, so
        // getInstance builds a new manager on the newly launched activity whose intent carries the
        // code. The last error is echoed as the string "3".
        int[] codes = {0, 1, 3};
        String[] statuses = {"success", "cancel", "error"};
        for (int i = 0; i < codes.length; i++) {
            forgetManagers();
            SuperMii launched = Robolectric.buildActivity(SuperMii.class, new Intent().putExtra("errCode", codes[i])).setup().get();
            SinaShareManager.getInstance(launched);
            assertEquals(statuses[i], told("nativeShareMsgResult", AppConstants.Share_Sina).getString("status"));
        }
        assertEquals("3", told("nativeShareMsgResult", AppConstants.Share_Sina).getString("error"));
    }
}
