package unnamed

/**
 * What NuevoApp hands out for each feature: every component that it builds is one.
 */
interface ApiComponent
