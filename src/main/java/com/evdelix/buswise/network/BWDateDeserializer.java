/*
 * Gson adapter that reads a JSON number as milliseconds since the epoch and returns it as a Date;
 * ServiceGenerator registers it for every Date field.
 */
package com.evdelix.buswise.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BWDateDeserializer implements JsonDeserializer<Date> {

    private static final String TAG = "BWDateDeserializer";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public BWDateDeserializer() {
        super();
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Date date;
        // When the element has no long value, Gson throws UnsupportedOperationException, and then
        // the trace is printed and null is returned.
        try {
            date = new Date(json.getAsLong());
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }
}
