/*
 * Builds the greenDAO schema of the game's database and writes the generated Java sources into the
 * folder given as the first argument. main declares each entity through add, which gives it an id
 * property and turns every "name:type" text into a property, asking type for the Java class behind
 * a converter name. fixLists must run after DaoGenerator, over the files of the database package.
 * The list types handed to the generator come out as broken imports and field types, and only that
 * pass repairs them.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * greenDAO schema of the game's database, run at generate-sources (args: output folder).
 * Columns are "name:type" with type s (String), i (int), l (long), b (boolean), L (Long) or the
 * simple name of a PropertyConvert converter (a TEXT column kept through it).
 */
public class DaoSchema {
    /**
     * Package prefix for every generated name: P + "database" is the entity package, which
     * fixLists turns into the folder com/example/bodymnq/database, and the converter and value
     * classes are built from it too.
     */
    private static final String P = "com.example.bodymnq.";

    public static void main(String[] args) throws Exception {
        // Schema version 2, with the database package as the default Java package of every entity.
        Schema schema = new Schema(2, P + "database");
        // An entity given no columns, as App and Suit, holds only its id.
        add(schema, "App");
        add(schema, "Appa", "data:ToAppaDataList");
        add(schema, "AttrsColor", "name:s", "color:s");
        add(schema, "AttrsConvert", "name:s", "data:ToJsonArray");
        add(schema, "BodyData", "condition:ToJsonArray", "power:s", "spirit:s", "tech:s");
        add(schema, "Effect", "name:s", "data:ToJsonArray");
        add(schema, "Environment", "data:ToEnvironmentDataList");
        add(schema, "Equipment", "name:s", "slot:i", "attrs:ToJsonArray");
        add(schema, "Goods", "name:s", "type:i", "data:ToJsonArray");
        add(schema, "MapInfo", "name:s", "monster:ToJsonArray", "gather:s");
        add(schema, "Mission", "name:s", "condition:ToJsonArray", "reward:ToJsonArray");
        add(schema, "Monster", "name:s", "level:i", "attrs:ToJsonObject", "skill:ToJsonArray", "exp:s", "gold:s");
        add(schema, "PlaneAt", "name:s", "data:ToPlaneAtList");
        add(schema, "Shop", "price:ToJsonArray", "type:i", "pro:i", "gid:i", "num:ToJsonArray", "attrs:ToJsonArray", "md5:s");
        add(schema, "Sign", "data:ToJsonArray", "has:b");
        add(schema, "Skill", "name:s", "info:s", "data:ToSkillDataList");
        add(schema, "Slot", "name:s");
        add(schema, "Suit");
        add(schema, "Synthesis", "condition:ToJsonArray", "gid:i", "num:i");
        add(schema, "Text", "name:s", "text:s");
        add(schema, "VendingMachine", "data:ToVendingMachineDataList");
        // PlayerData is hand-written: its properties follow the order of its constructor.
        add(schema, "PlayerData", "name:s", "pla:ToJsonArray", "power:s", "spirit:s", "gold:s", "level:s", "exp:s",
                "health:s", "magic:s", "p_atk:s", "m_atk:s", "eva:s", "crit:s", "crit_hurt:s", "tech:s", "p_def:s",
                "m_def:s", "speed:s", "luck:s", "combat:s", "at_g:s", "at_t:s", "at_w:s", "at_f:s", "at_s:s", "at_d:s",
                "at_h:s", "at_b:s", "at_c:s", "at_ti:s", "at_sp:s", "at_wi:s", "at_th:s", "equip:ToPlayerEquipment",
                "mission:ToMissionList", "pack:ToPackItemList", "recoverSetting:ToJsonObject",
                "onHookSetting:ToJsonObject", "onLineTime:s", "lastMap:L", "leaveTime:s", "p_atk_add:s",
                "m_atk_add:s", "health_add:s", "magic_add:s", "p_def_add:s", "m_def_add:s", "speed_add:s",
                "skill:ToSkillSaveDataList", "hit:s", "r_health:s", "r_magic:s", "playerStatistics:ToPlayerStatistics",
                "autoSetting:ToAutoSetting", "packMax:i", "appa:ToPlayAppa", "environment:ToPlayerEnvironment",
                "vm:ToPlayerVendingMachine", "playerBody:ToPlayerBody", "planeAt:ToPlayerPlaneAt",
                "monsterBook:ToMonsterBook", "adInfo:ToADInfo", "equipmentBook:ToEquipmentBook", "sign:l",
                "lastLoginDate:s", "shopData:ToShopData", "yuanJing:s").setSkipGeneration(true);
        // args[0] is required; without it the array read throws before anything is written.
        new DaoGenerator().generateAll(schema, args[0]);
        fixLists(Paths.get(args[0], P.replace('.', '/') + "database"));
    }

