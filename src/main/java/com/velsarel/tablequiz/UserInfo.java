package com.velsarel.tablequiz;

import android.app.Activity;

/** Named by LaunchActivity's userInfo Intent, which nothing starts. */
public class UserInfo extends Activity {
}
