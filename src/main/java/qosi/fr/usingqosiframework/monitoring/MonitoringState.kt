package qosi.fr.usingqosiframework.monitoring

/**
 * Where monitoring stands for the home screen: ONE off, TWO just started from this screen, THREE
 * already running when the screen opened.
 */
enum class MonitoringState {
    MONITORING_STATE_ONE,
    MONITORING_STATE_TWO,
    MONITORING_STATE_THREE
}
