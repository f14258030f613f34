/*
 * Unwraps the rights response's resultObj into AggregatedContentRightsData. The result code sets
 * the object's device-registered flag, and the same value is saved as isRegisteredDevice in the
 * app's shared preferences. Any exception is printed and the method returns null.
 */
package it.mediaset.infinity.networking.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;

import java.lang.reflect.Type;

public class GetAggregatedContentRightsDeserializer implements JsonDeserializer<AggregatedContentRightsData> {

    public static final Type TYPE = new TypeToken<AggregatedContentRightsData>() {}.getType();

    @Override
    public AggregatedContentRightsData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try{
            Gson g = new Gson();
            JsonObject root = json.getAsJsonObject();
            AggregatedContentRightsData resultObj = new AggregatedContentRightsData();
            // A plain Gson is used because sending the same TYPE back through the context would
            // call this deserializer again. A missing resultObj parses to null, which is returned
            // as is, or ends in the catch when a branch below runs.
            resultObj = g.fromJson(root.getAsJsonObject("resultObj"), TYPE);
            // Only KO with errorDescription ACN_3180 marks the device unregistered, and OK marks
            // it registered; any other code leaves both the flag and the preference untouched. A
            // KO without errorDescription throws and ends in the catch.
            if(root.get("resultCode").getAsString().equalsIgnoreCase("KO") && root.get("errorDescription").getAsString().equalsIgnoreCase("ACN_3180")){
                resultObj.setDeviceRegisterd(false);
                InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice",false).apply();
            }
            if(root.get("resultCode").getAsString().equalsIgnoreCase("OK")){
                resultObj.setDeviceRegisterd(true);
                InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice",true).apply();
            }
            return resultObj;
        }catch (Exception ex){
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
