/*
 * An EditText that forwards every key event it receives before the input method to one optional
 * listener. The listener's result is ignored and false is always returned, so normal key handling
 * continues.
 */
package com.app.workpulse.audit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public interface KeyImeChange {
        public boolean onKeyIme(int keyCode, KeyEvent event);
    }

    private KeyImeChange keyImeChangeListener;

    /**
     * Replaces any earlier listener; null turns forwarding off, and the return value is always
     * false.
     */
    public boolean setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
        return  false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return false;
    }

}
