package com.velsarel.tablequiz;

import android.app.Activity;

/** Named by LaunchActivity's appdialog Intent, which nothing starts. */
public class Appdialog extends Activity {
}
