/*
 * Adds the network layout and network text view on top of the file-level bindings. The super
 * constructor has already bound the add/group layouts and web-view fields by the time these
 * lookups run.
 */
package com.cydavio.wit.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cydavio.wit.R;

public class BaseWebSocketWebViewActivity_ViewBinding extends BaseFileWebViewActivity_ViewBinding {
  private BaseWebSocketWebViewActivity target;

  public BaseWebSocketWebViewActivity_ViewBinding(BaseWebSocketWebViewActivity target, View source
  ) {
    super(target, source);

    this.target = target;

    target.networkLayout = Utils.findRequiredView(source, R.id.networkLL, "field 'networkLL'");
    target.networkText = Utils.findRequiredViewAsType(source, R.id.networkTv, "field 'networkTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseWebSocketWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This level's fields are cleared before super.unbind, so the chain empties from the most
    // specific level down to the base.
    target.networkLayout = null;
    target.networkText = null;

    super.unbind();
  }
}
