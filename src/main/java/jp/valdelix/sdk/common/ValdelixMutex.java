/*
 * Polls a check on a new background thread while holding the monitor of a given lock object, then
 * reports the outcome to the handler. Each WaitFor call builds one instance and starts it. run
 * calls check repeatedly, sleeping between tries, until the check passes, a count limit is hit or
 * about 20 seconds of sleeps pass, then calls onFinish. Any other code synchronizing on the same
 * object is blocked for that whole time.
 */
package jp.valdelix.sdk.common;

import jp.valdelix.sdk.common.util.LogUtils;

/**
 * ValdelixMutexクラス
 *
 */
public class ValdelixMutex extends Thread {

    /** ロック処理中断時間（msec） */
    private static final int MaxLoopSeconds = 20000;
    /** ロックオブジェクトの監視間隔の既定値（msec） */
    private static final int DefaultLoopWait = 200;
    /** ロックオブジェクトの監視回数制限の既定値（負数で無制限） */
    private static final int DefaultMaxLoopCount = -1;

    /** ロックオブジェクト */
    private Object mutex;
    /** ロック終了時処理 */
    private ValdelixMutexCheckHandler checkHandler;

    /** ロックオブジェクトの監視間隔 */
    private int loopWait;
    /** ロックオブジェクトの監視回数制限（負数で無制限） */
    private int maxLoopCount;

    private static class Locker {};

    private ValdelixMutex(Object lock, int wait, int maxCount, ValdelixMutexCheckHandler handler) {
        this.mutex = lock;
        this.checkHandler = handler;
        this.loopWait = wait;
        this.maxLoopCount = maxCount;

        // With no lock given, a fresh private object is used, so the wait still runs but contends
        // with nothing.
        if(null == lock) {
            this.mutex = new Locker();
        }
    }

    /**
     * ロックオブジェクト解放待ち処理.
     * <pre>
     * ロックオブジェクトの監視間隔は200msec。
     * </pre>
     */
    public static void WaitFor(Object mutex, ValdelixMutexCheckHandler handler) {
        new ValdelixMutex(mutex, DefaultLoopWait, DefaultMaxLoopCount, handler).start();
    }

    /**
     * ロックオブジェクト解放待ち処理.
     * @param mutex ロックオブジェクト
     * @param loopWait ロックオブジェクトの監視間隔（msec）
     * @param handler ロック終了時処理
     */
    public static void WaitFor(Object mutex, int loopWait, ValdelixMutexCheckHandler handler) {
        new ValdelixMutex(mutex, loopWait, DefaultMaxLoopCount, handler).start();
    }

    /**
     * ロックオブジェクト解放待ち処理.
     * @param mutex ロックオブジェクト
     * @param loopWait ロックオブジェクトの監視間隔（msec）
     * @param maxCount ロックオブジェクトの監視回数制限
     * @param handler ロック終了時処理
     */
    public static void WaitFor(Object mutex, int loopWait, int maxCount, ValdelixMutexCheckHandler handler) {
        new ValdelixMutex(mutex, loopWait, maxCount, handler).start();
    }

    @Override
    public void run() {
        LogUtils.debug("Mutex: wait for lock " + mutex.toString());
        synchronized (mutex) {
            LogUtils.debug("Mutex: locked " + mutex.toString());

            boolean result = false;

            int loopCount = 0;

            while (!(result = checkHandler.check())) {
                if (maxLoopCount >= 0 && loopCount >= maxLoopCount) {
                    break;
                }

                // The timeout counts sleeps, not clock time: at the default 200 ms, 100 sleeps
                // give 20000, which is not over the limit, so the loop ends after the 101st sleep
                // and one more failed check, about 20.2 seconds.
                if (loopWait * loopCount > MaxLoopSeconds) {
                    break;
                }
                loopCount++;
                // An interrupt only ends the current sleep early and is then ignored, so it cannot
                // stop the loop.
                try { Thread.sleep(loopWait); } catch(InterruptedException e) {}
            }

            if (loopWait * loopCount > MaxLoopSeconds) {
                LogUtils.debug("WD: loop breaked : timeout");
            } else if (maxLoopCount >= 0 && loopCount >= maxLoopCount) {
                LogUtils.debug("WD: loop breaked : loopCount Over (" + loopCount + "/" +  maxLoopCount + ")");
            }

            // 結果はチェック成功、または監視回数制限で判定する
            if (maxLoopCount < 0 || loopCount < maxLoopCount) {
                // Failed checks still give true here when the count is unlimited or the loop
                // stopped below the limit, timeouts included; false needs the limit reached with
                // the last check failing, e.g. maxCount 3 fails checks at counts 0 through 3.
                result = true;
            }

            // The handler runs on this background thread, still inside the synchronized block.
            checkHandler.onFinish(result);
        }
        LogUtils.debug("Mutex: released " + mutex.toString());
    }
}
