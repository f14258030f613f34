/*
 * Turns a flat JSON object, mapping series ids to comma-separated count strings, into
 * SeriesContentCounts. Each usable id is added, and when its value has at least two parts, the
 * first two become a count pair. Any exception makes the whole result null.
 */
package it.mediaset.infinity.networking.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import it.mediaset.infinity.data.model.SeriesContentCounts;

import java.lang.reflect.Type;
import java.util.Map;

public class SeriesContentCountDeserializer implements JsonDeserializer<SeriesContentCounts> {

    public static final Type TYPE = new TypeToken<SeriesContentCounts>() {}.getType();

    @Override
    public SeriesContentCounts deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException{
        try{
            SeriesContentCounts seriesContentCounts = new SeriesContentCounts();

            // canale -> episodi,stagioni
            for (Map.Entry<String, JsonElement> channel_entry : json.getAsJsonObject().entrySet()) {

                String channel = channel_entry.getKey();
                // Empty keys and the literal key null are skipped before anything is added.
                if(channel == null || channel.equals("null") || channel.equals(""))
                    continue;

                // metto numero di episodi e stagioni in lista
                seriesContentCounts.addSerieId(channel);
                // A number reads as its text, while a JSON null, object or array throws and makes
                // the method return null.
                String codeStagEpisodi = channel_entry.getValue().getAsString();
                if(codeStagEpisodi != null){
                    // Example: a value holding "4,12" with embedded quotes becomes 4,12 and is
                    // passed as addSeriesCount("4", "12"); any parts after the second are ignored.
                    codeStagEpisodi = codeStagEpisodi.replace("\"","");
                   final String[] codes = codeStagEpisodi.split(",");
                   if(codes.length>=2){
                       seriesContentCounts.addSeriesCount(codes[0], codes[1]);
                   }
                }
            }

            return seriesContentCounts;

        }catch (Exception ex){
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
