/*
 * Holds one facility's code, name, list type and selection flag, all as strings.
 */
package jp.obririx.eam.link.entities;

public class FacilityEntity {
    public String facility_code;
    public String facility_name;
    public String list_type;
    public String select_flg;
}
