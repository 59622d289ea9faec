/*
 * The flag is fixed at construction, and subscribers can only read it.
 */
package com.velrerio.keps.event;

/**
 * Posted on the bus when an anonymous registration ends: successful once it is saved, not when
 * the call failed.
 */
public class AnonymousRegisterSuccessEvent {

    private boolean isSuccess;

    public AnonymousRegisterSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
