/*
 * Keeps a process-wide registry of open ad views, with one Stack per SdkType in a static map.
 * Callers push onto, pop from and remove from these stacks, and look views up by request code or
 * by exact class. getAllAdViewStack flattens every stack into a new list, and bringAdViewToFront
 * uses that list to post the first full-screen view found to the main thread.
 */
package jp.valdelix.sdk.common.adview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;

import jp.valdelix.sdk.common.ValdelixConstsForSDK.SdkType;

public class ValdelixAdViewUtils {

/*
AdView -> Activity への伝達を Stack にしてためておく
*/

	// SdkTypeごとに ValdelixAdViewCore のインスタンスを格納するスタック
	private static Map<SdkType, Stack<ValdelixAdViewCore>> adViewStackHash = new HashMap<SdkType, Stack<ValdelixAdViewCore>>();

	public static ValdelixAdViewCore adViewStackGet(SdkType sdkType, String adRequestCode) {
		ValdelixAdViewCore ret = null;
		
		try {
			Stack<ValdelixAdViewCore> adViewStack = adViewStackHash.get(sdkType);
			if ( adViewStack == null ) return null;
			// A Stack iterates from bottom to top, so the earliest pushed view with a matching
			// request code is returned; entries without a container or a code are skipped.
			Iterator<ValdelixAdViewCore> it = adViewStack.iterator();
			
			while( it.hasNext() ) {
				ValdelixAdViewCore core = it.next();
				if ( core != null && core.getValdelixListenerContainer() != null && core.getValdelixListenerContainer().getadRequestCode() != null ) {
					if ( core.getValdelixListenerContainer().getadRequestCode().equals(adRequestCode)) {
						ret = core;
						break;
					}
				}
			}
		} catch (NoSuchElementException ex){
			// キューに何もないときはスルー
		}
		
		return ret;
	}

	public static ValdelixAdViewCore adViewStackSearch(SdkType sdkType, ValdelixAdViewCore core) {
		ValdelixAdViewCore ret = core;
		
		Stack<ValdelixAdViewCore> adViewStack = adViewStackHash.get(sdkType);
		
		if ( adViewStack == null ) return null;
		// Removes the first occurrence of core, then returns core only if another occurrence is
		// still in the stack; it returns null otherwise, or when the type has no stack.
		adViewStack.remove(core);
		
		if ( adViewStack.search(core) < 0 ) {
			ret = null;
		}
		
		return ret;
	}

	public static ValdelixAdViewCore adViewStackSearch(SdkType sdkType, Class<? extends ValdelixAdViewCore> adViewClass) {
		ValdelixAdViewCore ret = null;
		
		Stack<ValdelixAdViewCore> adViewStack = adViewStackHash.get(sdkType);
		
		if ( adViewStack == null ) return null;
		
		Iterator<ValdelixAdViewCore> it = adViewStack.iterator();
		while(it.hasNext()) {
			ValdelixAdViewCore adView = it.next();
			// The class must match exactly, so subclasses of adViewClass are not returned, and the
			// earliest pushed match wins.
			if ( adView.getClass() == adViewClass ) {
				// いればそれを返す
				ret = adView;
				break;
			}
		}
		
		return ret;
	}

	public static ValdelixAdViewCore adViewStackPop(SdkType sdkType){
		ValdelixAdViewCore ret = null;
		try{
			Stack<ValdelixAdViewCore> adViewStack = adViewStackHash.get(sdkType);
			if (adViewStack == null) {
				return null;
			}
			// An empty stack throws EmptyStackException, which is caught so the call returns null.
			ret = adViewStack.pop();
		}catch (Exception ex){
			// 空のときはnullを返す
		}
		return ret;
	}

	public static void adViewStackPush(SdkType sdkType, ValdelixAdViewCore adView ){
		Stack<ValdelixAdViewCore> adViewStack = adViewStackHash.get(sdkType);
		
		// The stack is created on the first push for a type; stacks are never removed from the
		// map, even when emptied.
		if ( adViewStack == null ) {
			adViewStack = new Stack<ValdelixAdViewCore>();
		}
		adViewStack.push(adView);
		
		adViewStackHash.put(sdkType, adViewStack);
	}

	public static void adViewStackRemove(SdkType sdkType, ValdelixAdViewCore adView){
		Stack<ValdelixAdViewCore> adViewStack = adViewStackHash.get(sdkType);
		
		if ( adViewStack == null ) {
			return;
		}
		
		adViewStack.remove(adView);
		
		adViewStackHash.put(sdkType, adViewStack);
	}
	
	public static void bringAdViewToFront() {
			
		// Map iteration order decides which type's views come first, so among several full-screen
		// views only the first one found is brought to the front.
		for ( final ValdelixAdViewCore adViewH : getAllAdViewStack() ) {
			if ( adViewH.isFullScreen() ) {
				// メインスレッドで前面に出す
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						adViewH.bringAdViewToFront();
					}
				});
				
				break;

			}
		}
	}
	
	public static List<ValdelixAdViewCore> getAllAdViewStack() {
		List<ValdelixAdViewCore> lstViewStack = new ArrayList<ValdelixAdViewCore>();
		
		for ( Stack<ValdelixAdViewCore> viewStack : adViewStackHash.values() ) {
			lstViewStack.addAll(viewStack);
		}
		return lstViewStack;
	}
	
}
