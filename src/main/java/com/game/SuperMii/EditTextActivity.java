/*
 * Shows a full-width text input over the game, seeded by initText, and streams its contents to
 * native code on the Cocos2d-x GL thread. Every edit sends the current text with close=false, and
 * closing sends it with close=true and finishes with no transition animation. A TextWatcher
 * restores the previous text when one change inserts three or more chars and any of them falls
 * outside the accepted ranges.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class EditTextActivity extends Activity {
    /**
     * Set in onCreate and cleared on close, so getInstance returns null whenever no editor is
     * open.
     */
    private static EditTextActivity _instance = null;
    /**
     * Static so initText can set them before the activity starts; onCreate reads them once.
     */
    private static String defaultTextString = "";
    private static int defaultTextMaxLenth = 500;

    private EditText et = null;
    /**
     * True only for the change caused by restoring textBeforeInput, so the watcher skips both the
     * snapshot and the filter for that change.
     */
    private boolean resetText;
    private String textBeforeInput;

    /**
     * Returns true as soon as any char falls outside the ranges isNotEmojiCharacter accepts.
     * Surrogate halves of emoji are outside them.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNotEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNotEmojiCharacter(char codePoint) {
        // Control chars below 0x20 other than tab, LF and CR, e.g. 0x1B, also return false here.
        return (codePoint == 0x0) || (codePoint == 0x9) ||
                (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static EditTextActivity getInstance() { return _instance; }

    /**
     * Takes effect only for an editor created afterwards, because onCreate is where these values
     * are read.
     */
    public static void initText(String pText, int pTextMaxLenth) {
        defaultTextString = pText;
        defaultTextMaxLenth = pTextMaxLenth;
    }

    /**
     * Reached from onPause, a tap outside and the confirm button. Sends the final text with
     * close=true. The pause that follows a tap or confirm does not run it again.
     */
    public void closeEditTextActivity() {
        // Cleared first so getInstance stops returning this instance while it finishes.
        _instance = null;
        setTextResult(et.getText().toString(), true);
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        setContentView(R.layout.layout_popup_window_edittext);

        // Full width, height only as tall as the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.other_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeEditTextActivity();
            }
        });

        et = findViewById(R.id.et);
        et.setText(defaultTextString);
        // 可设置最大字符数
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultTextMaxLenth)});
        // 设置光标置于最后
        CharSequence text = et.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        // The keyboard is shown after a delay, not directly in onCreate, so the EditText is laid
        // out and focusable by then. The timer ends its thread once that is done.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
			@Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
                timer.cancel();
            }
        }, 200);

        //添加监听
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，textBeforeInput和s在内存中指向的是同一个地址，s改变了，
                    // textBeforeInput也就改变了，那么表情过滤就失败了
                    textBeforeInput = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    //过滤表情和类似表情的符号
                    if (count >= 3 && start + count <= s.length()) {//只检查一次输入3个及以上字符的情况
                        //提取输入的内容
                        CharSequence input = s.subSequence(start, start + count);
                        // E.g. pasting "hi😀" inserts 4 chars including a surrogate pair, so the
                        // field goes back to textBeforeInput; typing the emoji alone inserts 2
                        // chars and is not checked.
                        if (containsEmoji(input.toString())) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            et.setText(textBeforeInput);
                            CharSequence text = et.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }

                // Runs for every change, the rollback included, so native code gets whatever text
                // is now in the field.
                setTextResult(et.getText().toString(), false);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeEditTextActivity();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the app, or any other pause while not already finishing, closes the editor too.
        if (!isFinishing()) {
            closeEditTextActivity();
        }
    }

    public void setTextResult(String text, final boolean close) {
        try {
            // Encoded on the calling thread; the GL-thread runnable captures only the bytes and
            // the close flag.
            final byte[] bytesUTF8 = text.getBytes("UTF8");

            Cocos2dxHelper.getHelperListener().runOnGLThread(new Runnable() {
                public void run() {
                    UtilityHelper.nativeOnTextViewChange(bytesUTF8, close);
                }
            });

        } catch (UnsupportedEncodingException e) {
        }
    }
}
