/*
 * Opens the game database through greenDAO. After the tables are first created it runs
 * DataHelper.Load on the new database. On a version change it rebuilds the listed tables through
 * MigrationHelper so that their rows survive.
 */
package com.example.bodymnq.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class MyDaoMaster extends DaoMaster.OpenHelper {
    /**
     * Kept so that onCreate can pass it to DataHelper.Load.
     */
    private final Context context;

    public MyDaoMaster(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    public MyDaoMaster(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        DataHelper.Load(context, db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // A DAO left out of this list is not copied before migrate drops and recreates the tables,
        // so its rows are lost on upgrade. Any new DAO must be added here to keep its data.
        Class<? extends AbstractDao<?, ?>>[] daoClasses  = new Class[]{AppDao.class,AppaDao.class,AttrsColorDao.class,AttrsConvertDao.class,BodyDataDao.class,EffectDao.class,
                EnvironmentDao.class,EquipmentDao.class,GoodsDao.class,MapInfoDao.class,MonsterDao.class,MissionDao.class,PlaneAtDao.class,PlayerDataDao.class,
                SignDao.class,SkillDao.class,SlotDao.class , SuitDao.class, SynthesisDao.class, TextDao.class, VendingMachineDao.class, ShopDao.class};
        MigrationHelper.getInstance().migrate(db,daoClasses);
    }
}
