/*
 * Parses only the resultObj member of a series detail response into AggregatedContentDetails. A
 * missing resultObj gives null, and any exception is printed and also yields null.
 */
package it.mediaset.infinity.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import it.mediaset.infinity.data.model.AggregatedContentDetails;

import java.lang.reflect.Type;

public class SeriesDetailDeserializer implements JsonDeserializer<AggregatedContentDetails> {

    public static final Type TYPE = new TypeToken<AggregatedContentDetails>() {}.getType();

    @Override
    public AggregatedContentDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try{
            // getting root json object
            JsonObject root = json.getAsJsonObject();

            // getting resultObj value
            JsonObject resultObj = root.getAsJsonObject("resultObj");

            // A fresh Gson is needed because the context would send the same TYPE back to this
            // deserializer.
            Gson g = new Gson();
            AggregatedContentDetails result = g.fromJson(resultObj, TYPE);


            return result;
        }catch (Exception ex){
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
