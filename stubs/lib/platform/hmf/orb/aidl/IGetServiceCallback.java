// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.orb.aidl.IGetServiceCallback, with only the members this project calls.
// AUTOSKEL
package lib.platform.hmf.orb.aidl;

public class IGetServiceCallback {
}
