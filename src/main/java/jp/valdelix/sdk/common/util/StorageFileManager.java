/*
 * Keeps a disk cache of files downloaded by URL, in a directory beside the app's files dir. An
 * index text file records each entry's URL, relative path, expiry in epoch seconds, size and
 * CRC32. Initialize must run first: it creates the directory and loads the index into a shared
 * in-memory list, and the other operations return null, false or a failure until then. getFile
 * runs getFile_main on a new thread, which serves a valid cached copy or downloads through
 * ValdelixHttpClient. It then records the entry with updateCacheFileInfo, which rewrites the whole
 * index via saveCacheFileInfo under two locks: the list object, then the index file name constant.
 */
package jp.valdelix.sdk.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import jp.valdelix.sdk.common.ValdelixConstsForSDK;
import jp.valdelix.sdk.common.ValdelixErrors;
import jp.valdelix.sdk.common.ValdelixException;
import jp.valdelix.sdk.common.ValdelixSettings;
import jp.valdelix.sdk.common.network.ValdelixHttpClient;
import jp.valdelix.sdk.common.network.ValdelixHttpResponseHandler;

/**
 * ストレージキャッシュを管理するクラス
 * キャッシュファイルI/Oで同期をとっています
 * シングルトンでデータの一貫性を維持しています
 */
public class StorageFileManager {
	
	/**
	 * Set only by Initialize and never cleared here; checked as a precondition by the cache
	 * operations.
	 */
	private static boolean _isInitialized = false;
	
	private static final String _cachePath = "/ValdelixCacheDir/";
	private static final String _cacheControlFile = "cacheindex.txt";
	/**
	 * Absolute cache directory without a trailing separator, built from the parent of the files
	 * dir; null until Initialize gets past its context check.
	 */
	private static String _cacheDirPath;
	
	private static final boolean _debug = false;
	
	// デフォルトキャッシュ有効期限を 864000 にしています。（10日間）
	private static long _cacheExpireTerm = 864000;
	
	/**
	 * キャッシュファイルの情報を保持する構造体
	 */
	public class CacheFileInfo{
		/** キャッシュファイルのパス */
		public String cacheFilePath;
		/** 取得先のURL */
		public String originalUrl;
		/** 有効期限 */
		public long expirationTime;
		/** ファイルサイズ */
		public long filesize;
		/** チェックサム */
		public String checksum;
		
		
		/**
		 * デフォルトのコンストラクタ<br>
		 * 基本的にインスタンスをつくるときはこのコンストラクタを使う
		 */
		public CacheFileInfo(){
			// Placeholder values; deformatting and the download path both overwrite all five
			// fields after constructing.
			cacheFilePath = "path";
			originalUrl = "url";
			expirationTime = 0;
			filesize = 0;
			checksum = "sum";
		}
		
		/**
		 * コンストラクタ（2番目の引数は使用しない）
		 */
		public CacheFileInfo( String cachePath, String federateAppId, String originalUrl, long expirationTime, long filesize, String checksum ){
			this.cacheFilePath = cachePath;
			this.originalUrl = originalUrl;
			this.expirationTime = expirationTime;
			this.filesize = filesize;
			this.checksum = checksum;
		}		
	}
	
	// キャッシュファイルの情報を保持しておくリスト 複数スレッドからアクセスされるので同期オブジェクトとして使う
	private static List<CacheFileInfo> cacheFileInfoList = new ArrayList<CacheFileInfo>();
	
	/**
	 * シングルトンでインスタンスを作成
	 */
	private static final StorageFileManager instance = new StorageFileManager();
	/**
     * インスタンスを返します。
     * @return インスタンス
     */
    public static StorageFileManager getInstance() {
            return instance;
    }
	
    private StorageFileManager(){
    	
    }
	
