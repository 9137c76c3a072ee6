/*
 * Edit text that forwards key-down, pre-IME key and editor action events to one optional listener
 * before the normal handling. The listener only observes them, because the default return values
 * and behaviour are kept.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 评论输入框: 按键 (输入法之前的返回键, 普通按键) 和输入法动作交给 KeyPre.
 */
public class InputView extends EditText {
    private KeyPre keyPre;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyPreIme(KeyPre keyPre) {
        this.keyPre = keyPre;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Pre-IME key events reach the view before the input method handles them, so a back press
        // that would close the keyboard can be seen here.
        if (keyPre != null) {
            keyPre.onkeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyPre != null) {
            keyPre.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (keyPre != null) {
            keyPre.onEditorAction(actionCode);
        }
        super.onEditorAction(actionCode);
    }

    public interface KeyPre {
        void onKeyDown(int keyCode, KeyEvent event);

        void onkeyPreIme(int keyCode, KeyEvent event);

        void onEditorAction(int imeId);
    }
}
