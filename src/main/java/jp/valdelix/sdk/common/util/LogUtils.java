/*
 * Wraps android.util.Log so that output happens only in a debug environment. Each v/d/i/w/e
 * overload funnels into log with a LogLevel, which checks isDebugEnvironment and then picks the
 * matching Log call. debug adds a timestamp and uses logLabel's caller name as the tag.
 * logStackTrace formats a throwable frame by frame through debug. No state is kept: every decision
 * reads ValdelixSettings on each call.
 */
package jp.valdelix.sdk.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintStream;
import java.io.PrintWriter;

import jp.valdelix.sdk.common.ValdelixConsts;
import jp.valdelix.sdk.common.ValdelixSettings;

/**
 * Log出力補助ツールです。
 * {@link Log}から一部のメソッドを抜粋し、ログレベルやデバッグフラグのオンオフを取り扱います。
 */
public class LogUtils {
	/**
	 * Each level overload passes a null throwable so log picks the two-argument Log call; the
	 * result is whatever log returns, 0 when nothing is written.
	 */
	public static int v( String tag, String msg ){
		return log( LogLevel.VERBOSE, tag, msg, null );
	}
	
	public static int d( String tag, String msg ){
		return log( LogLevel.DEBUG, tag, msg, null );
	}
	
	public static int i( String tag, String msg ){
		return log( LogLevel.INFO, tag, msg, null );
	}
	
	public static int w( String tag, String msg ){
		return log( LogLevel.WARN, tag, msg, null );
	}
	
	public static int e( String tag, String msg ){
		return log( LogLevel.ERROR, tag, msg, null );
	}
	
	public static int v( String tag, String msg, Throwable throwable ){
		return log( LogLevel.VERBOSE, tag, msg, throwable );
	}
	
	public static int d( String tag, String msg, Throwable throwable ){
		return log( LogLevel.DEBUG, tag, msg, throwable );
	}
	
	public static int i( String tag, String msg, Throwable throwable ){
		return log( LogLevel.INFO, tag, msg, throwable );
	}
	
	public static int w( String tag, String msg, Throwable throwable ){
		return log( LogLevel.WARN, tag, msg, throwable );
	}
	
	public static int e( String tag, String msg, Throwable throwable ){
		return log( LogLevel.ERROR, tag, msg, throwable );
	}
	
	/**
	 * @param msg
	 */
	public static void debug( String msg ){
		String time = "[" + Utils.getTimeString() + "] ";
		msg = time + msg;
		d( logLabel(), msg );
	}
	
	/**
	 * @param t
	 */
	public static void printStackTrace( Throwable t ){
		logStackTrace( t );
	}
	
	public static String logLabel(){
		return logLabel( 5 );
	}
	
	/**
	 * @param depth
	 */
	public static String logLabel( int depth ){
		// Outside a debug environment the stack is not walked. Depth indexes the
		// Thread.getStackTrace array, and a depth at or past its end falls back to the last frame.
		if( isDebugEnvironment() == false ){
			return "";
		}
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		StackTraceElement ste = null;
		
		if( 0 == stes.length ){
			ste = null;
		}else if( stes.length <= depth ){
			ste = stes[ stes.length - 1 ];
		}else{
			ste = stes[ depth ];
		}
		
		if( null == ste ){
			return "";
		}
		// Keeps only the text after the last dot of the class name, so class a.b.Foo and method
		// bar give Foo.bar; a class name without a dot stays whole because lastIndexOf returns -1.
		String ret = ste.getClassName().substring( ste.getClassName().lastIndexOf( "." ) + 1 ) + "." + ste.getMethodName();
		return ret; 
	}
	
	protected static void logStackTrace( Throwable t ){
		if( isDebugEnvironment() == false ){
			return;
		}

		StackTraceElement[] ste = t.getStackTrace();

		String tn = t.getClass().getName();
		String mes = t.getMessage();
		debug( tn + ": " + mes );

		// The counter runs from 1 to length and reads index i - 1, so every frame is printed once.
		// A frame without a file name prints unknown source in place of file:line, for example "
		// at a.B.run(unknown source)".
		for( int i = 1; i <= ste.length; i++ ){
			String className = ste[ i - 1 ].getClassName();
			String methodName = ste[ i - 1 ].getMethodName();
			String fileName = ste[ i - 1 ].getFileName();
			int lineNo = ste[ i - 1 ].getLineNumber();

			String ret = "";
			ret = ret + "   at " + className;
			if( !TextUtils.isEmpty( methodName ) ){
				ret = ret + "." + methodName;
			}
			ret = ret + "(";
			if( !TextUtils.isEmpty( fileName ) ){
				ret = ret + fileName + ":" + lineNo;
			}else{
				ret = ret + "unknown source";
			}
			ret = ret + ")";
			
			debug( ret );
		}
	}
	
