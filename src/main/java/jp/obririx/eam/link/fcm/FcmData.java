/*
 * Holds the three strings Gson fills from a push message's JSON.
 */
package jp.obririx.eam.link.fcm;

public class FcmData {

    public String message;
    public String url;
    public String queueId;

}
