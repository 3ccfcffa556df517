/*
 * Compares two objects by serialising each to JSON with Gson and comparing the parsed trees, so
 * the result follows serialised field values, not the objects' equals methods.
 */
package com.app.workpulse.audit.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonComparator {

    public static boolean compare(Object localObj, Object remoteObj){
        JsonParser parser = new JsonParser();
        JsonElement localObject = parser.parse(new GsonBuilder().setPrettyPrinting().create().toJson(localObj));
        JsonElement remoteObject = parser.parse(new GsonBuilder().setPrettyPrinting().create().toJson(remoteObj));

        // JsonElement equality is structural, and the pretty-printing whitespace is dropped on
        // parse.
        return localObject.equals(remoteObject);
    }
}