    /**
     * 初期化
     */
	public static void Initialize(){
		// With no context it returns without setting the flag, so a later call can try again.
		if(_isInitialized)	return;
		
		Context context = ValdelixSettings.getContext();
		if( context == null || context.equals("") ) return;

		File storageDir = new File( context.getFilesDir().getParent() + _cachePath );
		LogUtils.debug("StorageFileManager path:" + context.getFilesDir().getParent() + _cachePath);
		_cacheDirPath = storageDir.getPath();
		if( !storageDir.exists()){
			// create
			storageDir.mkdirs();
			LogUtils.debug("########## StorageFileManager Dir Create. ##########");
		}
		// The flag is set before loading because getCacheFileInfo returns null while
		// uninitialized. The list field is then replaced by a new list read from the index file.
		_isInitialized = true;
		cacheFileInfoList = getCacheFileInfo();
	}
	
	/**
	 * 初期化済みならtrue
	 * @return
	 */
	public static boolean isInitialized(){
		return _isInitialized;
	}
	
	/**
	 * 指定したURLデータがキャッシュにあるかチェックする
	 * @param url 取得先URL
	 * @return 存在すればキャッシュ情報を返す
	 */
	public static CacheFileInfo cacheFileExists( String url ){
		// Linear search by exact URL. The returned object is the live list element, so a caller
		// that changes it changes the in-memory cache too.
		if( !isInitialized() ) return null;
		
		synchronized( cacheFileInfoList ){
			for( CacheFileInfo cacheInfo : cacheFileInfoList ){
				if( cacheInfo.originalUrl.equals( url ) ){ return cacheInfo; }
			}
		}
		return null;
	}
	
	/**
	 * ファイルの存在をチェックします。
	 * 
	 * @param path ファイルパス
	 * @return 存在すればtrue
	 */
	public static boolean checkStoragefile( String path ){
		// Appends path directly to the cache directory with no separator, so callers pass a
		// leading slash, as saveCacheFileInfo does.
		File fp = new File( getCacheDirPath()+path );
		if( fp.exists() ){
			return true;
		}
		return false;
	}
	
	private static CacheFileInfo deformatting( String line ){
		String[] entries = line.split("::");
		if( entries.length != 5 ){
			return null;
		}
		entries[0].replaceAll("%_:_:_%", "::");	// originalUrl
		entries[2].replaceAll("%_:_:_%", "::");
		
		CacheFileInfo cacheData = getInstance().new CacheFileInfo();
		cacheData.originalUrl = entries[0];
		cacheData.cacheFilePath = entries[1];
		cacheData.expirationTime = Long.parseLong( entries[2] );
		cacheData.filesize = Long.parseLong( entries[3] );
		cacheData.checksum = entries[4];
		
		return cacheData;
	}
	
	private static String formatting( CacheFileInfo cacheInfo ){
		// Any :: inside the URL or path is written as %_:_:_%, which contains no ::, so the line
		// still splits into five fields.
		String formated = cacheInfo.originalUrl.replaceAll("::", "%_:_:_%") +
				"::" + cacheInfo.cacheFilePath.replaceAll("::", "%_:_:_%") +
				"::" + cacheInfo.expirationTime +
				"::" + cacheInfo.filesize +
				"::" + cacheInfo.checksum;
		return formated;
	}
	
	/**
	 * キャッシュフォルダのルートパスを取得
	 * @return
	 */
	public static String getCacheDir(){
		return _cacheDirPath;
	}
	
	/**
	 * キャッシュを保存するフォルダのルートパスを取得
	 * @return
	 */
	public static String getCacheDirPath(){
		return _cacheDirPath;
	}
	
