/*
 * Holds one player's saved state as a plain bean: identity, base and combat stats, the at_ values,
 * bonus values, lists and nested game objects. Numeric stats are kept as decimal text, while
 * lastMap, packMax and sign use number types. Every field except id and name starts with a
 * default, so a no-argument instance has no null lists or nested objects. The full constructor and
 * the setters replace fields by reference, and getters hand back the stored objects themselves, so
 * changing a returned list or object changes this player.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.body.PlayerEnvironment;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.example.bodymnq.book.EquipmentBook;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.player.AutoSetting;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerEquipment;
import com.example.bodymnq.player.PlayerStatistics;
import com.example.bodymnq.shop.ShopData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PlayerData {
    /**
     * A boxed Long so that it can stay null until an id is assigned. The no-argument constructor
     * leaves both id and name null.
     */
    private Long id;//玩家Id
    private String name;//玩家姓名
    /**
     * Starts as an empty JSON array, so callers can append to it without a null check.
     */
    protected JsonArray pla =new JsonArray();

    /**
     * The stats from here on are text such as "0" rather than numbers, so a caller must parse them
     * before doing arithmetic.
     */
    protected String power = "0"; //基础点数
    protected String spirit = "0"; //基础点数
    protected String gold = "0"; //金钱

    /**
     * Level starts at "1" and speed at "1000". The other counters in this group start at "0".
     */
    protected String level = "1"; //等级
    protected String exp = "0"; //当前经验
    protected String health = "0"; //当前生命值
    protected String magic = "0"; //当前法力值
    protected String p_atk = "0"; //角色物理攻击
    protected String m_atk = "0"; //角色魔法攻击
    protected String eva = "0"; //角色闪避
    protected String crit = "0"; //角色暴击
    protected String crit_hurt = "0"; //角色暴击伤害
    protected String tech = "0"; //技巧
    protected String p_def = "0"; //角色物理防御
    protected String m_def = "0"; //角色魔法防御
    protected String speed = "1000"; //角色速度
    protected String luck = "0"; //幸运
    protected String combat = "0"; //战斗力

    /**
     * The at_ values follow the same pattern as the stats above: text, "0" by default.
     */
    protected String at_g = "0";
    protected String at_t = "0";
    protected String at_w = "0";
    protected String at_f = "0";
    protected String at_s = "0";
    protected String at_d = "0";
    protected String at_h = "0";
    protected String at_b = "0";
    protected String at_c = "0";
    protected String at_ti= "0";
    protected String at_sp ="0";
    protected String at_wi ="0";
    protected String at_th ="0";
    /**
     * Each initializer below creates a new object, so every PlayerData gets its own empty
     * instances instead of sharing one.
     */
    protected PlayerEquipment equip=new PlayerEquipment();
    protected List<MissionData> mission = new ArrayList<>();
    protected List<PackItem> pack=new ArrayList<>();
    protected JsonObject recoverSetting=new JsonObject();
    protected JsonObject onHookSetting=new JsonObject();
    protected String onLineTime="0";
    /**
     * Long.parseLong("1") yields 1, which is then boxed, so a new player's lastMap is 1.
     */
    protected Long lastMap=Long.parseLong("1");
    /**
     * The current epoch milliseconds as text, taken when the object is built. During an upgrade,
     * MigrationHelper.getPlayerDataDefault likewise gives the leaveTime name a current-time
     * default.
     */
    protected String leaveTime=System.currentTimeMillis()+"";
    /**
     * The _add bonus values all start at "0", the same text form as the base stats.
     */
    protected String p_atk_add="0";
    protected String m_atk_add="0";
    protected String health_add="0";
    protected String magic_add="0";
    protected String p_def_add="0";
    protected String m_def_add="0";
    protected String speed_add="0";
    protected List<SkillSaveData> skill=new ArrayList<>();
    /**
     * hit starts at "10", and r_health and r_magic at "1", unlike the zero defaults elsewhere.
     */
    protected String hit="10";
    protected String r_health="1";
    protected String r_magic="1";
    protected PlayerStatistics playerStatistics =new PlayerStatistics();
    protected AutoSetting autoSetting =new AutoSetting();
    /**
     * A primitive int, so it is 50 unless set and can never be null.
     */
    protected int packMax =50;
    protected PlayerAppa appa=new PlayerAppa();
    protected PlayerEnvironment environment=new PlayerEnvironment();
    protected PlayerVendingMachine vm=new PlayerVendingMachine();
    protected PlayerBody playerBody=new PlayerBody();
    protected PlayerPlaneAt planeAt =new PlayerPlaneAt();
    protected MonsterBook monsterBook=new MonsterBook();
    protected ADInfo adInfo=new ADInfo();
    protected EquipmentBook equipmentBook =new EquipmentBook();
    /**
     * A primitive long starting at 0, so unlike id or lastMap it cannot hold null.
     */
    protected long sign =0;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it directly.
     */
    protected String lastLoginDate ="";
    /**
     * A fresh ShopData. The migration default for the shopData name is likewise built from a new
     * ShopData.
     */
    protected ShopData shopData=new ShopData();
    /**
     * Text "0"; the migration default for the yuanJing name is also TEXT DEFAULT 0.
     */
    protected String yuanJing="0";

    /**
     * Keeps every field initializer above, so only id and name remain null.
     */
    public PlayerData() {
    }

    /**
     * Field initializers run first, then each argument is assigned straight to its field with no
     * checks or copies. Passing null therefore replaces a default with null, and the caller's
     * lists and objects become shared with this instance. For example, the leaveTime computed by
     * its initializer is overwritten by the argument.
     */
    public PlayerData(Long id, String name, JsonArray pla, String power, String spirit, String gold, String level, String exp, String health, String magic, String p_atk, String m_atk, String eva, String crit, String crit_hurt, String tech, String p_def, String m_def, String speed, String luck, String combat, String at_g, String at_t, String at_w, String at_f, String at_s, String at_d, String at_h, String at_b, String at_c, String at_ti, String at_sp, String at_wi, String at_th, PlayerEquipment equip, List<MissionData> mission, List<PackItem> pack, JsonObject recoverSetting, JsonObject onHookSetting, String onLineTime, Long lastMap, String leaveTime, String p_atk_add, String m_atk_add, String health_add, String magic_add, String p_def_add, String m_def_add, String speed_add, List<SkillSaveData> skill, String hit, String r_health, String r_magic, PlayerStatistics playerStatistics, AutoSetting autoSetting, int packMax, PlayerAppa appa, PlayerEnvironment environment, PlayerVendingMachine vm, PlayerBody playerBody, PlayerPlaneAt planeAt, MonsterBook monsterBook, ADInfo adInfo, EquipmentBook equipmentBook, long sign, String lastLoginDate, ShopData shopData, String yuanJing) {
        this.id = id;
        this.name = name;
        this.pla = pla;
        this.power = power;
        this.spirit = spirit;
        this.gold = gold;
        this.level = level;
        this.exp = exp;
        this.health = health;
        this.magic = magic;
        this.p_atk = p_atk;
        this.m_atk = m_atk;
        this.eva = eva;
        this.crit = crit;
        this.crit_hurt = crit_hurt;
        this.tech = tech;
        this.p_def = p_def;
        this.m_def = m_def;
        this.speed = speed;
        this.luck = luck;
        this.combat = combat;
        this.at_g = at_g;
        this.at_t = at_t;
        this.at_w = at_w;
        this.at_f = at_f;
        this.at_s = at_s;
        this.at_d = at_d;
        this.at_h = at_h;
        this.at_b = at_b;
        this.at_c = at_c;
        this.at_ti = at_ti;
        this.at_sp = at_sp;
        this.at_wi = at_wi;
        this.at_th = at_th;
        this.equip = equip;
        this.mission = mission;
        this.pack = pack;
        this.recoverSetting = recoverSetting;
        this.onHookSetting = onHookSetting;
        this.onLineTime = onLineTime;
        this.lastMap = lastMap;
        this.leaveTime = leaveTime;
        this.p_atk_add = p_atk_add;
        this.m_atk_add = m_atk_add;
        this.health_add = health_add;
        this.magic_add = magic_add;
        this.p_def_add = p_def_add;
        this.m_def_add = m_def_add;
        this.speed_add = speed_add;
        this.skill = skill;
        this.hit = hit;
        this.r_health = r_health;
        this.r_magic = r_magic;
        this.playerStatistics = playerStatistics;
        this.autoSetting = autoSetting;
        this.packMax = packMax;
        this.appa = appa;
        this.environment = environment;
        this.vm = vm;
        this.playerBody = playerBody;
        this.planeAt = planeAt;
        this.monsterBook = monsterBook;
        this.adInfo = adInfo;
        this.equipmentBook = equipmentBook;
        this.sign = sign;
        this.lastLoginDate = lastLoginDate;
        this.shopData = shopData;
        this.yuanJing=yuanJing;
    }

    /**
     * Returns null for an instance whose id was never set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored JsonArray itself, so adding elements to it changes this player's data.
     */
    public JsonArray getPla() {
        return pla;
    }

    /**
     * Stores the reference as given. A null argument makes getPla return null afterwards.
     */
    public void setPla(JsonArray pla) {
        this.pla = pla;
    }

    /**
     * Returns text, "0" by default. Convert it before comparing values, since as text "10" sorts
     * before "9".
     */
    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getSpirit() {
        return spirit;
    }

    public void setSpirit(String spirit) {
        this.spirit = spirit;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    /**
     * Returns "1" for a new player; this is text, not an int.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getMagic() {
        return magic;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public String getP_atk() {
        return p_atk;
    }

    public void setP_atk(String p_atk) {
        this.p_atk = p_atk;
    }

    public String getM_atk() {
        return m_atk;
    }

    public void setM_atk(String m_atk) {
        this.m_atk = m_atk;
    }

    public String getEva() {
        return eva;
    }

    public void setEva(String eva) {
        this.eva = eva;
    }

    public String getCrit() {
        return crit;
    }

    public void setCrit(String crit) {
        this.crit = crit;
    }

    public String getCrit_hurt() {
        return crit_hurt;
    }

    public void setCrit_hurt(String crit_hurt) {
        this.crit_hurt = crit_hurt;
    }

    public String getTech() {
        return tech;
    }

    public void setTech(String tech) {
        this.tech = tech;
    }

    public String getP_def() {
        return p_def;
    }

    public void setP_def(String p_def) {
        this.p_def = p_def;
    }

    public String getM_def() {
        return m_def;
    }

    public void setM_def(String m_def) {
        this.m_def = m_def;
    }

    /**
     * Returns "1000" unless it has been set, the only base stat with that default.
     */
    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLuck() {
        return luck;
    }

    public void setLuck(String luck) {
        this.luck = luck;
    }

    public String getCombat() {
        return combat;
    }

    public void setCombat(String combat) {
        this.combat = combat;
    }

    public String getAt_g() {
        return at_g;
    }

    public void setAt_g(String at_g) {
        this.at_g = at_g;
    }

    public String getAt_t() {
        return at_t;
    }

    public void setAt_t(String at_t) {
        this.at_t = at_t;
    }

    public String getAt_w() {
        return at_w;
    }

    public void setAt_w(String at_w) {
        this.at_w = at_w;
    }

    public String getAt_f() {
        return at_f;
    }

    public void setAt_f(String at_f) {
        this.at_f = at_f;
    }

    public String getAt_s() {
        return at_s;
    }

    public void setAt_s(String at_s) {
        this.at_s = at_s;
    }

    public String getAt_d() {
        return at_d;
    }

    public void setAt_d(String at_d) {
        this.at_d = at_d;
    }

    public String getAt_h() {
        return at_h;
    }

    public void setAt_h(String at_h) {
        this.at_h = at_h;
    }

    public String getAt_b() {
        return at_b;
    }

    public void setAt_b(String at_b) {
        this.at_b = at_b;
    }

    public String getAt_c() {
        return at_c;
    }

    public void setAt_c(String at_c) {
        this.at_c = at_c;
    }

    public String getAt_ti() {
        return at_ti;
    }

    public void setAt_ti(String at_ti) {
        this.at_ti = at_ti;
    }

    public String getAt_sp() {
        return at_sp;
    }

    public void setAt_sp(String at_sp) {
        this.at_sp = at_sp;
    }

    public String getAt_wi() {
        return at_wi;
    }

    public void setAt_wi(String at_wi) {
        this.at_wi = at_wi;
    }

    public String getAt_th() {
        return at_th;
    }

    public void setAt_th(String at_th) {
        this.at_th = at_th;
    }

    /**
     * Returns the live PlayerEquipment, not a copy.
     */
    public PlayerEquipment getEquip() {
        return equip;
    }

    public void setEquip(PlayerEquipment equip) {
        this.equip = equip;
    }

    /**
     * Returns the stored list itself, so adding or removing missions changes this player.
     */
    public List<MissionData> getMission() {
        return mission;
    }

    public void setMission(List<MissionData> mission) {
        this.mission = mission;
    }

    /**
     * Returns the live list, empty for a new player; changes to it are kept in this object.
     */
    public List<PackItem> getPack() {
        return pack;
    }

    public void setPack(List<PackItem> pack) {
        this.pack = pack;
    }

    /**
     * Returns the stored JsonObject, empty by default, and shared with whoever set it.
     */
    public JsonObject getRecoverSetting() {
        return recoverSetting;
    }

    public void setRecoverSetting(JsonObject recoverSetting) {
        this.recoverSetting = recoverSetting;
    }

    public JsonObject getOnHookSetting() {
        return onHookSetting;
    }

    public void setOnHookSetting(JsonObject onHookSetting) {
        this.onHookSetting = onHookSetting;
    }

    public String getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(String onLineTime) {
        this.onLineTime = onLineTime;
    }

    /**
     * A boxed Long: unboxing to long throws NullPointerException if null was stored through the
     * setter or the constructor.
     */
    public Long getLastMap() {
        return lastMap;
    }

    public void setLastMap(Long lastMap) {
        this.lastMap = lastMap;
    }

    /**
     * Epoch milliseconds as text; Long.parseLong turns the default back into a number.
     */
    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getP_atk_add() {
        return p_atk_add;
    }

    public void setP_atk_add(String p_atk_add) {
        this.p_atk_add = p_atk_add;
    }

    public String getM_atk_add() {
        return m_atk_add;
    }

    public void setM_atk_add(String m_atk_add) {
        this.m_atk_add = m_atk_add;
    }

    public String getHealth_add() {
        return health_add;
    }

    public void setHealth_add(String health_add) {
        this.health_add = health_add;
    }

    public String getMagic_add() {
        return magic_add;
    }

    public void setMagic_add(String magic_add) {
        this.magic_add = magic_add;
    }

    public String getP_def_add() {
        return p_def_add;
    }

    public void setP_def_add(String p_def_add) {
        this.p_def_add = p_def_add;
    }

    public String getM_def_add() {
        return m_def_add;
    }

    public void setM_def_add(String m_def_add) {
        this.m_def_add = m_def_add;
    }

    public String getSpeed_add() {
        return speed_add;
    }

    public void setSpeed_add(String speed_add) {
        this.speed_add = speed_add;
    }

    /**
     * Returns the live skill list, empty for a new player.
     */
    public List<SkillSaveData> getSkill() {
        return skill;
    }

    public void setSkill(List<SkillSaveData> skill) {
        this.skill = skill;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public String getR_health() {
        return r_health;
    }

    public void setR_health(String r_health) {
        this.r_health = r_health;
    }

    public String getR_magic() {
        return r_magic;
    }

    public void setR_magic(String r_magic) {
        this.r_magic = r_magic;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    public void setPlayerStatistics(PlayerStatistics playerStatistics) {
        this.playerStatistics = playerStatistics;
    }

    public AutoSetting getAutoSetting() {
        return autoSetting;
    }

    public void setAutoSetting(AutoSetting autoSetting) {
        this.autoSetting = autoSetting;
    }

    /**
     * 50 unless set; a primitive, so it is never null.
     */
    public int getPackMax() {
        return packMax;
    }

    public void setPackMax(int packMax) {
        this.packMax = packMax;
    }

    public PlayerAppa getAppa() {
        return appa;
    }

    public void setAppa(PlayerAppa appa) {
        this.appa = appa;
    }

    public PlayerEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(PlayerEnvironment environment) {
        this.environment = environment;
    }

    public PlayerVendingMachine getVm() {
        return vm;
    }

    public void setVm(PlayerVendingMachine vm) {
        this.vm = vm;
    }

    public PlayerBody getPlayerBody() {
        return playerBody;
    }

    public void setPlayerBody(PlayerBody playerBody) {
        this.playerBody = playerBody;
    }

    public PlayerPlaneAt getPlaneAt() {
        return planeAt;
    }

    public void setPlaneAt(PlayerPlaneAt planeAt) {
        this.planeAt = planeAt;
    }

    public MonsterBook getMonsterBook() {
        return monsterBook;
    }

    public void setMonsterBook(MonsterBook monsterBook) {
        this.monsterBook = monsterBook;
    }

    public ADInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(ADInfo adInfo) {
        this.adInfo = adInfo;
    }

    public EquipmentBook getEquipmentBook() {
        return equipmentBook;
    }

    public void setEquipmentBook(EquipmentBook equipmentBook) {
        this.equipmentBook = equipmentBook;
    }

    /**
     * Primitive long, 0 by default.
     */
    public long getSign() {
        return sign;
    }

    public void setSign(long sign) {
        this.sign = sign;
    }

    /**
     * An empty string by default, and null only if null was set.
     */
    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    /**
     * Returns the stored ShopData itself, so changes made through it stay with this player.
     */
    public ShopData getShopData() {
        return shopData;
    }

    public void setShopData(ShopData shopData) {
        this.shopData = shopData;
    }

    public String getYuanJing() {
        return yuanJing;
    }

    /**
     * Stores any text as given; both the field default and the migration default are 0.
     */
    public void setYuanJing(String yuanJing) {
        this.yuanJing = yuanJing;
    }
}
