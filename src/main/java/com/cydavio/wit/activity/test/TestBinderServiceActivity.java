/*
 * Three buttons drive BinderService: start it, bind to it, or unbind it. The ServiceConnection
 * stores the service instance from the LocalBinder once connected. That reference also records
 * whether a binding is active.
 */
package com.cydavio.wit.activity.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.ljy.devring.other.RingLog;
import com.cydavio.wit.R;

public class TestBinderServiceActivity extends AppCompatActivity {

    private BinderService boundService;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RingLog.d("TestBinderServiceActivity: onServiceConnected");
            BinderService.LocalBinder localBinder = (BinderService.LocalBinder) service;
            // Set only once the system connects, so pressing unbind after bind but before this
            // callback does nothing.
            boundService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // boundService is left as it is here, so a later unbind press still calls
            // unbindService.
            RingLog.d("TestBinderServiceActivity: onServiceDisconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_binderservice);
    }

    /**
     * Start and bind are separate. A started service keeps running after unbind, while a
     * bound-only service stops when its last client unbinds.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:// Start Service
                startService(new Intent(this, BinderService.class));
                break;
            case R.id.btn2://Unbind Service
                // Only a bound connection can be unbound, once.
                if (boundService != null) {
                    unbindService(serviceConnection);
                    boundService = null;
                }
                break;
            case R.id.btn3://Bind Service
                bindService(new Intent(this, BinderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                break;
        }
    }

}
