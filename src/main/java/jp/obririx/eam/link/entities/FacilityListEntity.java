/*
 * Adds a list of FacilityEntity items to the BaseEntity fields.
 */
package jp.obririx.eam.link.entities;

import java.util.List;

public class FacilityListEntity extends BaseEntity {

    public List<FacilityEntity> facility_list;
}
