/*
 * Maps layout ids to data-binding classes for the data-binding library: dialog_commont_widget gets
 * a new DialogCommontWidgetBindingImpl bound to the given view and component, and every other id
 * gets null.
 */
package com.torrolix.guides;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrolix.guides.databinding.DialogCommontWidgetBindingImpl;

/**
 * Ties each data-binding layout of the app to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.dialog_commont_widget) {
            return new DialogCommontWidgetBindingImpl(component, view);
        }
        return null;
    }
}
