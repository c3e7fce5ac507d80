/*
 * Connects CallCustomerActivity's @BindView fields and @OnClick methods to views in its layout.
 * The constructor looks up each view by id, assigns the fields, and sets debounced click listeners
 * that call submitButton and remarkBtn. It keeps the two clicked views so that unbind can later
 * remove their listeners. unbind clears the fields and those listeners, and it may run only once.
 */
package com.evbezo.crm_android_app.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.crm_android_app.R;

public class CallCustomerActivity_ViewBinding implements Unbinder {
  private CallCustomerActivity target;

  private View view7f0a014f;

  private View view7f0a01ca;

  @UiThread
  public CallCustomerActivity_ViewBinding(CallCustomerActivity target) {
    // With the window's decor view as the root, any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallCustomerActivity_ViewBinding(final CallCustomerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and names
    // the field in the message.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'submitButton'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f0a014f = view;
    // The debouncing listener drops further clicks until the current one is handled, so a quick
    // double tap on back calls submitButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitButton(clicked);
      }
    });
    target.tvCustDate = Utils.findRequiredViewAsType(source, R.id.tvCustDate, "field 'tvCustDate'", TextView.class);
    target.tvAvgOrder = Utils.findRequiredViewAsType(source, R.id.tvAvgOrder, "field 'tvAvgOrder'", TextView.class);
    target.tvOrderFreq = Utils.findRequiredViewAsType(source, R.id.tvOrderFreq, "field 'tvOrderFreq'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.remarkBtn, "method 'remarkBtn'");
    view7f0a01ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.remarkBtn(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallCustomerActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomerName = null;
    target.address = null;
    target.iv_back = null;
    target.tvCustDate = null;
    target.tvAvgOrder = null;
    target.tvOrderFreq = null;
    target.email = null;
    target.phone = null;
    target.progress_bar = null;

    // Removing the listeners drops their references to the activity, which the anonymous listeners
    // hold through target.
    view7f0a014f.setOnClickListener(null);
    view7f0a014f = null;
    view7f0a01ca.setOnClickListener(null);
    view7f0a01ca = null;
  }
}
