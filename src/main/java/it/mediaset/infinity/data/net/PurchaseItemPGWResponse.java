/*
 * Handles a purchase reply. After commonFields, the paid flag simply mirrors the validity result,
 * and the PurchaseItemPGWParams given by the caller stay available through getParams.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.PurchaseItemPGWParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class PurchaseItemPGWResponse extends BaseResponse {
	
	/**
	 * Defaults to false, and is only updated when the body parses far enough to reach the validity
	 * check.
	 */
	boolean paid;
	
	PurchaseItemPGWParams params;
	
	public PurchaseItemPGWResponse(AbstractNetworkService src, int requestCode, PurchaseItemPGWParams params) {
		super(src, requestCode);
		
		this.params = params;
		
	}

	public PurchaseItemPGWParams getParams() {
		return params;
	}

	@Override
	public void handleResponse(byte[] data, String encoding) {
		parseData(data);
		super.handleResponse(data, encoding);
	}

	private void parseData(byte[] data) {
		if (data != null) {
			String jsonString = new String(data);
			
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				this.commonFields(jsonObj);
				if(isValid()){
					setPaid(true);
				}else{
					setPaid(false);
				}
			} catch (Exception e) {
				// If parsing throws, valid is cleared but paid keeps its earlier value, which is
				// false on a new instance.
				setValid(false);
				e.printStackTrace();
			}
		}
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

}
