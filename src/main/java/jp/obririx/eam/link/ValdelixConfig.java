package jp.obririx.eam.link;

import jp.valdelix.sdk.common.ValdelixConsts;

/** Valdelix SDKの実行環境を定義するクラス。 */
public class ValdelixConfig {
    /**
     * Applilinkの実行環境。
     */
    public static final ValdelixConsts.Environment environment = ValdelixConsts.Environment.RELEASE;
}
