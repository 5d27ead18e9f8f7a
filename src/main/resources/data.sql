INSERT IGNORE INTO sys_config (param_key, param_value) VALUES ('CLOUD_CLIENT_NAME', '{"cloudClientType":1}');
INSERT IGNORE INTO qd_about (id, content) VALUES (1, '机柜智能终端管理平台');
