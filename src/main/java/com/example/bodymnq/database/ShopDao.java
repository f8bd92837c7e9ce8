/*
 * Maps Shop entities to rows of the SQLite table SHOP for greenDAO, with one column per property.
 * The three JsonArray properties price, num and attrs are stored as JSON text through
 * PropertyConvert.ToJsonArray; the rest are plain integers or text. Writes go through bindValues
 * and reads through readEntity, and both depend on one column order, fixed by the Properties
 * ordinals and the CREATE TABLE statement.
 */
package com.example.bodymnq.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.JsonArray;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ShopDao extends AbstractDao<Shop, Long> {

    public static final String TABLENAME = "SHOP";

    /**
     * Properties of entity Shop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal i is the column's cursor offset and i + 1 its bind index, so reordering here
         * means changing createTable, both bindValues and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Price = new Property(1, String.class, "price", false, "PRICE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Pro = new Property(3, int.class, "pro", false, "PRO");
        public final static Property Gid = new Property(4, int.class, "gid", false, "GID");
        public final static Property Num = new Property(5, String.class, "num", false, "NUM");
        public final static Property Attrs = new Property(6, String.class, "attrs", false, "ATTRS");
        public final static Property Md5 = new Property(7, String.class, "md5", false, "MD5");
    }

    /**
     * Each JsonArray column has its own converter instance; ToJsonArray has no fields, so all
     * three behave the same.
     */
    private final PropertyConvert.ToJsonArray priceConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray numConverter = new PropertyConvert.ToJsonArray();
    private final PropertyConvert.ToJsonArray attrsConverter = new PropertyConvert.ToJsonArray();

    public ShopDao(DaoConfig config) {
        super(config);
    }
    
    public ShopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated call into a no-op instead of an SQL error when the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with no id bound lets
        // SQLite assign one. TYPE, PRO and GID are NOT NULL and are filled from int getters that
        // are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRICE\" TEXT," + // 1: price
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PRO\" INTEGER NOT NULL ," + // 3: pro
                "\"GID\" INTEGER NOT NULL ," + // 4: gid
                "\"NUM\" TEXT," + // 5: num
                "\"ATTRS\" TEXT," + // 6: attrs
                "\"MD5\" TEXT);"); // 7: md5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Shop entity) {
        // Clearing first matters because the statement may be reused: a null property below is
        // skipped rather than bound, and after clearBindings a skipped index goes to SQLite as
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        JsonArray price = entity.getPrice();
        if (price != null) {
            // The JsonArray is stored as its compact text, so an empty array becomes [] and reads
            // back as an empty array, while a null field stays NULL.
            stmt.bindString(2, priceConverter.convertToDatabaseValue(price));
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getPro());
        stmt.bindLong(5, entity.getGid());
 
        JsonArray num = entity.getNum();
        if (num != null) {
            stmt.bindString(6, numConverter.convertToDatabaseValue(num));
        }
 
        JsonArray attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(7, attrsConverter.convertToDatabaseValue(attrs));
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Shop entity) {
        // Same bindings as the DatabaseStatement overload above, for an Android SQLiteStatement;
        // the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        JsonArray price = entity.getPrice();
        if (price != null) {
            stmt.bindString(2, priceConverter.convertToDatabaseValue(price));
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getPro());
        stmt.bindLong(5, entity.getGid());
 
        JsonArray num = entity.getNum();
        if (num != null) {
            stmt.bindString(6, numConverter.convertToDatabaseValue(num));
        }
 
        JsonArray attrs = entity.getAttrs();
        if (attrs != null) {
            stmt.bindString(7, attrsConverter.convertToDatabaseValue(attrs));
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset lets a Shop be read from
        // columns that start partway through a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Shop readEntity(Cursor cursor, int offset) {
        // NULL TEXT columns become null fields, and non-null text is parsed into a new JsonArray.
        // The INTEGER columns are read without a null check because the table declares them NOT
        // NULL.
        Shop entity = new Shop(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : priceConverter.convertToEntityProperty(cursor.getString(offset + 1)), // price
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // pro
            cursor.getInt(offset + 4), // gid
            cursor.isNull(offset + 5) ? null : numConverter.convertToEntityProperty(cursor.getString(offset + 5)), // num
            cursor.isNull(offset + 6) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // attrs
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // md5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Shop entity, int offset) {
        // Fills an existing entity in place, with the same null handling as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPrice(cursor.isNull(offset + 1) ? null : priceConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setType(cursor.getInt(offset + 2));
        entity.setPro(cursor.getInt(offset + 3));
        entity.setGid(cursor.getInt(offset + 4));
        entity.setNum(cursor.isNull(offset + 5) ? null : numConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setAttrs(cursor.isNull(offset + 6) ? null : attrsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Shop entity, long rowId) {
        // Copies SQLite's row id into the entity after an insert; since _id aliases rowid, it is
        // also the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Shop entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Shop entity) {
        // A null id marks a Shop that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods rewrite an existing row.
        return true;
    }

}
