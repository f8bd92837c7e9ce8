/*
 * Tracks one player's cultivation progress: energy gained each minute, an overflow reserve that
 * can turn into 元晶, and timed breakthrough attempts. GatherGo moves time forward one second per
 * call. It spends boost time, credits energy through CompareGather once per minute and returns an
 * expired cooldown to Wait. Breach, BreachStart and BreachThread start a background thread that
 * calls BreachGo every 5 s for a minute and then BreachEnd, moving status from Wait through Breach
 * to Success, Injury, Drop or back to Wait. LeaveBalance replays the same steps for time spent
 * away, so the breach thread and direct calls both change fields of one instance.
 */
package com.example.bodymnq.planeat;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.PlaneAt;
import com.example.bodymnq.player.MapUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Random;

public class PlayerPlaneAt {

    /**
     * Lists, in declaration order, the fifteen instance fields other than breachInfo and the
     * GatherAddPro constant, each under a capitalized name.
     */
    public static final String name[] = {"Energy", "GatherTime", "GatherAdd", "GatherSpeed", "LastGatherTime", "Divination", "DivinationTime"
            , "Status", "BreachTime", "BreachPro", "BreachDanger", "BreachInjury", "BreachNormal", "BreachLastTime", "EnergyStorage"};

    /**
     * Energy, multipliers, speed and reserve are kept as decimal strings and are only combined
     * through BigDecimalUnit calls.
     */
    private String energy = "0";
    /**
     * Remaining boost time in milliseconds; addGatherTime adds to it and each GatherGo call spends
     * 1000, floored at 0.
     */
    private long gatherTime = 0;
    private final static String GatherAddPro = "1.5";
    /**
     * Gather multiplier used by getLastGatherSpeed: GatherAddPro while boost time remains,
     * otherwise 1; GatherGo rewrites it on every call.
     */
    private String gatherAdd = "1";
    private String gatherSpeed = "1";
    /**
     * Time of the last per-minute energy credit; GatherGo credits again once 60000 ms have passed
     * since it.
     */
    private long lastGatherTime = System.currentTimeMillis();//毫秒
    private PlaneAtUnit.Divination divination = PlaneAtUnit.Divination.Normal;
    private long divinationTime = System.currentTimeMillis();
    private PlaneAtUnit.PlaneAtStatus status = PlaneAtUnit.PlaneAtStatus.Wait;
    //最后一次突破
    private long breachTime = System.currentTimeMillis();
    /**
     * Log of the current breach: cleared in Breach and appended by each step, with the full text,
     * not just the newest line, passed to every listener callback.
     */
    private final StringBuilder breachInfo = new StringBuilder(); //突破详情
    /**
     * Breach rates are counts out of 10000 fed to compareRandom; setPro overwrites all four from
     * the divination, and BreachGo shifts them by 50 or 100 per tick.
     */
    private int breachPro = 10000;
    private int breachDanger = 2000;
    private int breachInjury = 2000;
    private int breachNormal = 4000;
    /**
     * Time of the most recent BreachGo tick; LeaveBalance replays missed ticks from here.
     */
    private long breachLastTime = System.currentTimeMillis();
    /**
     * Receives energy above the base limit; Absorb moves it back into energy and ManualToYuanJing
     * converts it.
     */
    private String energyStorage = "0";