	/**
	 * @param t
	 * @param ps
	 */
	public static void printStackTrace( Throwable t, PrintStream ps ){
		printStackTrace( t, ps, null );
	}
	
	/**
	 * @param t
	 * @param pw
	 */
	public static void printStackTrace( Throwable t, PrintWriter pw ){
		printStackTrace( t, null, pw );
	}
	
	/**
	 * @param t
	 * @param ps
	 * @param pw
	 */
	protected static void printStackTrace( Throwable t, PrintStream ps, PrintWriter pw ){
		if( isDebugEnvironment() == false ){
			return;
		}
		// A stream takes precedence over a writer; with neither, the throwable's default
		// printStackTrace is used.
		if( null != ps ){
			t.printStackTrace( ps );
		}else if( null != pw ){
			t.printStackTrace( pw );
		}else{
			t.printStackTrace();
		}
	}
	
	/**
	 * デバッグ環境かどうかを返します。 <br>
	 * SandboxまたはDevelopの場合、またはデバッグフラグがオンの場合にtrueを返します。
	 * 
	 * @return デバッグ環境の場合、true
	 */
	protected static boolean isDebugEnvironment(){
		// The checks run in order, so RELEASE returns false even with the debug flag on. DEVELOP
		// and SANDBOX return true regardless of the flag, and any other environment depends on
		// ValdelixSettings.isDebug().
		if( ValdelixSettings.getEnvironment() == ValdelixConsts.Environment.RELEASE ){
			return false;
		}
		if( ValdelixSettings.getEnvironment() == ValdelixConsts.Environment.DEVELOP ){
			return true;
		}
		if( ValdelixSettings.getEnvironment() == ValdelixConsts.Environment.SANDBOX ){
			return true;
		}
		if( ValdelixSettings.isDebug() ){
			return true;
		}
		return false;
	}
	
	/**
	 * {@link Log#i(String, String)}, {@link Log#w(String, String)}, or
	 * {@link Log#e(String, String)} メソッドのログ出力を代替します。
	 * VERBOSEとDEBUGは出力しません。
	 * 
	 * @param level ログレベル
	 * @param tag ログのタグ
	 * @param msg ログ出力メッセージ
	 * @param throwable スロー可能オブジェクト
	 * @return 出力結果
	 */
	protected static int log( LogLevel level, String tag, String msg, Throwable throwable ){
		// VERBOSE and DEBUG reach the final else and return 0 without writing, so v, d, and with
		// them debug and logStackTrace, send nothing to Log.
		if( isDebugEnvironment() == false ){
			return 0;
		}
		if( level == LogLevel.INFO ){
			// In SANDBOX, INFO is written only when the debug flag is on; otherwise control falls
			// through to the return 0 after the chain.
			if( ValdelixSettings.isDebug() || ( ValdelixSettings.getEnvironment() != ValdelixConsts.Environment.SANDBOX ) ){
				if( throwable == null ){
					return Log.i( tag, msg );
				}else{
					return Log.i( tag, msg, throwable );
				}
			}
		}else if( level == LogLevel.WARN ){
			if( throwable == null ){
				return Log.w( tag, msg );
			}else{
				return Log.w( tag, msg, throwable );
			}
		}else if( level == LogLevel.ERROR ){
			if( throwable == null ){
				return Log.e( tag, msg );
			}else{
				return Log.e( tag, msg, throwable );
			}
		}else{
			return 0;
		}
		return 0;
	}
	
	/**
	 * ログレベルを表します。
	 */
	protected enum LogLevel {
		/** {@link Log#v} */
		VERBOSE,
		/** {@link Log#d} */
		DEBUG,
		/** {@link Log#i} */
		INFO,
		/** {@link Log#w} */
		WARN,
		/** {@link Log#e} */
		ERROR,
	}

}
