package com.fendedex.model;

/**
 * Like status of a Facebook page; the field names are the keys the game reads.
 */
public class FbLikedStatus {
	/**
	 * The field names are the keys the game reads, so renaming a field changes what the game sees.
	 */
	private String id;
	private String link;
	private String pic;
	private boolean liked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
