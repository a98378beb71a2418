/*
 * Turns key events on the page view into text edits: typed strings are inserted, Enter hides the
 * input method and Delete calls the view's backward delete.
 */
package com.quaviza.reader.render;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class KeyInputListener implements View.OnKeyListener {
    private PageView2 view;

    KeyInputListener(PageView2 view) {
        this.view = view;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN (0) and ACTION_MULTIPLE (2) are handled, so key-up events fall through
        // unconsumed.
        if (event.getAction() != 0 && event.getAction() != 2) {
            return false;
        }
        String value;
        switch (keyCode) {
            // KEYCODE_UNKNOWN with ACTION_MULTIPLE delivers a whole string through
            // getCharacters(); the event is still returned as unconsumed.
            case 0:
                value = event.getCharacters();
                if (!TextUtils.isEmpty(value)) {
                    this.view.insertText(value);
                    break;
                }
                break;
            case 66:
                this.view.hideInputMethod();
                return true;
            case 67:
                this.view.deleteBackward();
                return true;
        }
        return false;
    }
}
