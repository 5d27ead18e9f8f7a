#!/usr/bin/env bash
# Installs MariaDB and Redis from Debian's packages where missing, starts them where not running,
# and creates the database and user of application.yml. Safe to run again.
set -e
if ! command -v mysqld >/dev/null || ! command -v redis-server >/dev/null || ! command -v nc >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server netcat-openbsd >/dev/null
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --dir /tmp
for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
mysql -e "CREATE DATABASE IF NOT EXISTS jl DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'jl'@'localhost' IDENTIFIED BY 'jl';
GRANT ALL ON jl.* TO 'jl'@'localhost';"
