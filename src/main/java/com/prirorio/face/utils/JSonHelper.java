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

    /** The same, for callers that pass their context. */
    public static <T> T LoadFromFile(android.content.Context context, String filePath, Class<T> cls) {
        return LoadFromFile(filePath, cls);
    }
}
