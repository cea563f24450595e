/*
 * Adds a twitter status string and a URL string to the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

public class ExternalCooperationEntity extends BaseEntity{
    public String twitter_status;
    public String easite_twitter_url;
}
