/*
 * Routes file-transfer, process-record, share-storage and statistics requests to one of two
 * delegates, FileTransferWeb or FileTransferMainSftp. A constructor builds one delegate from the
 * protocol value in GenConfig. Most methods then test genconf.getAkilliSirketProtokol() again on
 * every call: 200 goes to the web delegate, and any other value goes to the SFTP delegate. Each
 * delegate's result is returned unchanged. The two testConnect methods choose by their proxyType
 * argument instead, and the three uploadWeb methods always use the web delegate.
 */
package com.welrodor.tools;

import com.welrodor.lib.models.GenConfig;
import com.welrodor.lib.models.SurecTanim;
import com.welrodor.lib.models.SurecUser;
import com.welrodor.models.FileProperties;
import com.welrodor.models.MyKeyValue;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FileTransferMain {
    /**
     * The constructors set at most one of these two fields and leave the other null.
     * getOrtakHavuzUser with explicit credentials can later assign either one.
     */
    private FileTransferMainSftp transferMeSftp;
    private FileTransferWeb transferMeWeb;
    /**
     * Kept so that each call can re-read the protocol value. Routing therefore relies on that
     * value still pointing at the delegate that construction built.
     */
    private GenConfig genconf;

	/**
	 * Value 200 builds FileTransferWeb and any other value builds FileTransferMainSftp, matching
	 * the test that the dispatching methods repeat later.
	 */
	public FileTransferMain(GenConfig genconf) {

		this.genconf = genconf;

		if (genconf.getAkilliSirketProtokol()== 200) {
			transferMeWeb = new FileTransferWeb(genconf);
		} else {
			transferMeSftp = new FileTransferMainSftp(genconf);

		}

	}

	/**
	 * Builds the web delegate whatever genconf holds and leaves transferMeSftp null. Methods that
	 * dispatch on genconf therefore need its protocol to be 200 after this constructor.
	 */
	public FileTransferMain(GenConfig genconf, boolean BiggerFile) {

		this.genconf = genconf;

		transferMeWeb = new FileTransferWeb(genconf);

	}

	/**
	 * Picks the delegate from the argument rather than from genconf, but later calls still test
	 * genconf's value, so the two must agree. For example, argument 200 with a genconf value of 5
	 * builds only FileTransferWeb, and getUserList would then reach the unset SFTP field.
	 */
	public FileTransferMain(GenConfig genconf, int akilliSirketProtokol) {

		this.genconf = genconf;

		if (akilliSirketProtokol == 200) {
			transferMeWeb = new FileTransferWeb(genconf);
		} else {
			transferMeSftp = new FileTransferMainSftp(genconf);

		}

	}



	/**
	 * enabledUsersOnly is passed through as given, and the map comes from whichever delegate the
	 * protocol selects.
	 */
	public LinkedHashMap<String, SurecUser> getUserList(boolean enabledUsersOnly) {

		// The null start value is never returned, because both branches overwrite it.
		LinkedHashMap<String, SurecUser> result=null;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getUserList(enabledUsersOnly);
		} else {
			result = transferMeSftp.getUserList(enabledUsersOnly);
		}
		
		return result;

	}
	
	
	/**
	 * Uses the stored delegate and configuration; the overload below takes explicit connection
	 * details instead.
	 */
	public HashMap<Integer, String> getOrtakHavuzUser() {

		HashMap<Integer, String> result=null;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getOrtakHavuzUser();
		} else {
			result = transferMeSftp.getOrtakHavuzUser();
		}
		
		return result;

	}
	
	
	/**
	 * Chooses by the akilliSirketProtokol argument and replaces the matching delegate field with a
	 * new instance built from the stored genconf. Later calls on this object reuse that new
	 * delegate. The credentials and server only reach this single call.
	 */
	public HashMap<Integer, String> getOrtakHavuzUser(String user,String password,String servername,int protokol,String companyName,int akilliSirketProtokol) {

		HashMap<Integer, String> result=null;

		if (akilliSirketProtokol == 200) {
			
			// On the web path, host and port are joined into one URL string; with protokol 8443 it
			// ends in ":8443". The SFTP path receives them separately.
			String topServer="https://"+servername+":"+String.valueOf(protokol);
			
			transferMeWeb = new FileTransferWeb(genconf);
			
			result = transferMeWeb.getOrtakHavuzUser(user, password,topServer,companyName);

			
		} else {
			transferMeSftp = new FileTransferMainSftp(genconf);
			result = transferMeSftp.getOrtakHavuzUser(user, password,servername,protokol,companyName);
		}
		
		return result;

	}



	/**
	 * Returns the delegate's own map; no copy is made here.
	 */
	public LinkedHashMap<String, SurecTanim> getCachedSurecTanim() {
		LinkedHashMap<String, SurecTanim> result=null;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getCachedSurecTanim();
		} else {
			result = transferMeSftp.getCachedSurecTanim();
		}
		
		return result;

	}


	/**
	 * Listing options go straight to the delegate, and the empty start value is replaced in both
	 * branches.
	 */
	public String getSurecListele(String surecRoot, boolean showOnlyMyFiles,int waitingMinutes,boolean waitingEnableWarningMail,boolean useSurecFolderStruct) {

		String result="";

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getSurecListele(surecRoot, showOnlyMyFiles,waitingMinutes,waitingEnableWarningMail,useSurecFolderStruct);
		} else {
			result = transferMeSftp.getSurecListele(surecRoot, showOnlyMyFiles,waitingMinutes,waitingEnableWarningMail,useSurecFolderStruct);
		}

		return result;

	}


	/**
	 * Same dispatch as getSurecListele, but calls the delegate's WithDir variant.
	 */
	public String getSurecListeleWithDir(String surecRoot, boolean showOnlyMyFiles,int waitingMinutes,boolean waitingEnableWarningMail,boolean useSurecFolderStruct) {

		String result="";

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getSurecListeleWithDir(surecRoot, showOnlyMyFiles,waitingMinutes,waitingEnableWarningMail,useSurecFolderStruct);
		} else {
			result = transferMeSftp.getSurecListeleWithDir(surecRoot, showOnlyMyFiles,waitingMinutes,waitingEnableWarningMail,useSurecFolderStruct);
		}

		return result;

	}


	/**
	 * The two-argument form sends only the process and the local path; the overload below adds an
	 * explicit server path.
	 */
	public boolean downloadSurecFile(SurecTanim surecBaslik,String localTempPath) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.downloadSurecFile(surecBaslik,localTempPath);
		} else {
			result = transferMeSftp.downloadSurecFile(surecBaslik,localTempPath);
		}

		return result;

	}
	

	public boolean downloadSurecFile(SurecTanim surecRoot,String serverPath,String localTempPath) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.downloadSurecFile(surecRoot,serverPath,localTempPath);
		} else {
			result = transferMeSftp.downloadSurecFile(surecRoot,serverPath,localTempPath);
		}

		return result;

	}


	public SurecTanim downloadSurec(String id) {

		SurecTanim result=null;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.downloadSurec(id);
		} else {
			result = transferMeSftp.downloadSurec(id);
		}

		return result;

	}


	/**
	 * The overload below adds a server path and a byte buffer, both handed to the delegate as
	 * given.
	 */
	public boolean uploadSurec(SurecTanim surecBaslik) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.uploadSurec(surecBaslik);
		} else {
			result = transferMeSftp.uploadSurec(surecBaslik);
		}

		return result;

	}
	

	public boolean uploadSurec(SurecTanim surecBaslik,String serverPath ,byte[] buffer) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.uploadSurec(surecBaslik,serverPath,buffer);
		} else {
			result = transferMeSftp.uploadSurec(surecBaslik,serverPath,buffer);
		}

		return result;

	}


	/**
	 * Uploads only the file for the process, from localTempPath, through the selected delegate.
	 */
	public boolean uploadSurecFileOnly(SurecTanim surecRoot, String localTempPath) {


		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.uploadSurecFileOnly(surecRoot,localTempPath);
		} else {
			result = transferMeSftp.uploadSurecFileOnly(surecRoot,localTempPath);
		}

		return result;

	}


	/**
	 * islemTag is forwarded untouched to the delegate's finish step.
	 */
	public boolean uploadSurecOnaylaFinish(SurecTanim selectedSurec,String islemTag) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.uploadSurecOnaylaFinish(selectedSurec,islemTag);
		} else {
			result = transferMeSftp.uploadSurecOnaylaFinish(selectedSurec,islemTag);
		}

		return result;

	}


	/**
	 * The method name uses a dotted capital I, while both delegates are called as surecIptalEt, so
	 * callers must use this exact spelling.
	 */
	public boolean surecİptalEt(String operation,SurecTanim selectedSurec,String islemTag) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.surecIptalEt(operation,selectedSurec,islemTag);
		} else {
			result = transferMeSftp.surecIptalEt(operation,selectedSurec,islemTag);
		}

		return result;

	}


	/**
	 * The map is keyed by String and comes straight from the delegate, with no merge or copy here.
	 */
	public HashMap<String, FileProperties> getStorageListele(String shareRefFolder) {

		HashMap<String, FileProperties> result=null;

		if (genconf.getAkilliSirketProtokol()== 200) {
			result = transferMeWeb.getStorageListele(shareRefFolder);
		} else {
			result = transferMeSftp.getStorageListele(shareRefFolder);
		}

		return result;



	}


	/**
	 * dirName is not checked here before it reaches the delegate.
	 */
	public boolean mkdirShare(String dirName) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.mkdirShare(dirName);
		} else {
			result = transferMeSftp.mkdirShare(dirName);
		}

		return result;

	}


	/**
	 * The upload list arrives as one String here and as a File array in the overload below;
	 * neither is parsed or checked in this class.
	 */
	public boolean uploadFileShare(String uploadList, String shareRefFolder) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.uploadFileShare(uploadList,shareRefFolder);
		} else {
			result = transferMeSftp.uploadFileShare(uploadList,shareRefFolder);
		}

		return result;

	}
	
	public boolean uploadFileShare(File[] filelist, String shareRefFolder) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.uploadFileShare(filelist,shareRefFolder);
		} else {
			result = transferMeSftp.uploadFileShare(filelist,shareRefFolder);
		}

		return result;

	}


	/**
	 * The chosen delegate decides how the selected files are written under localTempDir.
	 */
	public boolean downloadFileShare(List<FileProperties> selectedFiles, String localTempDir) {


		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.downloadFileShare(selectedFiles,localTempDir);
		} else {
			result = transferMeSftp.downloadFileShare(selectedFiles,localTempDir);
		}

		return result;

	}


	/**
	 * The delete list is forwarded as is, so an empty list reaches the delegate unchanged.
	 */
	public boolean deleteFileShare(List<FileProperties> deleteList) {

		boolean result=false;

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.deleteFileShare(deleteList);
		} else {
			result = transferMeSftp.deleteFileShare(deleteList);
		}

		return result;

	}


	/**
	 * The three statistics methods share one pattern: the empty start string is always replaced by
	 * the delegate's text.
	 */
	public String getAllStat() {


		String result="";

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getAllStat();
		} else {
			result = transferMeSftp.getAllStat();
		}

		return result;

	}

	public String getMyStat() {
		String result="";

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getMyStat();
		} else {
			result = transferMeSftp.getMyStat();
		}

		return result;
	}

	public String getWaitingStat() {

		String result="";

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getWaitingStat();
		} else {
			result = transferMeSftp.getWaitingStat();
		}

		return result;
	}


	/**
	 * Chooses by proxyType rather than genconf and calls the delegate built at construction,
	 * passing genconfig along. If the stored protocol is 200 and proxyType is 0, the call reaches
	 * the unset transferMeSftp.
	 */
	public boolean testConnect(GenConfig genconfig, String serverhost, int serverPort, String username,
							   String password, String ownerUsername, int proxyType) {
		boolean result = false;

		if (proxyType == 200) {
			result = transferMeWeb.testConnect(genconfig,serverhost, serverPort, username, password,
					ownerUsername);
		} else {
			result = transferMeSftp.testConnect(genconfig,serverhost, serverPort, username, password,
					ownerUsername);
		}
		return result;
	}

	/**
	 * Same routing as testConnect, but returns the delegate's MyKeyValue instead of a boolean.
	 */
	public MyKeyValue testConnect3(GenConfig genconfig, String serverhost, int serverPort, String username,
								   String password, String ownerUsername, int proxyType) {
		MyKeyValue result = null;
		if (proxyType == 200) {
			result = transferMeWeb.testConnect3(genconfig,serverhost, serverPort, username, password,
					ownerUsername);
		} else {
			result = transferMeSftp.testConnect3(genconfig,serverhost, serverPort, username, password,
					ownerUsername);
		}

		return result;
	}

	/**
	 * The company name comes from the delegate that the stored protocol selects.
	 */
	public String getCompanyName() {

		String result="";

		if (genconf.getAkilliSirketProtokol() == 200) {
			result = transferMeWeb.getCompanyName();
		} else {
			result = transferMeSftp.getCompanyName();
		}

		return result;
	}
	

	
	/**
	 * Skips the protocol test and always calls transferMeWeb, so the object must have been built
	 * with value 200 or through the boolean constructor.
	 */
	public boolean uploadWebSurec(SurecTanim surec,MyKeyValue loginMaps,GenConfig genconfig) {
			
			return transferMeWeb.uploadWebSurec(surec,loginMaps,genconfig);
	}
	
	/**
	 * Bulk form that takes a response body and uses the same web-only routing.
	 */
	public boolean uploadWebTopluSurec(String responsebody,MyKeyValue loginMaps,GenConfig genconfig) {
		
		return transferMeWeb.uploadWebTopluSurec(responsebody,loginMaps,genconfig);
	
	}
	
	/**
	 * Same web-only routing as uploadWebTopluSurec, but calls the delegate's Hr variant.
	 */
	public boolean uploadWebTopluSurecHr(String responsebody,MyKeyValue loginMaps,GenConfig genconfig) {
		
		return transferMeWeb.uploadWebTopluSurecHr(responsebody,loginMaps,genconfig);
	
	}
	

}