    public PlayerPlaneAt() {

    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public void setGatherAdd(String gatherAdd) {
        this.gatherAdd = gatherAdd;
    }

    public void setGatherSpeed(String gatherSpeed) {
        this.gatherSpeed = gatherSpeed;
    }

    public void setGatherTime(long gatherTime) {
        this.gatherTime = gatherTime;
    }

    public void setDivination(PlaneAtUnit.Divination divination) {
        this.divination = divination;
    }

    public void setDivinationTime(long divinationTime) {
        this.divinationTime = divinationTime;
    }

    public void setLastGatherTime(long lastGatherTime) {
        this.lastGatherTime = lastGatherTime;
    }

    public void setStatus(PlaneAtUnit.PlaneAtStatus status) {
        this.status = status;
    }

    public void setBreachTime(long breachTime) {
        this.breachTime = breachTime;
    }

    public void setBreachDanger(int breachDanger) {
        this.breachDanger = breachDanger;
    }

    public void setBreachInjury(int breachInjury) {
        this.breachInjury = breachInjury;
    }

    public void setBreachNormal(int breachNormal) {
        this.breachNormal = breachNormal;
    }

    public void setBreachPro(int breachPro) {
        this.breachPro = breachPro;
    }

    public void setBreachLastTime(long breachLastTime) {
        this.breachLastTime = breachLastTime;
    }

    public void setEnergyStorage(String energyStorage) {
        this.energyStorage = energyStorage;
    }

    public String getGatherAdd() {
        return gatherAdd;
    }

    public long getGatherTime() {
        return gatherTime;
    }

    public String getEnergy() {
        return energy;
    }

    public String getGatherSpeed() {
        return gatherSpeed;
    }

    public PlaneAtUnit.Divination getDivination() {
        return divination;
    }

    public long getDivinationTime() {
        return divinationTime;
    }

    public long getLastGatherTime() {
        return lastGatherTime;
    }

    public PlaneAtUnit.PlaneAtStatus getStatus() {
        return status;
    }

    public long getBreachTime() {
        return breachTime;
    }

    public int getBreachDanger() {
        return breachDanger;
    }

    public int getBreachInjury() {
        return breachInjury;
    }

    public int getBreachNormal() {
        return breachNormal;
    }

    public int getBreachPro() {
        return breachPro;
    }

    /**
     * Returns the live builder, not a copy, so later appends show through the returned reference.
     */
    public StringBuilder getBreachInfo() {
        return breachInfo;
    }

    public long getBreachLastTime() {
        return breachLastTime;
    }

    public String getEnergyStorage() {
        return energyStorage;
    }

    /**
     * Example: with gatherTime 1500, one call leaves 500 and keeps the multiplier at 1.5; the next
     * call leaves 0 and drops it to 1.
     */
    public void GatherGo(long time) {
        gatherTime = Math.max(gatherTime - 1000, 0);
        // 剩余加速时间内采集倍率为GatherAddPro
        if (gatherTime <= 0) {
            gatherAdd = "1";
        } else {
            gatherAdd = GatherAddPro;
        }
        // A trigger gives one full minute of speed, computed with the multiplier just set; setting
        // lastGatherTime to time rather than adding 60000 means a late call yields no catch-up
        // credit.
        if (time - lastGatherTime >= 60 * 1000) {
            CompareGather(getLastGatherSpeed());
            lastGatherTime = time;
        }

        // cooldown is the cooldown length: Success 40 min, Injury 30 min, Drop 60 min. Wait and
        // Breach keep -1, so they never time out here.
        long cooldown = -1;
        switch (status) {
            case Success:
                cooldown = 40 * 60 * 1000;
                break;
            case Injury:
                cooldown = 30 * 60 * 1000;
                break;
            case Drop:
                cooldown = 60 * 60 * 1000;
                break;
        }
        if (cooldown != -1) {
            // The cooldown is measured against the current clock, not the time argument, so during
            // LeaveBalance replay it expires by real elapsed time since breachTime.
            if (System.currentTimeMillis() - breachTime > cooldown) {
                status = PlaneAtUnit.PlaneAtStatus.Wait;
            }
        }
    }

    /**
     * Energy is capped at the base limit and only the overflow moves on. The assignment inside the
     * sub10 call runs after newEnergy is computed, so with limit 1000, energy 900 and add 300,
     * energy becomes 1000 and 200 overflows.
     */
    public void CompareGather(String add) {
        String newEnergy = BigDecimalUnit.add10(add, energy);
        if (BigDecimalUnit.compare(newEnergy, PlaneAtUnit.GetBaseEnergyLimit()) > 0) {
            add = BigDecimalUnit.sub10(newEnergy, energy = PlaneAtUnit.GetBaseEnergyLimit());
            // With auto convert on, the overflow joins the reserve, whole multiples of 150000
            // become 元晶, and the remainder stays in the reserve.
            if (MyApp.playerData.getAutoSetting().getEnergyAutoConvert()) {
                String storage = BigDecimalUnit.add10(add, this.energyStorage);
                String yuanJing = BigDecimalUnit.div(storage, "150000");
                if (BigDecimalUnit.compare(yuanJing, "1") >= 0) {
                    // RemoveLastZero with 0 gives the unit count; if that count times 150000
                    // exceeds storage, it is lowered by one. Example: storage 320000 gives 2 units
                    // using 300000 and leaves 20000; a count of 3 would fail the 450000 check and
                    // drop to 2.
                    yuanJing = Unit.RemoveLastZero(yuanJing, 0);
                    String use = BigDecimalUnit.mul10(yuanJing, "150000");
                    if (BigDecimalUnit.compare(storage, use) < 0) {
                        yuanJing = BigDecimalUnit.sub(yuanJing, "1");
                        use = BigDecimalUnit.mul10(yuanJing, "150000");
                    }
                    storage = BigDecimalUnit.sub10(storage, use);
                    AttrsUnit.SetPlayerDataValue("元晶", yuanJing, Unit.ComFlag.Add);
                }
                this.energyStorage = storage;
            } else {
                // Without auto convert the reserve grows by the overflow but not past
                // GetEnergyStorageLimit; anything beyond the limit is discarded.
                this.energyStorage = BigDecimalUnit.min(BigDecimalUnit.add10(this.energyStorage, add), GetEnergyStorageLimit());
            }
        } else {
            // A total equal to the limit is not overflow, so the whole gain is kept.
            energy = newEnergy;
        }
    }

    /**
     * Ten times the base energy limit, but at least 150000. Example: base 1000 gives 10000, so
     * 150000 applies; base 20000 gives 200000.
     */
    public String GetEnergyStorageLimit() {
        return BigDecimalUnit.max("150000", BigDecimalUnit.mul10("10", PlaneAtUnit.GetBaseEnergyLimit()));
    }

    /**
     * Converts the reserve to 元晶 at 50000 each; under 50000 it returns false and changes nothing.
     * A quotient that multiplies back above the reserve is lowered by one before the reserve is
     * reduced.
     */
    public boolean ManualToYuanJing() {
        if (BigDecimalUnit.compare(energyStorage, "50000") < 0) {
            return false;
        } else {
            String yuanJing = BigDecimalUnit.div(energyStorage, "50000");
            String use = BigDecimalUnit.mul(yuanJing, "50000");
            if (BigDecimalUnit.compare(energyStorage, use) < 0) {
                yuanJing = BigDecimalUnit.sub10(yuanJing, "1");
            }
            energyStorage = BigDecimalUnit.sub10(energyStorage, BigDecimalUnit.mul10("50000", yuanJing));
            AttrsUnit.SetPlayerDataValue("元晶", yuanJing, Unit.ComFlag.Add);
        }
        return true;
    }

    /**
     * Per-minute gain is (gatherSpeed + base speed + current map bonus) × gather multiplier ×
     * status factor. Example: 1 + 2 + 1 = 4, × 1.5 boost = 6, × 1.5 for Success = 9; Wait keeps
     * factor 1 and Breach triples it.
     */
    public String getLastGatherSpeed() {
        String speed = gatherSpeed;
        speed = BigDecimalUnit.add(speed, PlaneAtUnit.GetBaseEnergySpeed());
        speed = BigDecimalUnit.add(speed, MapUnit.GetMapGather(MyApp.playerData.getLastMap()));
        speed = BigDecimalUnit.mul10(speed, gatherAdd);
        String statusFactor = "1";
        switch (status) {
            case Success:
                statusFactor = "1.5";
                break;
            case Injury:
                statusFactor = "0.5";
                break;
            case Drop:
                statusFactor = "0.1";
                break;
            case Breach:
                statusFactor = "3";
                break;
        }
        return BigDecimalUnit.mul10(statusFactor, speed);
    }

    /**
     * Starts only from Wait and only when a next-stage condition exists and is met. Its cost is
     * taken before any roll, so it is spent even if the attempt fails. A null condition means the
     * top stage, and nothing changes.
     */
    public void Breach(PlaneAtListener.BreachListener breachListener) {
        if (status != PlaneAtUnit.PlaneAtStatus.Wait) {
            return;
        }
        JsonArray condition = GetPlaneAtBreachCondition();
        if (condition != null) {
            if (AttrsUnit.CompareCondition(condition)) {
                AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub);
            } else {
                return;
            }
        } else {
            return;
        }
        status = PlaneAtUnit.PlaneAtStatus.Breach;
        // BreachThread ends the attempt 60 s after this start time.
        breachTime = System.currentTimeMillis();
        // Rates are rebuilt from the current divination, discarding shifts left by an earlier
        // attempt.
        setPro();
        breachInfo.delete(0, breachInfo.length());
        addInfo("准备突破", "ffffff");
        breachListener.onBreachReady(breachInfo.toString());
        BreachStart(breachListener);
    }

