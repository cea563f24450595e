package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name. It merges the app's AppDataBinderMapper, which
 * brings in the library's base adapters mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new jp.obririx.eam.link.AppDataBinderMapper());
    }
}
