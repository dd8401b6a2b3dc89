/*
 * Hold-to-talk voice recorder that returns the recorded file to its caller. Pressing the button
 * starts AudioRecoderUtils and shows a popup with a level icon and a timer. The recorder's update
 * callback refreshes that popup and enforces a one-minute cap. Releasing the button stops the
 * recording. onAudioStop hands the file back as a URI with RESULT_OK and finishes. The touch
 * listener is only attached once the audio permission is granted, either right away or in the
 * result for request code 102.
 */
package com.cydavio.wit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import permission.PermissionChecker;

import com.cydavio.wit.R;
import com.cydavio.wit.mvp.record.AudioRecoderUtils;

import timeformat.TimeFormatter;

import java.io.File;

import popup.PopupController;

import log.Logger;

import toast.ToastUtils2;

public class SoundRecordActivity extends RootActivity {
    boolean isRecording = false;
    private Context context;
    private ImageView iv_Recording;
    private TextView tv_Recording_sec;
    private ImageButton iv_Back;
    private Button button;
    private ImageView unclick_Imageview;
    private RelativeLayout rl;
    private PopupController popupWindow;
    private AudioRecoderUtils audioRecoderUtils;
    /**
     * Target path from the "filepath" extra. It is passed to the recorder in initRecorderViews, so
     * initData must read it before building the views.
     */
    private String filepath;

    private void initRecorderViews() {
        rl = findViewById(R.id.rl);
        button = findViewById(R.id.button);
        unclick_Imageview = findViewById(R.id.iv_activity_sound_record_unclick);
        iv_Back = findViewById(R.id.iv_activity_sound_record_Back);


        //录音显示Dialog
        View view = View.inflate(this, R.layout.pop_microphone,null);
        // This popup holds the level icon and timer that onAudioUpdate keeps current while the
        // button is held.
        popupWindow = new PopupController(this,view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        iv_Recording = view.findViewById(R.id.iv_recording);
        tv_Recording_sec = view.findViewById(R.id.tv_recording_time);
        audioRecoderUtils = new AudioRecoderUtils();
        //录音回调
        audioRecoderUtils.setFilePath(filepath);
        audioRecoderUtils.setListener(new AudioRecoderUtils.AudioStateListener() {

            @Override
            public void onAudioUpdate(double db,long duration) {
                // The check runs on each update, so recording stops at the first update at or past
                // 60,000 ms.
                if(duration>=60*1000){
                    audioRecoderUtils.stopRecord();
                    popupWindow.dismiss();
                    ToastUtils2.show("最长限制为1分钟");

                }
                // Maps db linearly onto drawable levels 3000 to 9000. For example, 0 gives 3000,
                // 50 gives 6000 and 100 gives 9000.
                iv_Recording.getDrawable().setLevel((int) (3000 + 6000 * db /100));
                tv_Recording_sec.setText(TimeFormatter.format(duration));
            }
            @Override
            public void onAudioStop(String audio, long time) {
                // Resets the timer, then returns the file as a file: URI in the result Intent so
                // the caller receives it after finish.
                tv_Recording_sec.setText(TimeFormatter.format(0));
                Intent pickIntent = new Intent();
                Uri uri=Uri.fromFile(new File(audio));
                pickIntent.setData(uri);
                SoundRecordActivity.this.setResult(RESULT_OK, pickIntent);
                finish();

            }

            @Override
            public void onAudioCancel() {

            }
        });
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both paths end in listenForRecording. Without permission, the request uses code 102, which
     * onRequestPermissionsResult checks before attaching the listener.
     */
    private void checkAudioPermission(){
        String[] permissions = BasePermissionWebViewActivity.AUDIO_PERMISSIONS;
        if(PermissionChecker.isPermissionsGranted(SoundRecordActivity.this,permissions)){
            listenForRecording();
        }else{
            PermissionChecker.requestPermissions(SoundRecordActivity.this,permissions,102);
        }
    }
    public void listenForRecording() {
        // Returning true for every event keeps the whole gesture on this button, down to
        // ACTION_UP. ACTION_CANCEL, sent when the gesture is taken away, stops the recording just
        // like a release.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.log("ACTION_DOWN");
                        isRecording = true;
                        popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
                        button.setText("松开完成");
                        audioRecoderUtils.startRecord();
                        unclick_Imageview.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.log("ACTION_UP");
                        unclick_Imageview.setVisibility(View.VISIBLE);
                        audioRecoderUtils.stopRecord();
                        popupWindow.dismiss();
                        button.setText("按住说话");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        unclick_Imageview.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                        button.setText("按住说话");
                        audioRecoderUtils.stopRecord();
                        break;
                }
                return true;
            }
        });
    }
    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        // The layout must be set before initRecorderViews looks up views. The recorder must also
        // exist before checkAudioPermission can attach the touch listener that uses it.
        setContentView(R.layout.activity_sound_record);
        context = this;
        filepath = getIntent().getStringExtra("filepath");
        Logger.log("--------getIntent()后的filepath:"+filepath);
        initRecorderViews();

        checkAudioPermission();
    }

    @Override
    protected void reloadData() {
        super.reloadData();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 102){
            // An empty result array, as from an interrupted request, counts as denied. Otherwise
            // every entry must be PERMISSION_GRANTED: [GRANTED, DENIED] gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                listenForRecording();
            } else if(com.hjq.permissions.XXPermissions.isPermanentDenied(SoundRecordActivity.this, BasePermissionWebViewActivity.AUDIO_PERMISSIONS)){
                PermissionChecker.showGoToSettingsDialog(SoundRecordActivity.this,"录音权限被拒绝，请在权限管理中开启",true);
            }else{
                finish();
            }
        }
    }
}
