/*
 * Stand-in for Time Recording's answer to the GET_TASKS broadcast: Time Recording is another
 * program and is not here. It answers with the tasks that it was created with; whoever plays the
 * device (a test, or a run under Robolectric) registers it for that action.
 */
package com.fendatix.timerecording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class GetTasksReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.fendatix.timerecording.GET_TASKS";

    public final ArrayList<Integer> ids;
    public final String[] names;
    public final String[] clients;

    public GetTasksReceiver(ArrayList<Integer> ids, String[] names, String[] clients) {
        this.ids = ids;
        this.names = names;
        this.clients = clients;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = getResultExtras(true);
        extras.putIntegerArrayList(ACTION + ".IDS", ids);
        extras.putStringArray(ACTION + ".NAMES", names);
        extras.putStringArray(ACTION + ".CLIENTS", clients);
        setResultExtras(extras);
    }
}
