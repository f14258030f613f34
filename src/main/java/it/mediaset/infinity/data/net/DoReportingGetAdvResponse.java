/*
 * Takes the response through the parent's handling alone; handleResponse does no parsing of its
 * own, so the lists and the count declared here are not filled by this class.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

public class DoReportingGetAdvResponse extends BaseResponse
{

    private ArrayList<String> facetList;
    private ArrayList<GenericData> arrayList;
    private int contentTotalResult;

    public DoReportingGetAdvResponse(AbstractNetworkService service, int requestId)
    {
        super(service, requestId);
    }

    @Override
    public void handleResponse(byte[] data, String url)
    {
        super.handleResponse(data, url);
    }
    
    @SuppressWarnings("unused")
    private void parseData(byte[] data)
    {
    }
}
