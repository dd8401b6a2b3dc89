/*
 * Base of the web-view binding chain. The constructor finds the web view, title text and progress
 * bar in source and assigns them to the activity, failing if an id is missing or the view has the
 * wrong type. unbind nulls them, and subclass bindings call it last, after clearing their own
 * fields.
 */
package com.cydavio.wit.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavio.wit.R;
import com.cydavio.wit.view.progress.WebProgressBarView;
import com.cydavio.wit.view.x5webview.X5WebView;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", X5WebView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", WebProgressBarView.class);
  }

  @Override
  public void unbind() {
    BaseWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.titleView = null;
    target.progressBar = null;
  }
}
