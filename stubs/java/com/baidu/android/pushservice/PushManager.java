package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/** Stand-in for the Baidu push SDK (a host service not to be had here): only startWork. */
public class PushManager {

    /** Binds the app: broadcasts it a bind result (error 0) with a new push user id and channel id. */
    public static void startWork(Context context, int loginType, String apiKey) {
        // Ignores loginType; ids are random here, not assigned by Baidu's push server.
        UUID id = UUID.randomUUID();
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra("method", "method_bind")
                .putExtra("error_msg", 0)
                .putExtra("app_id", apiKey)
                .putExtra("user_id", Long.toString(id.getMostSignificantBits() & Long.MAX_VALUE))
                .putExtra("channel_id", Long.toString(id.getLeastSignificantBits() & Long.MAX_VALUE)));
    }
}
