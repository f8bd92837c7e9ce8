package com.example.bodymnq.database;

import android.content.Context;

import com.example.bodymnq.MyApp;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Game data: the rows in assets/data/<Entity>.json, inserted once when the database is created.
 */
public class DataHelper {
    private static final String DATA = "data";

    /**
     * Inserts every data file's rows through the DAO of its entity, so the values go in as
     * parameters.
     */
    public static void Load(Context context, Database db) {
        DaoSession session = new DaoMaster(db).newSession();
        try {
            for (String file : context.getAssets().list(DATA)) {
                Class<?> entity = Class.forName(DataHelper.class.getPackage().getName() + "." + file.replace(".json", ""));
                AbstractDao<Object, ?> dao = (AbstractDao<Object, ?>) session.getDao(entity);
                try (Reader reader = new InputStreamReader(context.getAssets().open(DATA + "/" + file), "UTF-8")) {
                    JsonArray rows = MyApp.gson.fromJson(reader, JsonArray.class);
                    for (int i = 0; i < rows.size(); i++) {
                        dao.insert(MyApp.gson.fromJson(rows.get(i), entity));
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Text row of that name.
     */
    public static String getText(String name) {
        return MyApp.daoSession.getTextDao().queryBuilder().where(TextDao.Properties.Name.eq(name)).unique().getText();
    }
}
