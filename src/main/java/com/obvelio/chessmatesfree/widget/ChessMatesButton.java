/*
 * Adds nothing to Button; each of the three constructors passes straight to the matching Button
 * constructor, so the button can be made in code or inflated from layout XML with or without a
 * default style.
 */
package com.obvelio.chessmatesfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used in layouts.
 */
public class ChessMatesButton extends Button {

    public ChessMatesButton(Context context) {
        super(context);
    }

    public ChessMatesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChessMatesButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
