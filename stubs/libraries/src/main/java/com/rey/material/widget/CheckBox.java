// Stand-in for the rey5137 material widget library (com.rey.material.widget), whose AAR needs
// libraries that can't be had here: the plain android.widget.CheckBox under the same name.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
