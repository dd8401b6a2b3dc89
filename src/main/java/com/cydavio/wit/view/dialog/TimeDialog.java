/*
 * Shows a non-cancelable alert saying a named person's call request arrived, with a title that
 * counts down from 5 seconds and closes the alert at zero. A daemon Timer ticks once a second on
 * its own thread and sends the remaining seconds as Message.what to a Handler. The Handler updates
 * the title, or at zero dismisses the dialog and stops the timer. The OK button also stops the
 * timer. Each call replaces the dialog, handler and timer fields.
 */
package com.cydavio.wit.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydavio.wit.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleText;
    private TextView contentText;
    private Timer timer;
    private Handler handler;

    public TimeDialog(Context context){
        this.context = context;
    }

    public void showCallDialog(String name){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_time,null);
        titleText = view.findViewById(R.id.tv_title);
        contentText = view.findViewById(R.id.tv_content);
        // This starting number matches the counter's initial value of 5 in the task below.
        titleText.setText("温馨提示 (5s)");
        contentText.setText("您收到了"+name+"的通话请求，请稍后处理");
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        timer.cancel();
                        dialog.dismiss();
                    }
                })

                .create();
        // Back presses cannot close it, so only the button or the countdown ends both the dialog
        // and the timer.
        dialog.setCancelable(false);
        dialog.show();
        // The no-argument Handler binds to the calling thread's looper, so showCallDialog must run
        // on the UI thread for the title updates to touch views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what > 0){
                    titleText.setText("温馨提示 ("+msg.what+"s)");
                }else {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    timer.cancel();
                }
                super.handleMessage(msg);
            }
        };
        // true makes the timer thread a daemon, so it does not keep the process alive.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            // The first tick after 1 s sends 4, then 3, 2, 1 and 0, and the handler dismisses on
            // 0, about 5 s after showing.
            int i = 5;
            @Override
            public void run() {
                // The guard keeps the counter at 0 if another tick fires before the cancel takes
                // effect.
                if(i > 0){
                    i--;
                }
                Message message = new Message();
                message.what = i;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task,1000,1000);
    }



}
