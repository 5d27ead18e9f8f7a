CREATE TABLE IF NOT EXISTS qd_device (device_id BIGINT AUTO_INCREMENT PRIMARY KEY, serial_number VARCHAR(64) NOT NULL UNIQUE,
  version VARCHAR(64), address VARCHAR(255), lon VARCHAR(32), lat VARCHAR(32), region_id BIGINT, ac_out_count INT DEFAULT 0, open_config TEXT);
CREATE TABLE IF NOT EXISTS qd_device_ip (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), ip VARCHAR(64), port INT);
CREATE TABLE IF NOT EXISTS qd_device_ac (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), pno INT, status INT);
CREATE TABLE IF NOT EXISTS qd_device_out (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), pno INT, status INT, current INT);
CREATE TABLE IF NOT EXISTS qd_device_door (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), setno INT, status INT);
CREATE TABLE IF NOT EXISTS qd_device_fan (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), setno INT, status INT);
CREATE TABLE IF NOT EXISTS qd_device_alert_in (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), pno INT, state INT);
CREATE TABLE IF NOT EXISTS qd_device_alert_out (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, serial_number VARCHAR(64), pno INT, state INT);
CREATE TABLE IF NOT EXISTS qd_alert (id BIGINT AUTO_INCREMENT PRIMARY KEY, device_id BIGINT, device_sn VARCHAR(64), status INT, alert_type INT, create_time DATETIME);
CREATE TABLE IF NOT EXISTS qd_account (id BIGINT AUTO_INCREMENT PRIMARY KEY, account VARCHAR(64) UNIQUE, password VARCHAR(128), name VARCHAR(64), phone VARCHAR(32));
CREATE TABLE IF NOT EXISTS qd_region (region_id BIGINT AUTO_INCREMENT PRIMARY KEY, region_name VARCHAR(128));
CREATE TABLE IF NOT EXISTS qd_about (id BIGINT AUTO_INCREMENT PRIMARY KEY, content TEXT);
CREATE TABLE IF NOT EXISTS qd_work_order (id BIGINT AUTO_INCREMENT PRIMARY KEY, order_no VARCHAR(64) UNIQUE, device_id BIGINT, account_id BIGINT,
  order_type INT, status INT, alert_type INT, create_time DATETIME, finish_time DATETIME);
CREATE TABLE IF NOT EXISTS sys_config (id BIGINT AUTO_INCREMENT PRIMARY KEY, param_key VARCHAR(64) UNIQUE, param_value TEXT);
