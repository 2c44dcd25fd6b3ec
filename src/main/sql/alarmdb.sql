-- alarmdb schema (MariaDB/MySQL); safe to load again.
CREATE DATABASE IF NOT EXISTS alarmdb DEFAULT CHARACTER SET utf8mb4;
USE alarmdb;

CREATE TABLE IF NOT EXISTS tb_asset (
    d_asset_no        VARCHAR(64) NOT NULL PRIMARY KEY,
    d_provence_name   VARCHAR(64),
    d_city_name       VARCHAR(64),
    d_app_name        VARCHAR(255),
    d_major_category  VARCHAR(64),
    d_middle_category VARCHAR(64),
    d_minor_category  VARCHAR(64),
    d_vendor          VARCHAR(128),
    d_manufacturer    VARCHAR(128),
    d_create_time     DATETIME,
    d_status          VARCHAR(16),
    d_desc            VARCHAR(1024),
    d_props           TEXT
);

CREATE TABLE IF NOT EXISTS tb_asset_attachment (
    d_asset_no      VARCHAR(64) NOT NULL,
    d_attachment_no VARCHAR(64) NOT NULL,
    PRIMARY KEY (d_asset_no, d_attachment_no)
);

CREATE TABLE IF NOT EXISTS tb_asset_oplog (
    d_asset_no VARCHAR(64),
    d_datetime DATETIME,
    d_opr      VARCHAR(64),
    d_optype   VARCHAR(32),
    d_log      TEXT
);

CREATE TABLE IF NOT EXISTS tb_asset_maintain_log (
    d_asset_no VARCHAR(64),
    d_date     DATE,
    d_opr      VARCHAR(64),
    d_log      TEXT
);

CREATE TABLE IF NOT EXISTS tb_sequence (
    d_name    VARCHAR(64) NOT NULL PRIMARY KEY,
    d_next_id INT NOT NULL
);
INSERT IGNORE INTO tb_sequence (d_name, d_next_id) VALUES ('asset_id', 1);

-- task results: object name, epoch seconds, content
CREATE TABLE IF NOT EXISTS netstat_monitor (
    d_object_name VARCHAR(255),
    d_datetime    BIGINT,
    d_blob        LONGBLOB
);

-- a blob table for org.melvaria.blob (its name is the operations' "table" param)
CREATE TABLE IF NOT EXISTS blob_monitor (
    d_object_name VARCHAR(255),
    d_datetime    BIGINT,
    d_blob        LONGBLOB
);
