/*
 * Sends the collected logging rows to the logging service configured in the data model, as one
 * form-encoded HTTP POST run in the background of an AsyncTask. The request carries a file name
 * built from the channel and the current day, together with all rows joined into a single
 * brace-wrapped string. The date of the last send is stored in the data store only after a
 * successful response.
 */
package it.mediaset.infinity.utils;

import android.os.AsyncTask;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.objects.LoggingRowContainer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * task in grado di
 * inviare al servizio di logging
 * le righe di logging raccolte
 *
 */
public class SendLoggingsTask extends AsyncTask<LoggingRowContainer, Object, Object> {

	@Override
	protected Object doInBackground(LoggingRowContainer... params) {
		
		if(params != null){
			// Only the first container is sent; any further arguments are ignored.
			LoggingRowContainer rowContainer = params[0];
			String callServiceURL = ServerDataManager.getInstance().getDataModel().getStringProperty("app.logging.url");
			InfinityApplication.log.d("LOGGING SendLoggingsTask container["+rowContainer.loggingRows.size()+"]"+
					"url["+callServiceURL+"]");
		
			try {
				HttpParams httpParameters = new BasicHttpParams();
				//60 secondi di connessione di massimo
				int connectionTimeoutMillis;
				connectionTimeoutMillis = 60000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
				//60 secondi di timeout sul socket
				int socketTimeoutMillis = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpRequestPost = new HttpPost(callServiceURL);
				//add header per fare in moda che il webservice restituisca un json
				httpRequestPost.setHeader("Accept", "application/json");
	
				// Eight digits for year, month and day, so every send made on the same day carries
				// the same name.
				String dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());
				
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("nome","log_"+Constants.CHANNEL+"_"+dateString));
				
				InfinityApplication.log.d("LOGGING SendLoggingsTask container["+rowContainer.loggingRows.size()+"]"+
						"url["+callServiceURL+"]"+
						"nome[log_"+Constants.CHANNEL+"_"+dateString+"]");
				
				nameValuePairs.add(new BasicNameValuePair("separator","%0d"));
				//costruisco la stringa json di log di tutte le righe di logging
				StringBuffer data = new StringBuffer("{");
				int i = 1;
				for (Iterator iterator = rowContainer.loggingRows.iterator(); iterator.hasNext();) {
					
						BaseAbstractLoggingRow loggingRow = (BaseAbstractLoggingRow) iterator.next();
						// The comma goes before every row except the first, so the string never
						// ends with a trailing separator.
						if(i>1){
							data.append(",");
						}
						data.append("d"+i+":\""+loggingRow.toString()+"\"");
						i++;
				}
				
				data.append("}");
				
				nameValuePairs.add(new BasicNameValuePair("data", URLEncoder.encode(data.toString(),"UTF-8")));
				httpRequestPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				// The sent date is saved only when the server answers with a 2xx status. An
				// exception also prevents it.
				HttpResponse resp;
				try {
					resp = httpClient.execute(httpRequestPost);
				} finally {
					// Shutting the connection manager down in finally frees the client's
					// connections whether execute returns or throws; this client is not used
					// again.
					httpClient.getConnectionManager().shutdown();
				}
				if(resp != null){
			        InfinityApplication.log.d("app.label.filters.tags",
							"LOGGING SendLoggingsTask response["+resp+"] response.getStatusLine()["+resp.getStatusLine()+"]" +
								"getStatusCode["+((resp.getStatusLine()!=null)?resp.getStatusLine().getStatusCode():"no status code")+"]");
				}
				
				//salvo la data dell'ultimo invio dei log
				if(resp != null && resp.getStatusLine() != null
						&& resp.getStatusLine().getStatusCode() >= 200 && resp.getStatusLine().getStatusCode() < 300){
					ServerDataManager.getInstance().getDataStore().saveLoggingsSentDate();
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		return null;
	}

}
