/*
 * A FrameLayout that inflates a loading overlay into itself and offers setters for a percentage
 * label and a message label, plus show and hide toggles. Every constructor calls initViews, so the
 * three view fields are set before any public method can run.
 */
package com.cydavio.wit.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydavio.wit.R;

public class ActivityLoading extends FrameLayout {

    private View loadingView;
    private TextView progressTv;
    private TextView loadingTv;
    public ActivityLoading(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so hide and show toggle the
        // whole ActivityLoading rather than an inner child.
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_activity, this,true);
        progressTv = loadingView.findViewById(R.id.progress_tv);
        loadingTv = loadingView.findViewById(R.id.tv_loading_loading_activity);
    }

    public void hide(){
        loadingView.setVisibility(GONE);
    }

    public void show(){
        if(loadingView.getVisibility() != VISIBLE){
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void setProgress(String progress){
        // The percent sign is added here, so callers pass only the number: "42" is shown as "42%".
        progressTv.setText(progress+"%");
    }

    public void setLoadingTv(String txt){
        loadingTv.setText(txt);
    }

    public ActivityLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActivityLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
