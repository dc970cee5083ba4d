/*
 * Stand-in for the maker's album record com.eltevel.albumtop.client.AlbumInfo (not available here): the members
 * the project reads. The album's videos (items), pay information and hidden flag are kept here for the service
 * stand-in; what depends on the videos is worked out from them.
 */
package com.eltevel.albumtop.client;

import com.eltevel.albumtop.model.AlbumItem;
import com.eltevel.albumtop.model.Category;
import com.eltevel.albumtop.model.PayInfo;
import com.eltevel.albumtop.model.Person;
import com.eltevel.albumtop.model.Production;
import com.eltevel.utils.web.UrlTool;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class AlbumInfo {

	/** The channel of an album ("channelType": number in the data file). */
	public static class ChannelType {
		private final int id;

		public ChannelType(int id) {
			this.id = id;
		}

		public int toInt() {
			return id;
		}
	}

	/** The area (region) of an album ("area": {"id": n}). */
	@JsonAutoDetect(fieldVisibility = Visibility.ANY)
	public static class Area {
		private int id;

		public int getId() {
			return id;
		}
	}

	private int albumId;
	private int superAlbumId;
	private ChannelType channelType = new ChannelType(0);
	private int languageId;
	private Area area;
	private int year;
	private boolean hasCopyright;
	private boolean serial;
	private String addTime;
	private int hdType;
	private int cartoonType;
	private int sourceType;
	private int totalNum;
	private int playlistCount;
	private String albumName;
	private String albumPicUrl;
	private String playUrl;
	private long playtimes;
	private int digTimes;
	private int commentCount;
	private List<Person> actors = new ArrayList<Person>();
	private List<Person> voiceActors = new ArrayList<Person>();
	private List<Person> directors = new ArrayList<Person>();
	private List<Person> authors = new ArrayList<Person>();
	private List<Person> characters = new ArrayList<Person>();
	private List<Person> guests = new ArrayList<Person>();
	private List<Category> categories = new ArrayList<Category>();
	private List<Production> productions = new ArrayList<Production>();
	private boolean needMoney;
	private String agegroup;
	private boolean hidden;
	private List<AlbumItem> items = new ArrayList<AlbumItem>();
	private PayInfo payInfo;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getSuperAlbumId() {
		return superAlbumId;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public int getLanguageId() {
		return languageId;
	}

	public Area getArea() {
		return area;
	}

	public int getYear() {
		return year;
	}

	public boolean isHasCopyright() {
		return hasCopyright;
	}

	public boolean isSerial() {
		return serial;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getAddTime() {
		return addTime;
	}

	public int getHdType() {
		return hdType;
	}

	public int getCartoonType() {
		return cartoonType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getPlaylistCount() {
		return playlistCount;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbumPicUrl() {
		return albumPicUrl;
	}

	public String getPlayUrl() {
		return playUrl;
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

	public List<Person> getActors() {
		return actors;
	}

	public List<Person> getVoiceActors() {
		return voiceActors;
	}

	public List<Person> getDirectors() {
		return directors;
	}

	public List<Person> getAuthors() {
		return authors;
	}

	public List<Person> getCharacters() {
		return characters;
	}

	public List<Person> getGuests() {
		return guests;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public List<Production> getProductions() {
		return productions;
	}

	public boolean isNeedMoney() {
		return needMoney;
	}

	public String getAgegroup() {
		return agegroup;
	}

	/** A feature episode (videoType 1) among the videos. */
	public boolean hasNormalAlbumItem() {
		for (AlbumItem item : items) {
			if (item.getVideoType() == 1) {
				return true;
			}
		}
		return false;
	}

	public boolean isExistVisibleItem() {
		return lastVisibleItem() != null;
	}

	/** The play page of the last visible video; null when none is visible. */
	public String getLastCanPlayItemUrl() {
		AlbumItem last = lastVisibleItem();
		return last == null ? null : UrlTool.getAlbumPlayUrl(albumId, last.getItemId());
	}

	private AlbumItem lastVisibleItem() {
		AlbumItem last = null;
		for (AlbumItem item : items) {
			if (item.isVisible()) {
				last = item;
			}
		}
		return last;
	}

	boolean hidden() {
		return hidden;
	}

	List<AlbumItem> items() {
		return items;
	}

	PayInfo payInfo() {
		return payInfo;
	}
}