	/**
	 * cacheindex.txtからキャッシュのリストを取得
	 * @return
	 */
	public static List<CacheFileInfo> getCacheFileInfo(){
		// Returns null before Initialize. Otherwise it returns a new list, which is empty when the
		// index file is missing or unreadable, or which holds the lines parsed so far when a read
		// fails.
		if( !isInitialized() ) return null;
		
		List<CacheFileInfo> list = new ArrayList<CacheFileInfo>();

		synchronized( _cacheControlFile ){
			File file = new File( getCacheDirPath() + "/" + _cacheControlFile );
			if( file.canRead() ){
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader( new FileInputStream( file ) ) );
					for( String line; (line = reader.readLine()) != null; ){
						CacheFileInfo data = deformatting( line );
						if( null == data ){ continue; }
						// Times are compared in epoch seconds. An entry with expiry 0 or below is
						// kept; a positive expiry in the past is left out of the result, and its
						// cache file is deleted.
						long now = new Date().getTime() / 1000;
						if( data.expirationTime > 0 && data.expirationTime < now ){
							// 有効期限切れを消す
							File fp = new File( getCacheDirPath() + "/" + data.cacheFilePath );
							if( file.exists() ){
								fp.delete();
							}
							continue;
						}
						list.add( data );
					}
					reader.close();
				} catch (IOException e) { /* no op */ }
			}
		}
		return list;
	}
	
	
	/**
	 * ストレージからファイルを取得し、返す（ダウンロードもこのマネージャ内で行う）
	 * もしキャッシュにファイルがなかったり古い場合は取得しに行くので時間がかかる可能性あり
	 *
	 * @param url
	 * @param path
	 * @param handler
	 */
	public static void getFile( final String url, final String path, final StorageManagerHandler handler ) {
		//別スレッドで処理
		new Thread( new Runnable() {
			@Override
			public void run() {
				// Handler callbacks therefore arrive on this worker thread or from the HTTP
				// response handler, never inside the getFile call itself.
				getFile_main( url, path, handler );
			}
		} ).start();
	}
	
	/**
	 * 本体
	 * @param url
	 * @param path
	 * @param handler
	 */
	private static void getFile_main(final String url, final String path, final StorageManagerHandler handler) {
		// Without Initialize the handler gets VALDELIX_NEED_TO_INITIALIZE and nothing is read or
		// downloaded.
		if( !isInitialized() ){
			if( handler != null ){
				handler.onFailed( url, new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_NEED_TO_INITIALIZE ));
			}
			return;
		}
		
		// キャッシュのチェック
		CacheFileInfo cacheFile = cacheFileExists( url );
		if( cacheFile != null ){
			long now = new Date().getTime()/1000;
			// A hit is served only while its expiry is after now. The bytes are read from the
			// given path, while onFinished reports the entry's stored cacheFilePath.
			if( cacheFile.expirationTime > now ){
				LogUtils.debug("########## CACHEPATH : " + getCacheDirPath()+"/"+path);
				// 有効期限内
				File cache = new File( getCacheDirPath() + "/" + path );
				if( cache.exists() && cache.canRead() ){
					byte[] buffer = new byte[1024]; 
					byte[] result = buffer;
					try {
						FileInputStream fileInputStream = new FileInputStream( getCacheDirPath() + "/" + path ); 
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
						for( int length; (length = fileInputStream.read(buffer)) > 0; ){
							byteArrayOutputStream.write( buffer, 0, length );
						}
						byteArrayOutputStream.close();
						fileInputStream.close();
						result = byteArrayOutputStream.toByteArray();
					} catch (FileNotFoundException e) { 
						e.printStackTrace();
					} catch (IOException e) { 
						e.printStackTrace();
					}
					// The whole file is read into memory. Its CRC32, as a decimal string, must
					// equal the stored checksum, and the file length must equal the stored size.
					CRC32 crc = new CRC32();
					crc.update( result, 0, result.length );
					String checksum = String.valueOf( crc.getValue() );
					if( cache.length() != cacheFile.filesize || !checksum.equals( cacheFile.checksum ) ){
						// キャッシュファイルが壊れていたので無効化して取り直す
						LogUtils.debug("########## cache file broken : " + getCacheDirPath()+"/"+path);
						// Setting expiry to 0 and recursing forces a download. On the retry the
						// same entry is found, but 0 is neither after now nor -1, so control falls
						// through to the network request.
						cacheFile.expirationTime = 0;
						updateCacheFileInfo( cacheFile );
						getFile_main( url, path, handler );
						return;
					}
					
					// 有効期限の更新
					cacheFile.expirationTime = (new Date().getTime()/1000) + _cacheExpireTerm;
					updateCacheFileInfo( cacheFile );

					// 正常終了
					if( handler != null ){
						handler.onFinished( cacheFile.originalUrl, getCacheDirPath() + "/" + cacheFile.cacheFilePath );
					}
					return;
				}
				// ファイルが削除された？
				LogUtils.debug("########## cache file not exists : " + getCacheDirPath()+"/"+path);
				cacheFile.expirationTime = 0;
				updateCacheFileInfo( cacheFile );
				getFile_main( url, path, handler );
				return;
			}else if( cacheFile.expirationTime == -1 ){
				// キャッシュ更新中なのでwaitして再度キャッシュを取りに行く
				try{
					// Expiry -1 marks an entry being refreshed. The method sleeps 3 ms and
					// recurses, and keeps doing so until that entry's expiry changes.
					Thread.sleep( 3 );
					getFile_main( url, path, handler );
					return;
				}catch( InterruptedException e ){
					if( handler != null ){
						handler.onFailed( url, new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_UNEXPECTED_ERROR ) );
					}
					return;
				}catch( Exception e ){
					if( handler != null ){
						handler.onFailed( url, new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_NETWORK_ERROR ) );
					}
					return;
				}
			}
		}
		
		// ネットワークから取りに行く
		ValdelixHttpResponseHandler responseHandler = new ValdelixHttpResponseHandler(){
			@Override
			protected void onSuccessBin( byte[] response ){
				// The checksum comes from the received bytes, and the size is later read from the
				// written file, so the pair matches what a later cache hit recomputes.
				CRC32 crc = new CRC32();
				crc. update( response, 0, response.length );

				File file = new File( getCacheDirPath()+"/"+path );
				File dir = file.getParentFile();
				// Parent directories are created because path may include subdirectories below the
				// cache root.
				if( !dir.exists() ){
					dir.mkdirs();
				}
				try {
					FileOutputStream os = new FileOutputStream( file );
					os.write( response );
					os.flush();
					os.close();
				} catch (FileNotFoundException e) {
					if( handler != null ){
						handler.onFailed( url, e );
					}
					return;
				} catch (IOException e) {
					if( handler != null ){
						handler.onFailed( url, e );
					}
					return;
				}
				
				CacheFileInfo cache = getInstance().new CacheFileInfo();
				cache.originalUrl = url;
				cache.cacheFilePath = path;
				cache.expirationTime = (new Date().getTime()/1000) + _cacheExpireTerm;
				cache.filesize = file.length();
				cache.checksum = String.valueOf( crc.getValue() );
				
				// The new entry object replaces any existing entry with the same URL, so an
				// invalidated entry gets an expiry of now plus the current term.
				updateCacheFileInfo( cache );

				// 正常終了
				if( handler != null ){
					handler.onFinished( cache.originalUrl, getCacheDirPath() + "/" + cache.cacheFilePath );
				}
			}
			@Override
			protected void onSuccess(String responseString){
				// A text response is only logged, and the handler receives neither callback.
				LogUtils.debug("########## Error: successed response not equals byte");
			}
			@Override
			protected void onFailure(Throwable e, String jsonString) {
				// Any failure is reported as VALDELIX_NETWORK_ERROR; the throwable and the
				// response body are not passed on.
				if( handler != null ){
					handler.onFailed( url, new ValdelixException( ValdelixErrors.ErrorCode.VALDELIX_NETWORK_ERROR ) );
				}
			}
		};
		final ValdelixHttpClient client = ValdelixHttpClient.getValdelixHttpClientInstance(ValdelixConstsForSDK.SdkType.SDK_VALDELIX);
		client.get( url, null, false, responseHandler, true );
	}
	
	
	/**
	 * キャッシュ情報をリストに反映し、ストレージ上のキャッシュ情報ファイルに保存する
	 * @param cacheData
	 * @return
	 */
	private static boolean updateCacheFileInfo( CacheFileInfo cacheData ){
		// Adds the entry when no existing entry has the same URL. Otherwise it takes that entry's
		// place, which changes nothing when the caller changed the existing element in place. This
		// locks the list and then the index file inside saveCacheFileInfo; keep that order.
		if( !isInitialized() )	return false;
		
		boolean match = false;
		synchronized( cacheFileInfoList ){
			for( int i = 0; i < cacheFileInfoList.size(); i++ ){
				// The loop does not stop at the first match, so every element with this URL is
				// replaced.
				if( cacheData.originalUrl.equals( cacheFileInfoList.get( i ).originalUrl )){
					cacheFileInfoList.set( i, cacheData );
					match = true;
				}
			}
			if( !match ){
				cacheFileInfoList.add( cacheData );
			}
			// The save runs while the list is still locked, so no other thread changes the list
			// during the write.
			boolean rescue = saveCacheFileInfo( cacheFileInfoList );
			return rescue;
		}
	}
	
	/**
	 * キャッシュ情報をストレージ上のキャッシュ情報ファイルに保存
	 * @param cacheList
	 * @return
	 */
	private static boolean saveCacheFileInfo( List<CacheFileInfo> cacheList ){
		if( !isInitialized() ) return false;
		boolean ret = false;
		
		// An empty list leaves the existing index file as it is and returns false.
		if( cacheList.size() <= 0 ){
			// リストをファイルに書き込む必要がない
			return false;
		}
		
		synchronized( _cacheControlFile ){
			try{
				File file = new File( getCacheDirPath() + "/" + _cacheControlFile );
				// The index file is truncated and rewritten from the whole list each time. An
				// IOException leaves ret false and can leave the file partly written.
				BufferedWriter bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ) ) );
				for( CacheFileInfo data : cacheList ){
					// Entries whose file is gone, or whose positive expiry has passed, are left
					// out of the file, and their expired files are deleted. They remain in the
					// in-memory list.
					if ( !checkStoragefile( "/" + data.cacheFilePath )){
						LogUtils.debug("########## cacheFile not exists : " + getCacheDirPath()+"/"+data.cacheFilePath);
						continue;
					}
					long now = new Date().getTime()/1000;
					if( data.expirationTime > 0 && data.expirationTime < now ){
						LogUtils.debug("########## cacheFile expired : " + getCacheDirPath()+"/"+data.cacheFilePath);
						if( checkStoragefile( "/" + data.cacheFilePath )){
							// 有効期限切れを消す
							File fp = new File( getCacheDirPath() + "/" + data.cacheFilePath );
							if( fp.delete() ){
								LogUtils.debug("########## cacheFile expired file deleted : " + getCacheDirPath()+"/"+data.cacheFilePath);
							}else{
								LogUtils.debug("########## cacheFile expired file delete unknown error : " + getCacheDirPath()+"/"+data.cacheFilePath);
							}
						}
						continue;
					}
					bw.write( formatting( data ) );
					bw.newLine();
				}
				bw.close();
				
				ret = true;
			} catch( IOException e ){ /* no op */ }
		}
		return ret;
	}
	
	
	/**
	 * キャッシュの有効期限を指定
	 * @param term
	 */
	public static void setCacheExpireTerm( long term ){
		// The term is in seconds and applies only to expiries computed after this call; existing
		// entries keep theirs.
		_cacheExpireTerm = term;
	}
	
	/**
	 * キャッシュ登録の通知を受け取る
	 */
	public interface StorageManagerHandler{
		public void onFinished( String url, String cacheFilePath );	// ファイルを取得してキャッシュフォルダのパスを返す
		public void onFailed( String url, Exception e );	// 取得失敗
	}
	
	public static boolean IsDebug(){
		return _debug;
	}
	
	public String getStoragePath(){
		// Returns the canonical path of the app's files directory itself, not the cache directory.
		// It returns null when there is no context or when resolving the path throws.
		String path = null;
		if ( ValdelixSettings.getContext() == null ){
			return null;
		}
		try {
			path = ValdelixSettings.getContext().getFilesDir().getCanonicalPath();
		} catch (IOException e) {
			LogUtils.printStackTrace(e);
		}
		return path;
	}
}
