#!/bin/bash
# Builds the content databases from src/main/sql with sqlite3: version 3 into <build dir>/assets,
# which aapt packs as the app's assets, and version 4 (the same data with current_version 4 and the
# title changed) into <build dir>/content/db, which the content server's stand-in can offer as an update.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/assets $T/content/db
for l in hu en; do
  rm -f $T/assets/2ndcanvas_$l.sqlite $T/content/db/2ndcanvas_$l.sqlite
  cat src/main/sql/schema.sql src/main/sql/common.sql src/main/sql/$l.sql | sqlite3 -bail $T/assets/2ndcanvas_$l.sqlite
  cp $T/assets/2ndcanvas_$l.sqlite $T/content/db/
  sqlite3 -bail $T/content/db/2ndcanvas_$l.sqlite "UPDATE tbParams SET cParamValue = '4' WHERE cParamName = 'current_version';
    UPDATE tbParams SET cParamValue = cParamValue || ' (4)' WHERE cParamName = 'app_title';"
done
