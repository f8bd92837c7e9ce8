/*
 * Converts game objects, lists and Gson trees to and from JSON text, so that greenDAO entities can
 * keep them in single string columns. Each nested To* class implements PropertyConverter and works
 * in one of three ways. Name-list classes go through GetData and SetData, which use reflection on
 * setX and getX to copy only the properties listed in the class's static name array. List
 * converters write each element into a JsonArray. The rest convert the whole value in one step.
 * GetName is the only registry of which classes have a name list, so a class missing there
 * round-trips with no properties.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.body.PlayerEnvironment;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.example.bodymnq.book.EquipmentBook;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.data.AppaData;
import com.example.bodymnq.data.EnvironmentData;
import com.example.bodymnq.data.PlaneAtData;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.data.VendingMachineData;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.player.AutoSetting;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerEquipment;
import com.example.bodymnq.player.PlayerStatistics;
import com.example.bodymnq.shop.ShopData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PropertyConvert {

    /**
     * Builds a T from stored JSON text in two steps: it creates the object with its no-argument
     * constructor, then calls setX for each X in the class's name list whose key appears in the
     * JSON object. Gson decodes each value into the setter's first parameter type, so a list entry
     * Level with setLevel(int) reads key Level as an int. If construction fails, the error is
     * printed and null is returned.
     */
    private static <T> T GetData(String str, Class<T> aClass, JsonElement... jsonElements){
        String[] name = GetName(aClass);
        T item = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor; without one, the
            // InstantiationException or IllegalAccessException caught below is printed and item
            // stays null.
            item = aClass.newInstance();
            // The whole text is parsed as one JSON object; text holding an array or a bare value
            // makes fromJson throw, and nothing in this method catches that.
            JsonObject jsonObject = MyApp.gson.fromJson(str, JsonObject.class);
            // Pass i tries name[i]. A name the stored object lacks keeps its constructor value,
            // and a stored key that is no longer named is ignored.
            Method[] methods = aClass.getMethods();
            // getMethods lists only public methods, inherited ones included, so a non-public
            // setter is never found and its name is skipped.
            for (int i = 0; i < name.length; i++) {
                try {
                    for (Method method : methods) {
                        // The key is matched case-sensitively and without the set prefix, exactly
                        // as SetData writes it. A key stored with a JSON null value still passes
                        // this check, because JsonObject.get returns JsonNull rather than Java
                        // null for it.
                        if (method.getName().equals("set" + name[i]) && jsonObject.get(name[i]) != null) {
                            // getParameterTypes gives erased classes, so a setter taking a List of
                            // some element type receives elements in Gson's default form, not as
                            // that element type.
                            method.invoke(item, MyApp.gson.fromJson(jsonObject.get(name[i]), method.getParameterTypes()[0]));
                            // Only the first matching setter in getMethods order is called, and
                            // Java does not fix that order, so it is not defined which of several
                            // overloaded setters with the same name runs.
                            break;
                        }
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Writes an object as a JSON object whose keys are the bare names from its class's name list
     * and whose values come from calling getX and converting the result with Unit.ToJsonElement.
     * This is the inverse of GetData: a name written here is read back through setX under the same
     * key. For example, names Gold and Level give an object with keys Gold and Level, in list
     * order.
     */
    private static String SetData(Object object){
        JsonObject jsonObject = new JsonObject();
        // The runtime class is looked up, and GetName compares classes with ==, so an instance of
        // a subclass gets an empty name list and is written as {}.
        String[] name = GetName(object.getClass());
        for (String s : name) {
            try {
                // getMethod finds only public getters. A missing or failing getter prints its
                // trace and leaves that key out, so GetData keeps the constructor value for it on
                // the next load.
                Method method = object.getClass().getMethod("get" + s);
                jsonObject.add(s, Unit.ToJsonElement(method.invoke(object)));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Maps a class to its static name array by identity, with one branch per class handled by
     * GetData and SetData. The array returned is that class's own field, not a copy; both callers
     * only read it. A class with no branch gets an empty array, so a new name-list converter also
     * needs a branch here.
     */
    private static String[] GetName(Class aClass){
        String[] name = new String[]{};
        if (aClass == EquipmentBook.class) {
            name = EquipmentBook.name;
        } else if (aClass == MonsterBook.class) {
            name = MonsterBook.name;
        }  else if (aClass == ADInfo.class) {
            name = ADInfo.name;
        }  else if (aClass == PlayerPlaneAt.class) {
            name = PlayerPlaneAt.name;
        } else if (aClass == PlayerBody.class) {
            name = PlayerBody.name;
        } else if (aClass == PlayerVendingMachine.class) {
            name = PlayerVendingMachine.name;
        } else if (aClass == PlayerEnvironment.class) {
            name = PlayerEnvironment.name;
        } else if (aClass == PlayerAppa.class) {
            name = PlayerAppa.name;
        } else if (aClass == AutoSetting.class) {
            name = AutoSetting.name;
        } else if (aClass == PlayerStatistics.class) {
            name = PlayerStatistics.name;
        }  else if (aClass == ShopData.class) {
            name = ShopData.name;
        }
        return name;
    }

    /**
     * Stores ShopData with the name-list scheme, except that the stored text SHOP_DATA is read as
     * a fresh ShopData with constructor defaults instead of being parsed.
     */
    public static class ToShopData implements PropertyConverter<ShopData, String>{
        @Override
        public ShopData convertToEntityProperty(String databaseValue) {
            // The comparison is exact and case-sensitive. SetData always writes a JSON object
            // starting with {, so writing never produces this value.
            if (databaseValue.equals("SHOP_DATA")){
                return new ShopData();
            }else{
                return GetData(databaseValue, ShopData.class);
            }
        }

        @Override
        public String convertToDatabaseValue(ShopData entityProperty) {
            return SetData(entityProperty);
        }
    }

    /**
     * The converters from here down to ToPlayerStatistics, apart from the three list converters,
     * are thin wrappers: reading goes through GetData and writing through SetData, so only the
     * names listed for each class survive a round trip.
     */
    public static class ToEquipmentBook implements PropertyConverter<EquipmentBook, String>{
        @Override
        public EquipmentBook convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, EquipmentBook.class);
        }

        @Override
        public String convertToDatabaseValue(EquipmentBook entityProperty) {
            return SetData(entityProperty);
        }
    }

    public static class ToMonsterBook implements PropertyConverter<MonsterBook, String>{
        @Override
        public MonsterBook convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, MonsterBook.class);
        }

        @Override
        public String convertToDatabaseValue(MonsterBook entityProperty) {
            return SetData(entityProperty);
        }
    }

    public static class ToADInfo implements PropertyConverter<ADInfo, String>{
        @Override
        public ADInfo convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, ADInfo.class);
        }

        @Override
        public String convertToDatabaseValue(ADInfo entityProperty) {
            return SetData(entityProperty);
        }
    }

    public static class ToPlayerPlaneAt implements PropertyConverter<PlayerPlaneAt, String>{
        @Override
        public PlayerPlaneAt convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, PlayerPlaneAt.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerPlaneAt entityProperty) {
            return SetData(entityProperty);
        }
    }

    public static class ToPlayerBody implements PropertyConverter<PlayerBody, String>{
        @Override
        public PlayerBody convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, PlayerBody.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerBody entityProperty) {
            return SetData(entityProperty);
        }
    }

    public static class ToPlayerVendingMachine implements PropertyConverter<PlayerVendingMachine, String>{
        @Override
        public PlayerVendingMachine convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, PlayerVendingMachine.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerVendingMachine entityProperty) {
            return SetData(entityProperty);
        }
    }

    /**
     * Stores a list as a JSON array with one element per item, in list order. Reading decodes each
     * element with Gson back into VendingMachineData and always returns a new ArrayList, which is
     * empty for [].
     */
    public static class ToVendingMachineDataList implements PropertyConverter<List<VendingMachineData>, String>{
        @Override
        public List<VendingMachineData> convertToEntityProperty(String databaseValue) {
            List<VendingMachineData> list = new ArrayList<>();
            // A stored value that is not a JSON array makes parsing throw out of the converter.
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                VendingMachineData data = MyApp.gson.fromJson(jsonArray.get(i), VendingMachineData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<VendingMachineData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (VendingMachineData temp : entityProperty) {
                // Writing uses Gson's own tree conversion here, so every field Gson serializes is
                // kept, unlike in the name-list converters.
                JsonElement jsonElement = MyApp.gson.toJsonTree(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    public static class ToPlayerEnvironment implements PropertyConverter<PlayerEnvironment, String>{
        @Override
        public PlayerEnvironment convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, PlayerEnvironment.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerEnvironment entityProperty) {
            return SetData(entityProperty);
        }
    }

    /**
     * Same array scheme as ToVendingMachineDataList, for EnvironmentData.
     */
    public static class ToEnvironmentDataList implements PropertyConverter<List<EnvironmentData>, String>{
        @Override
        public List<EnvironmentData> convertToEntityProperty(String databaseValue) {
            List<EnvironmentData> list = new ArrayList<>();
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                EnvironmentData data = MyApp.gson.fromJson(jsonArray.get(i), EnvironmentData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<EnvironmentData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (EnvironmentData temp : entityProperty) {
                JsonElement jsonElement = MyApp.gson.toJsonTree(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    public static class ToPlayAppa implements PropertyConverter<PlayerAppa, String>{
        @Override
        public PlayerAppa convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, PlayerAppa.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerAppa entityProperty) {
            return SetData(entityProperty);
        }
    }

    /**
     * Same array scheme for AppaData, again written with Gson's toJsonTree.
     */
    public static class ToAppaDataList implements PropertyConverter<List<AppaData>, String>{
        @Override
        public List<AppaData> convertToEntityProperty(String databaseValue) {
            List<AppaData> list = new ArrayList<>();
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                AppaData data = MyApp.gson.fromJson(jsonArray.get(i), AppaData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<AppaData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (AppaData temp : entityProperty) {
                JsonElement jsonElement = MyApp.gson.toJsonTree(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    public static class ToAutoSetting implements PropertyConverter<AutoSetting, String>{
        @Override
        public AutoSetting convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, AutoSetting.class);
        }

        @Override
        public String convertToDatabaseValue(AutoSetting entityProperty) {
            return SetData(entityProperty);
        }
    }

    public static class ToPlayerStatistics implements PropertyConverter<PlayerStatistics, String>{
        @Override
        public PlayerStatistics convertToEntityProperty(String databaseValue) {
            return GetData(databaseValue, PlayerStatistics.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerStatistics entityProperty) {
            return SetData(entityProperty);
        }
    }

    /**
     * PlayerEquipment is stored and read by Gson as a whole, so no name array or GetName branch is
     * involved and every field Gson handles is kept.
     */
    public static class ToPlayerEquipment implements PropertyConverter<PlayerEquipment, String>{
        @Override
        public PlayerEquipment convertToEntityProperty(String databaseValue) {
            return MyApp.gson.fromJson(databaseValue, PlayerEquipment.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerEquipment entityProperty) {
            return MyApp.gson.toJson(entityProperty);
        }
    }

    /**
     * Same array scheme, but each element is written with Unit.ToJsonElement while reading uses
     * Gson directly, so the two must agree on the JSON shape of a PackItem for a round trip to
     * work.
     */
    public static class ToPackItemList implements PropertyConverter<List<PackItem>, String> {
        @Override
        public List<PackItem> convertToEntityProperty(String databaseValue) {
            List<PackItem> list = new ArrayList<>();
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                PackItem data = MyApp.gson.fromJson(jsonArray.get(i), PackItem.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<PackItem> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (PackItem temp : entityProperty) {
                JsonElement jsonElement = Unit.ToJsonElement(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    /**
     * Same mixed scheme as ToPackItemList, for MissionData.
     */
    public static class ToMissionList implements PropertyConverter<List<MissionData>, String> {
        @Override
        public List<MissionData> convertToEntityProperty(String databaseValue) {
            List<MissionData> list = new ArrayList<>();
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                MissionData data = MyApp.gson.fromJson(jsonArray.get(i), MissionData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<MissionData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (MissionData temp : entityProperty) {
                JsonElement jsonElement = Unit.ToJsonElement(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    /**
     * Same mixed scheme, for SkillSaveData.
     */
    public static class ToSkillSaveDataList implements PropertyConverter<List<SkillSaveData>, String>{
        @Override
        public List<SkillSaveData> convertToEntityProperty(String databaseValue) {
            List<SkillSaveData> list = new ArrayList<>();
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                SkillSaveData data = MyApp.gson.fromJson(jsonArray.get(i), SkillSaveData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<SkillSaveData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (SkillSaveData temp : entityProperty) {
                JsonElement jsonElement = Unit.ToJsonElement(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    /**
     * Same mixed scheme, for SkillData.
     */
    public static class ToSkillDataList implements PropertyConverter<List<SkillData>, String>{
        @Override
        public List<SkillData> convertToEntityProperty(String databaseValue) {
            List<SkillData> list = new ArrayList<>();
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < jsonArray.size(); i++) {
                SkillData data = MyApp.gson.fromJson(jsonArray.get(i), SkillData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<SkillData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (SkillData temp : entityProperty) {
                JsonElement jsonElement = Unit.ToJsonElement(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    /**
     * Same mixed scheme for PlaneAtData; here the array is parsed before the result list is
     * created, which makes no difference to the output.
     */
    public static class ToPlaneAtList implements PropertyConverter<List<PlaneAtData>, String>{
        @Override
        public List<PlaneAtData> convertToEntityProperty(String databaseValue) {
            JsonArray jsonArray = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            List<PlaneAtData> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                PlaneAtData data = MyApp.gson.fromJson(jsonArray.get(i), PlaneAtData.class);
                list.add(data);
            }
            return list;
        }

        @Override
        public String convertToDatabaseValue(List<PlaneAtData> entityProperty) {
            JsonArray jsonArray = new JsonArray();
            for (PlaneAtData temp : entityProperty) {
                JsonElement jsonElement = Unit.ToJsonElement(temp);
                jsonArray.add(jsonElement);
            }
            return jsonArray.toString();
        }
    }

    /**
     * Stores a Gson tree as its compact JSON text and parses that text into a new JsonObject on
     * each read, so the entity never shares the object it was saved from.
     */
    public static class ToJsonObject implements PropertyConverter<JsonObject, String>{
        @Override
        public JsonObject convertToEntityProperty(String databaseValue) {
            return MyApp.gson.fromJson(databaseValue, JsonObject.class);
        }

        @Override
        public String convertToDatabaseValue(JsonObject entityProperty) {
            return entityProperty.toString();
        }
    }

    /**
     * Array counterpart of ToJsonObject; ShopDao uses it for its price, num and attrs columns.
     */
    public static class ToJsonArray implements PropertyConverter<JsonArray, String>{
        @Override
        public JsonArray convertToEntityProperty(String databaseValue) {
            return MyApp.gson.fromJson(databaseValue, JsonArray.class);
        }

        @Override
        public String convertToDatabaseValue(JsonArray entityProperty) {
            return entityProperty.toString();
        }
    }
}
