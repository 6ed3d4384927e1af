// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): orb.Codable, the marker of objects BundleCodec writes field by field.
package lib.platform.hmf.orb;

public interface Codable {
}
