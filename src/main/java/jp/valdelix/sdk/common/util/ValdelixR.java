/*
 * Looks up resource ids by type and name at runtime through Resources.getIdentifier, resolving
 * them against the given context's own package.
 */
package jp.valdelix.sdk.common.util;

import android.content.Context;

public class ValdelixR {
	
	private static int getResourceId(Context context, String str,String name) {
		// getIdentifier returns 0 when no resource of that type and name exists, so callers get 0
		// instead of an exception.
		return context.getResources().getIdentifier(name, str, context.getPackageName());
	}
	
	public static int id(Context c, String name) {
		return getResourceId(c, "id", name);
	}
	
	public static int layout(Context c, String name) {
		return getResourceId(c, "layout", name);
	}
	
	public static int menu(Context c, String name) {
		return getResourceId(c, "menu", name);
	}
	
	public static int string(Context c, String name) {
		return getResourceId(c, "string", name);
	}
	
	// style
	public static int style(Context c, String name) {
		return getResourceId(c, "style", name);
	}
	
}
