/*
 * Connects the web view's chrome callbacks to the host screen. Load progress drives a progress bar
 * that finishes, then fades out. Page titles are filtered before they reach a title view.
 * JavaScript alert, confirm and prompt calls become native dialogs whose answer goes back to the
 * page, except alerts that carry typed data, which are stored instead of shown. Full-screen custom
 * views replace the web view's grandparent container, and customView plus customViewCallback
 * remember this so onHideCustomView can undo it.
 */
package app.webview.chrome;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.cydavio.wit.TheApp;
import com.cydavio.wit.activity.BaseYChatWebViewActivity;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.cydavio.wit.view.progress.WebProgressBarView;
import com.cydavio.wit.view.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import callback.DialogCallback;

import dialog.DialogUtils;

import log.Logger;

public class WebChromeClientImpl extends WebChromeClient {


    public WebChromeClientImpl(TextView titleView, WebProgressBarView progressBar, Activity activity, X5WebView webView) {
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * May be null; both custom-view handlers then skip the window flag and layout changes.
     */
    Activity activity;
    private TextView titleView;
    X5WebView webView;


    private WebProgressBarView progressBar;

    /**
     * Alpha runs from fully opaque to fully transparent over 1000 ms, wrapped in a set so a
     * listener can be attached.
     */
    private AnimationSet createFadeOutAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);
        Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(1000);
        set.addAnimation(animation);
        return set;
    }

    /**
     * Only onAnimationEnd does work: it sets the bar to GONE after the fade. The next
     * onProgressChanged turns a GONE bar VISIBLE again.
     */
    private void fadeOutProgressBar(Context context) {
        Animation animation = createFadeOutAnimation(context);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressBar.startAnimation(animation);
    }

    /**
     * Set when the finishing run starts and cleared in its onFinish, so later progress events at
     * or above 80 do not start a second finish.
     */
    boolean progressFinishing;


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar == null) {
            return;
        }
        // For URLs containing a fragment marker the bar is hidden and left untouched, so same-page
        // hash navigation shows no progress.
        if (view.getUrl() != null && view.getUrl().contains("#")) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        if (View.GONE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // From 80 the bar hands off to its own finishing run. For example, 50 sets normal progress
        // 50; 85 starts the run; 90 and 100 return early until onFinish clears the flag.
        if (newProgress >= 80) {
            if (progressFinishing) {
                return;
            }
            progressFinishing = true;
            progressBar.setCurProgress(1000L, new WebProgressBarView.OnProgressFinishListener() {
                @Override
                public void onFinish() {
                    progressFinishing = false;
                    // Fades only if still visible; a fragment URL may have hidden the bar
                    // meanwhile.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        fadeOutProgressBar(view.getContext());
                    }
                }
            });
        } else {
            progressBar.setNormalProgress(newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // A message mentioning "type" is tried as an entity. Only a parsed entity with a non-empty
        // type is stored through the app's interface setter and cancelled without a dialog.
        // Anything else falls back to a normal alert.
        if (message.contains("type")) {
            FaceEntitiy face = FaceUtils.parseFaceEntity(message);
            if (face != null && !TextUtils.isEmpty(face.getType())) {
                Logger.log("调用js方法获取返回值：" + message);
                TheApp.PF.setInterface(message);
                //调用js方法获取返回值
                result.cancel();
            } else {
                showAlertDialog(view, url, message, result);
            }
        } else {
            showAlertDialog(view, url, message, result);
        }
        // Returning true tells the web view that this client handles the alert, including
        // completing result.
        return true;
    }

    /**
     * The dialog callback must end in exactly one of confirm or cancel, otherwise the page's alert
     * call stays blocked.
     */
    private void showAlertDialog(WebView view, String url, String message, final JsResult result) {
        DialogUtils.showAlert(view.getContext(), "温馨提示", message, new DialogCallback() {
            @Override
            public void onResult(boolean confirmed) {
                super.onResult(confirmed);
                if (confirmed) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
    }



    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView == null) {
            return;
        }
        // A literal "undefined" title is ignored, keeping whatever title was shown before.
        if ("undefined".equals(title)) {
            return;
        }
        Logger.log("网页标题：" + title);
        // For two specific page titles, the activity's static isBackAPP flag is cleared.
        if ("选择提醒的人".equals(title) || "客服转接".equals(title)) {
            BaseYChatWebViewActivity.isBackAPP = false;
        }
        String newTitle = title;
        // Titles that are empty or contain either portal host name are replaced with a loading
        // placeholder instead of being shown raw.
        if (title.contains("app.portal.example")
                || title.contains("apps.portal.example")
                || TextUtils.isEmpty(title)) {
            newTitle = "正在加载";
        }
        titleView.setText(newTitle, TextView.BufferType.SPANNABLE);
    }


    /**
     * Non-null only while a full-screen view is attached. It is the view to remove when hiding.
     */
    View customView;
    IX5WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (customView != null) {
            if (customViewCallback != null) {
                // Tells the web view the custom view is gone before the layout is restored, and
                // drops the callback so a repeat call does nothing.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (activity == null) {
                return;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (customView != null && customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
                // The web view's grandparent is the container that onShowCustomView set to GONE,
                // so it is made visible again here.
                if (webView.getParent().getParent() != null) {
                    ((ViewGroup) webView.getParent().getParent()).setVisibility(View.VISIBLE);
                }
            }
            customView = null;
        }

    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // 如果一个视图已经存在，那么立刻终止


        super.onShowCustomView(view, callback);
        // 已有全屏视图时先退出，再显示新的视图
        if (customViewCallback != null) {
            // Must run before the new view is added, so the old view is removed and the container
            // restored first.
            onHideCustomView();
        }

        if (activity == null) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Assumes the web view sits two levels below a container whose own parent is a ViewGroup;
        // the custom view is added to that parent at full size.
        ViewGroup normalView = (ViewGroup) (webView.getParent().getParent());
        normalView.setVisibility(View.GONE);
        ((ViewGroup) (normalView.getParent())).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;

    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Returns true and answers later: confirm on acceptance, cancel otherwise.
        DialogUtils.showConfirm(view.getContext(), "温馨提示", message, new DialogCallback() {
            @Override
            public void onResult(boolean confirmed) {
                super.onResult(confirmed);
                if (confirmed) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Prompts reuse the confirm dialog, showing only the message and answering with plain
        // confirm or cancel.
        DialogUtils.showConfirm(view.getContext(), "温馨提示", message, new DialogCallback() {
            @Override
            public void onResult(boolean confirmed) {
                super.onResult(confirmed);
                if (confirmed) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }
}
