/*
 * Response carrying one user device id string, extending BaseEntity.
 */
package jp.obririx.eam.link.entities;

public class UserDeviceEntity extends BaseEntity {

    /**
     * ユーザデバイスID
     */
    public String user_device_id;
}
