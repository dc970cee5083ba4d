-- s3Interface's MariaDB schema (scripts/services.sh loads it into the database s3interface).
-- A table kept per day is created here under its base name; the day's table <name>_yyyyMMdd is made from it with
--   CREATE TABLE IF NOT EXISTS <name>_yyyyMMdd LIKE <name>;
-- A reader of a day whose table is missing stops on MariaDB's "doesn't exist" error.

-- the album cores (album, album item, album TG, DVD)
-- album_change_his: a row per change of an album (aid) in the album service; day table album_change_his_yyyyMMdd
CREATE TABLE IF NOT EXISTS album_change_his (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	aid INT NOT NULL,
	msg_type INT NOT NULL DEFAULT 0,
	sub_type INT NOT NULL DEFAULT 0,
	item_ids VARCHAR(1024) NOT NULL DEFAULT '',
	create_time DATETIME NOT NULL,
	KEY idx_create_time (create_time)
);
-- album_playtimes_his: plays of an album on a day; day table album_playtimes_his_yyyyMMdd
CREATE TABLE IF NOT EXISTS album_playtimes_his (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	album_id INT NOT NULL,
	playtimes BIGINT NOT NULL DEFAULT 0,
	KEY idx_album_id (album_id)
);
-- album_partner: the partner policies of an album (policy_ids: comma list of policy.id)
CREATE TABLE IF NOT EXISTS album_partner (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	album_id INT NOT NULL,
	policy_ids VARCHAR(255) NOT NULL DEFAULT '',
	update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	KEY idx_album_id (album_id)
);
-- policy: a partner policy (area_disabled: comma list of the area ids where the album may not be shown)
CREATE TABLE IF NOT EXISTS policy (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	area_disabled VARCHAR(1024) NOT NULL DEFAULT '',
	update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);
-- album_area_code: the area codes (comma list) of an album on 天宫 (the albumTg core)
CREATE TABLE IF NOT EXISTS album_area_code (
	album_id INT NOT NULL PRIMARY KEY,
	area_codes VARCHAR(1024) NOT NULL DEFAULT ''
);
-- dvd: one DVD (entity.dvd.DVDBasic); state -1 = deleted (removed from the index); the lists are comma lists of ids
CREATE TABLE IF NOT EXISTS dvd (
	item_id INT NOT NULL PRIMARY KEY,
	album_id INT NOT NULL DEFAULT 0,
	channel_id INT NOT NULL DEFAULT 0,
	times BIGINT NOT NULL DEFAULT 0,
	release_date BIGINT NOT NULL DEFAULT 0,
	playtimes BIGINT NOT NULL DEFAULT 0,
	dig_times INT NOT NULL DEFAULT 0,
	comment_count INT NOT NULL DEFAULT 0,
	last_play_times INT NOT NULL DEFAULT 0,
	repaste_times INT NOT NULL DEFAULT 0,
	item_score INT NOT NULL DEFAULT 0,
	definition INT NOT NULL DEFAULT 0,
	ctype INT NOT NULL DEFAULT 0,
	all_shield INT NOT NULL DEFAULT 0,
	forbidden INT NOT NULL DEFAULT 0,
	owner_id INT NOT NULL DEFAULT 0,
	video_type INT NOT NULL DEFAULT 0,
	text VARCHAR(255) NOT NULL DEFAULT '',
	vid INT NOT NULL DEFAULT 0,
	vcode VARCHAR(64) NOT NULL DEFAULT '',
	state INT NOT NULL DEFAULT 1,
	display INT NOT NULL DEFAULT 1,
	op_time INT NOT NULL DEFAULT 0,
	ed_time INT NOT NULL DEFAULT 0,
	md5 VARCHAR(64) NOT NULL DEFAULT '',
	languages VARCHAR(255) NOT NULL DEFAULT '',
	productions VARCHAR(255) NOT NULL DEFAULT '',
	persons VARCHAR(1024) NOT NULL DEFAULT '',
	areas VARCHAR(255) NOT NULL DEFAULT '',
	categories VARCHAR(255) NOT NULL DEFAULT '',
	other_types VARCHAR(255) NOT NULL DEFAULT '',
	update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	KEY idx_update_time (update_time)
);

