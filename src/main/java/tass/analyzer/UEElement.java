/*
 * Pairs an event name with the name of its process.
 */
package tass.analyzer;

/**
 * 未対応イベントを表すクラス
 * 
 *
 */
class UEElement {
    String eName; //名前
    String epName; //プロセス名
    
    public UEElement(String e, String ep) {
        eName = e;
        epName = ep;
    }
}
