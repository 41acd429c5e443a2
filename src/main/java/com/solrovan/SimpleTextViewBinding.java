/*
 * Binds the simple_text_view layout, whose root is itself a single TextView, so the binding
 * exposes that one view both as getRoot and as tvData.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.R;

public final class SimpleTextViewBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvData;

    private SimpleTextViewBinding(@NonNull TextView rootView, @NonNull TextView tvData) {
        this.rootView = rootView;
        this.tvData = tvData;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.simple_text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleTextViewBinding bind(@NonNull View rootView) {
        // The parameter is only annotated non-null, so this explicit check makes a null argument
        // fail here, with a message naming rootView, before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed because the root is the TextView, so both constructor
        // arguments are the same object; a root of any other type throws ClassCastException.
        TextView textView = (TextView) rootView;
        return new SimpleTextViewBinding(textView, textView);
    }
}
