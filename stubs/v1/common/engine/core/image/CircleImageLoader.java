// Stands in for the maker's module-binding framework (v1 core): v1.common.engine.core.image.CircleImageLoader, with only the members this project calls.
// AUTOSKEL
package v1.common.engine.core.image;

public class CircleImageLoader {
}
