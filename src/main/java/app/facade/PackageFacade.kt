/*
 * Declares PackageFacade, a class with no members, fields or state.
 */
package app.facade

class PackageFacade {
}
