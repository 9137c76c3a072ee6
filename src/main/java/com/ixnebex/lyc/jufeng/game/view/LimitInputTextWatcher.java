package com.ixnebex.lyc.jufeng.game.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入过滤: 删掉输入框里与正则匹配的字符 (默认只留汉字), 光标放到末尾.
 */
public class LimitInputTextWatcher implements TextWatcher {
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String clean = text.replaceAll(regex, "");
        if (!text.equals(clean)) {
            editText.setText(clean);
            editText.setSelection(clean.length());
        }
    }
}
