/*
 * Binds MainActivity's text view and two buttons from a source view, and sends both buttons'
 * clicks to target.onClick. unbind undoes this only once. The button views are kept in fields only
 * so unbind can detach their listeners. Because unbind clears the target reference first, a second
 * call throws IllegalStateException.
 */
package com.cydavio.wit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View goBtn;

  private View goBtn2;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.showTv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gobtn, "method 'onClick'");
    goBtn = view;
    // Both buttons share target.onClick, so MainActivity must tell them apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gobtn2, "method 'onClick'");
    goBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;

    goBtn.setOnClickListener(null);
    goBtn = null;
    goBtn2.setOnClickListener(null);
    goBtn2 = null;
  }
}