-- UGC core: the videos, their categories, scores, labels, quality scores, recommendations
CREATE TABLE IF NOT EXISTS item (
  item_id INT PRIMARY KEY, channel_id INT, md5 VARCHAR(64), owner_id INT, times INT, pub_time DATETIME,
  definition INT, ctype INT, all_shield INT, update_time DATETIME, KEY (md5), KEY (update_time));
CREATE TABLE IF NOT EXISTS item_category (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, category_id INT, update_time DATETIME, KEY (item_id), KEY (update_time));
CREATE TABLE IF NOT EXISTS item_score (md5 VARCHAR(64) PRIMARY KEY, score INT, update_time DATETIME, KEY (update_time));
CREATE TABLE IF NOT EXISTS item_label (
  id INT AUTO_INCREMENT PRIMARY KEY, md5 VARCHAR(64), label_id INT, update_time DATETIME, KEY (md5), KEY (update_time));
-- type '1' (one day) or '7' (seven days)
CREATE TABLE IF NOT EXISTS item_quality_score (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, type VARCHAR(2), score DOUBLE, update_time DATETIME, KEY (item_id), KEY (update_time));
CREATE TABLE IF NOT EXISTS recommend_item (id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, update_time DATETIME, KEY (update_time));
-- day tables: the video changes (oper_type 1 update, 2 delete, 3 add), plays, repastes
CREATE TABLE IF NOT EXISTS td_item_change_his (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, oper_type INT, add_time DATETIME, create_time DATETIME, KEY (add_time));
CREATE TABLE IF NOT EXISTS item_playtimes_his (id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, play_times INT, KEY (item_id));
CREATE TABLE IF NOT EXISTS repaste_his (id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, user_id INT, create_time DATETIME, KEY (item_id));
-- day tables: comments on a video (msg_type 1 comment, 2 delete; memo JSON {"content":..,"commentId":..}), digs (msg_type 1 dig)
CREATE TABLE IF NOT EXISTS td_comment_change_his (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, user_id INT, msg_type INT, memo VARCHAR(2048), create_time DATETIME, KEY (create_time));
CREATE TABLE IF NOT EXISTS td_dig_change_his (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, user_id INT, msg_type INT, create_time DATETIME, KEY (create_time));

-- the category item core (旧版top排行): the rows and the log of deleted items
CREATE TABLE IF NOT EXISTS category_item (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, channel_id INT, pubdate DATETIME, catalog_id INT, area_id INT, year INT,
  play_times BIGINT, comment_times INT, favor_times INT, mark INT, hd TINYINT, create_time DATETIME, modify_time DATETIME,
  KEY (item_id), KEY (modify_time));
CREATE TABLE IF NOT EXISTS category_item_del (id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, create_time DATETIME, KEY (create_time));

-- core_user / core_bkuser: users, their totals and flags (one row per user)
CREATE TABLE IF NOT EXISTS td_user (user_id INT PRIMARY KEY, username VARCHAR(64), nickname VARCHAR(64), sex CHAR(1), area_id INT,
	reg_date DATETIME);
