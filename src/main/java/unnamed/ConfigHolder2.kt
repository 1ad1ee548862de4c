/*
 * Declares an empty class with an empty companion object.
 */
package unnamed

class ConfigHolder2 {
    companion object
}
