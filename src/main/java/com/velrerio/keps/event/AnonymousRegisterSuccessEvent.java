package com.velrerio.keps.event;

/**
 * Posted on the bus once an anonymous registration is saved.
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
