/*
 * Turns a JSON reply into a list of TagData items. Each item is parsed as type "TAG" with the
 * category id from the request parameters. handleResponse parses first and then defers to the base
 * class, so arrayList is ready by the time base handling runs.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.params.GetCatalogueTreeArrayListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCatalogueTreeArrayListResponse extends BaseResponse {
    private ArrayList<TagData> arrayList;

    private GetCatalogueTreeArrayListParams params;

    public GetCatalogueTreeArrayListResponse(AbstractNetworkService service, int requestId, GetCatalogueTreeArrayListParams pars) {
        super(service, requestId);
        params = pars;
    }

    public GetCatalogueTreeArrayListParams getParams() {
        return params;
    }

    public ArrayList<TagData> getArrayList() {
        return arrayList;
    }

    @Override
    public void handleResponse(byte[] data, String message) {

        parseData(data);
        super.handleResponse(data, message);
    }

    /**
     * With null data nothing happens: arrayList stays null and validity is left untouched.
     */
    private void parseData(byte[] data) {
        InfinityApplication.log.d("PARSER: " + data);
        if (data != null) {
            String str = new String(data);

            JSONObject json = null;
            try {
                json = new JSONObject(str);

                commonFields(json);
                if (isValid()) {

                    // The "arrayList" array is required. If it is missing, the exception below
                    // marks the reply invalid.
                    JSONArray jsonTest = resultObj.getJSONArray("arrayList");

                    arrayList = new ArrayList<>();
                    ParserResponse parser = new ParserResponse();
                    for(int i=0; i < jsonTest.length(); i++) {
                        JSONObject genericJson = jsonTest.getJSONObject(i);
                        TagData content = parser.parseTagDataType("TAG", genericJson, params.getCategoryId());
                        arrayList.add(content);
                    }

                }
            } catch (Exception e) {
                // Any failure marks the reply invalid, including one midway through the loop. In
                // that case arrayList may hold only the items parsed so far.
                setValid(false);
                e.printStackTrace();
            }
        }
    }
}
