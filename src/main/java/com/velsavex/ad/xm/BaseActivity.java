package com.velsavex.ad.xm;

import android.app.Activity;

/** The common superclass of this module's activities. */
public class BaseActivity extends Activity {
}
