/*
 * Adds only a last play datetime string to the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

public class JubeatLastPlayTimeEntity extends BaseEntity {

    public String last_play_datetime;
}
