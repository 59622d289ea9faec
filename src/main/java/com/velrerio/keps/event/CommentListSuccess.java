/*
 * Reports the outcome of loading a list of Comment objects: a success flag plus, when given, the
 * list itself. Both values can be read and replaced after construction.
 */
package com.velrerio.keps.event;

import com.velrerio.keps.model.Comment;

import java.util.ArrayList;

public class CommentListSuccess {
    
    private ArrayList<Comment> comments;
    private boolean isSuccess;

    public CommentListSuccess(boolean isSuccess, ArrayList<Comment> comments) {
        this.isSuccess = isSuccess;
        this.comments= comments;
    }

    /**
     * Leaves comments null, so a reader of a result built this way gets null rather than an empty
     * list.
     */
    public CommentListSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
    
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
    
    public boolean isSuccess() {
        return isSuccess;
    }
    
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
    
}
