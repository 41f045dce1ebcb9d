/*
 * Stores the referrer string from each received broadcast in a static field that other code can
 * read.
 */
package com.garsalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver
{
    public static String ref = "";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ref = intent.getStringExtra("referrer");
    }
}
