/*
 * Encrypts and decrypts with AES-128, turning ciphertext into uppercase hex, in two forms: the
 * explicit "AES/ECB/PKCS5Padding" transformation and the provider's default "AES" transformation.
 * Loading the class runs a one-time migration that re-encrypts a stored user id from the default
 * form into the ECB form, clears the other SDK preference stores and records a flag. encryptAES128
 * and decryptAES128 use the ECB form once that check has completed and the default form otherwise.
 */
package jp.valdelix.sdk.common.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.valdelix.sdk.analysis.AnalysisNetworkConsts;
import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.recommend.RecommendNetworkConsts;
import jp.valdelix.sdk.reward.RewardNetworkConsts;

/**
 * Encryption.
 */
public class EncryptionUtils {
	
	public static final String cryptAlgoEncKey = "CryptoAlgoFlgKey";
	/**
	 * Static initializers run in textual order, so this ECB-encrypted preference key exists before
	 * the static block reads it.
	 */
	public static final String cryptAlgoFlgPrefKey = EncryptionUtils.encryptAES128ECB(EncryptionUtils.cryptAlgoEncKey, "CryptoAlgoFlg");
	private static boolean hasCryptModeChecked = false;

	static {
		if(hasCryptModeChecked == false) {
			SharedPreferences sharedPrefs = Utils.getSDKSharedPreferences(ValdelixConstsForSDK.SdkType.SDK_VALDELIX);
			// Without a context the check stays false for the life of the class, because static
			// initialization runs once, so the dispatching methods keep the default
			// transformation.
			if(sharedPrefs == null) {
				LogUtils.debug("####### Context is null.");
				(new Exception()).printStackTrace();
			} else {

				if(!"1".equals(sharedPrefs.getString(cryptAlgoFlgPrefKey, null))) {
					String id = sharedPrefs.getString(EncryptionUtils.encryptAES128NoMode("userid0519", "userid"), null);
					if(id != null) {
						String decId = EncryptionUtils.decryptAES128NoMode("userid0519", id);
						// UserID => ECBmode
						if(decId != null) {
							SharedPreferences.Editor editor = sharedPrefs.edit();
							// clear() empties this whole store, so only the migrated user id and
							// the flag survive the commit.
							editor.clear();
							String ecbMode = EncryptionUtils.encryptAES128ECB("userid0519", decId);
							editor.putString(ValdelixSettings.getSharedPrefKeyIUserId(), ecbMode);
							LogUtils.debug("####### encryption changed: " + id + " ==> " + ecbMode);
							editor.putString(cryptAlgoFlgPrefKey, "1");
							editor.commit();

							Utils.getSDKSharedPreferences(RewardNetworkConsts.sdkType).edit().clear().commit();
							Utils.getSDKSharedPreferences(RecommendNetworkConsts.sdkType).edit().clear().commit();
							Utils.getSDKSharedPreferences(AnalysisNetworkConsts.sdkType).edit().clear().commit();
							
						}
					}
				}
				
				// Set even when no old user id was stored, so a fresh install uses ECB from the
				// start; the flag key itself is written only during a migration.
				hasCryptModeChecked = true;
			}
			
		}
	}
	
	public static String decryptAES128(String encKey, String encString) {
		if(hasCryptModeChecked) {
			return decryptAES128ECB(encKey, encString);
		} else {
			return decryptAES128NoMode(encKey, encString);
		}
	}
	
	private static final String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f strips sign extension, so (byte)0xAF yields "AF" rather than a
		// negative index.
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}

	public static String decryptAES128ECB(String key, String encString){
		try {
			byte[] rawKey = getRawKey(key.getBytes("UTF-8"));
			byte[] enc = toByte(encString);
			SecretKeySpec skeySpec=new SecretKeySpec(rawKey,"AES");
			Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,skeySpec);
			byte[] dec=cipher.doFinal(enc);
			// To change string
			String str=new String(dec);
			return str;
		} catch(Exception e) {
			LogUtils.printStackTrace(e);
		}
		return null;
	}

	private static String decryptAES128NoMode(String key, String encString){
		try {
			byte[] rawKey = getRawKey(key.getBytes("UTF-8"));
			byte[] enc = toByte(encString);
			SecretKeySpec skeySpec=new SecretKeySpec(rawKey,"AES");
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE,skeySpec);
			byte[] dec=cipher.doFinal(enc);
			// To change string
			String str=new String(dec);
			return str;
		} catch(Exception e) {
			LogUtils.printStackTrace(e);
		}
		return null;
	}

	@SuppressLint("TrulyRandom")
	public static String encryptAES128(String key, String encString){
		if(hasCryptModeChecked) {
			return encryptAES128ECB(key, encString);
		} else {
			return encryptAES128NoMode(key, encString);
		}
	}
	
	public static String encryptAES128ECB(String key, String encString){
		try {
			// A null plaintext is encrypted as the empty string, and any exception yields null.
			if(encString == null)
				encString = "";
			byte[] encBytes = getRawKey(key.getBytes("UTF-8"));
			SecretKeySpec skeySpec=new SecretKeySpec(encBytes,"AES");
			Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,skeySpec);
			byte[] enc=cipher.doFinal(encString.getBytes("UTF-8"));
			return toHex(enc);

		} catch(Exception e) {
			LogUtils.printStackTrace(e);
		}

		return null;
	}
	
	@SuppressLint("TrulyRandom")
	private static String encryptAES128NoMode(String key, String encString){
		try {
			if(encString == null)
				encString = "";
			byte[] encBytes=getRawKey(key.getBytes("UTF-8"));
			SecretKeySpec skeySpec=new SecretKeySpec(encBytes,"AES");
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE,skeySpec);
			byte[] enc=cipher.doFinal(encString.getBytes("UTF-8"));
			return toHex(enc);

		} catch(Exception e) {
			LogUtils.printStackTrace(e);
		}

		return null;
	}

	// first 16 bytes of the key, padded with '0'
	private static byte[] getRawKey (byte[] key) {
		// For example, key "abc" becomes a, b, c followed by thirteen '0' bytes, and a 20-byte key
		// keeps only its first 16 bytes.
		byte[] rawKey = new byte[16];
		for(int i=0; i<16; i++) {
			if(key.length >= i+1) {
				rawKey[i] = key[i];
			} else {
				rawKey[i] = '0';
			}
		}
		return rawKey;
	}
	
	public static boolean hasCryptModeChecked() {
		return hasCryptModeChecked;
	}

	// ROT-13
	public static String rot13(String text) {
		StringBuilder sb = new StringBuilder();
		char c;

		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);

			// Only ASCII letters rotate and everything else passes through, so two passes restore
			// the text: "Hello" becomes "Uryyb" and back.
			if ((c >= 'a' && c <= 'm') || (c >= 'A' && c <= 'M')) {
				c += 13;
			} else if ((c >= 'n' && c <= 'z') || (c >= 'N' && c <= 'Z')) {
				c -= 13;
			}

			sb.append(c);
		}

		return sb.toString();
	}

	private static byte[] toByte(String hexString) {

		// An odd-length string drops its last character, so "0A1" gives one byte, 0x0A. "FF"
		// parses to 255 and byteValue turns it into -1. Non-hex text throws, and the decrypt
		// methods turn that into null.
		int len = hexString.length()/2;
		byte[] result = new byte[len];

		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		}
		return result;
	}

	private static String toHex(byte[] buf) {

		if (buf == null) {
			return "";				
		}

		StringBuffer result = new StringBuffer(2*buf.length);

		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}

		return result.toString();
	}
}
