package com.belnoro.rocp.google;

import android.app.Activity;
import android.os.Bundle;

import java.util.Locale;

/**
 * The launcher activity: opens the notice in Korean on a Korean device, in English otherwise.
 */
public class gravityone extends Activity {
    /** The code agreeLoopEnd was given; -1 while the notice still waits for agreement. */
    static int agreeLoopCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NoticeDialog(this, "ko".equals(Locale.getDefault().getLanguage())).show();
    }

    /** Ends the wait for agreement, keeping the code that it is given. */
    public static void agreeLoopEnd(int code) {
        agreeLoopCode = code;
    }
}
