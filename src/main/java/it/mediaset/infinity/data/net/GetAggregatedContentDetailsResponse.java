package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

/**
 * The aggregated-details answer for the detail pages; it is parsed as the Chromecast one is.
 */
public class GetAggregatedContentDetailsResponse extends GetAggregatedContentDetailsResponseCC {

	public GetAggregatedContentDetailsResponse(AbstractNetworkService service, int requestCode, GetAggregatedContentDetailsParams params) {
		super(service, requestCode, params);
	}
}
