/*
 * Event object carrying one flag, isUp, which is false until set.
 */
package com.velrerio.keps.event;

public class UpDownEvent {
    
    private boolean isUp;
    
    public boolean isUp() {
        return isUp;
    }
    
    public void setUp(boolean isUp) {
        this.isUp = isUp;
    }
    
}
