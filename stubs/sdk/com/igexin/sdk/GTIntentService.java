// Stand-in for the Getui push SDK's GTIntentService. There is no push channel here: the service
// hands what an intent carries to the app's callbacks - "client_id" (String) as the device's
// client id, "payload" (byte[]) as a pass-through message.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra("client_id");
        if (clientId != null) {
            onReceiveClientId(this, clientId);
        }
        if (intent.hasExtra("payload")) {
            onReceiveMessageData(this, new GTTransmitMessage(clientId, intent.getByteArrayExtra("payload")));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
