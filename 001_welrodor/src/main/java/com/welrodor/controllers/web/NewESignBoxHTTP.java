/*
 * Serves an Undertow HTTP endpoint that turns the first body line and the query string into a
 * parameter map, routes the request by its action to signing, token listing, file serving or
 * configuration saving, and sends the resulting text back with no-cache and any-origin headers.
 * handleRequest moves the work off the IO thread and calls actionOnMe. It then reads the
 * per-thread content type and download flag, which actionOnMe and getFiles set, to choose the
 * header and to decide whether to base64-decode the result into raw bytes. The static gc is
 * reloaded by the CONFIGURE and default branches and is read by saveConfigure, which merges one
 * company entry into it and saves it.
 */
package com.welrodor.controllers.web;

import com.welrodor.controllers.SignatureOperations;
import com.welrodor.controllers.Utils;
import com.welrodor.lib.controllers.InputEvaluateWebV2;
import com.welrodor.lib.models.AkilliSirketInfo;
import com.welrodor.lib.models.Arguments;
import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.tools.GenUtils;
import com.welrodor.utils.Tools;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;
import io.undertow.util.HttpString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import tr.gov.tubitak.uekae.esya.api.xmlsignature.Context;

/**
 * One instance serves every request, so per-request state lives in the ThreadLocal fields.
 */
public class NewESignBoxHTTP  implements HttpHandler{
	private static final Logger LOG = Logger.getLogger(NewESignBoxHTTP.class.getName());
	private static Context xmlContext;
	private boolean certValidation;
	// per request: requests run on several worker threads through this one handler
	private final ThreadLocal<String> contentType = ThreadLocal.withInitial(() -> "text/html; charset=UTF-8");
	/**
	 * When true, the result string is base64 text and is decoded to raw bytes before sending.
	 */
	private final ThreadLocal<Boolean> isFileDownload = ThreadLocal.withInitial(() -> false);
	/**
	 * Static, so every instance shares whichever config was loaded or set last.
	 */
	private static GenConfig gc;
	
	public NewESignBoxHTTP() {
		
	}

