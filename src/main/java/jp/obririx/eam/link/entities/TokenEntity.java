/*
 * Response holding a single token string on top of BaseEntity.
 */
package jp.obririx.eam.link.entities;

public class TokenEntity extends BaseEntity {
    public String token;
}
