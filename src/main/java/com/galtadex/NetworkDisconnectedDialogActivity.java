package com.galtadex;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.interfaces.ActivityCallback2;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class NetworkDisconnectedDialogActivity extends CustomActivity implements ActivityCallback2 {

    private GlobalState globalState;

    private TextView titleView;
    private Button negativeButton;

    private BroadcastReceiver connectivityReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("NetworkDisconnectedDialogActivity", "onCreate()");

        globalState = GlobalState.getInstance();
        // 1 = no title bar
        requestWindowFeature(1L);

        setContentView(R.layout.network_disconnected_dialog_activity);

        titleView = (TextView)findViewById(R.id.network_disconnected_dialog_title);
        titleView.setTypeface(globalState.getArialTypeface());

        negativeButton = (Button)findViewById(R.id.custom_alert_dialog_negative_button);
        negativeButton.setTypeface(globalState.getArialTypeface());
        negativeButton.setOnClickListener(new NegativeButtonListener(this));

        // The receiver is created and registered in onCreate and unregistered in onDestroy, so it
        // stays active for the whole life of the dialog, not only while it is in the foreground.
        connectivityReceiver = new ConnectivityReceiver(this);

        // A failed registration is only logged, and the dialog stays open without it.
        try {
            registerReceiver(connectivityReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log("NetworkDisconnectedDialogActivity", "onResume()");
        if (globalState.isShutdown()) {
            finish();
        } else {
            // Besides the shutdown check, the dialog also closes itself on resume once the
            // network is connected again.
            if (globalState.isNetworkAvailable(this)) {
                AppLog.log("NetworkDisconnectedDialogActivity",
                        "gState.isNetworkConnection() == true, close the dialog");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("NetworkDisconnectedDialogActivity", "onDestroy()");

        // The null check and catch keep a missing receiver, or one whose registration failed, from
        // throwing on unregister and stopping teardown.
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
