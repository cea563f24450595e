/*
 * Adds a single last-play datetime, kept as a String, to BaseEntity.
 */
package jp.obririx.eam.link.entities;

public class SdvxLastPlayTimeEntity extends BaseEntity {
    public String last_play_datetime;
}
