package com.prirorio.face.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to objects and back, with Jackson. A failure is printed and gives null (or false).
 */
public class JSonHelper {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T DeserializeJsonToObject(Class<T> cls, String json) {
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a JSON array into a list (an ArrayList) of the class's objects.
     */
    public static <T> List<T> readJsonToList(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json,
                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, cls));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String SerializeToJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the object kept in the file; null when there is no such file.
     */
    public static <T> T LoadFromFile(String filePath, Class<T> cls) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        try {
            return mapper.readValue(new File(filePath), cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the object to the file, making its folder first.
     */
    public static boolean SaveToFile(String filePath, Object obj) {
        try {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            mapper.writeValue(file, obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads an object from a JSON file of the assets; null when it is missing or unreadable.
     */
    public static <T> T DeserializeJsonToObjectFromAsset(Class<T> cls, String assetPath, android.content.Context context) {
        java.io.InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return mapper.readValue(in, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static <T> T LoadFromFile(android.content.Context context, String filePath, Class<T> cls) {
        return LoadFromFile(filePath, cls);
    }

    /**
     * Writes the object to the file. A list is written with the class of its items, so that
     * LoadListFromFile reads it back as the same objects.
     */
    public static boolean SaveToFile(android.content.Context context, String filePath, Object obj) {
        if (obj instanceof List) {
            List<?> list = (List<?>) obj;
            java.util.Map<String, Object> typed = new java.util.LinkedHashMap<String, Object>();
            typed.put("itemClass", list.isEmpty() || list.get(0) == null ? null : list.get(0).getClass().getName());
            typed.put("items", list);
            return SaveToFile(filePath, typed);
        }
        return SaveToFile(filePath, obj);
    }

    /**
     * Reads a list written by SaveToFile(context, ...); an empty list when there is no such file.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> LoadListFromFile(android.content.Context context, String filePath) {
        List<T> result = new ArrayList<T>();
        if (filePath == null || !new File(filePath).isFile()) {
            return result;
        }
        try {
            com.fasterxml.jackson.databind.JsonNode root = mapper.readTree(new File(filePath));
            String itemClass = root.path("itemClass").asText(null);
            if (itemClass == null || root.path("items").size() == 0) {
                return result;
            }
            Class<T> cls = (Class<T>) Class.forName(itemClass);
            for (com.fasterxml.jackson.databind.JsonNode item : root.path("items")) {
                result.add(mapper.treeToValue(item, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
