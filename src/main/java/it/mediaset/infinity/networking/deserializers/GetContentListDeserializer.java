/*
 * Pulls resultObj.contentList out of an API response and parses it into a list of VideoData for
 * the episode and season calls. A missing object or array, or any parse error, is printed and
 * yields null rather than an exception.
 */
package it.mediaset.infinity.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import it.mediaset.infinity.data.model.VideoData;

import java.lang.reflect.Type;
import java.util.ArrayList;

// generic deserializer for lists in "resultObj" -> "contentList" -> []
public class GetContentListDeserializer implements JsonDeserializer<ArrayList<VideoData>> {

    public static final Type TYPE = new TypeToken<ArrayList<VideoData>>() {}.getType();

    @Override
    public ArrayList<VideoData> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        try{
            JsonObject resultObj = json.getAsJsonObject().getAsJsonObject("resultObj");
            // A plain Gson avoids re-entering this deserializer, which is registered for the very
            // type being parsed.
            Gson g = new Gson();
            return g.fromJson(resultObj.getAsJsonArray("contentList"), TYPE);

        }catch (Exception ex){
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
