/*
 * Adds the add and group layouts on top of the web-view bindings. The superclass constructor has
 * already bound the web view, title and progress bar before these lookups. unbind clears this
 * level's two fields and only then hands off to the superclass.
 */
package com.cydavio.wit.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.cydavio.wit.R;

public class BaseFileWebViewActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private BaseFileWebViewActivity target;

  public BaseFileWebViewActivity_ViewBinding(BaseFileWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.addLayout = Utils.findRequiredView(source, R.id.addLL, "field 'addLayout'");
    target.groupLayout = Utils.findRequiredView(source, R.id.groupLL, "field 'groupLayout'");
  }

  @Override
  public void unbind() {
    BaseFileWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addLayout = null;
    target.groupLayout = null;

    super.unbind();
  }
}
