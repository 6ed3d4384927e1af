// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.orb.aidl.IGetService, with only the members this project calls.
// AUTOGEN
package lib.platform.hmf.orb.aidl;

public class IGetService {
}
