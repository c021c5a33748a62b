// Stand-in for the qosiframework SDK (not served by any registry): where the user was.
package qosiframework.TestModule.Model

enum class LocationType {
    indoor,
    outdoor,
    car,
    train
}
