/*
 * After each edit, removes every character that matches the regex. With the default pattern,
 * everything outside the basic CJK ideograph range is removed.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.text.Editable;
import android.widget.EditText;

import com.ixnebex.lyc.jufeng.game.listener.DefTextWatcher;

/**
 * 输入过滤: 删掉输入框里与正则匹配的字符 (默认只留汉字), 光标放到末尾.
 */
public class LimitInputTextWatcher extends DefTextWatcher {
    private static final String DEFAULT_REGEX = "[^\u4E00-\u9FA5]";
    private final EditText editText;
    private final String regex;

    public LimitInputTextWatcher(EditText editText) {
        this(editText, DEFAULT_REGEX);
    }

    public LimitInputTextWatcher(EditText editText, String regex) {
        this.editText = editText;
        this.regex = regex;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String clean = text.replaceAll(regex, "");
        // Rewrites only when something was removed. setText fires this watcher again, and this
        // comparison ends that second pass.
        if (!text.equals(clean)) {
            editText.setText(clean);
            editText.setSelection(clean.length());
        }
    }
}
