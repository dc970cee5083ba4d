/*
 * Maps each application-level content type to a core name string, and resolves that string to the
 * CoresMode constant with the same name.
 */
package com.eltevel.s3Interface.mode;

/**
 * s3的应用层面的枚举类
 * 
 *
 */
public enum AppMode {
	
	@Deprecated
	test("core_test"),
	@Deprecated
	旧版top排行("core_category_item"),
	官方库("core_album") {},
	UGC("core_ugc") {},
	剧集单集("core_album_item") {},
	视频分类("core_category") {},
	豆单("core_playlist") {},
	人物("core_person") {},
	DVD("core_dvd") {},
	官方库_天宫("core_album_tg") {},
	豆单单视频("core_playlist_item") {},
	用户动态("core_usertimeline") {},
	用户("core_user") {},
	播客用户("core_bkuser") {};
	
	private final String mode;
	private AppMode(String mode) {
		this.mode=mode;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * 按mode值取对应的core枚举
	 */
	public CoresMode coreMode() {
		// valueOf looks up by constant name, so this works only while the mode string equals a
		// CoresMode constant name, as every constant's does now.
		return CoresMode.valueOf(mode);
	}
}
