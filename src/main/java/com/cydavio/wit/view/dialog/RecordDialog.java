/*
 * A recording indicator made of an icon and one text line, which holds the elapsed time, a
 * countdown or a warning depending on which method ran last. showRecording and reset restore the
 * animated layer drawable that setLevel drives. showWarning swaps in a static image and hides the
 * view 600 ms later. All constructors go through initViews, so the fields are ready before any
 * call.
 */
package com.cydavio.wit.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydavio.wit.R;

import timeformat.TimeFormatter;

public class RecordDialog extends FrameLayout {

    private View recordView;
    private ImageView icon;
    private TextView countdownText;
    public RecordDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // recordView is this FrameLayout itself because attachToRoot is true, so every visibility
        // change applies to the whole component.
        recordView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_recoder, this,true);
        icon = recordView.findViewById(android.R.id.progress);
        countdownText = recordView.findViewById(android.R.id.text1);
    }

    public void showCountdown(long ms){
        // Integer division drops the fraction: 9500 ms shows 9.
        countdownText.setText(ms/1000+"秒后将停止录音");
    }

    public void reset(){
        recordView.setVisibility(GONE);
        icon.setImageResource(R.drawable.layer_recording_animation);
        countdownText.setText("00:00");
    }

    public void showWarning(String warning){
        recordView.setVisibility(VISIBLE);
        icon.setImageResource(R.mipmap.gantanhao);
        countdownText.setText(warning);
        // The hide is posted on this view and runs 600 ms later, whatever the icon and text show
        // at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                recordView.setVisibility(GONE);
            }
        },600);
    }

    public void showRecording() {
        recordView.setVisibility(VISIBLE);
        icon.setImageResource(R.drawable.layer_recording_animation);
        countdownText.setText("00:00");
    }

    /**
     * 根据音量大小设置图标的 level，范围 3000 ---9000
     * level---100 (最大值)
     */
    public void setLevel(int level) {
        int max_level_layer_list = 9000;
        int min_level_layer_list = 3000;
        // Maps level 0..100 linearly onto 3000..9000. Level 50 gives 6000*50/100 = 3000, so the
        // drawable level becomes 6000. Multiplying before dividing keeps precision, and inputs
        // outside 0..100 land outside that range.
        int num = (max_level_layer_list - min_level_layer_list)*level / 100 ;
        // The level goes to whatever drawable the icon holds now, which is the layer drawable only
        // after showRecording or reset.
        icon.getDrawable().setLevel(min_level_layer_list+num);
    }

    public void setTime(long ms){
        // Overwrites the countdown or warning text with the elapsed time as formatted by
        // TimeFormatter.
        countdownText.setText(TimeFormatter.format(ms));
    }

    public RecordDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
