package qosi.fr.usingqosiframework.base;

/**
 * Base of the app's navigator, whose entry points are all static.
 */
public class BaseNavigator {
}
