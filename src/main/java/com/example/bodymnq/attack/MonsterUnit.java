/*
 * Spawns, builds, removes and pays out monsters on the player's current map. Create tops up the
 * shared MyApp.targets list to AttackUnit.MONSTER_MAX monsters. Each monster is built by
 * GetAttackData from a Monster row and shown as an AttackLab on the layout. Kill reverses that for
 * one monster, pays experience, gold and a book kill, then calls Create to refill the map.
 * LeaveBalance pays the same rewards in bulk for time spent away, without adding or removing any
 * view.
 */
package com.example.bodymnq.attack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Monster;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Random;

public class MonsterUnit {
    public static final long KillTime = 10000;//离线时每只怪物的击杀时间(ms)

    /**
     * 把玩家所在地图(MapInfo 行 lastMap)的怪物补足到 MONSTER_MAX 只, 各放在随机的空格上。
     */
    public static void Create(Activity activity, ConstraintLayout layout) {
        JsonArray list = MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()).getMonster();
        Random random = new Random();
        // Only MONSTER entries count, so other roles in targets do not take up monster slots.
        int count = 0;
        for (AttackData t : MyApp.targets) {
            if (t.role == AttackUnit.Role.MONSTER)
                count++;
        }
        for (; count < AttackUnit.MONSTER_MAX; count++) {
            // Each new monster is a random id from the map's monster list, so the same kind can
            // appear several times at once.
            Monster monster = MyApp.daoSession.getMonsterDao().load(list.get(random.nextInt(list.size())).getAsLong());
            AttackData data = GetAttackData(monster);
            // Draws cells in 0..X-1 by 0..Y-1 until AttackUnit.GetAttackData finds nothing there,
            // so two targets never share a cell.
            do {
                data.p = new Point(random.nextInt(AttackUnit.X), random.nextInt(AttackUnit.Y));
            } while (AttackUnit.GetAttackData(data.p) != null);
            MyApp.targets.add(data);
            data.lab = new AttackLab(activity, layout, data);
            // The label keeps the Monster row, and Kill later reads the experience, gold and level
            // from it.
            data.lab.monster = monster;
            layout.addView(data.lab);
            data.lab.setLayout();
            data.lab.findTask();
        }
    }

    /**
     * 怪物行的战斗数据: attrs 的键是 AttackData 的字段名(*_add 与 crit_hurt 为倍率, 默认 ×1),
     * skill 为 [[技能id, 等级]]。
     */
    public static AttackData GetAttackData(Monster monster) {
        AttackData data = new AttackData();
        data.key = System.nanoTime();
        data.name = monster.getName();
        data.level = monster.getLevel() + "";
        data.role = AttackUnit.Role.MONSTER;
        data.tech_limit = AttackUnit.GetTeachLimit(MyApp.gson.fromJson("[0,0]", JsonArray.class), monster.getLevel());
        try {
            for (Map.Entry<String, JsonElement> e : monster.getAttrs().entrySet()) {
                // Each attrs key must name a public CanComData field of AttackData, and an unknown
                // key makes getField throw, which is rethrown as a RuntimeException. Example:
                // "p_atk_add":"0.2" becomes a multiplier whose getNow is 1.2, while "health":"300"
                // sets base and current value to 300.
                CanComData stat = (CanComData) AttackData.class.getField(e.getKey()).get(data);
                if (e.getKey().endsWith("_add") || e.getKey().equals("crit_hurt"))
                    stat.setDataAdd(e.getValue().getAsString());
                else
                    stat.setData(e.getValue().getAsString());
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Each skill entry is an [id, level] pair, and ids and levels are appended in step, so the
        // n-th id goes with the n-th level.
        for (JsonElement s : monster.getSkill()) {
            data.skill.addId(s.getAsJsonArray().get(0).getAsLong());
            data.skill.addLv(s.getAsJsonArray().get(1).getAsInt());
        }
        return data;
    }

    /**
     * 击杀怪物: 移走它, 给玩家经验(可升级)、金币和一次图鉴击杀, 再补一只。
     */
    public static void Kill(AttackData data) {
        // The parent is read before removeView, because a removed view has no parent and Create
        // needs this layout again.
        ConstraintLayout layout = (ConstraintLayout) data.lab.getParent();
        layout.removeView(data.lab);
        MyApp.targets.remove(data);
        Monster monster = data.lab.monster;
        AttrsUnit.SetPlayerDataValue("经验", monster.getExp(), Unit.ComFlag.Add);
        // LevelUp runs after the experience is added and before MyApp.exp is set, so the published
        // value is the experience as it stands after LevelUp.
        PlayerUnit.LevelUp(true);
        MyApp.exp.setValue(MyApp.playerData.getExp());
        // The row's gold field is the multiplier that GetGold takes as pro.
        AttrsUnit.SetPlayerDataValue("金币", GetGold(monster.getLevel(), MyApp.playerData.getPla(), Double.parseDouble(monster.getGold())), Unit.ComFlag.Add);
        MyApp.playerData.getMonsterBook().addKill(monster.getId());
        MyApp.topMenu.update();
        Create((Activity) data.lab.getContext(), layout);
    }

    /**
     * 金币: 等级 × 10 × (位面 + 1) × pro, 取整。
     */
    public static String GetGold(int level, JsonArray pla, double pro) {
        // Example: level 5, plane index 2 and pro 1.5 give 5 × 10 × 3 = 150, then 150 × 1.5 = 225.
        // The first product is computed in int before it becomes a string.
        return BigDecimalUnit.mul(level * 10 * (pla.get(0).getAsInt() + 1) + "", pro + "");
    }

    /**
     * 离线结算: 离开期间每 KillTime 击杀一只, 轮流击杀地图上的怪物, 给经验和金币并告诉玩家。
     */
    public static void LeaveBalance(Context context) {
        // Counts whole KillTime periods since the saved leave time, so 65 seconds away gives 6
        // kills. A clock earlier than the leave time gives zero or less and pays nothing.
        long kills = (System.currentTimeMillis() - Long.parseLong(MyApp.playerData.getLeaveTime())) / KillTime;
        if (kills <= 0)
            return;
        JsonArray list = MyApp.daoSession.getMapInfoDao().load(MyApp.playerData.getLastMap()).getMonster();
        String exp = "0";
        String gold = "0";
        for (int i = 0; i < list.size(); i++) {
            Monster monster = MyApp.daoSession.getMonsterDao().load(list.get(i).getAsLong());
            // Kills are dealt round-robin over the list: each monster gets kills / size, and the
            // first kills % size monsters get one more. Example: 7 kills over 3 monsters give 3, 2
            // and 2.
            String n = (kills / list.size() + (i < kills % list.size() ? 1 : 0)) + "";
            exp = BigDecimalUnit.add(exp, BigDecimalUnit.mul(n, monster.getExp()));
            gold = BigDecimalUnit.add(gold, BigDecimalUnit.mul(n, GetGold(monster.getLevel(), MyApp.playerData.getPla(), Double.parseDouble(monster.getGold()))));
        }
        // The totals are added once each after the loop, not once per monster.
        AttrsUnit.SetPlayerDataValue("经验", exp, Unit.ComFlag.Add);
        AttrsUnit.SetPlayerDataValue("金币", gold, Unit.ComFlag.Add);
        String text = Unit.SetInfo("离线期间击杀怪物" + kills + "只", "#ffffff")
                + Unit.SetInfo("获得经验:" + AttrsUnit.GetNumberShow(exp), "#ffffff")
                + Unit.SetInfo("获得金币:" + AttrsUnit.GetNumberShow(gold), "金币");
        // 升级会改经验条, 放到主线程
        MyApp.handler.post(() -> {
            PlayerUnit.LevelUp(true);
            AlterBuild.init(context).setTittleText("离线结算").setContentText(text).build();
        });
    }
}
