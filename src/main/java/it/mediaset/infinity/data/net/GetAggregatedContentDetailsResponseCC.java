/*
 * Parses the aggregated content details JSON reply into an AggregatedContentDetails held by this
 * response. handleResponse runs parseData on the raw bytes before it hands over to the base class,
 * so aggregated and any invalid flag are already set when the base handling runs. parseData builds
 * a JSON object from the bytes and passes it to commonFields. Only when isValid then holds does it
 * read the inherited resultObj. It reads a contentInfo array, where each item has nested
 * categories and an optional additionalData block, and a variantsList array carrying audio and
 * subtitle languages. Any exception thrown while parsing marks the response invalid.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.AdditionalData;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AreaContratto;
import it.mediaset.infinity.data.model.AudioLang;
import it.mediaset.infinity.data.model.Category;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.EtichettaEditorialeElement;
import it.mediaset.infinity.data.model.GeneriElement;
import it.mediaset.infinity.data.model.LocandinaTestata;
import it.mediaset.infinity.data.model.LuminosaElement;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.UltimaVisione;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAggregatedContentDetailsResponseCC extends BaseResponse {
	
	/**
	 * Request parameters, kept only so callers can read them back through getParams; null when the
	 * two-argument constructor is used.
	 */
	private GetAggregatedContentDetailsParams params;
	/**
	 * Parsed model; null until a valid reply is parsed, and it stays null when results is null or
	 * commonFields reports the reply invalid.
	 */
	private AggregatedContentDetails aggregated;

	public GetAggregatedContentDetailsResponseCC(AbstractNetworkService service, int requestCode, GetAggregatedContentDetailsParams params) {
		super(service, requestCode);
		this.params = params;
	}
	
	public GetAggregatedContentDetailsResponseCC(AbstractNetworkService service, int requestCode) {
		super(service, requestCode);
	}

	public void handleResponse(byte[] results, String url) {
		
		// Parsing runs before the base call, so aggregated and any setValid(false) from a parse
		// failure are in place before the base handling runs.
		parseData(results);
		super.handleResponse(results, url);
	}
	
	private void parseData(byte[] results){
		
		if(results!=null){
			
			// The bytes are decoded with the platform default charset.
			String responseAsString = new String(results);
			
			try{
				JSONObject result = new JSONObject(responseAsString);
				// commonFields must run on the whole reply before isValid is checked and before
				// resultObj is read below.
				commonFields(result);
				if(isValid()) {
					// A fresh model is made on each valid parse; blocks absent from the reply
					// leave the matching list unset on it rather than empty.
					aggregated = new AggregatedContentDetails();
					
					JSONArray ja;
					JSONObject jsonChildNode;
					
					
					//parsing contentInfo
					if (resultObj.has("contentInfo") && !resultObj.isNull("contentInfo")) {
						ja = resultObj.getJSONArray("contentInfo");
						ArrayList<ContentInfo> contentInfoList = new ArrayList<>();	
						
						for(int i=0;i<ja.length();i++){
							ContentInfo contentInfo = new ContentInfo();
							jsonChildNode = ja.getJSONObject(i);
							
							// optString, optInt and optLong do not throw on a missing key: a
							// missing title becomes an empty string and a missing duration or
							// expirationDate becomes 0, so one sparse item does not abort the
							// list.
							contentInfo.setContentTitle(jsonChildNode.optString("contentTitle"));
							contentInfo.setContentSubtitle(jsonChildNode.optString("contentSubTitle"));
							contentInfo.setPcExtendedRatings(jsonChildNode.optString("pcExtendedRatings"));
							contentInfo.setPcLevelVod(jsonChildNode.optInt("pcLevelVod"));
							contentInfo.setIsNew(jsonChildNode.optString("isNew"));
							contentInfo.setIsLastDays(jsonChildNode.optString("isLastDays"));
							contentInfo.setDuration(jsonChildNode.optInt("duration"));
							contentInfo.setExpirationDate(jsonChildNode.optLong("expirationDate"));
							contentInfo.setDescription(jsonChildNode.optString("description"));
							contentInfo.setCountry(jsonChildNode.optString("country"));
							contentInfo.setYear(jsonChildNode.optString("year"));
							contentInfo.setDirectors(jsonChildNode.optString("directors"));
							contentInfo.setActors(jsonChildNode.optString("actors"));
							contentInfo.setAnchors(jsonChildNode.optString("anchors"));
							contentInfo.setGenre(jsonChildNode.optString("genre"));
							contentInfo.setEncrypted(jsonChildNode.optString("encrypted"));
							contentInfo.setFilter(jsonChildNode.optString("filter"));
							contentInfo.setBroadcastChannelName(jsonChildNode.optString("broadcastChannelName"));
							
							
							//parsing ArrayList<Category>
							if (jsonChildNode.has("categoryList") && !jsonChildNode.isNull("categoryList")) {	
								ArrayList<Category> categoryList = new ArrayList<>();
								// Reached only when the key holds a non-null value; a value that
								// is not an array still makes getJSONArray throw, which ends the
								// whole parse as invalid.
								JSONArray ja2 = jsonChildNode.getJSONArray("categoryList");
								for(int i2=0;i2<ja2.length();i2++){
									JSONObject jo2 = ja2.getJSONObject(i2);
									Category category = new Category();
									
									category.setCategoryId(jo2.optString("categoryId"));
									category.setCategoryName(jo2.optString("categoryName"));
									categoryList.add(category);
								}
								// An empty list stays unset: the detail page and the player read
								// element 0 of a set list.
								if (!categoryList.isEmpty()) {
									contentInfo.setCategoryList(categoryList);
								}
							}
							
							//parsing additionalData
							if(jsonChildNode.has("additionalData") && !jsonChildNode.isNull("additionalData")) {
								// Starts from an empty object so that if additionalData is not a
								// JSON object and getJSONObject throws, the error is only printed
								// and every field below falls back to its empty default instead of
								// failing the whole reply.
								JSONObject jsonChildNode2 = new JSONObject();
								try {
									jsonChildNode2 = jsonChildNode.getJSONObject("additionalData");
								} catch (Exception e) {
									e.printStackTrace();
								}
								AdditionalData additionalData = new AdditionalData();
								additionalData.setAbbonamento(jsonChildNode2.optString("Abbonamento"));
								
								//parsing areaContratto
								if(jsonChildNode2.has("AreaContratto") && !jsonChildNode2.isNull("AreaContratto")) {
									AreaContratto areaContratto = new AreaContratto();
									JSONObject jo3 = jsonChildNode2.getJSONObject("AreaContratto");
									areaContratto.setAdvPreroll(jo3.optString("AdvPreroll"));
									areaContratto.setADVBannerScheda(jo3.optString("ADVBannerScheda"));
									areaContratto.setADVBannerVideo(jo3.optString("ADVBannerVideo"));
									// The key contains an escaped accented letter and must match
									// the reply's key exactly; on any mismatch optString gives an
									// empty string.
									areaContratto.setADVPubblicita(jo3.optString("ADVPubblicit\u00e0"));
									areaContratto.setDWNDeviceJailbreack(jo3.optString("DWNDeviceJailbreack"));
									areaContratto.setDWNNumeroConsentitoTitolo(jo3.optString("DWNNumeroConsentitoTitolo"));
									areaContratto.setDWNNumeroGiorniMaxDevice(jo3.optString("DWNNumeroGiorniMaxDevice"));
									areaContratto.setDWNNumeroOreVisionePrimoPlay(jo3.optString("DWNNumeroOreVisionePrimoPlay"));
									// Several JSON keys differ from the setter names, e.g. DwnPC3G
									// feeds setDWNPCTablet3G and StrPCWIFI feeds
									// setSTRPCTabletWIFI; only the quoted keys have to match the
									// reply.
									areaContratto.setDWNPCTablet3G(jo3.optString("DwnPC3G"));
									areaContratto.setDWNPCTabletWIFI(jo3.optString("DwnPCWifi"));
									areaContratto.setDWNSmartphone3G(jo3.optString("DwnSmartphone3G"));
									areaContratto.setDWNSmartphoneWIFI(jo3.optString("DwnSmartphoneWifi"));
									areaContratto.setDistributore(jo3.optString("Distributore"));
									areaContratto.setEncrypt(jo3.optString("Encrypt"));
									areaContratto.setSTRDeviceJailbreack(jo3.optString("STRDeviceJailbreack"));
									areaContratto.setSTRPCTablet3G(jo3.optString("StrPC3G"));
									areaContratto.setSTRPCTabletHD(jo3.optString("STRPCTabletHD"));
									areaContratto.setSTRPCTabletWIFI(jo3.optString("StrPCWIFI"));
									areaContratto.setSTRSmartphone3G(jo3.optString("StrSmartphone3G"));
									areaContratto.setSTRSmartphoneWIFI(jo3.optString("StrSmartphoneWifi"));
									areaContratto.setSTRTV(jo3.optString("StrTV"));
									areaContratto.setSTRTVHD(jo3.optString("StrTVHD"));
									areaContratto.setTemplateDistributore(jo3.optString("TemplateDistributore"));
									additionalData.setAreaContratto(areaContratto);
								}
								
								additionalData.setEpLabel(jsonChildNode2.optString("EpLabel"));
								
								//parsing EtichettaEditoriale
								if(jsonChildNode2.has("EtichettaEditoriale") && !jsonChildNode2.isNull("EtichettaEditoriale")) {
									ArrayList<EtichettaEditorialeElement> etichettaEditoriale = new ArrayList<>();
									JSONArray ja3 = jsonChildNode2.getJSONArray("EtichettaEditoriale");
									for(int i2=0; i2 < ja3.length(); i2++) {
										EtichettaEditorialeElement etichettaEditorialeElement = new EtichettaEditorialeElement();
										JSONObject jo4 = ja3.getJSONObject(i2);
										etichettaEditorialeElement.setDataFine(jo4.optString("DataFine"));
										etichettaEditorialeElement.setDataInizio(jo4.optString("DataInizio"));
										etichettaEditorialeElement.setEtichetta(jo4.optString("Etichetta"));
										etichettaEditoriale.add(etichettaEditorialeElement);
									}
									additionalData.setEtichettaEditoriale(etichettaEditoriale);
								}
								
								//parsing Generi
								if(jsonChildNode2.has("Generi") && !jsonChildNode2.isNull("Generi")) {
									ArrayList<GeneriElement> generi = new ArrayList<>();
									JSONArray ja3 = jsonChildNode2.getJSONArray("Generi");
									for(int i2 =0; i2 < ja3.length(); i2++) {
										GeneriElement genereElement = new GeneriElement();
										JSONObject jo4 = ja3.getJSONObject(i2);
										genereElement.setGenere(jo4.optString("Genere"));
										// A missing or non-numeric Posizione reads as 0, so it
										// sorts before every positive position.
										genereElement.setPosizione(jo4.optInt("Posizione"));
										generi.add(genereElement);
									}
									// Sorts ascending by Posizione, e.g. positions 3, 1, 2 come
									// out as 1, 2, 3; elements with equal positions keep their
									// received order because Collections.sort is stable.
									Collections.sort(generi, new Comparator<GeneriElement>() {
                                        @Override
                                        public int compare(GeneriElement arg0, GeneriElement arg1) {
                                               return arg0.getPosizione()-arg1.getPosizione();
                                        }
									});
									additionalData.setGeneri(generi);
								}
								
								//parsing LocandinaTestata
								if(jsonChildNode2.has("LocandinaTestata") && !jsonChildNode2.isNull("LocandinaTestata")) {
									JSONObject jo3 = jsonChildNode2.getJSONObject("LocandinaTestata");
									LocandinaTestata locandinaTestata = new LocandinaTestata();
									locandinaTestata.setFileLocandinaUrl(jo3.optString("FileLocandinaUrl"));
									locandinaTestata.setPosizioneTesto(jo3.optString("PosizioneTesto"));
									additionalData.setLocandinaTestata(locandinaTestata);
								}
								
								//parsing Luminosa
								if(jsonChildNode2.has("Luminosa") && !jsonChildNode2.isNull("Luminosa")) {
									ArrayList<LuminosaElement> luminosa = new ArrayList<>();
									JSONArray ja3 = jsonChildNode2.getJSONArray("Luminosa");
									for(int i2=0; i2 < ja3.length(); i2++) {
										LuminosaElement luminosaElement = new LuminosaElement();
										JSONObject jo4 = ja3.getJSONObject(i2);
										luminosaElement.setDescLuminosa(jo4.optString("DescLuminosa"));
										luminosaElement.setPosLuminosa(jo4.optString("PosLuminosa"));
										luminosa.add(luminosaElement);
									}
									additionalData.setLuminosa(luminosa);
								}
								
								// The reply's SottoTitolo key fills contentSubTitle on
								// additionalData, separate from the contentSubTitle key read onto
								// contentInfo above.
								additionalData.setContentSubTitle(jsonChildNode2.optString("SottoTitolo"));
								additionalData.setSottoTitoloUI(jsonChildNode2.optString("SottoTitoloUI"));
								additionalData.setTipologia(jsonChildNode2.optString("Tipologia"));
								additionalData.setTitoloUI(jsonChildNode2.optString("TitoloUI"));
								additionalData.setTitoloUnicoUI(jsonChildNode2.optString("TitoloUnicoUI"));
								additionalData.setTrama(jsonChildNode2.optString("Trama"));
								// Lowercase categoryID, unlike the capitalised keys around it; a
								// missing or non-numeric value gives 0.
								additionalData.setCategoryID(jsonChildNode2.optInt("categoryID"));
								
								//parsing UltimaVisione
								if(jsonChildNode2.has("UltimaVisione") && !jsonChildNode2.isNull("UltimaVisione")) {
									JSONObject jo3 = jsonChildNode2.getJSONObject("UltimaVisione");
									UltimaVisione ultimaVisione = new UltimaVisione();
									ultimaVisione.setCanale(jo3.optString("Canale"));
									ultimaVisione.setCodiceCanele(jo3.optString("CodiceCanele"));
									ultimaVisione.setData(jo3.optString("Data"));
									additionalData.setUltimaVisione(ultimaVisione);
								}
								
								// Attached only when additionalData is present and non-null;
								// otherwise contentInfo's additional data is left unset.
								contentInfo.setAdditionalData(additionalData);
							}
							contentInfo.setAvailableAlso(jsonChildNode.optString("availableAlso"));
							contentInfoList.add(contentInfo);
						}
						// Items keep the reply's order, and an empty contentInfo array still sets
						// an empty list.
						aggregated.setContentInfoList(contentInfoList);
					}
					
					
					//parsing ArrayList<Variants> variantsList
					if(resultObj.has("variantsList") && !resultObj.isNull("variantsList")) {
						// Every variant in the array is kept, and videoType is taken from the
						// reply as it is.
						ja = resultObj.getJSONArray("variantsList");
						ArrayList<Variants> variantsList = new ArrayList<>();
						for(int i=0; i<ja.length(); i++)
						{
							Variants variant = new Variants();
							jsonChildNode = ja.getJSONObject(i);
							variant.setContentType(jsonChildNode.optString("contentType"));
							variant.setCp_id(jsonChildNode.optString("cp_id"));
							variant.setUrlPictures(jsonChildNode.optString("urlPictures"));
							variant.setVideoType(jsonChildNode.optString("videoType"));
							
							//parsing audioLangList
							if(jsonChildNode.has("audioLangList") && !jsonChildNode.isNull("audioLangList")) {
								ArrayList<AudioLang> audioLangList = new ArrayList<>();
								JSONArray ja2 = jsonChildNode.getJSONArray("audioLangList");
								for(int i2=0; i2<ja2.length(); i2++)
								{
									AudioLang audioLang = new AudioLang();
									JSONObject jo2 = ja2.getJSONObject(i2);
									audioLang.setAudioId(jo2.optString("audioId"));
									audioLang.setAudioLangName(jo2.optString("audioLangName"));
									audioLang.setIsPreferred(jo2.optString("isPreferred"));
									audioLangList.add(audioLang);
								}
								// Unlike categoryList, an empty audio or subtitle array is still
								// set as an empty list.
								variant.setAudioLangList(audioLangList);
							}
							
							//parsing subtitlesLangList
							if(jsonChildNode.has("subtitlesLangList") && !jsonChildNode.isNull("subtitlesLangList")) {
								ArrayList<SubtitlesLang> subtitlesLangList = new ArrayList<>();
								JSONArray ja2 = jsonChildNode.getJSONArray("subtitlesLangList");
								for(int i2=0; i2<ja2.length(); i2++)
								{
									JSONObject jo2 = ja2.getJSONObject(i2);
									SubtitlesLang subtitlesLang = new SubtitlesLang();
									subtitlesLang.setSubtitleId(jo2.optString("subtitleId"));
									subtitlesLang.setSubtitleLangName(jo2.optString("subtitleLangName"));
									subtitlesLangList.add(subtitlesLang);
								}
								variant.setSubtitlesLangList(subtitlesLangList);
							}
							variantsList.add(variant);
						}
						aggregated.setVariantsList(variantsList);
					}	
				}
			}catch (Exception e) {
				// Any exception, including one from a malformed nested array, marks the whole
				// reply invalid; aggregated may already hold a partly filled model because it is
				// created before the failing step.
				setValid(false);
				e.printStackTrace();
			}
		}
		
	}

	public AggregatedContentDetails getAggregated() {
		return aggregated;
	}

	public GetAggregatedContentDetailsParams getParams() {
		return params;
	}

}
