/*
 * Pairs each user timeline action with a lowercase name and a numeric code, running 1 through 8 in
 * declaration order.
 */
package com.eltevel.s3Interface.mode;

/**
 * 用户动态的类型
 * 
 *
 */
public enum UserTimelineActionTypeEnum {
	ADD_PALYLIST_ITEM("add_palylist_item",1),
	CREATE_PLAYLIST("create_playlist",2),
	DIG("dig",3),
	COMMENT("comment",4),
	SHARE("share",5),
	NEW_ITEM("new_item",6),
	DISTINCT_ADD_PALYLIST_ITEM("distinct_add_palylist_item",7),
	DISTINCT_SHARE("distinct_share",8);
    
	/**
	 * This field is separate from the enum's built-in name(), so getName returns the lowercase
	 * string.
	 */
	private final String name;
	private final int actionType;
	
	private UserTimelineActionTypeEnum(String name,int actionType){
		this.name=name;
		this.actionType=actionType;
	}

	public String getName() {
		return name;
	}

	public int getActionType() {
		return actionType;
	}
	
}
