// Small working replacement for the ultra-ptr library with load-more (in.srain.cube.views.ptr),
// kept in stubs/ because the served ultra-ptr 1.0.11 has no load-more.
package in.srain.cube.views.ptr;

/**
 * A PtrHandler2 whose four methods the caller overrides.
 */
public abstract class PtrDefaultHandler2 extends PtrHandler2 {
}
