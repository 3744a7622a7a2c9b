/*
 * Nested holder for one resource id, stored as a static int that is not final.
 */
package app.resources;

public final class ResourceIds {

    public static final class Ids {

        public static int tv = 2131231193;
    }
}
