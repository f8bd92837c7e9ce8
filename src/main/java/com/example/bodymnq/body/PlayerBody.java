/*
 * Models one player's training cycle. sportStart opens a session, sportGo advances it one tick at
 * a time, sportEnd closes it, and a timed recovery follows. getRemainingTime, recover and
 * LeaveBalance all measure that recovery from startTime. Each normal tick raises the injury
 * degree, rolls for injury, death and a clean stand, and adds shares of MyApp.body's power, spirit
 * and tech to per-session totals that sportEnd hands to AttrsUnit. A separate god cycle counts
 * completed sessions and builds a trigger chance; once triggered, it makes a session free of
 * injury and death, with a larger gain factor. LeaveBalance replays missed ticks in 10-second
 * steps and pays gold once per whole elapsed hour.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.view.BodyView;
import com.google.gson.JsonArray;

import java.util.Random;

public class PlayerBody {
    /**
     * Eighteen keys, one for each field below except sportInfo.
     */
    public static final String[] name = {"SportStatus","LastSportBalanceTime","Level","Personnel","StartTime","Damage","Standard","Power","Spirit","Tech","GodStatus","GodAdd","GodCooling","GodPro","SportTime","Gold","RecoverTime","IncomeLastBalanceTime"};
    private BodyUnit.SportStatus sportStatus = BodyUnit.SportStatus.Wait;   //运动状态
    /**
     * Set to the wall clock on every tick in sportGo. sportStart checks it for a gap of more than
     * two minutes, and LeaveBalance replays ticks from it.
     */
    private long lastSportBalanceTime = System.currentTimeMillis();         //上次结算时间
    private int level = 0;  //等级
    private String personnel = "0";    //员工数
    /**
     * Shared by two phases: during Sport it marks the session start, and after sportEnd it marks
     * the start of recovery, so getRemainingTime subtracts from it in both.
     */
    private long startTime = 0;                                             //开始时间
    /**
     * Injury degree on a 1 to 10000 scale: a tick injures when a roll of 1 to 10000 is below it,
     * so the default of 100 injures 99 times in 10000.
     */
    private int damage = defaultDamage; //负伤度
    /**
     * Stability against the same 1 to 10000 roll; a tick stands when the roll is below it. Nothing
     * bounds it, so above 10000 every roll stands and at 1 or below none do.
     */
    private int standard = 8000;   //稳定度
    /**
     * Per-session totals kept as decimal strings; sportStart and sportEnd reset them to "0".
     */
    private String power = "0";     //力量
    private String spirit = "0";    //精神力
    private String tech = "0";      //技巧
    private String gold = "0";
    /**
     * Message log that addInfo appends to through Unit.SetInfo.
     */
    private StringBuilder sportInfo = new StringBuilder();
    private BodyUnit.GodStatus godStatus = BodyUnit.GodStatus.Wait;
    /**
     * Gain factor used in place of the damage-based one while godStatus is God; sportStart sets it
     * to a value in [20, 30).
     */
    private String godAdd = "0";
    /**
     * Counts completed sessions in the Wait and Cooling god states; sportEnd moves the state on
     * when it reaches 0.
     */
    private int godCooling = 0;
    /**
     * Percent chance, rolled in sportStart, that the Add state turns into God. It grows by 10
     * after each completed normal session spent in Add.
     */
    private int godPro = 20;
    /**
     * Recovery length in milliseconds, chosen by sportEnd from how the session ended.
     */
    private long recoverTime = 0;
    /**
     * Session length in milliseconds; 0 makes sportStart use the 30-minute default.
     */
    private long sportTime = 0;
    /**
     * Start of the hour not yet paid; LeaveBalance advances it by whole hours only.
     */
    public long incomeLastBalanceTime = System.currentTimeMillis();

    public void setLastSportBalanceTime(long lastSportBalanceTime) {
        this.lastSportBalanceTime = lastSportBalanceTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSportStatus(BodyUnit.SportStatus sportStatus) {
        this.sportStatus = sportStatus;
    }

    public void setPersonnel(String personnel) {
        this.personnel = personnel;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setDamage(int damage) {
        this.damage = damage;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setSpirit(String spirit) {
        this.spirit = spirit;
    }

    public void setTech(String tech) {
        this.tech = tech;
    }


    public void setGodAdd(String godAdd) {
        this.godAdd = godAdd;
    }

    public void setGodCooling(int godCooling) {
        this.godCooling = godCooling;
    }

    public void setGodStatus(BodyUnit.GodStatus godStatus) {
        this.godStatus = godStatus;
    }

    public void setGodPro(int godPro) {
        this.godPro = godPro;
    }

    /**
     * Stores the given builder itself, so later addInfo calls append to the caller's builder.
     */
    public void setSportInfo(StringBuilder sportInfo) {
        this.sportInfo = sportInfo;
    }

    public void setRecoverTime(long recoverTime) {
        this.recoverTime = recoverTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setIncomeLastBalanceTime(long incomeLastBalanceTime) {
        this.incomeLastBalanceTime = incomeLastBalanceTime;
    }

    public int getLevel() {
        return level;
    }

    public long getLastSportBalanceTime() {
        return lastSportBalanceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDamage() {
        return damage;
    }

    public int getStandard() {
        return standard;
    }

    public BodyUnit.GodStatus getGodStatus() {
        return godStatus;
    }

    public int getGodCooling() {
        return godCooling;
    }

    public int getGodPro() {
        return godPro;
    }

    public String getGodAdd() {
        return godAdd;
    }

    /**
     * Returns a snapshot of the log text at this moment.
     */
    public String getSportInfo() {
        return sportInfo.toString();
    }

    public BodyUnit.SportStatus getSportStatus() {
        return sportStatus;
    }

    public String getPersonnel() {
        return personnel;
    }

    public String getTech() {
        return tech;
    }

    public String getSpirit() {
        return spirit;
    }

    public String getPower() {
        return power;
    }

    public long getRecoverTime() {
        return recoverTime;
    }

    public long getSportTime() {
        return sportTime;
    }

    public String getGold() {
        return gold;
    }

    public long getIncomeLastBalanceTime() {
        return incomeLastBalanceTime;
    }

    public void levelUp()
    {
        level++;
    }

    /**
     * Adds value to the count through BigDecimalUnit.add10, then loads the conversion rows stored
     * under the index for 员工. Each row is read as [int index, string amount], and the amount
     * combined with value through mul10 goes to BodyUnit.SetAttrs. The attributes therefore follow
     * the number added, not the new total.
     */
    public void addPersonnel(String value)
    {
        personnel = BigDecimalUnit.add10(personnel,value);
        JsonArray dataJson = MyApp.daoSession.getAttrsConvertDao().load(AttrsUnit.GetAttrsIndexLong("员工")).getData();
        for(int i = 0;i<dataJson.size();i++)
        {
            JsonArray temp = dataJson.get(i).getAsJsonArray();
            BodyUnit.SetAttrs(temp.get(0).getAsInt(),BigDecimalUnit.mul10(temp.get(1).getAsString(),value));
        }
    }
    /**
     * Baseline injury degree: the start value, what Wait and a finished recovery in LeaveBalance
     * restore, and the floor that the partial recovery in sportStart moves toward.
     */
    private static final int defaultDamage = 100;
    /**
     * Opens a session. Damage recovery and the god roll read startTime and lastSportBalanceTime
     * from the previous phase, so both must run before those fields are reset to now.
     */
    public void sportStart()
    {
        switch (sportStatus)
        {
            case Rest:
            case Injured:
                //按已恢复的时间比例降低负伤度
                long recoveredTime = Math.min(System.currentTimeMillis()-startTime,recoverTime);
                // Moves damage toward defaultDamage by the recovered fraction. Damage 5100, a
                // recoverTime of 10 minutes and 5 minutes since sportEnd give 5100 - 0.5*5000 =
                // 2600; a full recovery lands on 100.
                damage = damage - (int)((double)recoveredTime/recoverTime*(damage-defaultDamage));
                break;
        }

        switch (godStatus)
        {
            case Wait:
                // In Wait, a gap of more than 120000 ms since the last tick puts the countdown
                // back to 3 completed sessions.
                if(System.currentTimeMillis()-lastSportBalanceTime>120000)
                    godCooling = 3;
                break;
            case Add:
                // Rolls 1 to 100 against godPro, so a godPro of 20 succeeds 20 times in 100.
                if(new Random().nextInt(100)+1<=godPro)
                {
                    double godValue = new Random().nextDouble();
                    // A godValue of 0.5 gives godAdd "25.0" and a session of 1800000*1.05 =
                    // 1890000 ms. Overall the range is [20, 30) for godAdd and 30 to 33 minutes
                    // for the session.
                    godAdd = ""+(20+10*godValue);
                    godStatus = BodyUnit.GodStatus.God;
                    sportTime = (long)(30*60*1000*(1+godValue/10));
                    addInfo("恭喜你超越自我极限，你进入了超神状态，超神状态将持续到本次训练结束。","#ffeb09");
                }
                break;
        }

        addInfo("训练开始","#ffffff");
        // sportEnd leaves sportTime at 0, so only a god trigger above keeps a longer length here.
        if(sportTime==0)
            sportTime = 30*60*1000;
        startTime = System.currentTimeMillis();
        lastSportBalanceTime = startTime;
        sportStatus = BodyUnit.SportStatus.Sport;
        // Totals start from zero; sportGo builds them and sportEnd pays them out.
        power = "0";
        spirit = "0";
        tech = "0";
    }

    /**
     * tickTime is the timestamp of this tick, not a duration. The sportTime field holds the session
     * length.
     */
    public boolean sportGo(long tickTime)
    {
        // Runs one tick and returns true once the session has ended, by death or by reaching
        // sportTime, so callers must stop ticking.
        float influenceFactor = 0;
        boolean isDying = false,isStand = false,isInjured = false;
        int standardDrop = 0,dyingChance = 0,roll = 0;

        // God ticks skip the injury, death and stand rolls, always stand and use godAdd as the
        // factor; damage and standard stay unchanged.
        if(godStatus == BodyUnit.GodStatus.God)
        {
            influenceFactor = Float.parseFloat(godAdd);
            isStand = true;
        }
        else
        {
            Random rand = new Random();
            long elapsed = tickTime-startTime;
            // Damage grows by 1 per tick in the first 10 minutes, not at all from 10 to 20
            // minutes, and by 3 per tick after 20.
            if(elapsed<10*60*1000)
                damage += 1;
            else if(elapsed>20*60*1000)
                damage += 3;

            // Roll of 1..10000 below damage, so damage 3000 injures with a chance of 2999 in
            // 10000.
            isInjured = (rand.nextInt(10000)+1)<damage;

            //受伤时按负伤度决定濒死概率（万分比）
            if(!isInjured)
            {
                // Even an uninjured tick keeps a 1 in 10000 chance of death.
                dyingChance = 1;
            }
            else if(damage<=1000)
            {
                dyingChance = 5;
            }
            else if(damage>1000&&damage<=2000)
            {
                dyingChance = 15;
            }
            else if(damage>2000&&damage<=3000)
            {
                dyingChance = 50;
            }
            else if(damage>3000&&damage<=4000)
            {
                dyingChance = 500;
            }
            else if(damage>4000&&damage<=5000)
            {
                dyingChance = 800;
            }
            else if(damage>5000&&damage<=6000)
            {
                dyingChance = 1200;
            }
            else if(damage>6000&&damage<=7000)
            {
                dyingChance = 1500;
            }
            else if(damage>7000&&damage<=8000)
            {
                dyingChance = 3000;
            }
            else if(damage>8000)
            {
                // dyingChance is out of 10000, so at 10000 every injured tick above damage 8500 ends
                // the session.
                if(damage<8500)
                    dyingChance = 9000;
                else
                    dyingChance = 10000;
            }

            //验证是否死亡
            roll = rand.nextInt(10000)+1;
            // Death is checked before standard and the gains change, so a dying tick adds nothing
            // beyond what earlier ticks built.
            isDying = roll<=dyingChance;

            // Gain factor falls as damage rises. It is 1 up to 1000, about 0.9 to 0.8 up to 3000
            // (2000 gives 0.85), 0.8 to 0.6 up to 6000 (4500 gives 0.7), then 0.6 toward 0 at
            // 10000 (8000 gives 0.3).
            if(damage>1000&&damage<=3000)
                influenceFactor = 0.8f+(3000-damage)/2000f*0.1f;
            else if(damage>3000&&damage<=6000)
                influenceFactor = 0.6f+(6000-damage)*0.2f/3000f;
            else if(damage>6000)
                influenceFactor = (10000-damage)*0.6f/4000f;
            else
                influenceFactor = 1f;

            //训练超过20分钟时稳定度下降，否则回升
            if(elapsed>20*60*1000)
                standardDrop = 8;
            else
                standardDrop = -34;

            //受伤时按负伤度扣减稳定度
            if(isInjured)
            {
                // An injury replaces the time-based value, so an injured tick in the first 20
                // minutes loses 3 to 8 stability instead of gaining 34.
                if(damage<=1000)
                    standardDrop = 3;
                else if(damage>1000&&damage<=3000)
                    standardDrop = 5;
                else if(damage>3000&&damage<=6000)
                    standardDrop = 6;
                else if(damage>6000)
                    standardDrop = 8;
            }

            // sportEnd runs with isInterrupted false, so outside the god state it records Dying
            // with a 60-minute recovery.
            if(isDying)
            {
                sportEnd(true,false);
                return true;
            }

            roll = rand.nextInt(10000)+1;

            // Standard moves before the stand roll, so this tick's change already counts in it.
            standard = standard-standardDrop;

            isStand = roll<standard;
            if(!isStand)
            {
                // A missed stand keeps 60% of the gain: a factor of 0.85 becomes 0.51.
                influenceFactor = influenceFactor*0.6f;
            }

        }

        // Each tick combines MyApp.body's power, spirit and tech with the factor through
        // BigDecimalUnit.mul10 and adds the results onto the session totals.
        String factor = BigDecimalUnit.mul10(String.valueOf(1f),String.valueOf(influenceFactor));
        power = BigDecimalUnit.add10(power,BigDecimalUnit.mul10(MyApp.body.getPower(),factor));
        spirit = BigDecimalUnit.add10(spirit,BigDecimalUnit.mul10(factor,MyApp.body.getSpirit()));
        tech = BigDecimalUnit.add10(tech,BigDecimalUnit.mul10(factor,MyApp.body.getTech()));

        // Uses the wall clock, not tickTime, so during a LeaveBalance replay it records when the
        // replay ran.
        lastSportBalanceTime = System.currentTimeMillis();

        // Compares tickTime, so a replayed tick past the session length ends the session at that
        // step.
        if(tickTime-startTime>=sportTime)
        {
            sportEnd(false,false);
            return true;
        }

        // Only ticks that continue log a per-tick message; an ending tick logs through sportEnd.
        GetSportInfo(false,false,isInjured,false,isStand);

        return false;
    }

    private void addInfo(String message,String color){ Unit.SetInfo(sportInfo,message, color); }

    /**
     * Pays out the session and chooses the next phase. The god state outranks isDying when setting
     * the recovery length and status, and the god counters advance only after a completed,
     * uninterrupted normal session.
     */
    public void sportEnd(boolean isDying,boolean isInterrupted)
    {
        String[] playerPros = {power,spirit,tech};
        String[] playerProNames = {"力量","精神力","技巧"};
        for(int i = 0;i<3;i++)
        {
            // Each of the three totals is added under its name to player data and to
            // MyApp.playerAttack's data, with Unit.ComFlag.Add.
            AttrsUnit.SetPlayerDataValue(playerProNames[i],playerPros[i], Unit.ComFlag.Add);
            AttrsUnit.SetCanComData(playerProNames[i],MyApp.playerAttack,playerPros[i], Unit.ComFlag.Add);
        }

        // Restarts startTime so the recovery countdown in getRemainingTime runs from the end of the
        // session.
        startTime = System.currentTimeMillis();
        // Runs before the god state turns to Cooling below, so a god session gets its own
        // message. Passing !isDying selects the session-end messages instead of the per-tick ones.
        GetSportInfo(isDying,isInterrupted,false,!isDying,false);
        // A god session rests 5 minutes, or 10 if interrupted, then stays in Cooling for 5
        // completed sessions; damage is left as it was.
        if(godStatus==BodyUnit.GodStatus.God)
        {
            if(!isInterrupted)
                recoverTime = 5*60*1000;
            else
                recoverTime = 10*60*1000;
            godStatus = BodyUnit.GodStatus.Cooling;
            godCooling = 5;
            sportStatus = BodyUnit.SportStatus.Rest;
        }
        else if(isDying)
        {
            // Death costs a fixed hour. From Wait, the god countdown and chance go back to 3 and
            // 20; Add and Cooling keep their counters.
            recoverTime = 60*60*1000;
            sportStatus = BodyUnit.SportStatus.Dying;
            if(godStatus == BodyUnit.GodStatus.Wait)
            {
                godCooling = 3;
                godPro = 20;
            }
        }
        else
        {
            // Below 6000 the rest lasts 10 minutes, plus up to 3 more scaled over 2000 to 6000.
            // Damage 4000 adds 0.5*180000 = 90000, for 690000 ms.
            if(damage<6000)
            {
                sportStatus = BodyUnit.SportStatus.Rest;
                recoverTime = 10*60*1000;
                if(damage>2000)
                {
                    float recoverAdd = 1-(6000-damage)/4000f;
                    recoverTime += (long)(recoverAdd*(3*60*1000));
                }
            }
            else
            {
                // From 6000 up the body is Injured for 15 minutes, plus up to 10 more scaled over
                // 7000 to 9000. Damage 8000 adds 0.5*600000, for 20 minutes.
                sportStatus = BodyUnit.SportStatus.Injured;
                recoverTime = 15*60*1000;
                if(damage>7000)
                {
                    float recoverAdd = 1-(9000-damage)/2000f;
                    recoverTime += (long)(recoverAdd*(10*60*1000));
                }
            }

            // Only uninterrupted sessions move the god cycle. Wait counts down to Add, Add raises
            // godPro by 10, and Cooling counts down back to Wait with a new count of 3.
            if(!isInterrupted)
                switch (godStatus)
                {
                    case Wait:
                        godCooling --;
                        if(godCooling==0)
                            godStatus = BodyUnit.GodStatus.Add;
                        break;
                    case Add:
                        godPro += 10;
                        break;
                    case Cooling:
                        godCooling--;
                        if(godCooling == 0)
                        {
                            godStatus = BodyUnit.GodStatus.Wait;
                            godCooling = 3;
                        }
                        break;
                }
        }
        // Clearing sportTime makes the next sportStart use the 30-minute default unless a god
        // trigger sets a length.
        sportTime = 0;
        power = spirit = tech = "0";
    }

    /**
     * isSessionEnd selects a session-end message. For a tick, death outranks injury, and injury
     * outranks a missed standard.
     */
    private void GetSportInfo(boolean isDying,boolean isInterrupted,boolean isInjured,boolean isSessionEnd,boolean isStand)
    {
        // In the god state only isSessionEnd is read, so a death passed in from sportEnd logs the
        // god message rather than a death text.
        if(godStatus==BodyUnit.GodStatus.God)
        {
            if(!isSessionEnd)
            {
                addInfo("你完成了一次动作（超神）","bdfb00");
            }
            else
            {
                addInfo("恭喜你完成了一次训练（超神）","a247ff");
            }
        }
        else
        {
            if(isSessionEnd)
            {
                if(!isInterrupted)
                {
                    addInfo("恭喜你完成一次训练","00ff24");
                }
                else
                {
                    addInfo("你中断了一次训练","00a818");
                }
            }
            else
            {
                // Death and injury texts use tiers at 1000, 3000, 6000, 7000 and 9000, which
                // differ from the dyingChance tiers in sportGo, so one text can cover several
                // chances.
                if(isDying)
                {
                    if(damage<=1000)
                    {
                        addInfo("运动时进行了作死行为，导致你进入了濒死状态。","ff7a7a");
                    }
                    else if(damage>1000&&damage<=3000)
                    {
                        addInfo("运动时尝试极高难度动作且未做好保护措施，导致你进入了濒死状态。","fd6464");
                    }
                    else  if(damage>3000&&damage<=6000)
                    {
                        addInfo("意外的损伤致使你进入濒死状态。","fd3535");
                    }
                    else  if(damage>6000&&damage<=7000)
                    {
                        addInfo("受伤已经极度严重，导致你进入了濒死状态。","ff1b1b");
                    }
                    else if(damage>7000&&damage<=9000)
                    {
                        addInfo("你在刀尖上跳舞，可惜失败了，你进入濒死状态","ff0000");
                    }
                    else if(damage>9000)
                    {
                        addInfo("你想超神？神的领域不可轻涉，你进入濒死状态。","f61af9");
                    }
                }
                else if(isInjured)
                {
                    if(damage<=1000)
                    {
                        addInfo("由于未完成热身运动，运动时不小心受伤了，导致你未能完整的完成一次动作","63ebff");
                    }
                    else  if(damage>1000&&damage<=3000)
                    {
                        addInfo("运动时不小心受伤了，导致你未能完整的完成一次动作","00deff");
                    }
                    else  if(damage>3000&&damage<=6000)
                    {
                        addInfo("受伤程度不断加深，运动收效变差","ea5f1b");
                    }
                    else  if(damage>6000&&damage<=7000)
                    {
                        addInfo("受伤程度已经比较严重，运动收效极差，强烈建议停止运动进行休息恢复。","ff3000");
                    }
                    else if(damage>7000&&damage<=9000)
                    {
                        addInfo("受伤程度已经极度严重，你即将进入濒死状态。","ca6e01");
                    }
                    else if(damage>9000)
                    {
                        addInfo("你已处于濒死的边缘，生命进入倒计时。","ff9445");
                    }
                }
                else if(!isStand)
                {
                    // Missed and clean stands use tiers at 4000, 6000, 8000 and 9000; damage above
                    // 9000 falls to the last branch.
                    if(damage<=4000)
                    {
                        addInfo("由于未集中注意力，你未完成一次到位的标准动作","a8a8a8");
                    }
                    else if(damage>4000&&damage<=6000)
                    {
                        addInfo("轻度的损伤使你未完成一次到位的标准动作","8c8c8c");
                    }
                    else  if(damage>6000&&damage<=8000)
                    {
                        addInfo("中度的损伤使你未完成一次到位的标准动作","666666");
                    }
                    else if(damage>8000&&damage<=9000)
                    {
                        addInfo("刀尖上跳舞的你这次成功，但不代表你下次会成功","2b8bed");
                    }
                    else
                    {
                        addInfo("你已勉强窥伺了神之领域","6388ff");
                    }
                }
                else
                {
                    if(damage<=4000)
                    {
                        addInfo("你完成了一次标准动作","ffffff");
                    }
                    else if(damage>4000&&damage<=6000)
                    {
                        addInfo("你完成了一次标准动作，但是轻度损伤使你运动效果不完美","dfdfdf");
                    }
                    else  if(damage>6000&&damage<=8000)
                    {
                        addInfo("你完成了一次标准动作，但是中度损伤使你运动效果不完美","c8c8c8");
                    }
                    else if(damage>8000&&damage<=9000)
                    {
                        addInfo("你是刀尖上的舞者","cfc3c3");
                    }
                    else
                    {
                        addInfo("神之领域已不远","ff4343");
                    }
                }
            }
        }
    }

    public String getRemainingTimeStr()
    {
        // Passes the millisecond count to Unit.TimeToStr as a decimal string.
        return Unit.TimeToStr(""+getRemainingTime(),0);
    }

    /**
     * Measures both phases from startTime: recovery states use recoverTime, Sport uses sportTime,
     * and Wait leaves 0. Negative results clamp to 0, so 0 also means the phase has run out.
     */
    public long getRemainingTime()
    {
        long remaining = 0;
        switch (sportStatus)
        {
            case Rest:
            case Injured:
            case Dying:
                remaining = recoverTime-(System.currentTimeMillis()-startTime);
                break;
            case Sport:
                remaining = sportTime-(System.currentTimeMillis()-startTime);
                break;
        }
        return  Math.max(0,remaining);
    }

    public void recover()
    {
        // Moves any status other than Wait to Wait once getRemainingTime is 0; damage is not reset
        // here.
        if(getRemainingTime()==0&&sportStatus!=BodyUnit.SportStatus.Wait)
            sportStatus = BodyUnit.SportStatus.Wait;
    }

    public void IncomeBalance()
    {
        // Adds the whole gold value to the 金币 player value, once per call.
        AttrsUnit.SetPlayerDataValue("金币",gold, Unit.ComFlag.Add);
    }

    /**
     * Catches the body up after time has passed: it replays missed ticks or ends the recovery,
     * then pays hourly income.
     */
    public void LeaveBalance()
    {
        switch (sportStatus)
        {
            case Wait:
                // Waiting restores the baseline injury degree.
                damage = defaultDamage;
                break;
            case Sport:
                // The bound counts 10-second steps from the last balance up to now or the session
                // end, whichever is sooner. Each call gets the timestamp of its step; sportGo moves
                // lastSportBalanceTime, so the start is read once, and a session that ends stops it.
                long from = lastSportBalanceTime;
                // With the last balance 65 seconds ago and the session running longer, the bound
                // is 65000/10000 = 6 ticks, at from+10000 through from+60000.
                for(long st = 1;st<=Math.min(System.currentTimeMillis()-from,startTime+sportTime-from)/(10*1000);st++)
                    if(sportGo(from+10000*st)) break;
                BodyView.SportThread();
                break;
            case Rest:
            case Injured:
            case Dying:
                // Unlike recover, this also resets damage to the baseline.
                if(System.currentTimeMillis()-startTime>=recoverTime)
                {
                    sportStatus = BodyUnit.SportStatus.Wait;
                    damage = defaultDamage;
                }
                break;
        }

        // Counts whole hours only. 2.5 hours since the last payout pays twice and moves
        // incomeLastBalanceTime on by 2 hours, so the remaining 30 minutes count toward the next
        // hour.
        long timeLong = System.currentTimeMillis()-incomeLastBalanceTime;
        for(int i = 0;i<timeLong/(60*60*1000);i++)
            IncomeBalance();
        incomeLastBalanceTime = incomeLastBalanceTime+(60*60*1000)*(timeLong/(60*60*1000));
    }
}
