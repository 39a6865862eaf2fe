-- The bundled common database (assets/bsf_common). SqlHelper copies it on first run and marks it
-- as version 1, so it must already hold every table the common DAOs use. Build the asset with:
--   sqlite3 target/assets/bsf_common < src/main/sql/bsf_common.sql
PRAGMA user_version = 1;
BEGIN TRANSACTION;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
-- Filled from the server (allSkill.json, payTypeList.json, scoreTypeList.json).
CREATE TABLE com_meltavio_common_skill (_id INTEGER PRIMARY KEY, recommend integer, name text);
CREATE TABLE com_meltavio_common_payType (_id INTEGER PRIMARY KEY, remark text, unit text);
CREATE TABLE com_meltavio_common_scoreType (_id INTEGER PRIMARY KEY, name text);
-- The region catalogue as nested sets (AdminDao): root 0, provinces at level 1, cities at 2,
-- districts at 3; each node's l and r lie inside its parent's. Ids are the GB/T 2260 codes and
-- letter is the pinyin initial of the name.
CREATE TABLE bsf_common_admin_catalog (_id integer PRIMARY KEY, pid integer, name TEXT, letter TEXT,
    l integer NOT NULL, r integer NOT NULL, level integer NOT NULL);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (0, NULL, NULL, NULL, 0, 91, 0);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (110000, 0, '北京市', 'B', 1, 12, 1);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (110100, 110000, '北京市', 'B', 2, 11, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (110101, 110100, '东城区', 'D', 3, 4, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (110102, 110100, '西城区', 'X', 5, 6, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (110105, 110100, '朝阳区', 'C', 7, 8, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (110108, 110100, '海淀区', 'H', 9, 10, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (310000, 0, '上海市', 'S', 13, 24, 1);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (310100, 310000, '上海市', 'S', 14, 23, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (310101, 310100, '黄浦区', 'H', 15, 16, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (310104, 310100, '徐汇区', 'X', 17, 18, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (310112, 310100, '闵行区', 'M', 19, 20, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (310115, 310100, '浦东新区', 'P', 21, 22, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320000, 0, '江苏省', 'J', 25, 40, 1);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320100, 320000, '南京市', 'N', 26, 33, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320102, 320100, '玄武区', 'X', 27, 28, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320105, 320100, '建邺区', 'J', 29, 30, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320106, 320100, '鼓楼区', 'G', 31, 32, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320500, 320000, '苏州市', 'S', 34, 39, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320506, 320500, '吴中区', 'W', 35, 36, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (320508, 320500, '姑苏区', 'G', 37, 38, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330000, 0, '浙江省', 'Z', 41, 56, 1);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330100, 330000, '杭州市', 'H', 42, 49, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330102, 330100, '上城区', 'S', 43, 44, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330106, 330100, '西湖区', 'X', 45, 46, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330108, 330100, '滨江区', 'B', 47, 48, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330200, 330000, '宁波市', 'N', 50, 55, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330203, 330200, '海曙区', 'H', 51, 52, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (330212, 330200, '鄞州区', 'Y', 53, 54, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440000, 0, '广东省', 'G', 57, 74, 1);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440100, 440000, '广州市', 'G', 58, 65, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440104, 440100, '越秀区', 'Y', 59, 60, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440105, 440100, '海珠区', 'H', 61, 62, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440106, 440100, '天河区', 'T', 63, 64, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440300, 440000, '深圳市', 'S', 66, 73, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440304, 440300, '福田区', 'F', 67, 68, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440305, 440300, '南山区', 'N', 69, 70, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (440306, 440300, '宝安区', 'B', 71, 72, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510000, 0, '四川省', 'S', 75, 90, 1);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510100, 510000, '成都市', 'C', 76, 83, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510104, 510100, '锦江区', 'J', 77, 78, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510105, 510100, '青羊区', 'Q', 79, 80, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510107, 510100, '武侯区', 'W', 81, 82, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510700, 510000, '绵阳市', 'M', 84, 89, 2);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510703, 510700, '涪城区', 'F', 85, 86, 3);
INSERT INTO bsf_common_admin_catalog (_id, pid, name, letter, l, r, level) VALUES (510704, 510700, '游仙区', 'Y', 87, 88, 3);
COMMIT;
