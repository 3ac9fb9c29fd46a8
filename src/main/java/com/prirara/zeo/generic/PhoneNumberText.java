/*
 * Keeps the on-screen keyboard from staying open for this text field. After each focus change and
 * each touch, the normal EditText handling runs first, and then the input method manager is asked
 * to hide the keyboard if it is currently serving this view.
 */
package com.prirara.zeo.generic;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PhoneNumberText extends EditText {

    public PhoneNumberText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling runs first so cursor placement and focus still work, and its result is
        // returned unchanged so touch dispatch behaves as for a plain EditText.
        boolean result = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        return result;
    }
}
