// Stand-in for the game's native library libgame (not in this repo): a Robolectric shadow of
// UtilityHelper's native methods that keeps each call, in order, so a run or test can read what
// the game was told.
package libgame;

import com.game.SuperMii.UtilityHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UtilityHelper.class)
public class ShadowUtilityHelper {
    /** Each call: the method's name, then its arguments. */
    public static final List<Object[]> calls = new ArrayList<>();

    @Implementation
    public static void nativeGetPhotoResult(byte[] photo) {
        calls.add(new Object[]{"nativeGetPhotoResult", photo});
    }

    @Implementation
    public static void nativeOnTextViewChange(byte[] text, boolean close) {
        calls.add(new Object[]{"nativeOnTextViewChange", text, close});
    }

    @Implementation
    public static void nativeThirdLoginResult(int type, String result) {
        calls.add(new Object[]{"nativeThirdLoginResult", type, result});
    }

    @Implementation
    public static void nativeShareMsgResult(int type, String result) {
        calls.add(new Object[]{"nativeShareMsgResult", type, result});
    }

    @Implementation
    public static void nativeRewardedVideoResult(String result) {
        calls.add(new Object[]{"nativeRewardedVideoResult", result});
    }
}
