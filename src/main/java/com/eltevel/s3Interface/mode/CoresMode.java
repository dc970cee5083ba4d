/*
 * Lists the search cores and, for some of them, lazily builds the list of fields a caller may
 * query on, each a CoreField pairing an index field name with a display label. Each constant keeps
 * its own 可查询字段 list, which starts empty. The first call to an overriding get可查询自选 fills that list
 * once, and later calls return a read-only view of the same list. Constants without an override,
 * and core_category_item, return null from get可查询自选, and get可返回字段 returns null for every constant.
 */
package com.eltevel.s3Interface.mode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * s3的core层级的枚举类
 * 
 *
 */
public enum CoresMode {

	/**
	 * Both methods are overridden to return null, so callers get no field list for this core, just
	 * as for constants without a body.
	 */
	core_category_item("core_category_item") {

		@Override
		public List<CoreField> get可查询自选() {
			return null;
		}

		@Override
		public List<CoreField> get可返回字段() {
			return null;
		}
	},
	core_album("core_album") {

		@Override
		public synchronized List<CoreField> get可查询自选() {

			// Fills only when the list is empty. On the first call size is 0, so the else branch
			// adds 24 fields; on a second call size is 24, so it returns a view of that list
			// without adding again. synchronized stops two concurrent first calls from both
			// filling it.
			if (可查询字段 == null || 可查询字段.size() > 0) {// 不可重复赋值
				return Collections.unmodifiableList(可查询字段);// 不可修改
			} else {
				可查询字段 = new LinkedList<CoreField>();
				// Entries keep insertion order, so callers see fields in the order they are added
				// here; the desc argument is an empty string for each entry.
				可查询字段.add(new CoreField("albumId", "剧集Id",""));
				可查询字段.add(new CoreField("superAlbumId", "超剧集Id",""));
				可查询字段.add(new CoreField("channelId", "频道Id",""));
				可查询字段.add(new CoreField("languageId", "语言Id",""));
				可查询字段.add(new CoreField("areaId", "地区Id",""));
				可查询字段.add(new CoreField("year", "年份",""));
				可查询字段.add(new CoreField("hasCopyright", "是否有版权",""));
				可查询字段.add(new CoreField("isSerial", "是否连载",""));
				可查询字段.add(new CoreField("addTimeLong", "发布时间",""));
				可查询字段.add(new CoreField("changeUpdateTimeLong", "最后修改时间",""));
				
				可查询字段.add(new CoreField("hdType", "清晰度",""));
				可查询字段.add(new CoreField("cartoonType", "动漫类型",""));
				可查询字段.add(new CoreField("sourceType", "剧集来源",""));
				可查询字段.add(new CoreField("playUrlFirst", "第1集播放页地址,",""));
				可查询字段.add(new CoreField("playlistCount", "正片当前数,",""));
				
				可查询字段.add(new CoreField("totalNum", "总集数",""));
				可查询字段.add(new CoreField("playtimes", "历史播放量",""));
				可查询字段.add(new CoreField("repasteTimes", "转帖数",""));
				可查询字段.add(new CoreField("digTimes", "挖数",""));
				可查询字段.add(new CoreField("commentCount", "评论数",""));
				可查询字段.add(new CoreField("yesterdayPlayTimes", "近三日播放量",""));
				
				可查询字段.add(new CoreField("personIds", "演职员Id",""));
				可查询字段.add(new CoreField("categorieIds", "分类Id",""));
				可查询字段.add(new CoreField("albumScore", "分数",""));
				
				

				// Returns a read-only view backed by the stored list, so a caller's add or remove
				// throws UnsupportedOperationException instead of changing this core's fields.
				return Collections.unmodifiableList(可查询字段);
			}

		}

		// No return-field list is defined for this core, so callers receive null.
		@Override
		public List<CoreField> get可返回字段() {

			return null;
		}
	},
	core_ugc("core_ugc") {

		@Override
		public synchronized List<CoreField> get可查询自选() {

			// Same fill-once pattern as core_album, here with 15 fields.
			if (可查询字段 == null || 可查询字段.size() > 0) {// 不可重复赋值
				return Collections.unmodifiableList(可查询字段);// 不可修改
			} else {
				可查询字段 = new LinkedList<CoreField>();
				可查询字段.add(new CoreField("itemId", "节目Id",""));
				可查询字段.add(new CoreField("channelId", "频道Id",""));
				可查询字段.add(new CoreField("times", "时长",""));
				可查询字段.add(new CoreField("changeUpdateTimeLong", "最后变化时间",""));
				可查询字段.add(new CoreField("pubTime", "发布时间",""));
				可查询字段.add(new CoreField("categorieIds", "分类Id",""));
				可查询字段.add(new CoreField("playtimes", "历史播放量",""));
				可查询字段.add(new CoreField("digTimes", "挖数",""));
				可查询字段.add(new CoreField("commentCount", "评论数",""));
				可查询字段.add(new CoreField("lastPlayTimes", "近三日播放量",""));
				可查询字段.add(new CoreField("itemScore", "分数",""));
				可查询字段.add(new CoreField("definition", "清晰度",""));
				可查询字段.add(new CoreField("ctype", "黑白灰",""));
				可查询字段.add(new CoreField("allShield", "全网屏蔽",""));
				可查询字段.add(new CoreField("ownerId", "上传人Id",""));

				return Collections.unmodifiableList(可查询字段);
			}

		}

		@Override
		public List<CoreField> get可返回字段() {

			return null;
		}
	},
	core_album_item("core_album_item") {

		@Override
		public synchronized List<CoreField> get可查询自选() {

			// Same fill-once pattern, with 25 fields that include both albumId and itemId.
			if (可查询字段 == null || 可查询字段.size() > 0) {// 不可重复赋值
				return Collections.unmodifiableList(可查询字段);// 不可修改
			} else {
				可查询字段 = new LinkedList<CoreField>();
				可查询字段.add(new CoreField("albumId", "剧集Id",""));
				可查询字段.add(new CoreField("itemId", "节目Id",""));
				可查询字段.add(new CoreField("itemIdPartner", "合作方Id",""));
				可查询字段.add(new CoreField("episode", "集数",""));
				可查询字段.add(new CoreField("channelId", "频道Id",""));
				可查询字段.add(new CoreField("opTime", "语言Id",""));
				可查询字段.add(new CoreField("edTime", "地区Id",""));
				可查询字段.add(new CoreField("sourceType", "来源",""));
				可查询字段.add(new CoreField("delType", "删除类型",""));
				可查询字段.add(new CoreField("videoType", "视频类型",""));
				可查询字段.add(new CoreField("publishDate", "发布时间",""));
				可查询字段.add(new CoreField("personIds", "演职员Id",""));
				可查询字段.add(new CoreField("lang", "音轨Id",""));
				可查询字段.add(new CoreField("playtimes", "历史播放量",""));
				可查询字段.add(new CoreField("repasteTime", "转帖数",""));
				可查询字段.add(new CoreField("digTimes", "挖数",""));
				可查询字段.add(new CoreField("commentCount", "评论数",""));
				可查询字段.add(new CoreField("lastPlayTimes", "近三日播放量",""));
				可查询字段.add(new CoreField("itemScore", "演职员Id",""));
				可查询字段.add(new CoreField("areaId", "地区Id",""));
				可查询字段.add(new CoreField("year", "年份",""));
				可查询字段.add(new CoreField("isSerial", "是否连载",""));
				可查询字段.add(new CoreField("isVisible", "是否可播",""));
				可查询字段.add(new CoreField("hdType", "清晰度",""));
				可查询字段.add(new CoreField("categorieIds", "分类Id",""));

				return Collections.unmodifiableList(可查询字段);
			}

		}

		@Override
		public List<CoreField> get可返回字段() {

			return null;
		}
	},
	core_category("core_category") {

		@Override
		public synchronized List<CoreField> get可查询自选() {

			// Same fill-once pattern; the 15 entries match core_ugc's entry for entry, but this
			// constant fills and keeps its own separate list.
			if (可查询字段 == null || 可查询字段.size() > 0) {// 不可重复赋值
				return Collections.unmodifiableList(可查询字段);// 不可修改
			} else {
				可查询字段 = new LinkedList<CoreField>();
				可查询字段.add(new CoreField("itemId", "节目Id",""));
				可查询字段.add(new CoreField("channelId", "频道Id",""));
				可查询字段.add(new CoreField("times", "时长",""));
				可查询字段.add(new CoreField("changeUpdateTimeLong", "最后变化时间",""));
				可查询字段.add(new CoreField("pubTime", "发布时间",""));
				可查询字段.add(new CoreField("categorieIds", "分类Id",""));
				可查询字段.add(new CoreField("playtimes", "历史播放量",""));
				可查询字段.add(new CoreField("digTimes", "挖数",""));
				可查询字段.add(new CoreField("commentCount", "评论数",""));
				可查询字段.add(new CoreField("lastPlayTimes", "近三日播放量",""));
				可查询字段.add(new CoreField("itemScore", "分数",""));
				可查询字段.add(new CoreField("definition", "清晰度",""));
				可查询字段.add(new CoreField("ctype", "黑白灰",""));
				可查询字段.add(new CoreField("allShield", "全网屏蔽",""));
				可查询字段.add(new CoreField("ownerId", "上传人Id",""));

				return Collections.unmodifiableList(可查询字段);
			}

		}

		@Override
		public List<CoreField> get可返回字段() {

			return null;
		}
	},
	core_playlist("core_playlist") {

		@Override
		public synchronized List<CoreField> get可查询自选() {

			// Same fill-once pattern, with 13 fields.
			if (可查询字段 == null || 可查询字段.size() > 0) {// 不可重复赋值
				return Collections.unmodifiableList(可查询字段);// 不可修改
			} else {
				可查询字段 = new LinkedList<CoreField>();
				可查询字段.add(new CoreField("id", "豆单Id",""));
				可查询字段.add(new CoreField("creatorId", "创建者Id",""));
				可查询字段.add(new CoreField("createTime", "创建时间",""));
				可查询字段.add(new CoreField("shareMode", "豆单权限",""));
				可查询字段.add(new CoreField("channelId", "频道id",""));
				可查询字段.add(new CoreField("subscribeTimes", "订阅量",""));
				可查询字段.add(new CoreField("playtimes", "历史播放量",""));
				可查询字段.add(new CoreField("digTimes", "挖数",""));
				可查询字段.add(new CoreField("commentCount", "评论数",""));
				可查询字段.add(new CoreField("lastPlayTimes", "最近三天播放量",""));
				可查询字段.add(new CoreField("repasteTimes", "转帖数",""));
				可查询字段.add(new CoreField("playlistScore", "打分",""));
				可查询字段.add(new CoreField("playlistStatus", "状态",""));

				return Collections.unmodifiableList(可查询字段);
			}

		}

		@Override
		public List<CoreField> get可返回字段() {

			return null;
		}
	},
	core_usertimeline("core_usertimeline") {

		@Override
		public synchronized List<CoreField> get可查询自选() {

			// Same fill-once pattern, with 7 fields.
			if (可查询字段 == null || 可查询字段.size() > 0) {// 不可重复赋值
				return Collections.unmodifiableList(可查询字段);// 不可修改
			} else {
				可查询字段 = new LinkedList<CoreField>();
				可查询字段.add(new CoreField("id", "Id",""));
				可查询字段.add(new CoreField("userId", "用户Id",""));
				可查询字段.add(new CoreField("actionType", "动态类型",""));
				可查询字段.add(new CoreField("createTime", "创建时间",""));
				可查询字段.add(new CoreField("itemId", "视频Id",""));
				可查询字段.add(new CoreField("playlistId", "豆单id",""));
				可查询字段.add(new CoreField("content", "内容",""));

				return Collections.unmodifiableList(可查询字段);
			}

		}

		@Override
		public List<CoreField> get可返回字段() {

			return null;
		}
	},
	/**
	 * Constants from here on have no body, so both accessors fall back to the base methods and
	 * return null.
	 */
	core_person("core_person"),
	core_dvd("core_dvd"),
	core_album_tg("core_album_tg"),
	core_user("core_user"),
	core_playlist_item("core_playlist_item"),
	core_bkuser("core_bkuser"),
	@Deprecated
	core_test("core_test");

	/**
	 * Core name string. Each constant's value equals its own constant name, and AppMode.coreMode
	 * depends on that when it resolves with valueOf.
	 */
	private final String mode;

	/**
	 * Per-constant field list that starts empty, and the overrides treat empty as not yet filled.
	 * It is protected so that the constant bodies, which compile as subclasses, can replace and
	 * fill it.
	 */
	protected List<CoreField> 可查询字段 = new LinkedList<CoreField>();

	private CoresMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * 获取可查询的自选字段的别名
	 */
	public List<CoreField> get可查询自选() {
		// Default for constants without an override, so callers must handle a null result.
		return null;
	}

	/**
	 * 获取可返回的自选字段的别名
	 */
	public List<CoreField> get可返回字段() {
		// No constant overrides this with a non-null list, so every call returns null.
		return null;
	}

}
