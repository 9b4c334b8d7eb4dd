package app.compat;

/**
 * Marker annotation without members.
 */
@CompatAnnotation
public @interface CompatMarker {
}
