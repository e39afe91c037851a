#!/usr/bin/env bash
# 安装并启动 MariaDB（在本机代替 MySQL），建库 cyrorel 与其用户；重复运行无害
set -e
export PATH="$PATH:/usr/sbin:/sbin"
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    service mariadb start
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS cyrorel DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cyrorel'@'localhost' IDENTIFIED BY 'cyrorel';
CREATE USER IF NOT EXISTS 'cyrorel'@'127.0.0.1' IDENTIFIED BY 'cyrorel';
GRANT ALL PRIVILEGES ON cyrorel.* TO 'cyrorel'@'localhost';
GRANT ALL PRIVILEGES ON cyrorel.* TO 'cyrorel'@'127.0.0.1';
SQL
