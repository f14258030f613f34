package it.mediaset.infinity.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import it.mediaset.infinity.data.model.GenericData;

import java.lang.reflect.Type;
import java.util.ArrayList;

// generic deserializer for lists in "resultObj" -> "contentList" -> []
public class GetArrayContentListDeserializer implements JsonDeserializer<ArrayList<GenericData>> {

    /**
     * Gson picks this adapter only when the declared return type matches this exact generic type.
     */
    public static final Type TYPE = new TypeToken<ArrayList<GenericData>>() {}.getType();

    @Override
    public ArrayList<GenericData> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        try{
            // A missing resultObj or contentList throws. The error is logged and the result
            // becomes null, which the caller turns into an empty list.
            JsonObject resultObj = json.getAsJsonObject().getAsJsonObject("resultObj");
            Gson g = new Gson();
            // A plain Gson, so the list is not parsed again by this registered adapter.
            return g.fromJson(resultObj.getAsJsonArray("contentList"), TYPE);

        }catch (Exception ex){
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
