/*
 * Adds four String account fields (id, login token, username, uuid) to BaseEntity.
 */
package jp.obririx.eam.link.entities;

public class LoginEntity extends BaseEntity {
    public String konami_id;
    public String login_token;
    public String username;
    public String uuid;
}