    /** The generator takes "java.util.List<X>" for a class name: write it back as an import of X and List<X>. */
    private static void fixLists(Path folder) throws IOException {
        // The greedy [\w.]+ backs off to the last dot, so for the import of
        // java.util.List<com.example.bodymnq.data.AppaData> group 1 is com.example.bodymnq.data
        // and group 2 is AppaData.
        Pattern list = Pattern.compile("import java\\.util\\.List<([\\w.]+)\\.(\\w+)>;");
        // Only .java files directly in the database folder are read; subfolders are not visited.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.java")) {
            for (Path file : files) {
                String text = Files.readString(file);
                Matcher m = list.matcher(text);
                while (m.find()) {
                    // Each broken import becomes the List import plus the element import, then
                    // every "AppaData>" becomes "List<AppaData>"; the lookbehind leaves an already
                    // written "List<AppaData>" and longer names ending in AppaData alone.
                    text = text.replace(m.group(), "import java.util.List;\nimport " + m.group(1) + "." + m.group(2) + ";")
                            .replaceAll("(?<![<\\w])" + m.group(2) + ">", "List<" + m.group(2) + ">");
                    // The text has changed, so a fresh matcher is needed; the loop ends once no
                    // broken import is left, which covers a file with several list columns.
                    m = list.matcher(text);
                }
                // Every file is written back, changed or not.
                Files.writeString(file, text);
            }
        }
    }

    /**
     * Returns the entity so that main can chain setSkipGeneration on it. Each column must contain
     * a colon, since c[1] is read unchecked.
     */
    private static Entity add(Schema schema, String name, String... columns) {
        Entity entity = schema.addEntity(name);
        entity.addIdProperty();
        for (String column : columns) {
            String[] c = column.split(":");
            switch (c[1]) {
                case "s": entity.addStringProperty(c[0]); break;
                // i, l and b are marked notNull, so greenDAO gives them primitive int, long and
                // boolean; s and L stay nullable as String and Long.
                case "i": entity.addIntProperty(c[0]).notNull(); break;
                case "l": entity.addLongProperty(c[0]).notNull(); break;
                case "b": entity.addBooleanProperty(c[0]).notNull(); break;
                case "L": entity.addLongProperty(c[0]); break;
                // Any other type is a converter name: "data:ToJsonArray" gives a TEXT column typed
                // com.google.gson.JsonArray and converted by the nested class
                // com.example.bodymnq.database.PropertyConvert.ToJsonArray.
                default: entity.addStringProperty(c[0]).customType(type(c[1]), P + "database.PropertyConvert." + c[1]);
            }
        }
        return entity;
    }

    /** The Java type that a PropertyConvert converter gives. */
    private static String type(String converter) {
        switch (converter) {
            case "ToJsonArray": return "com.google.gson.JsonArray";
            case "ToJsonObject": return "com.google.gson.JsonObject";
            // The java.util.List<...> types returned here are the ones fixLists repairs after
            // generation.
            case "ToAppaDataList": return "java.util.List<" + P + "data.AppaData>";
            case "ToEnvironmentDataList": return "java.util.List<" + P + "data.EnvironmentData>";
            case "ToVendingMachineDataList": return "java.util.List<" + P + "data.VendingMachineData>";
            case "ToPlaneAtList": return "java.util.List<" + P + "data.PlaneAtData>";
            case "ToSkillDataList": return "java.util.List<" + P + "data.SkillData>";
            case "ToSkillSaveDataList": return "java.util.List<" + P + "data.SkillSaveData>";
            case "ToMissionList": return "java.util.List<" + P + "player.MissionData>";
            case "ToPackItemList": return "java.util.List<" + P + "player.PackItem>";
            case "ToPlayerEquipment": return P + "player.PlayerEquipment";
            case "ToPlayerStatistics": return P + "player.PlayerStatistics";
            case "ToAutoSetting": return P + "player.AutoSetting";
            case "ToPlayAppa": return P + "body.PlayerAppa";
            case "ToPlayerEnvironment": return P + "body.PlayerEnvironment";
            case "ToPlayerVendingMachine": return P + "body.PlayerVendingMachine";
            case "ToPlayerBody": return P + "body.PlayerBody";
            case "ToPlayerPlaneAt": return P + "planeat.PlayerPlaneAt";
            case "ToMonsterBook": return P + "book.MonsterBook";
            case "ToADInfo": return P + "ad.ADInfo";
            case "ToEquipmentBook": return P + "book.EquipmentBook";
            // Every name not listed above, ToShopData included, maps to ShopData.
            default: return P + "shop.ShopData";
        }
    }
}
