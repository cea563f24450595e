/*
 * Finds, stores and removes an advertising identifier shared by the apps in the list that the
 * APP_A1 request returns. getAppliListWithNoLogin fetches that list once and caches it, then hands
 * it to deleteAdId or getAdId, which walk each entry's appli_id and default_package. Each app's
 * record sits in an external storage text file named after its package, with fields separated by
 * ';', and in content provider helpers keyed by app id and package. writeAdId stores the running
 * app's own record in both places.
 */
package jp.valdelix.sdk.common.util;

import android.provider.BaseColumns;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.valdelix.sdk.valdelix.ValdelixNetworkConsts;
import jp.valdelix.sdk.common.ValdelixApiUrl;
import jp.valdelix.sdk.common.ValdelixCache;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpJsonResponseHandler;
import jp.valdelix.sdk.common.network.ValdelixNetworkHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls the ADID.
 * 
 */
public class Adid implements BaseColumns {

	/**
	 * Chooses which SDK's external storage directory every file helper resolves paths against,
	 * through its getPackageName().
	 */
	private ValdelixConstsForSDK.SdkType _sdktype;
	
	public Adid(ValdelixConstsForSDK.SdkType type) {
		_sdktype = type;
	}

	/**
	 * Runs after the app list arrives, possibly on another thread. The external file is removed
	 * only when getAdIdFromExternalStrage reads it back as non-null, so a file whose category
	 * differs from the current one is left in place; a malformed entry is logged and skipped.
	 */
	public void deleteAdId() {
		getAppliListWithNoLogin(
				new ValdelixNetworkHandler() {
					public void onFailure(Throwable error) {
						LogUtils.printStackTrace(error);
					}
					
					public void onSuccess(Object response) {
						
						if(!(response instanceof JSONArray))
							return;
						
						JSONArray list = (JSONArray) response;
						
						for(int i=0; i<list.length(); i++) {
							try {
								JSONObject obj = list.getJSONObject(i);
								String appliid = obj.getString("appli_id");
								String packageName = obj.getString("default_package");
								
								deleteAdidFromContentProvider(appliid, packageName);
								if(getAdIdFromExternalStrage(packageName) != null)
									deleteAdidFromExternalStorage(packageName);
							} catch(Exception e) {
								LogUtils.printStackTrace(e);
							}
						}
					}
				});
	}
	
	// ADID lookup; passes null to the handler when nothing is found
	public void getAdId(final ValdelixNetworkHandler responseHandler) {
		// Content provider hits are searched first, and only if none exists does the external
		// storage search run. Its result is {adid, fourth field}.
		getAppliListWithNoLogin(
				new ValdelixNetworkHandler() {
					public void onFailure(Throwable error) {
						LogUtils.printStackTrace(error);
						if(responseHandler != null)
							responseHandler.onFailure(error);
					}
					
					public void onSuccess(Object response) {
						
						// A response that is not a JSONArray ends here without calling
						// responseHandler at all.
						if(!(response instanceof JSONArray))
							return;
						
						JSONArray list = (JSONArray) response;
						
						String[] ret = null;
						
						// Entries lacking appli_id or default_package are logged and dropped, so
						// both searches see only complete pairs.
						List<String[]> applis = new ArrayList<String[]>();
						for(int i=0; i<list.length(); i++) {
							try {
								JSONObject obj = list.getJSONObject(i);
								String appliid = obj.getString("appli_id");
								String packageName = obj.getString("default_package");
								applis.add(new String[]{ appliid, packageName });
							} catch(Exception e) {
								LogUtils.printStackTrace(e);
							}
						}

						// search from the app's own contentprovider 
						LogUtils.debug("### Serching ADID from ContentProvider.");
						for(String[] info: applis) {
							String[] r = getAdidFromContentProvider(info[0], info[1]);
							if(r != null) {
								// Keeps the hit whose third element is greatest by
								// String.compareTo, so "b" beats "a". Only a strictly greater
								// value replaces it, so on a tie the earlier app in the list wins.
								if(ret == null || r[2].compareTo(ret[2]) > 0)
									ret = r;
							}
						}
						if(ret != null) {
							LogUtils.debug("### found (" + ret[0] + "/" + ret[1] + ")");
							if(responseHandler != null)
								responseHandler.onSuccess(ret);
							return;
						} else {
							LogUtils.debug("### not found.");
						}
						
						// search from the external strage
						LogUtils.debug("### Serching ADID from ExternalStorage.");
						// Here the first matching file in list order wins, with no comparison
						// between hits.
						for(String[] info: applis) {
							ret = getAdIdFromExternalStrage(info[1]);
							if(ret != null)
								break;
						}
						if(ret != null) {
							LogUtils.debug("### found (" + ret[0] + "/" + ret[1] + ")");
							if(responseHandler != null)
								responseHandler.onSuccess(ret);
							return;
						} else {
							LogUtils.debug("### not found.");
						}
						
						if(responseHandler != null)
							responseHandler.onSuccess(ret);
					}
				});
	}

	/**
	 * Arguments pass through by position, so thisPrams becomes the file's second field and
	 * encLevel its fourth, which getAdIdFromExternalStrage returns as the second element.
	 */
	public void writeAdId(String adId, String thisPrams, String categoryId, String encLevel) {	
		writeAdIdOnContentProvider(adId, thisPrams, categoryId, encLevel);
		writeAdidOnExternalStorage(adId, thisPrams, categoryId, encLevel);
	}
	
