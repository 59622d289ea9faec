/*
 * Event object that holds a Caps item and an optional list position; only the Caps has a getter
 * and setter.
 */
package com.velrerio.keps.event;

import com.velrerio.keps.model.Caps;

public class CommentEvent1 {
    
    private Caps caps;
    private int position;

    public CommentEvent1(Caps caps, int position) {
        this.caps = caps;
        this.position = position;
    }

    /**
     * Leaves position at its default of 0.
     */
    public CommentEvent1(Caps caps) {
        this.caps = caps;
    }
    
    public Caps getCaps() {
        return caps;
    }
    
    public void setCaps(Caps caps) {
        this.caps = caps;
    }
    
}
