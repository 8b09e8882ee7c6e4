package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds and upgrades the user database from a layout written as XML:
 * {@code <database version='1.1'><table name='T'><field name='c' type='TEXT' obligatory='' />...</table></database>}.
 * obligatory holds the column constraints, e.g. "PRIMARY KEY AUTOINCREMENT". The layout version is
 * recorded in table dbVer.
 */
public final class UpgradeDbUtil {
    private static final String TAG = "UpgradeDbUtil";

    private static final String VERSION_TABLE = "dbVer";

    private static UpgradeDbUtil instance = null;

    /**
     * One field element; obligatory is null when the attribute is absent.
     */
    private static class Field {
        String name;
        String type;
        String obligatory;
    }

    /**
     * Fields stay in document order, which becomes the column order of CREATE TABLE.
     */
    private static class Table {
        String name;
        List<Field> fields = new ArrayList<Field>();
    }

    private static class Layout {
        String version;
        List<Table> tables = new ArrayList<Table>();
    }

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized UpgradeDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeDbUtil();
        }
        return instance;
    }

    /**
     * Creates every table of the layout and records the layout version.
     */
    public void createTableFromXml(String xml, SQLiteDatabase db) throws Exception {
        // A parse error propagates to the caller, unlike upgradeTableFromXml, which logs and
        // returns.
        Layout layout = parse(xml);
        for (Table table : layout.tables) {
            // IF NOT EXISTS turns an already present table into a no-op rather than an error; its
            // columns are not compared.
            db.execSQL(createSql(table));
        }
        // Recorded only if dbVer exists once the tables are made, e.g. when the layout itself
        // defines it.
        saveVersion(db, layout.version);
    }

    /**
     * Creates the tables the database lacks, adds the columns its tables lack (type only, as
     * SQLite adds no constrained columns to a table) and records the given version. Columns are
     * never dropped.
     */
    public void upgradeTableFromXml(String xml, SQLiteDatabase db, String version) {
        Layout layout;
        try {
            layout = parse(xml);
        } catch (Exception e) {
            Logger.e(TAG, "upgradeTableFromXml, bad layout", e);
            // A bad layout leaves the database and its version unchanged.
            return;
        }
        for (Table table : layout.tables) {
            Set<String> columns = existingColumns(db, table.name);
            // An empty set means the table is absent, since every existing SQLite table has at
            // least one column.
            if (columns.isEmpty()) {
                db.execSQL(createSql(table));
                continue;
            }
            for (Field field : table.fields) {
                // Compared in lower case because SQLite column names are case-insensitive; a field
                // Name matches an existing column name and is not added again.
                if (!columns.contains(field.name.toLowerCase())) {
                    Logger.i(TAG, "add column " + table.name + "." + field.name);
                    // For field c of type TEXT on table T this runs ALTER TABLE "T" ADD COLUMN "c"
                    // TEXT.
                    db.execSQL("ALTER TABLE \"" + table.name + "\" ADD COLUMN \"" + field.name + "\" " + field.type);
                }
            }
        }
        // Records the caller's version argument; the layout's own version attribute plays no part
        // on this path.
        saveVersion(db, version);
    }

    private static String createSql(Table table) {
        // For table T with _id INTEGER obligatory PRIMARY KEY and c TEXT, the result is CREATE
        // TABLE IF NOT EXISTS "T" ("_id" INTEGER PRIMARY KEY, "c" TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        for (int i = 0; i < table.fields.size(); i++) {
            Field field = table.fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(field.name).append("\" ").append(field.type);
            // A null or whitespace-only obligatory adds nothing; otherwise it is appended trimmed.
            if (field.obligatory != null && field.obligatory.trim().length() > 0) {
                sql.append(' ').append(field.obligatory.trim());
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Lower-case column names of the table; empty when it does not exist.
     */
    private static Set<String> existingColumns(SQLiteDatabase db, String tableName) {
        Set<String> columns = new HashSet<String>();
        // A missing table yields no rows rather than an error, which gives the empty set callers
        // test for.
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return columns;
    }

    /**
     * Keeps one row in dbVer, holding the layout version.
     */
    private static void saveVersion(SQLiteDatabase db, String version) {
        // Does nothing when no version is given or dbVer does not exist.
        if (version == null || existingColumns(db, VERSION_TABLE).isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("dbVer", version);
        values.put("desc", "sdk");
        // Deleting every row before the insert keeps dbVer at one row, the latest version.
        db.delete(VERSION_TABLE, null, null);
        db.insert(VERSION_TABLE, null, values);
    }

    private static Layout parse(String xml) throws Exception {
        Layout layout = new Layout();
        Table table = null;
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader(xml));
        // Only start tags matter; text, end tags and other events are skipped.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("database".equals(parser.getName())) {
                // If several database elements appear, the last one's version wins.
                layout.version = parser.getAttributeValue(null, "version");
            } else if ("table".equals(parser.getName())) {
                // Each table element starts a new Table that the following field elements attach
                // to, until the next table.
                table = new Table();
                table.name = parser.getAttributeValue(null, "name");
                layout.tables.add(table);
            } else if ("field".equals(parser.getName()) && table != null) {
                Field field = new Field();
                field.name = parser.getAttributeValue(null, "name");
                field.type = parser.getAttributeValue(null, "type");
                field.obligatory = parser.getAttributeValue(null, "obligatory");
                table.fields.add(field);
            }
        }
        return layout;
    }

    private UpgradeDbUtil() {
    }
}
