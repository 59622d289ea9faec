/*
 * Request payload for posting a comment on a caps item, with an optional list of mentions.
 */
package com.velrerio.keps.bean.request;

import com.velrerio.keps.bean.Mention;

import java.util.ArrayList;

public class CommentRequestBean extends BaseRequestBean {
	
	private int capsId;
	private String comment;
    /**
     * Left null by the constructors that take no mentions list; it has no getter or setter here.
     */
    private ArrayList<Mention> mentions;


    /**
     * The two constructors without userId and token rely on the base class's no-argument
     * constructor for those fields.
     */
    public CommentRequestBean(int capsId, String comment) {
		this.capsId = capsId;
		this.comment = comment;
	}

    public CommentRequestBean(int capsId, String comment, ArrayList<Mention> mentions) {
        this.capsId = capsId;
        this.comment = comment;
        this.mentions = mentions;
    }

	public CommentRequestBean(Long userId, String token, int capsId, String comment, ArrayList<Mention> mentions) {
		super(userId, token);
		this.capsId = capsId;
		this.comment = comment;
        this.mentions = mentions;
	}

	public CommentRequestBean(Long userId, String token, int capsId, String comment) {
		super(userId, token);
		this.capsId = capsId;
		this.comment = comment;
	}

	public int getCapsId() {
		return capsId;
	}

	public void setCapsId(int capsId) {
		this.capsId = capsId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
