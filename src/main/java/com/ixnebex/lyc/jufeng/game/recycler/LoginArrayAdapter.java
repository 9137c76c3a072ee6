/*
 * Adds nothing to ArrayAdapter: each row is inflated from the given layout resource and shows one
 * element of the passed list.
 */
package com.ixnebex.lyc.jufeng.game.recycler;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 登录框下拉的历史帐号 (一行一个 TextView); 输入为空时列出全部, 否则列出以输入开头的
 */
public class LoginArrayAdapter<T> extends ArrayAdapter<T> {

    public LoginArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
