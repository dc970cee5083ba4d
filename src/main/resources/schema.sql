-- s3Interface's MariaDB schema (scripts/services.sh loads it into the database s3interface).
-- A table kept per day is created here under its base name; the day's table <name>_yyyyMMdd is made from it with
--   CREATE TABLE IF NOT EXISTS <name>_yyyyMMdd LIKE <name>;
-- A reader of a day whose table is missing stops on MariaDB's "doesn't exist" error.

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
