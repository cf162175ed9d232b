#!/usr/bin/env bash
# Installs Debian's MariaDB server when it is missing, starts it when it is not running, and
# creates the database "erp", its user and its schema when they are absent.
set -e
schema="$(cd "$(dirname "$0")/.." && pwd)/src/main/resources/schema.sql"
sudo=$([ "$(id -u)" = 0 ] || echo sudo)

if ! command -v mariadbd >/dev/null; then
    $sudo apt-get update
    $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! $sudo mariadb-admin ping --silent 2>/dev/null; then
    $sudo mkdir -p /run/mysqld
    $sudo chown mysql:mysql /run/mysqld
    $sudo sh -c 'mysqld_safe >/dev/null 2>&1 &'
    for i in $(seq 60); do
        $sudo mariadb-admin ping --silent >/dev/null 2>&1 && break
        sleep 1
    done
fi

$sudo mariadb -e "CREATE DATABASE IF NOT EXISTS erp;
    CREATE USER IF NOT EXISTS 'erp'@'localhost' IDENTIFIED BY 'erp';
    GRANT ALL ON erp.* TO 'erp'@'localhost';"
if ! $sudo mariadb erp -e "SELECT 1 FROM item LIMIT 0" >/dev/null 2>&1; then
    $sudo mariadb erp < "$schema"
fi
