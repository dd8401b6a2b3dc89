/*
 * Assigns BrowseImagesActivity's ViewPager and index text view from source, and unbind nulls them
 * again. The lookups are required, so a missing id or wrong view type throws instead of leaving a
 * field null.
 */
package com.cydavio.wit.activity;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydavio.wit.R;

public class BrowseImagesActivity_ViewBinding implements Unbinder {
  private BrowseImagesActivity target;

  public BrowseImagesActivity_ViewBinding(BrowseImagesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'viewPager'", ViewPager.class);
    target.indexText = Utils.findRequiredViewAsType(source, R.id.indexTv, "field 'indexText'", TextView.class);
  }

  @Override
  public void unbind() {
    BrowseImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the null check instead of
    // touching the activity again.
    this.target = null;

    target.viewPager = null;
    target.indexText = null;
  }
}
