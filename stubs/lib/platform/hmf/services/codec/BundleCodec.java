// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.services.codec.BundleCodec, with only the members this project calls.
// AUTOSKEL
package lib.platform.hmf.services.codec;

public class BundleCodec {
}
