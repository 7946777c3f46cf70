// Stand-in for com.king.app's AppDialog (not served by any registry here). This stand-in shows no
// dialog of its own, so there is none to dismiss.
package com.king.app.dialog;

public final class AppDialog {
    public static final AppDialog INSTANCE = new AppDialog();

    private AppDialog() {
    }

    public void dismissDialog() {
    }
}
