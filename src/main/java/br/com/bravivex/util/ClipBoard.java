/*
 * Copies text to the system clipboard, using the legacy text ClipboardManager before Honeycomb and
 * a plain-text ClipData otherwise, then logs the copied text.
 */
package br.com.bravivex.util;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class ClipBoard {

    public static void copy(Context context, String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text also serves as the clip's user-visible label.
            ClipData clip = ClipData.newPlainText(str, str);
            clipboard.setPrimaryClip(clip);
        }
        Log.v("info", "TEXT COPIED " + str);
    }
}