    /**
     * Sets the four rates out of 10000 for the current divination; a value not listed leaves them
     * unchanged. Normal, for example, gives 60% success, a 10% fluctuation chance per tick and 20%
     * injury.
     */
    private void setPro() {
        switch (divination) {
            case Normal:
                breachPro = 6000;
                breachDanger = 1000;
                breachInjury = 2000;
                breachNormal = 6000;
                break;
            case MaxLuck:
                breachPro = 9500;
                breachDanger = 5;
                breachInjury = 500;
                breachNormal = 9500;
                break;
            case GoodLuck:
                breachPro = 8000;
                breachDanger = 300;
                breachInjury = 1000;
                breachNormal = 8000;
                break;
            case Luck:
                breachPro = 7500;
                breachDanger = 800;
                breachInjury = 1500;
                breachNormal = 6000;
                break;
            case MaxUnLuck:
                breachPro = 1000;
                breachDanger = 6000;
                breachInjury = 1500;
                breachNormal = 1000;
                break;
            case BigUnLuck:
                breachPro = 2000;
                breachDanger = 4000;
                breachInjury = 3000;
                breachNormal = 2000;
                break;
            case UnLuck:
                breachPro = 2500;
                breachDanger = 2500;
                breachInjury = 4000;
                breachNormal = 2500;
                break;
        }
    }

