// Stand-in for the Cast Companion Library (not served): the full-screen cast controller the library would open; the app only names it.
package com.google.android.libraries.cast.companionlibrary.cast.player;

import android.app.Activity;

public class VideoCastControllerActivity extends Activity {
}
