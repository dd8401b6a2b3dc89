package com.cydavio.wit.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.cydavio.wit.R;

public class BaseFileWebViewActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private BaseFileWebViewActivity target;

  public BaseFileWebViewActivity_ViewBinding(BaseFileWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.addLL = Utils.findRequiredView(source, R.id.addLL, "field 'addLL'");
    target.groupLL = Utils.findRequiredView(source, R.id.groupLL, "field 'groupLL'");
  }

  @Override
  public void unbind() {
    BaseFileWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addLL = null;
    target.groupLL = null;

    super.unbind();
  }
}