	// get app list with no login
	private void getAppliListWithNoLogin (final ValdelixNetworkHandler handler) {
	
		// After the first successful fetch the list is cached under "APP_A1", and later calls
		// answer synchronously on the caller's thread.
		JSONArray obj = (JSONArray) ValdelixCache.getCache("APP_A1");
		if(obj != null){
			LogUtils.debug("=== get Appli list (APP_A1) : cached");
			handler.onSuccess(obj);
			return;
		}

		LogUtils.debug(">>> get Appli list (APP_A1)");

		// network
		ValdelixHttpClient valdelixClient = ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixNetworkConsts.sdkType);
		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(ValdelixSettings.getUaParamsGET());
		valdelixClient.get(ValdelixApiUrl.URL.APP_A1_APP_INFO.getUrl(), params, new ValdelixHttpJsonResponseHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				try{
					// A response without a "list" array is reported as a failure and is not
					// cached, so the next call sends the request again.
					JSONArray list = response.getJSONArray("list");
					ValdelixCache.setCache("APP_A1", list);
					LogUtils.debug("<<< get Appli list (APP_A1)");
					if(handler != null)
						handler.onSuccess(list);
					
				} catch(JSONException e){
					if(handler != null)
						handler.onFailure(e);
				}
			}

			@Override
			protected void onFailure(Throwable error, JSONObject response) {
				if(handler != null)
					handler.onFailure(error);
			}
		});
	}
	
	private void writeAdIdOnContentProvider(String adId, String thisPrams, String categoryId, String encLevel) {
		
	}
	
	private String[] getAdidFromContentProvider(String appliId, String packageName) {
		
		return null;
	}

	private void deleteAdidFromContentProvider(String appliId, String packageName) {
		
	}

	private void deleteAdidFromExternalStorage(String packageName) {
		
		if(!Utils.canUseExternalStorage()) {
			return;
		}
		
		File extDir = Utils.getExternalStorageDirectoryHandle(_sdktype.getPackageName());
		if(!extDir.exists()) {
			return;
		}

		// A default_package such as "../x" would resolve outside extDir, and isInsideDir rejects
		// it before any delete.
		String filePath = extDir.getPath() + "/" + packageName + ".txt";
		File file = new File(filePath);
		if(!isInsideDir(extDir, file)) {
			return;
		}
		if(file.exists()) {
			if(file.delete()) {
				LogUtils.debug("deleted: " + filePath);
			} else {
				LogUtils.debug("delete failed: " + filePath);
			}
		}
	}
	
	// returns: { adid, fourth field of the file or null }
	private String[] getAdIdFromExternalStrage(String packageName) {
		
		if(!Utils.canUseExternalStorage()) {
			return null;
		}

		File extDir = Utils.getExternalStorageDirectoryHandle(_sdktype.getPackageName());
		if(!extDir.exists()) {
			return null;
		}

		String filePath = extDir.getPath() + "/" + packageName + ".txt";
		File file = new File(filePath);
		if(!isInsideDir(extDir, file)) {
			return null;
		}
		if(!file.exists()) {
			return null;
		}
				
		// read txt from SD
		try {		
	        InputStream in = new FileInputStream(file);
	        // The buffer is sized from available() and filled by a single read, which suits the
	        // short one-line files that writeAdidOnExternalStorage writes.
	        byte[] b = new byte[in.available()];
	        in.read(b);
	        in.close();
	        // For example "A1;p;C7;K" with current category "C7" gives {"A1","K"}, and "A1;p;C7"
	        // gives {"A1", null}. Another category, or fewer than three fields, gives null.
	        String[] list = new String(b).split(";");
	        if(list.length >= 3) {
				String adid = list[0];
				String categoryId = list[2];
				String encKey = list.length >= 4 ? list[3] : null;
				String[] ret = null;
				if(ValdelixSettings.getCategoryId().equals(categoryId)) {
					ret = new String[]{adid, encKey};
					LogUtils.debug("ADID found (ES): " + packageName + " => " + adid + "/" + encKey);
				}
				return ret;
	        }
        } catch (Exception e) {
        	LogUtils.printStackTrace(e);
        }

        return null;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The added separator makes "/d/abc2/x" fail
	 * against "/d/abc", and an I/O error counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
			return false;
		}
	}

	private void writeAdidOnExternalStorage(String adid, String encLevel, String categoryId, String encKey) {
		
		if(!Utils.canUseExternalStorage()) {
			return;
		}

		File extDir = Utils.getExternalStorageDirectoryHandle(_sdktype.getPackageName());
		if(!extDir.exists()) {
			// mkdir creates only the last level and its result is ignored; if it fails, the stream
			// below throws and the error is only logged.
			extDir.mkdir();
		}
		
		// The file is named after the running app's own package, not a listed one, and it is
		// overwritten on each write.
		String filePath = extDir.getPath() + "/" + ValdelixSettings.getContext().getPackageName() + ".txt";

		File file = new File(filePath);
		file.getParentFile().mkdir();
		
		try {
			FileOutputStream fileout=new FileOutputStream(file, false);
			OutputStreamWriter outwriter = new OutputStreamWriter(fileout, "UTF-8");
			BufferedWriter bw = new BufferedWriter(outwriter);
			
			// A null argument is written as the text "null" and read back as that literal, and a
			// ';' inside any value shifts the fields on read.
			bw.write(adid + ";" + encLevel + ";" + categoryId + ";" + encKey);
			bw.flush();
			bw.close();
			LogUtils.debug("wrote ADID: " + filePath + " => " + adid + "/" + categoryId + "(" + encKey + ")");
			
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
	}
}
