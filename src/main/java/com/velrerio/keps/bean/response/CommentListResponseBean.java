/*
 * Read by Gson into one caps and its comment list. Either one stays null when its field is missing
 * from the reply.
 */
package com.velrerio.keps.bean.response;

import com.velrerio.keps.model.Caps;
import com.velrerio.keps.model.Comment;

import java.util.ArrayList;

/**
 * One caps with its comments.
 */
public class CommentListResponseBean extends BaseResponseBean {

    private Caps caps;
    private ArrayList<Comment> comments;

    public Caps getCaps() {
        return caps;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