    public void BreachStart(PlaneAtListener.BreachListener breachListener) {
        addInfo("开始突破", "ffffff");
        breachListener.onBreachStart(breachInfo.toString());
        BreachThread(breachListener);
    }

    /**
     * Runs the attempt on a daemon thread stored in MyApp.breach, so listener callbacks run on
     * that thread. An interrupt only prints a stack trace and the loop goes on.
     */
    public void BreachThread(PlaneAtListener.BreachListener breachListener) {
        MyApp.breach = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The check follows the sleep, so ticks fall at about 5, 10, ... 55 s, eleven in
                // all, and the end follows the first wake at or after 60 s.
                if (System.currentTimeMillis() - breachTime >= 60 * 1000) {
                    break;
                }
                BreachGo(System.currentTimeMillis(), breachListener);
            }
            BreachEnd(breachListener);
        });
        MyApp.breach.setDaemon(true);
        MyApp.breach.start();
    }

    /**
     * Every roll in the chain uses breachDanger, and each later roll happens only if the one
     * before succeeded. With 1000, a fluctuation has 10% and the second step 1%, and each danger
     * hit raises the odds for later ticks.
     */
    public void BreachGo(long time, PlaneAtListener.BreachListener breachListener) {
        breachLastTime = time;
        boolean isFluctuation = compareRandom(breachDanger);
        boolean ispro = false;
        boolean isdanger = false;
        boolean isinjury = false;
        boolean isnormal = false;

        if (isFluctuation) {
            ispro = compareRandom(breachDanger);
            if (ispro) {
                isdanger = compareRandom(breachDanger);
            }
            if (isdanger) {
                isinjury = compareRandom(breachDanger);
            }
            if (isinjury) {
                isnormal = compareRandom(breachDanger);
            }
        }
        // Success chance falls by 100, danger rises by 100, the deepest step moves 100 from normal
        // to injury with injury capped at 8000, and the injury step costs normal 50.
        if (ispro) {
            breachPro -= 100;
        }
        if (isdanger) {
            breachDanger += 100;
        }
        if (isnormal) {
            breachInjury += 100;
            breachInjury = Math.min(breachInjury, 10000 - 2000);
            breachNormal -= 100;
        }
        if (isinjury) {
            breachNormal -= 50;
        }
        // Arguments follow the breachInfo parameter order, in which isnormal comes before
        // isinjury.
        breachInfo(isFluctuation, ispro, isdanger, isnormal, isinjury, false, false, false, false);
        breachListener.onBreachGo(breachInfo.toString());
    }

    /**
     * Success uses breachPro; otherwise injury uses breachInjury; otherwise, except at the lowest
     * stage, a drop uses 10000 - injury - normal, which never hits at 0 or below. Example with
     * Normal rates: 60% succeed, 20% of failures are injured, and 20% of the rest drop.
     */
    public void BreachEnd(PlaneAtListener.BreachListener breachListener) {
        boolean issuccess = compareRandom(breachPro);
        boolean isinjury = false;
        boolean isdrop = false;
        if (!issuccess) {
            isinjury = compareRandom(breachInjury);
            if (!isinjury) {
                if (!isMin()) {
                    isdrop = compareRandom(10000 - breachInjury - breachNormal);
                }
            } else {
                status = PlaneAtUnit.PlaneAtStatus.Injury;
            }
            if (isdrop) {
                PlayerUnit.PlaneAtDrop();
                status = PlaneAtUnit.PlaneAtStatus.Drop;
            }
            // Status still Breach means neither injury nor drop, so the player goes straight to
            // Wait; otherwise breachTime restarts the cooldown clock read by GatherGo and
            // getBreachProStr.
            if (status == PlaneAtUnit.PlaneAtStatus.Breach) {
                status = PlaneAtUnit.PlaneAtStatus.Wait;
            } else {
                breachTime = System.currentTimeMillis();
            }
        } else {
            // breachTime is not reset here, so the 40-minute Success window counts from when the
            // breach began.
            status = PlaneAtUnit.PlaneAtStatus.Success;
            PlayerUnit.PlaneAtUp();
        }
        breachInfo(false, false, false, false, false, true, issuccess, isinjury, isdrop);
        MyApp.topMenu.update();
        breachListener.onBreachEnd(breachInfo.toString());
        // The reserve is clamped to GetEnergyStorageLimit as it stands after the outcome.
        energyStorage = BigDecimalUnit.min(energyStorage, GetEnergyStorageLimit());
    }

    /**
     * The player's stage is the pair (row, stage) from getPla. Returns the condition of the next
     * entry in the same row, or else entry 0 of the next row, and null on the last entry of the
     * last row. Rows are loaded by a key equal to the row index, while the last-row test uses the
     * loadAll count.
     */
    public static JsonArray GetPlaneAtBreachCondition() {
        int rowIndex = MyApp.playerData.getPla().get(0).getAsInt();
        int stageIndex = MyApp.playerData.getPla().get(1).getAsInt();
        if (rowIndex == MyApp.daoSession.getPlaneAtDao().loadAll().size() - 1) {
            if (stageIndex + 1 >= MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(rowIndex + "")).getData().size()) {
                return null;
            }
        }
        if (MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(rowIndex + "")).getData().size() > stageIndex + 1) {
            return MyApp.daoSession.getPlaneAtDao().load(Long.parseLong(rowIndex + "")).getData().get(stageIndex + 1).getCondition();
        } else {
            return MyApp.daoSession.getPlaneAtDao().load(Long.parseLong((rowIndex + 1) + "")).getData().get(0).getCondition();
        }

    }

    private void addInfo(String s, String c) {
        Unit.SetInfo(breachInfo, s, c);
    }

    // 以 pro/10000 的概率返回 true
    private boolean compareRandom(int pro) {
        // nextInt(10000) + 1 ranges from 1 to 10000, so pro 0 or below is never true and 10000 or
        // above is always true.
        return new Random().nextInt(10000) + 1 <= pro;
    }

    /**
     * Tick mode (isend false) logs one line according to how deep the roll chain went; end mode
     * logs the outcome. Colors are six-digit hex strings.
     */
    private void breachInfo(boolean isFluctuation, boolean ispro, boolean isdanger, boolean isnormal, boolean isinjury, boolean isend, boolean issuccess, boolean isinjuryend, boolean isdrop) {
        if (!isend) {
            if (!isFluctuation) {
                addInfo("正在突破", "ffffff");
            } else {
                if (!ispro && !isdanger && !isinjury && !isnormal) {
                    addInfo("元能波动，突破未受影响", "42f4ff");
                } else if (ispro && !isdanger && !isinjury && !isnormal) {
                    addInfo("元能波动，突破受到影响", "d1ff46");
                } else if (ispro && isdanger && !isinjury && !isnormal) {
                    addInfo("突破时遭遇魑魅魍魉，突破受到影响", "be60ff");
                } else if (ispro && isdanger && isinjury && !isnormal) {
                    addInfo("突破时遭遇天魔袭击，不慎受伤，突破受到剧烈影响", "ffc600");
                } else if (ispro && isdanger && isinjury) {
                    // Reached only when isnormal is also true, the deepest step of the chain.
                    addInfo("突破时遭受心魔影响，不慎受到重创，突破几率渺茫", "ff6600");
                }
            }
        } else {
            if (issuccess) {
                addInfo("恭喜你突破成功", "00ff12");
            } else if (!isinjuryend && !isdrop) {
                addInfo("你突破失败了，幸得天运眷顾，未遭受重创", "ff5629");
            } else if (isinjuryend && !isdrop) {
                addInfo("你突破失败了，受伤极重，但是境界未跌落，乃不幸中的万幸", "ff3c00");
            } else if (!isinjuryend) {
                // isdrop is set only after a failed injury roll, so this branch covers every drop.
                addInfo("你突破失败了，境界不慎跌落", "ff0000");
            }
        }
    }

    /**
     * Example: 150 s away gives 150 GatherGo calls, crediting energy at the 60th and 120th and
     * leaving lastGatherTime 30 s behind now. Breach ticks are then replayed every 5 s up to now
     * or the 60 s end, whichever comes first.
     */
    public void LeaveBalance(PlaneAtListener.BreachListener breachListener) {
        long time = System.currentTimeMillis();
        // GatherGo and BreachGo move lastGatherTime and breachLastTime, so each start is read once.
        long gatherFrom = lastGatherTime;
        for (long i = 0; i < (time - gatherFrom) / 1000; i++) {
            GatherGo(gatherFrom + 1000 * i);
        }
        if (status == PlaneAtUnit.PlaneAtStatus.Breach) {
            long breachFrom = breachLastTime;
            // Example: last tick 10 s into the breach and now 40 s in gives min(30000, 50000) /
            // 5000 = 6 ticks; 40 s is under 60 s, so the thread resumes.
            for (long i = 0; i < Math.min(time - breachFrom, breachTime + 60 * 1000 - breachFrom) / 5000; i++) {
                BreachGo(breachFrom + 5000 * i, breachListener);
            }
            if (time - breachTime >= 60 * 1000) {
                BreachEnd(breachListener);
            } else {
                BreachThread(breachListener);
            }
        }
        PlaneAtUnit.BeginDivination();
    }

    public void addGatherTime(long time) {
        // GatherGo spends the added milliseconds 1000 per call.
        gatherTime += time;
    }

    public boolean isMax() {
        int rowIndex = MyApp.playerData.getPla().get(0).getAsInt();
        int stageIndex = MyApp.playerData.getPla().get(1).getAsInt();
        List<PlaneAt> l = MyApp.daoSession.getPlaneAtDao().loadAll();
        // A row index at or past the last row counts as max once the stage reaches the last row's
        // final entry.
        if (rowIndex >= l.size() - 1) {
            return stageIndex >= l.get(l.size() - 1).getData().size() - 1;
        }
        return false;
    }

    public boolean isMin() {
        int rowIndex = MyApp.playerData.getPla().get(0).getAsInt();
        int stageIndex = MyApp.playerData.getPla().get(1).getAsInt();
        // At row 0, stage 0, BreachEnd skips the drop roll and getBreachProStr shows no drop rate.
        return rowIndex == 0 && stageIndex == 0;
    }

    public String getBreachProStr(boolean canBreach) {
        // Cooldown states return the remaining time, floored at 0. In Wait, setPro first rebuilds
        // the rates, so the figures match what the next Breach will use; in Breach the live,
        // tick-shifted rates are shown.
        switch (status) {
            case Success:
                return "突破成功,修炼提速中,剩余时间：" + Unit.TimeToStr(Math.max(0, (40 * 60 * 1000) - (System.currentTimeMillis() - breachTime)) + "", 0);
            case Injury:
                return "突破失败，重伤恢复中，剩余时间" + Unit.TimeToStr(Math.max(0, (30 * 60 * 1000) - (System.currentTimeMillis() - breachTime)) + "", 0);
            case Drop:
                return "突破失败，境界跌落，虚弱中，剩余时间" + Unit.TimeToStr(Math.max(0, (60 * 60 * 1000) - (System.currentTimeMillis() - breachTime)) + "", 0);
            case Wait:
                setPro();
                break;
        }
        //非等待状态，或未达最高境界且可突破时显示概率
        if (!isMax() && canBreach || status != PlaneAtUnit.PlaneAtStatus.Wait) {
            int injury = Math.min(breachInjury, 10000);
            // Integer percent of the drop roll BreachEnd uses. Example with Normal: (10000 - 2000
            // - 6000) / 100 = 20, shown beside 60% success and 20% injury.
            int drop = Math.max(0, isMin() ? 0 : (10000 - injury - Math.max(0, breachNormal)) / 100);
            return "成功率:" + (breachPro / 100) + "%   重伤率:" + (injury / 100) + "%"
                    + (drop == 0 ? "" : "    境界跌落概率:" + drop + "%");
        } else {
            return isMax() ? "已达最高境界" : "条件不足无法突破";
        }
    }

    /**
     * Moves reserve into energy, up to the room left below the base limit. Example: limit 1000,
     * energy 700 and reserve 500 move 300 and leave 200 in the reserve; at or above the limit it
     * only shows a message.
     */
    public void Absorb() {
        String EnergyLimit = PlaneAtUnit.GetBaseEnergyLimit();
        if (BigDecimalUnit.compare(energy, EnergyLimit) >= 0) {
            Unit.Toast(Unit.SetInfo("丹田元能已满，无法吸收", "#ffffff"));
        } else {
            String energyAdd = BigDecimalUnit.min(BigDecimalUnit.sub10(EnergyLimit, energy), energyStorage);
            energyStorage = BigDecimalUnit.sub10(energyStorage, energyAdd);
            energy = BigDecimalUnit.add10(energy, energyAdd);
        }
    }
}
