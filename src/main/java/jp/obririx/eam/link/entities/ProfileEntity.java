/*
 * Wraps a single ProfileInfoEntity on top of the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

public class ProfileEntity extends BaseEntity {
    public ProfileInfoEntity profile_info;
}
