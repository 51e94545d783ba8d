/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the API and its player app are
 * not served): a plain Activity that the player screens extend.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