CREATE TABLE IF NOT EXISTS td_user_punish (user_id INT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS user_stat_total (user_id INT PRIMARY KEY, item_count INT, playlist_count INT, dig BIGINT);
CREATE TABLE IF NOT EXISTS user_item_view (user_id INT PRIMARY KEY, view_count BIGINT);
CREATE TABLE IF NOT EXISTS space_stats (user_id INT PRIMARY KEY, comments_ct BIGINT);
-- tags: {"normal":["tag",...]}
CREATE TABLE IF NOT EXISTS user_tags (user_id INT PRIMARY KEY, tags TEXT);
-- status 1: approved
CREATE TABLE IF NOT EXISTS user_auth_person (user_id INT PRIMARY KEY, status INT);
CREATE TABLE IF NOT EXISTS user_auth_org (user_id INT PRIMARY KEY, status INT);
-- user_id follows sub_user_id
CREATE TABLE IF NOT EXISTS user_sub (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, sub_user_id INT, KEY (user_id), KEY (sub_user_id));
-- revenue share (分成), status 1: in force
CREATE TABLE IF NOT EXISTS user_fc (user_id INT PRIMARY KEY, status INT, update_time DATETIME);
-- day tables: change logs (msg_type: td_user_msg 2 = deleted, td_user_sub 2 = unsubscribed,
-- td_playlist 1 insert 2 update 3 delete 4 sub 5 unsub 6 insert items 7 delete items 8 check status)
CREATE TABLE IF NOT EXISTS td_user_change_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, create_time DATETIME);
CREATE TABLE IF NOT EXISTS td_user_msg_change_his (id INT AUTO_INCREMENT PRIMARY KEY, tar_user_id INT, msg_type INT, create_time DATETIME);
CREATE TABLE IF NOT EXISTS td_user_sub_change_his (id INT AUTO_INCREMENT PRIMARY KEY, subed_user_id INT, to_sub_user_id INT,
	msg_type INT, create_time DATETIME);
CREATE TABLE IF NOT EXISTS td_playlist_change_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, playlist_id INT, msg_type INT,
	item_ids VARCHAR(1024), create_time DATETIME);
-- day tables: per-user daily statistics
CREATE TABLE IF NOT EXISTS user_day_vv_stat_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, playtimes INT, KEY (user_id));
CREATE TABLE IF NOT EXISTS user_day_msg_stat_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, msg_times INT, KEY (user_id));
CREATE TABLE IF NOT EXISTS user_day_dig_stat_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, dig_times INT, KEY (user_id));
CREATE TABLE IF NOT EXISTS user_day_subed_stat_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, subed_times INT, KEY (user_id));
CREATE TABLE IF NOT EXISTS user_day_pv_stat_his (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, pv BIGINT, KEY (user_id));
-- playlists' items
CREATE TABLE IF NOT EXISTS playlist_item (id INT AUTO_INCREMENT PRIMARY KEY, playlist_id INT, item_id INT, created_time DATETIME,
	KEY (playlist_id));
-- core_playlist, core_playlist_item: the live playlists (豆单; a deleted playlist has no row), their figures; their scores
CREATE TABLE IF NOT EXISTS playlist (id INT PRIMARY KEY, title VARCHAR(255) NOT NULL DEFAULT '', creator_id INT NOT NULL DEFAULT 0,
	channel_id INT NOT NULL DEFAULT 0, share_mode INT NOT NULL DEFAULT 0, status INT NOT NULL DEFAULT 0, video_count INT NOT NULL DEFAULT 0,
	subscribe_times INT NOT NULL DEFAULT 0, playtimes BIGINT NOT NULL DEFAULT 0, dig_times INT NOT NULL DEFAULT 0,
	comment_count INT NOT NULL DEFAULT 0, last_play_times INT NOT NULL DEFAULT 0, repaste_times INT NOT NULL DEFAULT 0,
	create_time DATETIME, KEY (creator_id));
CREATE TABLE IF NOT EXISTS playlist_scores (playlist_id INT PRIMARY KEY, playlist_score FLOAT, update_time DATETIME, KEY (update_time));
-- core_usertimeline: day table of shares (memo JSON {"shareContent":..})
CREATE TABLE IF NOT EXISTS td_share_change_his (
  id INT AUTO_INCREMENT PRIMARY KEY, item_id INT, user_id INT, memo VARCHAR(2048), create_time DATETIME, KEY (create_time));
