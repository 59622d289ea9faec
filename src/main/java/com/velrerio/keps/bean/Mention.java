package com.velrerio.keps.bean;

/**
 * A user mentioned in a comment. Only carried in CommentRequestBean's list.
 */
public class Mention {
}
