package com.misavio.zyq.view;

import com.misavio.zyq.regActivity;

/**
 * 代理人/代理商注册：regActivity 的表单，extra "sf" 1 秘书、2 聘主。
 */
public class zc1Activity extends regActivity {
}
