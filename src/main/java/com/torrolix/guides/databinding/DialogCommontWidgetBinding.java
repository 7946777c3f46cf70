/*
 * Exposes the views of the dialog_commont_widget layout as typed, non-null final fields, and
 * offers static factories that either inflate that layout or attach to a view that is already
 * inflated. Every factory ends in ViewDataBinding's inflateInternal or bind with the same layout
 * id. Each one therefore returns an instance of a concrete subclass that fills these fields from
 * the view tree.
 */
package com.torrolix.guides.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrolix.guides.R;
import com.torrolix.guides.widget.widgetdialog.MaxHeightView;

public abstract class DialogCommontWidgetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final TextView dialogMsg;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View horizontalLineV;

  @NonNull
  public final Button leftBtn;

  @NonNull
  public final MaxHeightView maxHeightView;

  @NonNull
  public final Button rightBtn;

  @NonNull
  public final View verticalLineV;

  /**
   * Stores the views already located in the inflated tree; the binding component, root and local
   * field count go to ViewDataBinding unchanged.
   */
  protected DialogCommontWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout centerLayout, TextView dialogMsg, TextView dialogTitle, View horizontalLineV,
      Button leftBtn, MaxHeightView maxHeightView, Button rightBtn, View verticalLineV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerLayout = centerLayout;
    this.dialogMsg = dialogMsg;
    this.dialogTitle = dialogTitle;
    this.horizontalLineV = horizontalLineV;
    this.leftBtn = leftBtn;
    this.maxHeightView = maxHeightView;
    this.rightBtn = rightBtn;
    this.verticalLineV = verticalLineV;
  }

  /**
   * Uses DataBindingUtil's default component. With attachToRoot true the inflated tree is added to
   * root; with false, root only supplies layout parameters.
   */
  @NonNull
  public static DialogCommontWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCommontWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommontWidgetBinding>inflateInternal(inflater, R.layout.dialog_commont_widget, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root view
   * itself, as WidgetDialog does through setContentView.
   */
  @NonNull
  public static DialogCommontWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCommontWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCommontWidgetBinding>inflateInternal(inflater, R.layout.dialog_commont_widget, null, false, component);
  }

  public static DialogCommontWidgetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommontWidgetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of a dialog_commont_widget layout, so the binding
    // produced is of this type.
    return (DialogCommontWidgetBinding)bind(component, view, R.layout.dialog_commont_widget);
  }
}
