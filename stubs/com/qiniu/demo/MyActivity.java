// Stand-in for the Qiniu SDK (com.qiniu): the SDK demo's activity, an empty Activity.
package com.qiniu.demo;

import android.app.Activity;

public class MyActivity extends Activity {
}
