package com.misavio.zyq.view;

import android.app.Activity;

public class dicengActivity extends Activity {
}
