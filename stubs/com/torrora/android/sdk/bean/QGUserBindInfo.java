// Stand-in for the game SDK's account binding bean, which is not served here.
package com.torrora.android.sdk.bean;

public class QGUserBindInfo {

    private boolean bindGoogle;
    private boolean bindFacebook;

    public boolean isBindGoogle() {
        return bindGoogle;
    }

    public void setBindGoogle(boolean bindGoogle) {
        this.bindGoogle = bindGoogle;
    }

    public boolean isBindFacebook() {
        return bindFacebook;
    }

    public void setBindFacebook(boolean bindFacebook) {
        this.bindFacebook = bindFacebook;
    }
}
