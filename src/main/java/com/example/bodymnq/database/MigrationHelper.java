/*
 * Carries rows across a greenDAO schema change. For each given DAO it copies the matching columns
 * of the existing table into a NAME_TEMP table. It then drops every DAO table and recreates it
 * from the current definitions, copies the saved rows back, and drops each copy. Both copy steps
 * choose columns by reading the live table's column names with a one-row query, so only columns
 * present on both sides move. For PlayerDataDao, a property the old table lacks can still get a
 * SQL default in the copy, and that value then reaches the new table.
 */
package com.example.bodymnq.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.example.bodymnq.shop.ShopData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 *  用于数据库升级保存数据的工具类
 */
public class MigrationHelper {
    private static MigrationHelper instance;

    /**
     * Returns the cached instance when one is set, otherwise a new helper. No method here reads
     * instance fields, so any returned object behaves the same.
     */
    public static MigrationHelper getInstance() {
        if (instance == null) {
            return new MigrationHelper();
        }
        return instance;
    }

    /**
     * Order matters: the _TEMP copies must exist before dropAllTables(db, true) removes the old
     * tables, because restoreData reads those copies once createAllTables(db, false) has built the
     * new empty tables. The true flag lets a table that is already gone pass without failing the
     * drop.
     */
    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // 生成临时表
        generateTempTables(db, daoClasses);
        // 根据新的Dao及其字段创建新表
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        // 还原数据
        restoreData(db, daoClasses);
    }

    /**
     * 生成临时表
     */
    private void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            // 通过daoClass获取tableName及其字段
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");
            ArrayList<String> properties = new ArrayList<>();
            StringBuilder createTableStringBuilder = new StringBuilder();
            // 判断表是否存在
            if (!isExist(db, tableName)) {
                continue;
            }
            createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");
            // With no properties the loop moves on before any SQL runs, so no copy is made for
            // this DAO.
            if (daoConfig.properties.length==0)
                continue;
            String separator="";
            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;
                String type = getTypeByClass(daoConfig.properties[j].type);
                // Default clauses are consulted only for PlayerDataDao. For any other DAO
                // playerDefault is null, so a column missing from the old table is simply left out
                // of the copy.
                Object playerDefault = daoClasses[i] == PlayerDataDao.class ? getPlayerDataDefault(daoConfig.properties[j].type, daoConfig.properties[j].name) : null;
                // 如果查询出当前表中的字段含有daoClass里面的字段则添加
                if (getColumns(db, tableName).contains(columnName)) {
                    properties.add("\"" + columnName + "\"");
                    createTableStringBuilder.append(separator);
                    createTableStringBuilder.append("\"").append(columnName).append("\" ").append(type);
                    separator=",";
                    // The primary key flag follows the DAO definition, so the copy keeps the same
                    // key column as the new table.
                    if (daoConfig.properties[j].primaryKey) {
                        createTableStringBuilder.append(" PRIMARY KEY");
                    }
                } else if (playerDefault != null) {
                    // A later PlayerData column that the old table lacks gets its default in the copy.
                    createTableStringBuilder.append(separator);
                    // playerDefault already holds the type and the DEFAULT clause, for example
                    // "TEXT DEFAULT 0" for yuanJing, so no separate type is appended. The column
                    // is not added to properties, so the INSERT below leaves it at this default.
                    createTableStringBuilder.append("\"").append(columnName).append("\" ").append(playerDefault);
                    separator=",";
                }
            }
            createTableStringBuilder.append(");");
            db.execSQL(createTableStringBuilder.toString());
            // 插入表中数据
            String insertSql = "INSERT INTO " + tempTableName + " (" +
                    TextUtils.join(",", properties) +
                    ") SELECT " +
                    TextUtils.join(",", properties) +
                    " FROM " + tableName + ";";
            db.execSQL(insertSql);
        }
    }


    /**
     * 还原数据
     */
    private void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");
            // 首先判断临时表是否存在
            if (!isExist(db, tempTableName)) {
                continue;
            }
            ArrayList<String> properties = new ArrayList<>();
            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;
                // Columns are filtered against the copy, so a column it doesn't hold is never
                // selected and keeps its table default.
                if (getColumns(db, tempTableName).contains(columnName)) {
                    properties.add("\"" + columnName + "\"");
                }
            }
            // Defaulted columns created in the copy are real columns there, so they are selected
            // here and their default values move into the new table.
            StringBuilder insertTableStringBuilder = new StringBuilder();
            insertTableStringBuilder.append("INSERT INTO ").append(tableName).append(" (");
            insertTableStringBuilder.append(TextUtils.join(",", properties));
            insertTableStringBuilder.append(") SELECT ");
            insertTableStringBuilder.append(TextUtils.join(",", properties));
            insertTableStringBuilder.append(" FROM ").append(tempTableName).append(";");
            db.execSQL(insertTableStringBuilder.toString());
            //删除先前的temp表
            String dropSql = "DROP TABLE IF EXISTS \"" + tempTableName + "\";";
            // The copy is dropped only after the INSERT has run, so the rows are already in the
            // new table when it goes.
            db.execSQL(dropSql);
        }
    }

    /**
     * 判断表是否存在
     */
    private boolean isExist(Database db, String tableName) {
        boolean isExist = true;
        Cursor cursor = db.rawQuery("select COUNT(*) from sqlite_master where type='table' AND name='" + tableName + "'", null);
        if (cursor.getCount() == 0) {
            isExist = false;
        }
        cursor.close();
        // The table counts as absent whenever getColumns returns no names, which covers both an
        // unreadable table and a query that threw.
        if (isExist) {
            if (getColumns(db, tableName).size() == 0) {
                isExist = false;
            }
        }
        return isExist;
    }

    /**
     * 通过class获取数据库对应的type
     */
    private String getTypeByClass(Class<?> type) {
        // Long, Integer and primitive long map to INTEGER and Boolean maps to BOOLEAN. Anything
        // else, String included, becomes TEXT.
        if (type.equals(Long.class) || type.equals(Integer.class) || type.equals(long.class)) {
            return "INTEGER";
        }
        if (type.equals(Boolean.class)) {
            return "BOOLEAN";
        }
        return "TEXT";
    }

    /**
     * 查询现有数据库表的所有列名
     */
    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // limit 1 keeps the read small. Only the cursor's column names are used, and these are
            // present even when the table holds no rows.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (cursor != null) {
                columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            // 查询失败时返回空列表
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * 获取属性默认值
     */
    private static Object getPlayerDataDefault(Class<?> type, String fieldName) {
        // Returns a column type plus a DEFAULT clause, chosen by the Java property name. Any other
        // name gets null, so that column is left out of the copy. leaveTime gets INTEGER DEFAULT
        // with the epoch milliseconds at migration time. shopData gets the database text that
        // PropertyConvert.ToShopData produces for a new ShopData, wrapped in single quotes.
        switch (fieldName) {
            case "leaveTime":
                return "INTEGER DEFAULT " + System.currentTimeMillis();
            case "shopData":
                return "TEXT DEFAULT '" + new PropertyConvert.ToShopData().convertToDatabaseValue(new ShopData()) + "'";
            case "yuanJing":
                return "TEXT DEFAULT 0";
            default:
                return null;
        }
    }
}
