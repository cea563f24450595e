/*
 * Carries a point balance, several charge and help URLs, and two flags. maintenance_flg is a
 * Boolean object, so it can be null as well as true or false, while the browser flag is a String.
 */
package jp.obririx.eam.link.entities;

public class PaseliEntity extends BaseEntity {
    public Boolean maintenance_flg;
    public String paseli_point;
    public String point;
    public String paseli_charge_url;
    public String paseli_about_url;
    public String paseli_point_about_url;
    public String paseli_point_exchange_url;
    public String paseli_point_faq_url;
    public String paseli_faq_url;
    public String paseli_howto_url;
    public String android_force_open_external_browser_flg;
}
