package com.misavio.zyq.view;

import com.misavio.zyq.regActivity;

/**
 * 个人注册：regActivity 的表单，没有 "sf"，注册为聘主（usertype 2）。
 */
public class zc0Activity extends regActivity {
}