	@Override
	public void handleRequest(HttpServerExchange exchange) {

		// IO threads must not block, so the exchange is re-dispatched to a worker thread, where
		// startBlocking permits synchronous stream reads.
		if (exchange.isInIoThread()) {
			exchange.dispatch( this);
			return;
		}
		 exchange.startBlocking();
		exchange.setPersistent(true);
		 String remoteAddress =  Utils.null2String(exchange.getSourceAddress().getAddress().getHostAddress());
		try{
				String result = "";

				LOG.log(Level.INFO, "HttpReq Request call -> Remote IP: %s ",remoteAddress );
				
				InputStreamReader inReader = new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8);	
				BufferedReader reader = new BufferedReader(inReader);
				// Only the first line of the body reaches inputEvaluate; an empty body gives null
				// here.
				String jbody = reader.readLine();
				Map<String,String> params = Tools.inputEvaluate(jbody, exchange.getQueryString());
				result = actionOnMe(params);
				// If the parameter map was empty, actionOnMe does not reset the thread-locals, so
				// this thread's values from its previous request apply.
				if(!"".equals(contentType.get())) exchange.getResponseHeaders().add(Headers.CONTENT_TYPE, this.contentType.get());
				
				
				exchange.getResponseHeaders().put(Headers.CACHE_CONTROL, "max-age=0, no-cache, no-store, must-revalidate");
				exchange.getResponseHeaders().put(Headers.PRAGMA, "no-cache");
				exchange.getResponseHeaders().put(Headers.EXPIRES, "Wed, 11 Jan 1984 05:00:00 GMT");
				exchange.getResponseHeaders().put(Headers.STRICT_TRANSPORT_SECURITY, "max-age=9000");
				
				
				exchange.getResponseHeaders().put(new HttpString("Access-Control-Allow-Origin"), "*");
				
				try {
					byte[] resBody = null;
					if (isFileDownload.get()) {
						resBody = Utils.base64ByteADecode(result);
					}
					else resBody = result.getBytes(StandardCharsets.UTF_8);
					exchange.setStatusCode(200);
			        exchange.getResponseSender().send(ByteBuffer.wrap(resBody));
	
	        	}
				catch (Exception e){
					LOG.log(Level.SEVERE, "Controllers.HttpReq.handle SendResponse:  %s ", e.toString());
				}
		}
		catch (IOException ex){
			LOG.log(Level.SEVERE, "Controllers.HttpReq.handle Generic:  %s ", ex.toString());
		}
	}
	
	
	public void setCertValidation(boolean certValidation) {
		this.certValidation = certValidation;
	}
	
	
	/**
	 * Returns the response text: code 761 for an empty map, the evaluator's code and status when
	 * it is not 200, otherwise the output of the branch chosen by the upper-cased action.
	 */
	private String actionOnMe (Map<String,String> parameters) {
		String result = "";
		 if (parameters.size() > 0) {
			 InputEvaluateWebV2 sInputEvaluate = new InputEvaluateWebV2();
			 sInputEvaluate.setParam(parameters);
			 sInputEvaluate.evaluateArg();
			 Arguments args = sInputEvaluate.getArguments();
			 // Clears values left on this pooled thread by an earlier request before any branch
			 // sets them.
			 this.contentType.set("text/html; charset=UTF-8");
			 this.isFileDownload.set(false);
				 if (args.getDurumCode() == 200) {
					 // Locale.ROOT makes "sign" become "SIGN" whatever the default locale is.
					 switch (args.getAppAction().toUpperCase(java.util.Locale.ROOT)) {
					 	case "TOKENS":
					 		this.isFileDownload.set(false);
					 		LOG.log(Level.INFO, "Token List requested.");
					 		result = SignatureOperations.terminalInfo();
					 		
					 		break;
					 	case "SIGN":
					 	// Matches action text that already contains the dotted capital I, which
					 	// upper-casing leaves unchanged.
					 	case "SİGN":
					 		LOG.log(Level.INFO, "Sign requested.");
					 		result = SignatureOperations.SignMe(args);
					 		break;
					 	case "SHOWFILE":
					 		LOG.log(Level.INFO, "Token List requested.");
							this.isFileDownload.set(true);
							// The MIME type comes from the lower-cased extension of the download
							// name, for example "report.PDF" gives "pdf".
							this.contentType.set(Utils.getMimeType(FilenameUtils.getExtension(args.getDownloadDosyaAdi()).toLowerCase()));
							result = args.getSignbase64data();
							break;	
					 	case "FILE":
							result = getFiles(args.getContentHint(),args);
							break;	
					 	case "CONFIGURE":
							// Reloads the stored config so saveConfigure merges into the current
							// file through getGc.
							gc = Utils.readConfig();
							result = saveConfigure(args);
							break;	
						default:
							gc = Utils.readConfig();
							result = SignatureOperations.customResult(701, "DEFAULT Empty");
					}
					 
				 }
				 else {
					 
					 result = SignatureOperations.customResult(args.getDurumCode(), args.getDurum());
					 LOG.log(Level.WARNING, "Request Result-> Code: %s Status:  %s",new Object[] {args.getDurumCode(),args.getDurum()});
				 }
		 }
		 else {
			 result = SignatureOperations.customResult(761, "Empty Content");
			 LOG.log(Level.WARNING, "Request Result-> Code: %s Status:  %s",new Object[] {761,"Empty Content"});
		 }
		 
		return result;
	}
	
	
	
	
	
	

	/**
	 * Decodes base64 JSON, updates the entry that has the same ip and port or a new one, keeps
	 * stored values for a missing firmaAdi, lisansKey, username or passwd, and saves the list.
	 */
	private String saveConfigure(Arguments args) {
		String decr = Utils.base64Decode(args.getSignbase64data());
		JSONObject obj = new JSONObject(decr);
		GenConfig tGc =  getGc();
		List<AkilliSirketInfo> aList = tGc.getAkilliSirketim();
		AkilliSirketInfo tcompany = new AkilliSirketInfo();

		List<AkilliSirketInfo>  tList= new LinkedList<>();
		boolean bulundu = false;
		for(AkilliSirketInfo tt:aList) {
			// getInt throws if the JSON has no port. If several entries match, only the last is
			// kept, and the updated entry moves to the end of the list.
			if(tt.getIp().equals(obj.get("ip")) && tt.getPort() == obj.getInt("port")) {
				bulundu = true;
				tcompany = tt;
			}
			else tList.add(tt);
		}

		tcompany.setDefaultHesap(Utils.configBooleanRead(obj, "defaultHesap", false));
		tcompany.setFirmaAdi(obj.has("firmaAdi") ? obj.getString("firmaAdi"): Tools.nullCheck(tcompany.getFirmaAdi()));
		// A missing ip becomes an empty string instead of keeping the stored value.
		tcompany.setIp(obj.has("ip") ? obj.getString("ip"): "");
		tcompany.setLisansKey(obj.has("lisansKey") ? obj.getString("lisansKey"): Tools.nullCheck(tcompany.getLisansKey()));
		tcompany.setUsername(obj.has("username") ? obj.getString("username"): Tools.nullCheck(tcompany.getUsername()));
		tcompany.setPort(Utils.configIntRead(obj, "port", 19619, 100, 64000));
		tcompany.setOrtakHesap(Utils.configBooleanRead(obj, "ortakHesap", false));
		tcompany.setProtokol(Utils.configIntRead(obj, "protokol", 100, 100, 200));
		// calDefaultVal reads the license key and username that were set above, so those setters
		// must run first.
		tcompany.setPasswd(obj.has("passwd") ? GenUtils.calDefaultVal(tcompany.getLisansKey(),tcompany.getUsername() ,obj.getString("passwd")): Tools.nullCheck(tcompany.getPasswd()));
		// Only a new entry gets tanimAdi; an existing entry keeps its name.
		if (!bulundu) tcompany.setTanimAdi(obj.has("tanimAdi") ? obj.getString("tanimAdi"): "");
		tList.add(tcompany);
		tGc.setOrtakHesapKullan(true);
		tGc.setAkilliSirketCustom(true);
		tGc.setAkilliSirketim(tList);
		Utils.SaveConfig(tGc);
		
		return SignatureOperations.customResult(200, "OK");
	}

	/**
	 * Hints "esignbox" and "signme" are served as JavaScript and all others as HTML; a null hint
	 * throws NullPointerException at the switch.
	 */
	private String getFiles(String contentHint, Arguments args) {
	 
		switch (contentHint) {
		case "esignbox":
			this.contentType.set("text/javascript");
			break;
		case "signme":
			this.contentType.set("text/javascript");
			break;	
		default:
			this.contentType.set("text/html; charset=UTF-8");
	}
		
		return ESignboxHttpOperation.getFiles(contentHint,args);
	}
	
	
	/**
	 * Null until a CONFIGURE or unknown action runs, or until setGc is called.
	 */
	public GenConfig getGc() {
		return gc;
	}
	
	
	
	public void setGc(GenConfig genConfig) {
		gc = genConfig;
	}
}
