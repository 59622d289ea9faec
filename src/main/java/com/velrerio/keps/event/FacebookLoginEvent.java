/*
 * Event object wrapping one FBInfo value, with a getter, a setter and a toString built from the
 * FBInfo's own string form.
 */
package com.velrerio.keps.event;

import com.velrerio.keps.model.FBInfo;

public class FacebookLoginEvent {
    
    private FBInfo fbInfo;

    public FacebookLoginEvent(FBInfo fbInfo) {
        this.fbInfo = fbInfo;
    }

    public FBInfo getFbInfo() {
        return fbInfo;
    }

    public void setFbInfo(FBInfo fbInfo) {
        this.fbInfo = fbInfo;
    }

    @Override
    public String toString() {
        // A null fbInfo prints as the text null.
        return "FacebookLoginEvent{" +
                "fbInfo=" + fbInfo +
                '}';
    }
}
