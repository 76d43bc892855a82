/*
 * Binds FindFragment's view fields by id from the inflated root and routes clicks on the five
 * entry containers to FindFragment.onViewClicked; unbind reverses all of it. The constructor looks
 * up each required view, casts it to the field's declared type, and keeps the five clickable
 * containers in fields of its own so unbind can remove their listeners. unbind can succeed only
 * once, because it clears the target reference first and a second call then throws
 * IllegalStateException.
 */
package com.mellario.classschedule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;
import com.wang.avi.AVLoadingIndicatorView;

public class FindFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private FindFragment target;

  /**
   * Held only so unbind can detach the click listener from this container.
   */
  private View rlAd1View;

  private View rlAd2View;

  private View rlAd3View;

  private View rlAd4View;

  private View rlAd5View;

  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception whose message names the field when the id is
    // missing or the view has another type.
    target.ivAd1 = Utils.findRequiredViewAsType(source, R.id.iv_ad1, "field 'ivAd1'", ImageView.class);
    target.tvAd1 = Utils.findRequiredViewAsType(source, R.id.tv_ad1, "field 'tvAd1'", TextView.class);
    // The container is looked up as a plain View so the same reference can be cast for the field
    // and also given the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.rl_ad1, "field 'rlAd1' and method 'onViewClicked'");
    target.rlAd1 = Utils.castView(view, R.id.rl_ad1, "field 'rlAd1'", RelativeLayout.class);
    rlAd1View = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap opens one page, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through so onViewClicked can tell the five entries apart by
        // id.
        target.onViewClicked(clickedView);
      }
    });
    // Entries 2 to 5 repeat the same pattern, each with its own container field and listener.
    target.ivAd2 = Utils.findRequiredViewAsType(source, R.id.iv_ad2, "field 'ivAd2'", ImageView.class);
    target.tvAd2 = Utils.findRequiredViewAsType(source, R.id.tv_ad2, "field 'tvAd2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ad2, "field 'rlAd2' and method 'onViewClicked'");
    target.rlAd2 = Utils.castView(view, R.id.rl_ad2, "field 'rlAd2'", RelativeLayout.class);
    rlAd2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivAd3 = Utils.findRequiredViewAsType(source, R.id.iv_ad3, "field 'ivAd3'", ImageView.class);
    target.tvAd3 = Utils.findRequiredViewAsType(source, R.id.tv_ad3, "field 'tvAd3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ad3, "field 'rlAd3' and method 'onViewClicked'");
    target.rlAd3 = Utils.castView(view, R.id.rl_ad3, "field 'rlAd3'", RelativeLayout.class);
    rlAd3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivAd4 = Utils.findRequiredViewAsType(source, R.id.iv_ad4, "field 'ivAd4'", ImageView.class);
    target.tvAd4 = Utils.findRequiredViewAsType(source, R.id.tv_ad4, "field 'tvAd4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ad4, "field 'rlAd4' and method 'onViewClicked'");
    target.rlAd4 = Utils.castView(view, R.id.rl_ad4, "field 'rlAd4'", RelativeLayout.class);
    rlAd4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivAd5 = Utils.findRequiredViewAsType(source, R.id.iv_ad5, "field 'ivAd5'", ImageView.class);
    target.tvAd5 = Utils.findRequiredViewAsType(source, R.id.tv_ad5, "field 'tvAd5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ad5, "field 'rlAd5' and method 'onViewClicked'");
    target.rlAd5 = Utils.castView(view, R.id.rl_ad5, "field 'rlAd5'", RelativeLayout.class);
    rlAd5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining views are not clickable and are only bound.
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tvLoad'", TextView.class);
    target.rlLoad = Utils.findRequiredViewAsType(source, R.id.rl_load, "field 'rlLoad'", RelativeLayout.class);
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before anything else makes any later call fail at the check above.
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.ivAd1 = null;
    target.tvAd1 = null;
    target.rlAd1 = null;
    target.ivAd2 = null;
    target.tvAd2 = null;
    target.rlAd2 = null;
    target.ivAd3 = null;
    target.tvAd3 = null;
    target.rlAd3 = null;
    target.ivAd4 = null;
    target.tvAd4 = null;
    target.rlAd4 = null;
    target.ivAd5 = null;
    target.tvAd5 = null;
    target.rlAd5 = null;
    target.rlInfo = null;
    target.avi = null;
    target.tvLoad = null;
    target.rlLoad = null;
    target.llAd = null;

    // Removing each listener drops the view's reference to the listener and, through it, to the
    // fragment.
    rlAd1View.setOnClickListener(null);
    rlAd1View = null;
    rlAd2View.setOnClickListener(null);
    rlAd2View = null;
    rlAd3View.setOnClickListener(null);
    rlAd3View = null;
    rlAd4View.setOnClickListener(null);
    rlAd4View = null;
    rlAd5View.setOnClickListener(null);
    rlAd5View = null;
  }
}
