-- The SqlDB backend's tables for its MySQL dialect (MariaDB too), which creates none itself:
--   mysql DATABASE < sqldb_mysql.sql
-- The tables of InitJavaDB_derby, named _ccf_* and with the column space as the dialect has them.
CREATE TABLE _ccf_codes (code_id int NOT NULL AUTO_INCREMENT, onto_id int NOT NULL, PRIMARY KEY (code_id,onto_id)) AUTO_INCREMENT=700000000;
CREATE TABLE _ccf_codes_genKey7m (code_gen int NOT NULL AUTO_INCREMENT, PRIMARY KEY (code_gen)) AUTO_INCREMENT=700000000;
CREATE TABLE _ccf_codes_bind_names (code_id int NOT NULL, onto_id int NOT NULL, name_id int NOT NULL, PRIMARY KEY (code_id,onto_id,name_id));
CREATE TABLE _ccf_codes_descs (code_id int NOT NULL, onto_id int NOT NULL, lang_id int NOT NULL, desc_id int NOT NULL,
  description varchar(541) NOT NULL DEFAULT '', PRIMARY KEY (code_id,onto_id,lang_id,desc_id));
CREATE TABLE _ccf_codes_links (code_id1 int NOT NULL, onto_id1 int NOT NULL, link_id int NOT NULL, code_id2 int NOT NULL,
  onto_id2 int NOT NULL, PRIMARY KEY (code_id1,onto_id1,link_id,code_id2,onto_id2));
CREATE TABLE _ccf_items (item_id int NOT NULL AUTO_INCREMENT, onto_id int NOT NULL, morf_id int NOT NULL, morf_oi int NOT NULL,
  code_id int NOT NULL, code_oi int NOT NULL, rank_id int NOT NULL, ranking int NOT NULL, show_id int NOT NULL,
  showing int NOT NULL, lex_id int NOT NULL, tag_count int DEFAULT NULL, PRIMARY KEY (item_id,onto_id,morf_id,morf_oi,code_id,code_oi));
CREATE TABLE _ccf_items_bind_names (item_id int NOT NULL, onto_id int NOT NULL, name_id int NOT NULL, PRIMARY KEY (item_id,onto_id,name_id));
CREATE TABLE _ccf_items_links (item_id1 int NOT NULL, onto_id1 int NOT NULL, link_id int NOT NULL, item_id2 int NOT NULL,
  onto_id2 int NOT NULL, PRIMARY KEY (item_id1,onto_id1,link_id,item_id2,onto_id2));
CREATE TABLE _ccf_items_samples (item_id int NOT NULL, onto_id int NOT NULL, lang_id int NOT NULL, sample_id int NOT NULL,
  sample varchar(541) NOT NULL DEFAULT '', PRIMARY KEY (item_id,onto_id));
CREATE TABLE _ccf_langs (lang_id smallint NOT NULL AUTO_INCREMENT, name_id int NOT NULL, path_id smallint NOT NULL DEFAULT 0,
  PRIMARY KEY (lang_id,name_id));
CREATE TABLE _ccf_links_defs (link_id int NOT NULL, code_id int NOT NULL, onto_id int NOT NULL,
  link_name varchar(64) NOT NULL DEFAULT '', link_next char NOT NULL DEFAULT 'N', PRIMARY KEY (link_id));
INSERT INTO _ccf_links_defs (link_id, code_id, onto_id, link_name, link_next) VALUES (1, 106209779, 1, 'hypernym', 'Y'),
  (90, 0, 0, 'conceptcode', 'N'), (101, 0, 0, 'description', 'N'), (102, 0, 0, 'example', 'N'), (103, 0, 0, 'etymology', 'N');
CREATE TABLE _ccf_morphs (morf_id int NOT NULL AUTO_INCREMENT, onto_id int NOT NULL, morf_nr int NOT NULL, item_id int NOT NULL,
  item_oi int NOT NULL, lang_id int NOT NULL, data varchar(255) NOT NULL DEFAULT '', PRIMARY KEY (morf_id,onto_id,morf_nr),
  INDEX (data), INDEX (lang_id));
CREATE TABLE _ccf_names (name_id int NOT NULL AUTO_INCREMENT, name varchar(63) NOT NULL DEFAULT '', PRIMARY KEY (name_id),
  INDEX (name)) AUTO_INCREMENT=100;
CREATE TABLE _ccf_ontos (onto_id smallint NOT NULL AUTO_INCREMENT, space_id int NOT NULL, prefix varchar(16) NOT NULL, PRIMARY KEY (onto_id));
CREATE TABLE _ccf_ontos_link_langs (onto_id smallint NOT NULL, lang_id smallint NOT NULL, PRIMARY KEY (onto_id,lang_id));
CREATE TABLE _ccf_ontos_metas (onto_id smallint NOT NULL, desc_ varchar(63) NOT NULL, langs int NOT NULL DEFAULT 0,
  codes int NOT NULL DEFAULT 0, code_codes int NOT NULL DEFAULT 0, code_links int NOT NULL DEFAULT 0,
  item_links int NOT NULL DEFAULT 0, datareps int NOT NULL DEFAULT 0, textreps int NOT NULL DEFAULT 0, PRIMARY KEY (onto_id));
CREATE TABLE _ccf_paths (path_id smallint NOT NULL AUTO_INCREMENT, path varchar(63) NOT NULL, PRIMARY KEY (path_id));
CREATE TABLE _ccf_samples (code_id int NOT NULL, onto_id int NOT NULL, sample_id int NOT NULL, repr_id int NOT NULL,
  sample varchar(255) NOT NULL, PRIMARY KEY (code_id,onto_id));
CREATE TABLE _ccf_spaces (space_id int NOT NULL AUTO_INCREMENT, space varchar(255) NOT NULL DEFAULT '', PRIMARY KEY (space_id), INDEX (space));
