// Stand-in for the StyleableToast library (com.muddzdev.styleabletoastlibrary), which no reachable
// registry serves: shows the text as a plain long Toast; the style
// resource is not applied.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {

    private final Context context;
    private final String text;
    private StyleableToast(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(context, text);
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
