/*
 * Stand-in for the maker's com.eltevel.albumtop.model.AlbumItem (not available here): one video (episode) of an
 * album, the members the project reads. videoType 1 = a feature episode (正片); hdType as the album's.
 */
package com.eltevel.albumtop.model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class AlbumItem {

	private int itemId;
	private String itemIdPartner;
	private int episode;
	private int opTime;
	private int edTime;
	private int delType;
	private int videoType;
	private String publishDate;
	private int lang;
	private long playtimes;
	private int digTimes;
	private int commentCount;
	private int hdType;
	private boolean visible = true;

	public int getItemId() {
		return itemId;
	}

	public String getItemIdPartner() {
		return itemIdPartner;
	}

	public int getEpisode() {
		return episode;
	}

	public int getOpTime() {
		return opTime;
	}

	public int getEdTime() {
		return edTime;
	}

	public int getDelType() {
		return delType;
	}

	public int getVideoType() {
		return videoType;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getPublishDate() {
		return publishDate;
	}

	public int getLang() {
		return lang;
	}

	public long getPlaytimes() {
		return playtimes;
	}

	public int getDigTimes() {
		return digTimes;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getHdType() {
		return hdType;
	}

	public boolean isVisible() {
		return visible;
	}
}
