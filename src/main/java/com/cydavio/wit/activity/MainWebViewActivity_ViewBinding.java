/*
 * Binds the top of the chain for MainWebViewActivity. super binds the web view, title, progress
 * bar, add/group layouts and network views. This constructor then binds the header and six
 * clickable views, all sent to target.onClick. Each clickable view is stored only so unbind can
 * remove its listener. unbind clears the header, detaches the six listeners, then calls super,
 * which clears the inherited fields level by level.
 */
package com.cydavio.wit.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydavio.wit.R;

public class MainWebViewActivity_ViewBinding extends BaseWebSocketWebViewActivity_ViewBinding {
  private MainWebViewActivity target;

  private View backBtn;

  private View backLayout;

  private View addressBookImg;

  private View addImg;

  private View groupPhotoImg;

  private View groupAccountImg;

  /**
   * target is final because the anonymous listeners capture it; unbind removes those listeners so
   * they can no longer reach the activity.
   */
  public MainWebViewActivity_ViewBinding(final MainWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.headerView = Utils.findRequiredView(source, R.id.header, "field 'headerView'");
    // All six views call the same target.onClick, so the activity must tell them apart by the
    // clicked view's id.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onClick'");
    backBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backRL, "method 'onClick'");
    backLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_address_book, "method 'onClick'");
    addressBookImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onClick'");
    addImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_group_photo, "method 'onClick'");
    groupPhotoImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_group_account, "method 'onClick'");
    groupAccountImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before anything else makes a second unbind throw here, before any
    // listener or inherited field is touched.
    this.target = null;

    target.headerView = null;

    backBtn.setOnClickListener(null);
    backBtn = null;
    backLayout.setOnClickListener(null);
    backLayout = null;
    addressBookImg.setOnClickListener(null);
    addressBookImg = null;
    addImg.setOnClickListener(null);
    addImg = null;
    groupPhotoImg.setOnClickListener(null);
    groupPhotoImg = null;
    groupAccountImg.setOnClickListener(null);
    groupAccountImg = null;

    // super.unbind runs last. Each superclass binding checks and clears its own copy of the
    // target, so the chain does not depend on this class's field.
    super.unbind();
  }
}
